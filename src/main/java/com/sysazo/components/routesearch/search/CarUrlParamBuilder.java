/*
 * Adds car route identifier headers to the maps built by RequestHeaderBuilder. headersForSection
 * takes its ids from an NTCarSection, and headersForRoute takes them from a RouteRequest and its
 * section. Each picks a prefer route id by search type, and both add the shape points id when
 * restoring is requested. A null map from the superclass is returned unchanged.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import java.util.Map;

class CarUrlParamBuilder extends RequestHeaderBuilder {

    CarUrlParamBuilder() {
        super(NTTransportType.CAR);
    }

    @Override
    Map<String, String> headersForRoute(RouteRequest request, NTRouteSearcher.SearchType searchType) {
        final Map<String, String> headers = super.headersForRoute(request, searchType);
        if (headers == null) {
            return null;
        }

        final NTCarSection carSection = (NTCarSection)request.getSection();
        // For a byway check, the request's tag goes out as the route id and its route id as the
        // byway route id.
        if (searchType == NTRouteSearcher.SearchType.BYWAY_ROUTE_CHECK) {
            headers.put("x-ntj-route-id", request.getTag());
            headers.put("x-ntj-byway-route-id", request.getRouteId());
        }

        // A null or empty prefer id is skipped, so BYWAY_ROUTE_CHECK at depth 0 sends no prefer
        // header.
        final String preferRouteId = CarUrlParamBuilder.getPreferRouteIdForCheck(request, searchType);
        if (!TextUtils.isEmpty(preferRouteId)) {
            headers.put("x-ntj-prefer-route-id", preferRouteId);
        }
        final String shapePointsId = CarUrlParamBuilder.getShapePointsIdIfRestorable(carSection);
        if (shapePointsId != null) {
            headers.put("x-ntj-route-shape-points-id", shapePointsId);
        }
        return headers;
    }

    @Override
    Map<String, String> headersForSection(NTRouteSection section, NTRouteSearcher.SearchType searchType) {
        final Map<String, String> headers = super.headersForSection(section, searchType);
        if (headers == null) {
            return null;
        }

        final NTCarSection carSection = (NTCarSection)section;
        final String preferRouteId = CarUrlParamBuilder.getPreferRouteId(carSection, searchType);
        if (!TextUtils.isEmpty(preferRouteId)) {
            headers.put("x-ntj-prefer-route-id", preferRouteId);
        }

        // Only BYWAY_ROUTE sends the section's original route id as the route id header.
        if (searchType == NTRouteSearcher.SearchType.BYWAY_ROUTE) {
            headers.put("x-ntj-route-id", carSection.getOriginalRouteId());
        }

        final String shapePointsId = CarUrlParamBuilder.getShapePointsIdIfRestorable(carSection);
        if (shapePointsId != null) {
            headers.put("x-ntj-route-shape-points-id", shapePointsId);
        }
        return headers;
    }

    /**
     * NORMAL always prefers the original route. REROUTE does so only when both depth and the byway
     * setting are zero or less; for example, depth 0 with enableByway 1 uses getRouteIdForReroute.
     * Any other type gives null, so no header is sent.
     */
    private static String getPreferRouteId(final NTCarSection carSection, final NTRouteSearcher.SearchType searchType) {
        switch (searchType) {
            case NORMAL:
                return carSection.getOriginalRouteId();
            case REROUTE:
                if (carSection.getDepth() <= 0 && carSection.getEnableByway() <= 0) {
                    return carSection.getOriginalRouteId();
                }
                return carSection.getRouteIdForReroute();
            default:
                return null;
        }
    }

    /**
     * ROUTECHECK sends the request's route id when depth is positive, and its tag otherwise.
     * BYWAY_ROUTE_CHECK sends the route id only for a positive depth.
     */
    private static String getPreferRouteIdForCheck(final RouteRequest request, final NTRouteSearcher.SearchType searchType) {
        final NTCarSection carSection = (NTCarSection)request.getSection();
        switch (searchType) {
            case ROUTECHECK:
                return carSection.getDepth() > 0 ? request.getRouteId() : request.getTag();
            case BYWAY_ROUTE_CHECK:
                return carSection.getDepth() > 0 ? request.getRouteId() : null;
            default:
                return null;
        }
    }

    /**
     * Same rule as the bicycle builder, but checked against the car restore direction enum.
     */
    private static String getShapePointsIdIfRestorable(final NTCarSection section) {
        final boolean isRestorable = section.getShapePointsRestoreRouteDir() != NTCarRouteSearchParam.NTCarShapePointsRestoreRouteDir.NONE;
        if (isRestorable) {
            final String shapePointsId = section.getShapePointsId();
            return TextUtils.isEmpty(shapePointsId) ? null : shapePointsId;
        }
        return null;
    }
}
