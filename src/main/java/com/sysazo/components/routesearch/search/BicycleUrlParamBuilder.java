/*
 * Adds the route shape points id header to the headers that RequestHeaderBuilder builds for
 * bicycle requests. Both header methods cast the section to NTBicycleSection, and both return a
 * null map from the superclass unchanged.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import java.util.Map;

class BicycleUrlParamBuilder extends RequestHeaderBuilder {

    BicycleUrlParamBuilder() {
        super(NTTransportType.BICYCLE);
    }

    @Override
    Map<String, String> headersForSection(NTRouteSection section, NTRouteSearcher.SearchType searchType) {
        final Map<String, String> headers = super.headersForSection(section, searchType);
        if (headers == null) {
            return null;
        }

        final NTBicycleSection bicycleSection = (NTBicycleSection)section;
        final String shapePointsId = BicycleUrlParamBuilder.getShapePointsIdIfRestorable(bicycleSection);
        if (shapePointsId != null) {
            headers.put("x-ntj-route-shape-points-id", shapePointsId);
        }
        return headers;
    }

    @Override
    Map<String, String> headersForRoute(RouteRequest request, NTRouteSearcher.SearchType searchType) {
        final Map<String, String> headers = super.headersForRoute(request, searchType);
        if (headers == null) {
            return null;
        }

        final NTBicycleSection bicycleSection = (NTBicycleSection)request.getSection();
        final String shapePointsId = BicycleUrlParamBuilder.getShapePointsIdIfRestorable(bicycleSection);
        if (shapePointsId != null) {
            headers.put("x-ntj-route-shape-points-id", shapePointsId);
        }
        return headers;
    }

    /**
     * Uses the same NONE check that BicycleRouteUrlBuilder applies to restored_route_direction, so
     * the id header is only sent along with that parameter. An empty id gives null, so no empty
     * header is sent.
     */
    private static String getShapePointsIdIfRestorable(final NTBicycleSection section) {
        final boolean isRestorable = section.getShapePointsRestoreRouteDir() != NTBicycleRouteSearchParam.NTBicycleShapePointsRestoreRouteDir.NONE;
        if (isRestorable) {
            final String shapePointsId = section.getShapePointsId();
            return TextUtils.isEmpty(shapePointsId) ? null : shapePointsId;
        }
        return null;
    }
}
