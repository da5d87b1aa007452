/*
 * Checks a route search request before it runs and maps route method codes to enum constants.
 * checkSearchParameter takes the builder's start point and its via list, and returns an error
 * result when there are no via points or when a target via point lies on top of the point before
 * it. Otherwise it returns the shared Ok instance. The static routeResultPath string and the
 * RouteMethod lookup are kept beside the check for subclasses.
 */
package com.sysazo.intent.action;

import com.sysazo.contents.data.internal.route.RouteSearchParameter;
import com.sysazo.contents.data.internal.route.point.IRoutePoint;
import com.sysazo.contents.data.internal.route.point.MasterViaPoint;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

import java.util.List;

import routecheck.RouteCheckResult;

public abstract class RouteSearchAction implements IActionRequest {

    public static String routeResultPath = "/route/result";

    /**
     * Compares the raw integer coordinates on each axis and treats the points as the same place
     * when both absolute differences are at most 5. For example, (1000, 2000) against (1004, 1995)
     * gives differences 4 and 5, so the points are nearby.
     */
    private static boolean isNearby(IRoutePoint point1, IRoutePoint point2) {
        final int lat = point1.getLatitude() - point2.getLatitude();
        final int lon = point1.getLongitude() - point2.getLongitude();
        final int latAbs = Math.abs(lat);
        final int lonAbs = Math.abs(lon);
        return latAbs <= 5 && lonAbs <= 5;
    }

    /**
     * Walks the via list in order and compares each target via point with the previous target, or
     * with the start point for the first target. Via points whose isTarget is false are skipped
     * and never become the comparison point.
     */
    public static RouteCheckResult checkSearchParameter( final RouteSearchParameter.Builder routeSearchParameterBuilder) {
        IRoutePoint lastPoint = routeSearchParameterBuilder.getStartRoutePoint();
        List<MasterViaPoint> viaList = routeSearchParameterBuilder.getViaRoutePoint();

        // An empty via list is rejected before the loop, so a request with only a start point
        // fails with the no-goal message.
        if ( viaList.size() <= 0 ) {
            return new RouteCheckResult.Error( R.string.route_search_no_setting_point_goal );
        }

        for ( MasterViaPoint via : viaList ) {

            if ( via.isTarget ) {
                if ( isNearby( lastPoint, via.point ) ) {
                    return new RouteCheckResult.Error( R.string.route_search_same_point_via );
                }

                // Only a target that passes the check moves the reference point, so consecutive
                // targets are each tested against their own predecessor.
                lastPoint = via.point;
            }
        }

        return RouteCheckResult.Ok.INSTANCE;
    }

    protected enum RouteMethod {
        RT_MTHD_NONE(-1),
        RT_MTHD_DRIVE_TOLLWAY(10),
        RT_MTHD_DRIVE_NORMAL(129),       // 一般優先
        RT_MTHD_DRIVE_TOLLWAY_JAM(130),  // 有料優先（渋滞考慮）
        RT_MTHD_DRIVE_JAM(131),          // 一般優先（渋滞考慮）
        RT_MTHD_DRIVE_DISTANCE(144),     // 一般優先（距離優先）
        RT_MTHD_DRIVE_DISTANCE_JAM(146),

        RT_MTHD_DRIVE_ECO_TOLLWAY(160),         // 有料優先（エコ）
        RT_MTHD_DRIVE_ECO(161),                // 一般優先（エコ）
        RT_MTHD_DRIVE_ECO_TOLLWAY_JAM(162),     // 有料優先（渋滞考慮・エコ）
        RT_MTHD_DRIVE_ECO_JAM(163),            // 一般優先（渋滞考慮・エコ）

        RT_MTHD_DRIVE_SCENIC_TOLLWAY(176),      // 有料優先（観光）
        RT_MTHD_DRIVE_SCENIC(177),              // 一般優先（観光）
        RT_MTHD_DRIVE_SCENIC_TOLLWAY_JAM(178),  // 有料優先（渋滞考慮・観光）
        RT_MTHD_DRIVE_SCENIC_JAM(179),          // 一般優先（渋滞考慮・観光）

        RT_MTHD_WALK_NON_TOLLWAY(254),
        RT_MTHD_WALK(255),               //徒歩
        RT_MTHD_BICYCLE_FLATROAD(192),   // 自転車
        RT_MTHD_BYCYCLE_HILL(195),

        RT_MTHD_BICYCLE_DISTANCE(208),
        RT_MTHD_BICYCLE_HIGHROAD(193),
        RT_MTHD_BICYCLE_NARROW(194),
        RT_MTHD_BICYCLE_SUGGEST(209),
        RT_MTHD_BICYCLE_CYCLEROAD(210),
        RT_MTHD_BICYCLE_IDMAX(223);
        private int method;

        RouteMethod(int value) {
            method = value;
        }

        public int getRouteMethod() {
            return method;
        }

        /**
         * A linear scan over values() that returns the first constant whose code equals id, and
         * null when none does. It takes an int, so it does not clash with the enum's built-in
         * valueOf(String).
         */
        public static RouteMethod valueOf(int id) {
            for (RouteMethod item : values()) {
                if (item.method == id)
                    return item;
            }
            return null;
        }
    }
}
