package com.sysazo.components.map3.options.access.loader.common.value.roadsidetree;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * Roadside trees of one mesh: tree rows as lines and single trees as points.
 */
public class NTRoadsideTreeInfo {

    /** One row of trees, as a line. */
    public static class LineData {
        private final List<NTGeoLocation> mLocations;

        public LineData(List<NTGeoLocation> locations) {
            mLocations = locations;
        }

        public List<NTGeoLocation> getLocations() {
            return mLocations;
        }
    }

    /** One tree; the score (1 small, 2 normal, 3 large) sets its model size. */
    public static class PointData {
        private final NTGeoLocation mLocation;
        private final int mScore;

        public PointData(NTGeoLocation location, int score) {
            mLocation = location;
            mScore = score;
        }

        public NTGeoLocation getLocation() {
            return mLocation;
        }

        public int getScore() {
            return mScore;
        }
    }

    private final List<LineData> mLineDataList;
    private final List<PointData> mPointDataList;

    public NTRoadsideTreeInfo(List<LineData> lineDataList, List<PointData> pointDataList) {
        mLineDataList = lineDataList;
        mPointDataList = pointDataList;
    }

    public List<LineData> getLineDataList() {
        return mLineDataList;
    }

    public List<PointData> getPointDataList() {
        return mPointDataList;
    }
}
