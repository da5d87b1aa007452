package com.sysazo.components.map3.render.manager.geojsonfigure;

import java.util.List;

import stroke.StrokeStyle;

/**
 * How the lines of a GeoJSON figure are drawn: the stroke styles (outermost first), the priority
 * (lower drawn first) and visibility. Each new style list gets a new tag, so a layer holding
 * painters made for an older list knows to make new ones.
 */
public class NTGeoJsonFigureLineInfo {
    private List<StrokeStyle> mStrokeStyleList;
    private Object mStrokeStyleTag;
    private int mPriority;
    private boolean mVisible = true;

    public NTGeoJsonFigureLineInfo(List<StrokeStyle> strokeStyleList) {
        setStrokeStyleList(strokeStyleList);
    }

    public synchronized List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }

    public synchronized void setStrokeStyleList(List<StrokeStyle> strokeStyleList) {
        mStrokeStyleList = strokeStyleList;
        mStrokeStyleTag = new Object();
    }

    /**
     * @return a tag that changes with every new style list
     */
    public synchronized Object getStrokeStyleTag() {
        return mStrokeStyleTag;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
