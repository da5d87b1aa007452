package com.sysazo.components.map3.render.manager.geojsonfigure.type;

import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureCondition;
import com.sysazo.components.map3.render.manager.geojsonfigure.NTGeoJsonFigureLineInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.figure.FigureSegment;
import app.figure.FigureSegmentGroup;

/**
 * The drawable lines of one GeoJSON figure, grouped by the line info they are drawn with (in the
 * order the line infos were first met).
 */
public class NTGeoJsonFigureItem {
    private final NTGeoJsonFigureCondition mCondition;
    private final Map<NTGeoJsonFigureLineInfo, FigureSegmentGroup> mSegments = new LinkedHashMap<>();

    public NTGeoJsonFigureItem(NTGeoJsonFigureCondition condition) {
        mCondition = condition;
    }

    public NTGeoJsonFigureCondition getCondition() {
        return mCondition;
    }

    /**
     * Adds a line to be drawn with the line info.
     */
    public synchronized void addSegment(NTGeoJsonFigureLineInfo lineInfo, FigureSegment segment) {
        FigureSegmentGroup group = mSegments.get(lineInfo);
        if (group == null) {
            group = new FigureSegmentGroup();
            mSegments.put(lineInfo, group);
        }
        group.addSegment(segment);
    }

    public synchronized List<NTGeoJsonFigureLineInfo> getLineInfoList() {
        return new ArrayList<>(mSegments.keySet());
    }

    /**
     * @return the lines drawn with the line info, or null when the figure has none
     */
    public synchronized FigureSegmentGroup getMultiSegment(NTGeoJsonFigureLineInfo lineInfo) {
        return mSegments.get(lineInfo);
    }

    /**
     * Shows or hides every line of the figure.
     */
    public synchronized void setVisible(boolean visible) {
        for (FigureSegmentGroup group : mSegments.values()) {
            group.setVisible(visible);
        }
    }

    /**
     * Releases the lines of the figure.
     */
    public synchronized void destroy() {
        for (FigureSegmentGroup group : mSegments.values()) {
            group.destroy();
        }
        mSegments.clear();
    }
}
