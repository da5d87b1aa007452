/*
 * Supplies extra HTTP headers for route searches of one transport type, which is fixed at
 * construction. Both methods return null for a section of another type. headersForRoute yields a
 * map only for route-check searches, and headersForSection only for all other search types. A
 * caller can therefore tell an unhandled case (null) from one needing no headers (an empty map).
 */
package com.sysazo.components.routesearch.search;

import java.util.HashMap;
import java.util.Map;

abstract class RequestHeaderBuilder {

    private final NTTransportType transportType;

    RequestHeaderBuilder(NTTransportType transportType) {
        this.transportType = transportType;
    }

    Map<String, String> headersForRoute(RouteRequest routeRequest, NTRouteSearcher.SearchType searchType) {
        if (routeRequest.getSection().getTransportType() != transportType) {
            return null;
        }

        boolean isRouteCheck = searchType == NTRouteSearcher.SearchType.ROUTECHECK
                || searchType == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK;
        if (isRouteCheck) {
            Map<String, String> params = new HashMap<String, String>();
            // BYWAY_ROUTE_CHECK gets an empty map; only ROUTECHECK sends the request's route id.
            if (searchType == NTRouteSearcher.SearchType.ROUTECHECK) {
                params.put("x-ntj-route-id", routeRequest.getRouteId());
            }
            return params;
        }

        return null;
    }

    Map<String, String> headersForSection(NTRouteSection section, NTRouteSearcher.SearchType searchType) {
        if (section.getTransportType() != transportType) {
            return null;
        }

        boolean isRouteCheck = searchType == NTRouteSearcher.SearchType.ROUTECHECK
                || searchType == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK;
        if (!isRouteCheck) {
            Map<String, String> params = new HashMap<String, String>();
            // Only REROUTE sends a route id, taken from the section's reroute id.
            if (searchType == NTRouteSearcher.SearchType.REROUTE) {
                params.put("x-ntj-route-id", section.getRouteIdForReroute());
            }
            return params;
        }

        return null;
    }
}
