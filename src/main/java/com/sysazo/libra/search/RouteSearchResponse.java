/*
 * Unchanging result of one search: either a COMPLETED status with a payload, or another status
 * with a null payload. isCompleted tests only the status.
 */
package com.sysazo.libra.search;

class RouteSearchResponse {
    public final RouteSearchResult2 payload;

    public final LibraInternalRouteSearchResult status;

    private RouteSearchResponse(final RouteSearchResult2 payload) {
        this.payload = payload;
        status = LibraInternalRouteSearchResult.COMPLETED;
    }

    private RouteSearchResponse(final LibraInternalRouteSearchResult status) {
        payload = null;
        this.status = status;
    }

    /**
     * Passing COMPLETED yields a response that reports itself completed but has a null payload.
     */
    public static RouteSearchResponse ofFailure(final LibraInternalRouteSearchResult resultCode) {
        return new RouteSearchResponse(resultCode);
    }

    public static RouteSearchResponse ofSuccess(final RouteSearchResult2 result) {
        return new RouteSearchResponse(result);
    }

    public boolean isCompleted() {
        return status == LibraInternalRouteSearchResult.COMPLETED;
    }


}
