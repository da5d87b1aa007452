/*
 * Holds one searched route as a bundle that is set once in the constructor: the searched section,
 * its summary, the route result, the guidance result, the datum and a follow-road flag. Getters
 * either return these fields or derive values from them. The identifier, route id and search
 * condition come from the summary and turn null when it is absent. The closed-link check, the end
 * coordinates and the bounding region walk the route result's sub-routes, links and coordinates in
 * order. Night view guidance and route comparison are fixed as off and null.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.common.location.NTCoordinateRegion;
import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteSearchCondition;
import com.sysazo.components.routesearch.search.SearchSpot;

import java.util.List;

/**
 * 探索した一経路のデータ（探索した区間・概要・経路・案内）です。
 */
public class RouteData {

    /**
     * getDestination and getTransportType dereference this without a check, so they need a
     * non-null section.
     */
    private final NTRouteSection mSection;
    private final NTRouteSummary mSummary;
    /**
     * getFloorInfo, getRouteResultPointer, getFirstCoord, getLastCoord and getRegion dereference
     * this directly and need it non-null; only hasClosedRoute checks it for null.
     */
    private final NTNvRouteResult mRouteResult;
    /**
     * May be null; RouteResult.destroy checks for null before destroying it.
     */
    private final NTNvGuidanceResult mGuidanceResult;
    private final NTDatum mDatum;
    private final boolean mFollowRoadRoute;

    /**
     * Stores the references as given, with no null checks or copies; which getters tolerate a null
     * depends on each field, as noted on the fields.
     */
    public RouteData(NTRouteSection section, NTRouteSummary summary, NTNvRouteResult routeResult,
                     NTNvGuidanceResult guidanceResult, NTDatum datum, boolean followRoadRoute) {
        mSection = section;
        mSummary = summary;
        mRouteResult = routeResult;
        mGuidanceResult = guidanceResult;
        mDatum = datum;
        mFollowRoadRoute = followRoadRoute;
    }

    /**
     * 探索した区間
     */
    public NTRouteSection getRouteSection() {
        return mSection;
    }

    /**
     * 探索した区間の目的地。未設定の場合null。
     */
    public SearchSpot getDestination() {
        return mSection.getDestinationSpot();
    }

    public NTRouteSection getCurrentSection() {
        return mSection;
    }

    public NTRouteSummary getSummary() {
        return mSummary;
    }

    public NTRouteSummary.RouteSearchIdentifier getSearchIdentifier() {
        // Null-safe: a route built without a summary has no identifier, and getSearchCondition and
        // RouteResult.getIdentifier pass that null on.
        return mSummary == null ? null : mSummary.getIdentifier();
    }

    /**
     * 経路を探索した条件。概要（識別子）がない場合null。
     */
    public RouteSearchCondition getSearchCondition() {
        NTRouteSummary.RouteSearchIdentifier identifier = getSearchIdentifier();
        // Builds a new condition on every call from the identifier's priority alone, so two calls
        // return distinct objects.
        return identifier == null ? null : new RouteSearchCondition(identifier.getPriority());
    }

    /**
     * 夜景案内を行う経路か。探索結果（サーバーの応答・オフライン探索）に夜景案内の指定がないため、行いません。
     */
    public boolean isNightViewGuideEnabled() {
        return false;
    }

    /**
     * 探索結果が持つ現在の経路との比較結果。探索結果（サーバーの応答・オフライン探索）に比較結果がないため、null。
     */
    public RouteComparison getRouteComparison() {
        return null;
    }

    /**
     * 探索結果が持つ、現在の経路との比較です。
     */
    public static final class RouteComparison {
        private final NTRouteCompareResult mCompareResult;

        public RouteComparison(NTRouteCompareResult compareResult) {
            mCompareResult = compareResult;
        }

        public NTRouteCompareResult getCompareResult() {
            return mCompareResult;
        }
    }

    public String getRouteId() {
        // Null when there is no summary; otherwise the summary's own id is passed through
        // unchanged.
        return mSummary == null ? null : mSummary.getRouteId();
    }

    public NTNvRouteResult getNvRouteResult() {
        return mRouteResult;
    }

    /**
     * 案内に使う経路（探索結果の経路）
     */
    public NTNvRouteResult getNavigation() {
        // Returns the same object as getNvRouteResult and getRouteResult; the three getters differ
        // only in name.
        return mRouteResult;
    }

    public NTNvRouteResult getRouteResult() {
        return mRouteResult;
    }

    /**
     * 通行止めのリンクを含む経路か
     */
    public boolean hasClosedRoute() {
        // A null route counts as having no closed link; otherwise the scan stops at the first
        // closed link, taking sub-routes and their links in order.
        NTNvRouteResult route = getRouteResult();
        if (route == null) {
            return false;
        }
        for (NTNvSubRoute subRoute : route.getSubRoutes()) {
            for (NTNvRouteLink link : subRoute.getLinks()) {
                if (link.isClosed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public NTNvGuidanceResult getGuidanceResult() {
        return mGuidanceResult;
    }

    /**
     * @return 範囲外の場合null
     */
    public NTRouteFloorInfo getFloorInfo(int floorIndex) {
        // Range handling is left to the route result; this needs mRouteResult to be non-null.
        return mRouteResult.getFloorInfo(floorIndex);
    }

    public NTDatum getDatum() {
        return mDatum;
    }

    /**
     * 交通手段のコード（NTTransportTypeの値）
     */
    public int getTransportType() {
        // Converts the section's transport enum to its int code; needs a non-null section and
        // transport type.
        return mSection.getTransportType().getValue();
    }

    /**
     * 道なり探索で作った経路か
     */
    public boolean isFollowRoadRoute() {
        return mFollowRoadRoute;
    }

    public long getRouteResultPointer() {
        return mRouteResult.getRouteResultPointer();
    }

    /**
     * 経路の始点の座標。形状点がない場合null。
     */
    public NTGeoLocation getFirstCoord() {
        // Links with a coordinate count of 0 are skipped, so the first point of the first link
        // that has any is returned; e.g. a first sub-route whose links hold 0 and then 3 points
        // yields the first of those 3.
        for (NTNvSubRoute subRoute : mRouteResult.getSubRoutes()) {
            for (NTNvRouteLink link : subRoute.getLinks()) {
                if (link.getCoordCount() > 0) {
                    return link.getCoordinates().get(0);
                }
            }
        }
        return null;
    }

    /**
     * 経路の終点の座標。形状点がない場合null。
     */
    public NTGeoLocation getLastCoord() {
        List<NTNvSubRoute> subRoutes = mRouteResult.getSubRoutes();
        // Walks sub-routes and links from the back so the last point of the last non-empty link is
        // returned; unlike getFirstCoord it tests the coordinate list itself rather than
        // getCoordCount.
        for (int i = subRoutes.size() - 1; i >= 0; i--) {
            List<NTNvRouteLink> links = subRoutes.get(i).getLinks();
            for (int j = links.size() - 1; j >= 0; j--) {
                List<NTGeoLocation> coords = links.get(j).getCoordinates();
                if (!coords.isEmpty()) {
                    return coords.get(coords.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * 経路全体を囲む範囲。形状点がない場合null。
     */
    public NTCoordinateRegion getRegion() {
        // Starting from the extreme int values lets the first coordinate set both the minimum and
        // the maximum; the values are in the units returned by getLatitudeMillSec and
        // getLongitudeMillSec.
        int minLat = Integer.MAX_VALUE, minLon = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE, maxLon = Integer.MIN_VALUE;
        for (NTNvSubRoute subRoute : mRouteResult.getSubRoutes()) {
            for (NTNvRouteLink link : subRoute.getLinks()) {
                for (NTGeoLocation coord : link.getCoordinates()) {
                    minLat = Math.min(minLat, coord.getLatitudeMillSec());
                    maxLat = Math.max(maxLat, coord.getLatitudeMillSec());
                    minLon = Math.min(minLon, coord.getLongitudeMillSec());
                    maxLon = Math.max(maxLon, coord.getLongitudeMillSec());
                }
            }
        }
        // minLat is still MAX_VALUE only when no coordinate was seen, which is how a route without
        // shape points is detected.
        if (minLat > maxLat) {
            return null;
        }
        // The center is the integer midpoint and the span is the extent converted with
        // NTGeoLocation.toDegree; e.g. latitudes 100 and 300 give center latitude 200 and a
        // latitude span of toDegree(200).
        NTGeoLocation center = new NTGeoLocation((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        return new NTCoordinateRegion(center, new NTCoordinateRegion.Span(
                NTGeoLocation.toDegree(maxLat - minLat), NTGeoLocation.toDegree(maxLon - minLon)));
    }
}
