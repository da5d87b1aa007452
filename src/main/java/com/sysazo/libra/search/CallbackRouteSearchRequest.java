/*
 * Runs one online search for a section and reports the outcome through the abstract callbacks.
 * executeRouteSearch starts the search with a listener, then blocks the calling thread on a
 * one-count latch. The wait ends when the listener stores a RouteSearchResponse or cancel() aborts
 * it, and the stored response is returned to performRequest. The deliver methods forward the
 * start, the failure code and the result to the subclass, each with the same section.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.RouteSearchManager2;

/**
 * コールバックで結果を通知する経路探索リクエスト.
 */
public abstract class CallbackRouteSearchRequest extends AbsLibraRouteSearchRequest {
    private NTRouteSection section;
    private RouteSearchResponse result;
    private LibraRouteSearchCountDownLatch latch;

    public CallbackRouteSearchRequest(NTRouteSection section) {
        this(section, true);
    }

    /**
     * The guidance flag is written into the passed section itself, so a null section throws here;
     * the one-argument constructor asks for guidance.
     */
    public CallbackRouteSearchRequest(NTRouteSection section, boolean isWithGuidance) {
        super();
        this.section = section;
        section.setWithGuidance(isWithGuidance);
    }

    @Override
    final void deliveryStarted() {
        onStartedRouteSearch(section);
    }

    @Override
    final void deliverError(LibraInternalRouteSearchResult internalResult) {
        // Only NONE, SEARCH_ERROR, TIMEOUT, CONNECTION_ERROR and TERMINATE convert; any other
        // value makes convertToLibraResult throw IllegalStateException.
        onFailedRouteSearch(section, internalResult.convertToLibraResult());
    }

    @Override
    final void deliverResponse(RouteSearchResult2 routeSearchResult) {
        // The cast requires a RouteSearchResult; any other RouteSearchResult2 implementation
        // throws ClassCastException here.
        onCompletedRouteSearch((RouteSearchResult) routeSearchResult);
    }

    @Override
    final RouteSearchResponse executeRouteSearch(LibraContext context, RouteSearchManager2 manager) {
        // A new latch is made for each run, and cancel() aborts whichever latch this field holds
        // at that moment.
        latch = new LibraRouteSearchCountDownLatch(1);
        manager.startOnlineSearch(section, new NoOpRouteSearchListener() {
            @Override
            public void onSearchFinished(RouteSearchResult routeSearchResult, LibraInternalRouteSearchResult libraResult) {
                // When canceled, the latch is counted down without a result, so the wait ends even
                // if cancel() ran before the latch existed.
                if (isCanceled()) {
                    // キャンセルされた瞬間に返ってきている場合はリソース開放のみ
                    routeSearchResult.destroy();
                    latch.countDown();
                } else {
                    // キャンセルされていなければ結果をそのまま使用
                    if (libraResult == LibraInternalRouteSearchResult.COMPLETED) {
                        result = RouteSearchResponse.ofSuccess(routeSearchResult);
                    } else {
                        result = RouteSearchResponse.ofFailure(libraResult);
                    }
                    latch.countDown();
                }
            }

            @Override
            public void onSearchStarted(NTRouteSection mSection) {
                // Reports the start to the queue unless the request has already been canceled.
                started();
            }
        });
        try {
            // Blocks until onSearchFinished counts down or cancel() aborts. After an abort the
            // interrupt is passed on to the thread and whatever result holds is returned.
            latch.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (latch != null) {
            latch.abort();
        }
    }

    public abstract void onStartedRouteSearch(NTRouteSection section);

    public abstract void onCompletedRouteSearch(RouteSearchResult result);

    public abstract void onFailedRouteSearch(NTRouteSection section, int statusInfo);
}
