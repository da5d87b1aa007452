package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTGpInfo;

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
    private final boolean mClosed;
    private final RoadAlertLevel mHeightAlertLevel;
    private final RoadAlertLevel mNarrowAlertLevel;
    /**
     * 経路探索の回答がこのリンクに付けた気象災害情報（なければnull）。案内エンジンが区間の位置を付けて案内ポイントに渡します
     * （NTGpInfo#getWeatherDisasterList）。エンジンはリンクからしか経路を知らないため、リンクが持ちます。
     */
    private NTGpInfo.NTWeatherDisasterInfo mWeatherDisaster;

    /**
     * 高さ・幅員の注意喚起の度合い
     */
    public enum RoadAlertLevel {
        None,
        Caution,
        Warning
    }

    public NTNvRouteLink(int roadId, NTCarRoadCategory roadCategory, int distance, int time,
                         List<NTGeoLocation> coordinates) {
        this(roadId, roadCategory, distance, time, coordinates, false, RoadAlertLevel.None, RoadAlertLevel.None);
    }

    public NTNvRouteLink(int roadId, NTCarRoadCategory roadCategory, int distance, int time,
                         List<NTGeoLocation> coordinates, boolean closed,
                         RoadAlertLevel heightAlertLevel, RoadAlertLevel narrowAlertLevel) {
        mClosed = closed;
        mHeightAlertLevel = heightAlertLevel;
        mNarrowAlertLevel = narrowAlertLevel;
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
     * True for a link on an expressway.
     */
    public boolean isHighway() {
        return mRoadCategory == NTCarRoadCategory.EXPRESS;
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

    /**
     * 通行止めのリンクか
     */
    public boolean isClosed() {
        return mClosed;
    }

    public RoadAlertLevel getHeightAlertLevel() {
        return mHeightAlertLevel;
    }

    public RoadAlertLevel getNarrowAlertLevel() {
        return mNarrowAlertLevel;
    }

    public NTGpInfo.NTWeatherDisasterInfo getWeatherDisaster() {
        return mWeatherDisaster;
    }

    public void setWeatherDisaster(NTGpInfo.NTWeatherDisasterInfo weatherDisaster) {
        mWeatherDisaster = weatherDisaster;
    }
}
