/*
 * Summary for a walking route, whose identifier adds an optional shade-route condition to the
 * priority code. Two walk identifiers are equal only when both the priority and the shade
 * condition match, so identifiers that differ only in shade settings count as different routes in
 * addSameRouteSearchIdentifier. The summary fields are handled entirely by NTRouteSummary.
 */
package com.sysazo.components.routesearch.route;

import com.sysazo.components.routesearch.search.NTWalkRouteSearchParam;

import java.util.Date;

/**
 * 徒歩の経路の概要です。識別子は探索条件と日陰ルートの条件を持ちます。
 */
public class NTWalkRouteSummary extends NTRouteSummary {

    /**
     * 日陰ルートの条件（日陰優先条件と屋内を考慮するか）です。
     */
    public static class ShadeRoute {

        private final NTWalkRouteSearchParam.ShadePriority shadePriority;
        private final boolean shadeConsiderIndoor;

        public ShadeRoute(NTWalkRouteSearchParam.ShadePriority shadePriority, boolean shadeConsiderIndoor) {
            this.shadePriority = shadePriority;
            this.shadeConsiderIndoor = shadeConsiderIndoor;
        }

        public NTWalkRouteSearchParam.ShadePriority getShadePriority() {
            return shadePriority;
        }

        public boolean isShadeConsiderIndoor() {
            return shadeConsiderIndoor;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ShadeRoute)) {
                return false;
            }
            ShadeRoute other = (ShadeRoute) o;
            // Shade priorities are compared by reference with ==, and the indoor flag must match
            // too.
            return shadePriority == other.shadePriority && shadeConsiderIndoor == other.shadeConsiderIndoor;
        }

        @Override
        public int hashCode() {
            // Example: a null priority with considerIndoor true hashes to 31 * 0 + 1 = 1.
            return 31 * (shadePriority == null ? 0 : shadePriority.hashCode()) + (shadeConsiderIndoor ? 1 : 0);
        }
    }

    /**
     * 徒歩の経路の識別子（探索条件・日陰ルート）です。日陰ルートでなければshadeRouteはnullです。
     */
    public static class WalkSearchIdentifier extends NTRouteSummary.RouteSearchIdentifier {

        private ShadeRoute shadeRoute;

        /**
         * Leaves priority 0 and shadeRoute null; usable only within this package.
         */
        WalkSearchIdentifier() {
        }

        public WalkSearchIdentifier(int priority, ShadeRoute shadeRoute) {
            super(priority);
            this.shadeRoute = shadeRoute;
        }

        public ShadeRoute getShadeRoute() {
            return shadeRoute;
        }

        @Override
        public boolean equals(Object o) {
            // The superclass check ensures o is a WalkSearchIdentifier before the cast, and two
            // null shade routes count as equal.
            if (!super.equals(o)) {
                return false;
            }
            ShadeRoute other = ((WalkSearchIdentifier) o).shadeRoute;
            return shadeRoute == null ? other == null : shadeRoute.equals(other);
        }

        @Override
        public int hashCode() {
            // Example: priority 2 with no shade route hashes to 31 * 2 + 0 = 62.
            return 31 * super.hashCode() + (shadeRoute == null ? 0 : shadeRoute.hashCode());
        }
    }

    public NTWalkRouteSummary(WalkSearchIdentifier identifier, String routeId, CreateFrom createFrom,
                              int distance, long time, Date departureTime) {
        super(identifier, routeId, createFrom, distance, time, departureTime);
    }
}
