/*
 * Builds a LibraGuidanceInfo for one searched route. It finds the route that matches the
 * identifier in the search result and takes that route's guidance result. It then turns the search
 * result's guide points for that guidance into view data. Destination, via and origin points get a
 * spot name read from the navigation's current section, and other points are passed through
 * without one. Null is returned when no guidance result is found.
 */
package com.sysazo.libra.core.data;

import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** {@link com.sysazo.libra.core.data.LibraGuidanceInfo}のためのファクトリクラス。 */
public final class LibraGuidanceInfoFactory {

    private static final String LOG_TAG = AppLogger.tagFor(LibraGuidanceInfoFactory.class);

    /**
     * {@link com.sysazo.libra.core.data.LibraGuidanceInfo}を作成します。
     *
     * @param navigation              ナビゲーション
     * @param searchResult            検索結果
     * @param searchResultIdentifier  検索結果の識別子
     * @return ガイダンス情報
     */
    public static LibraGuidanceInfo createGuidanceInfo(
            final NTNavigation navigation,
            final RouteSearchResult searchResult,
            final NTRouteSummary.RouteSearchIdentifier searchResultIdentifier) {

        // ガイダンス結果の取得
        final NTNvGuidanceResult guidanceResult =
                searchGuidanceResult(searchResult, searchResultIdentifier);
        // Null when the identifier matches no route in the search result, which also logs a
        // warning, or when the matched route's guidance result is null; no guide points are built
        // then.
        if (guidanceResult == null) {
            return null;
        }

        // ガイド地点情報の作成
        final List<LibraGuidePointViewData> guidePoints =
                buildGuidePoints(searchResult, guidanceResult, navigation);

        return new LibraGuidanceInfo(navigation, guidanceResult, guidePoints);
    }

    private static List<LibraGuidePointViewData> buildGuidePoints(
            final RouteSearchResult searchResult,
            final NTNvGuidanceResult guidanceResult,
            final NTNavigation navigation) {

        final List<LibraGuidePointInfo> guidePoints = searchResult.getGuidanceInfos(guidanceResult);
        // With no guide points this returns an immutable empty list, not null, so
        // LibraGuidanceInfo gets a list on every non-null path.
        if (guidePoints == null || guidePoints.isEmpty()) {
            return Collections.emptyList();
        }

        final List<LibraGuidePointViewData> result = new ArrayList<>(guidePoints.size());
        // Counts only via-type points, so the nth via point in guide-point order takes the nth
        // spot of the section's via list. For example, with three via points and two via spots,
        // the third gets an empty string from getViaName.
        int viaIndex = 0;
        // Read once and shared by all points; when there is no current section, every named point
        // gets an empty string.
        final NTRouteSection section = navigation.getCurrentSection();
        for (LibraGuidePointInfo guidePoint : guidePoints) {
            LibraGuidePointViewData spotInfo = new LibraGuidePointViewData(guidePoint);
            switch (guidePoint.getGuidePointType()) {
                case 1:  // 目的地
                    spotInfo.setSpotName(getDestinationName(section));
                    break;
                // Type 65548 is handled exactly like type 2 and also advances the via counter.
                case 2: // 経由地
                case 65548:
                    spotInfo.setSpotName(getViaName(section, viaIndex));
                    viaIndex++;
                    break;
                case 38: // 出発地点
                    spotInfo.setSpotName(getOriginName(section));
                    break;
                // Other point types keep the view data as built from the guide point, with no spot
                // name set here.
                default: // それ以外の地点
                    break;
            }
            result.add(spotInfo);
        }
        return result;
    }

    private static String getDestinationName(final NTRouteSection section) {
        return null == section ? "" : getSpotName(section.getDestinationSpot());
    }

    private static NTNvGuidanceResult searchGuidanceResult(
            final RouteSearchResult searchResult,
            final NTRouteSummary.RouteSearchIdentifier identifier) {

        NTNvGuidanceResult guidanceItem;

        RouteResult searchRoute = searchResult.findRouteForIdentifier(identifier);
        if (null == searchRoute) {
            AppLogger.warn(LOG_TAG, "LibraGuidanceRoute doesn't have SearchResult!!");
            guidanceItem = null;
        } else {
            guidanceItem = searchRoute.getGuidanceResult();
        }

        return guidanceItem;
    }

    private static String getOriginName(final NTRouteSection section) {
        return null == section ? "" : getSpotName(section.getOriginSpot());
    }

    /**
     * Returns an empty string both for a null spot and for a null name, so none of the names set
     * on view data is null.
     */
    private static String getSpotName(final NTRouteSpot spot) {

        if (spot == null) {
            return "";
        }

        String name = spot.getSpotName();
        return name == null ? "" : name;
    }

    private static String getViaName(final NTRouteSection section, int index) {

        if (section == null) {
            return "";
        }

        List<NTRouteSpot> viaList = section.getViaSpotList();

        // An index past the end of the via list gives an empty string instead of an exception.
        return index < viaList.size() ?
                getSpotName(viaList.get(index)) : "";
    }

}
