/*
 * Keeps a snapshot of navigation progress read from an NTNavigation: section, next guide point
 * indices by kind, guide text, scenic id, floor and speed limit. It also keeps the guide point
 * view list and the NTNvGuidanceResult they belong to. The constructor takes the first snapshot,
 * and checkAndUpdateGuideViewList refreshes it before rewriting each point's passed flag,
 * remaining distance and transit time, because the point update depends on the fresh
 * nextGuidePointIndex. Index queries are answered from the snapshot or by asking the guidance
 * result, and negative indices are turned into null or -1 instead of being passed on.
 */
package com.sysazo.libra.core.data;

import android.graphics.Bitmap;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

import java.util.LinkedHashMap;
import java.util.List;

abstract class AbsLibraGuidanceInfo {

    private static final String TAG = AppLogger.tagFor(AbsLibraGuidanceInfo.class);

    final NTNavigation navigation;
    final NTNvGuidanceResult guidanceResult;
    /**
     * The view data objects in this list are changed in place by updateGuidePoints, so any holder
     * of the same elements sees the new distance, time and passed values.
     */
    final List<LibraGuidePointViewData> guidePoints;
    String currentNaturalGuideText;

    /**
     * Snapshot fields, written only by updateFromNavigation; between refreshes they keep the
     * values of the last call even if navigation has moved on.
     */
    int currentSectionIndex;
    int nextGuidePointIndex;
    int nextTargetGuidePointIndex;
    int nextShowGuidePointIndex;
    int nextViaGuidePointIndex;
    int scenicId;
    int maxSpeed;
    int currentFloorIndex;

    AbsLibraGuidanceInfo(NTNavigation navigation, NTNvGuidanceResult guidanceResult, List<LibraGuidePointViewData> guidePoints) {
        this.navigation = navigation;
        this.guidanceResult = guidanceResult;
        this.guidePoints = guidePoints;
        updateFromNavigation();
    }

    /**
     * Copies every progress value from navigation in one pass; called by the constructor and again
     * at the start of each checkAndUpdateGuideViewList.
     */
    private void updateFromNavigation() {
        currentSectionIndex = navigation.getSubRouteIndex();
        nextGuidePointIndex = navigation.getNextGpIndex();
        nextTargetGuidePointIndex = navigation.getTargetGpIndex();
        nextShowGuidePointIndex = navigation.getNextShowGpIndex();
        nextViaGuidePointIndex = navigation.getNextViaGpIndex();
        currentNaturalGuideText = navigation.getCurrentGuideText();
        scenicId = navigation.getTargetScenicId();
        currentFloorIndex = navigation.getFloorIndex();
        maxSpeed = navigation.getMaxSpeed();
    }

    public Bitmap getGuideImage(int index) {
        // -1 is the no-image marker, as returned by getGuideImageId for a point without guide
        // image info, and gives null without asking navigation; any other value, other negatives
        // included, goes to navigation.getImage.
        return index == -1 ? null : navigation.getImage(index);
    }

    /**
     * GPの数を取得します。
     *
     * @return GP数
     */
    public int getGuidePointCount() {
        return guidePoints.size();
    }

    /**
     * GPの最終地点のIndexを返します。
     *
     * @return GPの最終indexです。
     */
    public int getLastIndex() {
        // With an empty list this is -1, which getGuidePoint maps to null.
        return getGuidePointCount() - 1;
    }

    /**
     * GPを取得します。
     *
     * @param index 取得したいGPのindex
     * @return GP indexが負の場合はnullを返す。
     */
    public LibraGuidePointViewData getGuidePoint(int index) {
        // An index at or past the list size is not checked here, so List.get throws
        // IndexOutOfBoundsException.
        return index >= 0 ? guidePoints.get(index) : null;
    }

    public LibraGuidePointViewData getGuidePointBySection(int location) {
        // The section number found for location is then used directly as a guide point index; a
        // negative result gives null.
        final int index = findSectionIndex(location);
        return getGuidePoint(index);
    }

    /**
     * 次に到着する通常のGPの番号を返します。
     *
     * @return index
     */
    final int getNormalIndex(int index) {
        return guidanceResult.getNextNormalGpIndex(index);
    }

    /**
     * 次に到着するGPの番号を返します。
     *
     * @return index
     */
    final int getShowIndex(int index) {
        return guidanceResult.getNextShowGpIndex(index);
    }

    /**
     * 次に到着するスポットGPの番号を返します。
     *
     * @return index
     */
    final int getTargetIndex(int index) {
        return guidanceResult.getNextTargetGpIndex(index);
    }

    /**
     * 指定したLocationを含むセクションの通し番号を取得します。
     *
     * @param location 探したい地点の番号
     * @return 指定したLocationを含むセクションの通し番号を返します。
     */
    public int findSectionIndex(int location) {
        // The search starts from nextGuidePointIndex - 1, the last point that updateGuidePoints
        // counts as passed; e.g. with the next point at 5 the guidance result is asked from 4, and
        // with the next point at 0 it is asked from -1.
        return guidanceResult.findSectionIndex(nextGuidePointIndex - 1, location);
    }

    /**
     * 次に走行する経由点のindexを取得します。
     *
     * @return 次に走行する経由点のindex
     */
    public int getNextViaIndex() {
        return nextViaGuidePointIndex;
    }

    public int getFloor(int index) {
        // Negative indices give -1 without asking the guidance result.
        return index >= 0 ? guidanceResult.getFloorIndex(index) : -1;
    }

    public boolean matchesRoute(RouteSearchResult result, NTRouteSummary.RouteSearchIdentifier identifier) {
        // Routes match only when both refer to the very same guidance result object, since == is
        // used. If the lookup throws NullPointerException, for example when result is null, it is
        // logged and false is returned.
        try {
            final NTNvGuidanceResult guidanceOfRoute = result.findRouteForIdentifier(identifier).getGuidanceResult();
            return guidanceResult == guidanceOfRoute;
        } catch (NullPointerException e) {
            AppLogger.warn(TAG, "LibraGuidanceRoute doesn't have GuidanceResult!!", e);
        }
        return false;
    }

    public void checkAndUpdateGuideViewList(RouteSearchResult resultHolder) {
        // The guidance-enabled flag is consumed: it is read, then cleared, so only this call
        // re-copies the route data into the points; later calls refresh only position-based values
        // until the flag is set again.
        final boolean isUpdateRequested = resultHolder.isGuidanceEnabled();
        if (isUpdateRequested) {
            AppLogger.debug(TAG, "checkAndUpdatePositionGuideViewListInfo");
            resultHolder.setGuidanceEnabled(false);
        }

        // The snapshot must be refreshed first, because updateGuidePoints decides which points are
        // passed from nextGuidePointIndex.
        updateFromNavigation();
        updateGuidePoints(isUpdateRequested);
    }

    private void updateGuidePoints(boolean isUpdateRequested) {
        final int listSize = guidePoints.size();
        // The list position j is also the index passed to navigation and the guidance result, so
        // the list order must match the guide point numbering.
        for (int j = 0; j < listSize; j++) {
            final LibraGuidePointViewData guidePoint = guidePoints.get(j);
            // 次のGPより前のGPは通過済みとして扱う
            if (j < nextGuidePointIndex) {
                // Passed points get distance and time 0, the value the view data documents as
                // passed; e.g. with nextGuidePointIndex 3, points 0 to 2 are marked passed and
                // point 3 onward ask navigation for remaining distance and transit time.
                guidePoint.setPassed(true);
                guidePoint.setDistanceFromCurrentLocation(0);
                guidePoint.setForecastPassTime(0);
            } else {
                guidePoint.setPassed(false);
                guidePoint.setDistanceFromCurrentLocation(navigation.getRemainingDistance(j));
                guidePoint.setForecastPassTime(navigation.getTransitTimeToGp(j));
            }

            // When the flag was not set, the traffic, regulation, sapa and speed-limit values from
            // construction or the last requested update are kept.
            if (isUpdateRequested) {
                guidePoint.getGuidePoint().setTrafficInfo(guidanceResult.getTrafficInfo(j));
                guidePoint.getGuidePoint().setTrafficRegulationInfo(guidanceResult.getTrafficRegulationInfo(j));
                guidePoint.getGuidePoint().setSapaInfo(guidanceResult.getSapaInfo(j));
                guidePoint.getGuidePoint().setMaxSpeedList(guidanceResult.getMaxSpeedList(j));
            }
        }
    }

    @Override
    public String toString() {
        // The double-brace LinkedHashMap keeps insertion order, so the text lists the keys in the
        // order they are put.
        return new LinkedHashMap<String, Object>() {{
            put("CurrentSectionIndex", currentSectionIndex);
            put("NextGuidePointIndex", nextGuidePointIndex);
            put("NextTargetGuidePointIndex", nextTargetGuidePointIndex);
            put("NextShowGuidePointIndex", nextShowGuidePointIndex);
            put("NextViaGuidePointIndex", nextViaGuidePointIndex);
            put("ScenicId", scenicId);
            put("MaxSpeed", maxSpeed);
            put("CurrentNaturalGuideText", currentNaturalGuideText);
            put("CurrentFloorIndex", currentFloorIndex);
            put("GuidePointCount", getGuidePointCount());
        }}.toString();
    }

}
