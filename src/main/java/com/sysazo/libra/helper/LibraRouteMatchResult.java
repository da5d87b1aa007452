/*
 * Route match outcome that does not depend on the engine. It copies location and direction from
 * either the native matcher's result or the positioning2 controller's result, and maps each
 * engine's state enum onto LibraRouteMatchStatus. The no-argument form is what LibraRouteMatcher
 * returns once it is closed.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTNvRouteMatch;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.libra.core.LibraRouteMatchStatus;

public class LibraRouteMatchResult {

    private final LibraRouteMatchStatus status;
    private final NTGeoLocation location;
    private final int direction;

    /**
     * ERROR status with no location, and Integer.MIN_VALUE as direction, because no matcher
     * produced a value.
     */
    LibraRouteMatchResult() {
        status = LibraRouteMatchStatus.ERROR;
        location = null;
        direction = Integer.MIN_VALUE;
    }

    LibraRouteMatchResult(NTNvRouteMatch.RouteMatchResult result) {
        status = fromNvState(result.getState());
        location = result.getLocation();
        direction = result.getDirection();
    }

    LibraRouteMatchResult(NTRouteMatchResult result) {
        status = fromResultState(result.getOnRouteState());
        location = result.getLocation();
        direction = result.getDirection();
    }

    private static LibraRouteMatchStatus fromNvState(NTNvRouteMatch.RouteMatchState state) {
        switch (state) {
            case OnRoute:
                return LibraRouteMatchStatus.ON_ROUTE;
            case NearRoute:
                return LibraRouteMatchStatus.NEAR_ROUTE;
            case OffRoute:
                return LibraRouteMatchStatus.OFF_ROUTE;
            case Error:
                return LibraRouteMatchStatus.ERROR;
            default:
                // Any state not listed maps to NON; a null state makes the switch throw
                // NullPointerException.
                return LibraRouteMatchStatus.NON;
        }
    }

    private static LibraRouteMatchStatus fromResultState(NTRouteMatchResult.ONROUTE_STATE state) {
        switch (state) {
            case ONROUTE:
            // TEMPONROUTE is also reported as ON_ROUTE, so callers cannot tell it apart from
            // ONROUTE.
            case TEMPONROUTE:
                return LibraRouteMatchStatus.ON_ROUTE;
            case NEARROUTE:
                return LibraRouteMatchStatus.NEAR_ROUTE;
            case OFFROUTE:
                return LibraRouteMatchStatus.OFF_ROUTE;
            case ERROR:
                return LibraRouteMatchStatus.ERROR;
            default:
                return LibraRouteMatchStatus.NON;
        }
    }

    public LibraRouteMatchStatus getStatus() {
        return status;
    }

}
