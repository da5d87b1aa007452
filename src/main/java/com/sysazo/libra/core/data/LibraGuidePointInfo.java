package com.sysazo.libra.core.data;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;

import java.util.List;

/**
 * ガイド地点情報クラス。
 */
public final class LibraGuidePointInfo extends AbsLibraGuidePoint {

    /**
     * Both values are fixed at construction from the same gpInfo the base class receives.
     */
    private final LibraCarRoadAlertInfo carRoadAlertInfo;
    private final LibraRoadIdPair roadIdPair;

    public LibraGuidePointInfo(final NTGpInfo gpInfo, final NTNvGuidanceResult guidanceResult) {
        super(gpInfo, guidanceResult);

        carRoadAlertInfo = LibraCarRoadAlertInfo.create(gpInfo);
        roadIdPair = new LibraRoadIdPair(gpInfo.getOfficialRoadId(), gpInfo.getPopularRoadId());
    }

    /**
     * 道路の上限速度情報を取得します。
     *
     * @return 道路の上限速度情報
     */
    public List<NTGpInfo.MaxSpeedInfo> getMaxSpeedInfos() {
        // This getter and the other list getters return the inherited fields directly, without
        // copying, so callers share the same lists.
        return maxSpeedInfoList;
    }

    /**
     * 道路警告情報を取得します。
     *
     * @return 道路警告情報
     */
    public LibraCarRoadAlertInfo getCarRoadAlertInfo() {
        return carRoadAlertInfo;
    }

    /**
     * 停止線情報を取得します。
     *
     * @return 停止線情報
     */
    public List<NTGpInfo.NTStopLineInfo> getStopLineInfos() {
        return stopLines;
    }

    /**
     * 気象災害情報を取得します。
     *
     * @return 気象災害情報
     */
    public List<NTGpInfo.NTWeatherDisasterInfo> getWeatherDisasterInfos() {
        return weatherDisasterList;
    }

    /**
     * ガイド地点情報に対応するルートのインデックスを取得します。
     *
     * @return ガイド地点情報に対応するルートのインデックス
     */
    public int getRouteIndex() {
        return subRouteIndex;
    }

    /**
     * Whether the guidance list shows this point while it lies on a local road: the guidance
     * target points (turns, via points, goal).
     */
    public boolean isListTargetForLocalRoad() {
        return isTarget;
    }

    /**
     * Whether the guidance list shows this point while it lies on another road (expressway): the
     * points the engine marks to be shown, service and parking areas included.
     */
    public boolean isListTargetForOtherRoad() {
        return isShow;
    }

    /**
     * The road network node of this point, which stays the same when the guidance is refreshed.
     */
    public Integer getPointId() {
        return nodeId;
    }

    @Deprecated
    public boolean isLastGuidePoint() {
        return hasMomentaryStopLine;
    }

}
