package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 経路を構成する一本のリンク（道路ID・道路種別・距離・所要時間・形状点）です。
 */
public class NTNvRouteLink {

    private final int mRoadId;
    private final NTCarRoadCategory mRoadCategory;
    private final int mDistance;
    private final int mTime;
    private final List<NTGeoLocation> mCoordinates;

    public NTNvRouteLink(int roadId, NTCarRoadCategory roadCategory, int distance, int time,
                         List<NTGeoLocation> coordinates) {
        mRoadId = roadId;
        mRoadCategory = roadCategory;
        mDistance = distance;
        mTime = time;
        mCoordinates = new ArrayList<NTGeoLocation>(coordinates);
    }

    public int getRoadId() {
        return mRoadId;
    }

    public NTCarRoadCategory getRoadCategory() {
        return mRoadCategory;
    }

    /**
     * 距離（m）
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * 所要時間（秒）
     */
    public int getTime() {
        return mTime;
    }

    public List<NTGeoLocation> getCoordinates() {
        return Collections.unmodifiableList(mCoordinates);
    }

    public int getCoordCount() {
        return mCoordinates.size();
    }
}
