/*
 * Runs one route section search through the search manager and blocks the calling thread on a
 * latch until the manager's finish callback sets the response. A COMPLETED code wraps the search
 * result itself as the success payload, and any other code becomes a failure response. The deliver
 * methods turn the response into one of the three abstract callbacks, and the start and failure
 * callbacks also receive the section this request was built with.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.RouteSearchManager2;

/**
 * 経路検索を行う機能を提供します。<br>
 */
public abstract class RouteSectionSearchRequest extends AbsLibraRouteSearchRequest {

    private LibraRouteSearchCountDownLatch mLatch;

    private RouteSearchResponse mResponse;

    private NTRouteSection mRouteSection;

    /**
     * 経路検索パラメータを利用して、案内情報付きの経路検索を行うための
     * {@code RouteSectionSearchRequest} を構築します。
     *
     * @param routeSection 経路検索パラメータ
     */
    public RouteSectionSearchRequest(final NTRouteSection routeSection) {
        // Guidance is on by default.
        this(routeSection, true);
    }

    /**
     * 経路検索パラメータを利用して
     * 新しい経路検索を開始するための {@code RouteSectionSearchRequest} を構築します。
     *
     * @param routeSection 経路検索パラメータ
     * @param withGuidance 経路に案内情報を付けるか
     */
    public RouteSectionSearchRequest(final NTRouteSection routeSection, final boolean withGuidance) {
        mRouteSection = routeSection;
        // This changes the caller's NTRouteSection object itself, so any other holder of that
        // object sees the guidance flag too.
        mRouteSection.setWithGuidance(withGuidance);
    }

    @Override
    public void cancel() {
        super.cancel();
        // mLatch stays null until the search starts, and then only the base cancel runs.
        if (mLatch != null) {
            mLatch.abort();
        }
    }

    public abstract void onCompletedRouteSearch(RouteSearchResult route);

    public abstract void onStartedRouteSearch(NTRouteSection routeSection);

    public abstract void onFailedRouteSearch(NTRouteSection routeSection, int failResult);

    @Override
    final void deliverError(final LibraInternalRouteSearchResult resultCode) {
        // The internal code is converted to the public result value before it reaches the
        // subclass.
        onFailedRouteSearch(mRouteSection, resultCode.convertToLibraResult());
    }

    @Override
    final void deliverResponse(final RouteSearchResult2 result) {
        // The cast holds because the only success payload built here is the RouteSearchResult from
        // onSearchFinished.
        onCompletedRouteSearch((RouteSearchResult) result);
    }

    @Override
    final void deliveryStarted() {
        onStartedRouteSearch(mRouteSection);
    }

    @Override
    final RouteSearchResponse executeRouteSearch(final LibraContext context, RouteSearchManager2 manager) {
        // コールバックが参照するため、リスナー登録前に生成する
        mLatch = new LibraRouteSearchCountDownLatch(1);
        manager.startSearch(mRouteSection, new NoOpRouteSearchListener() {
            @Override
            public void onSearchFinished(RouteSearchResult routeSearchResult, LibraInternalRouteSearchResult resultCode) {
                // A canceled request destroys the result and counts down without setting a
                // response, so the wait ends even if cancel() ran before the latch existed.
                if (isCanceled()) {
                    routeSearchResult.destroy();
                    mLatch.countDown();
                    return;
                }

                // Example: COMPLETED becomes a success response carrying routeSearchResult, while
                // any other code, such as SEARCH_ERROR, becomes a failure response holding just
                // that code.
                if (resultCode == LibraInternalRouteSearchResult.COMPLETED) {
                    mResponse = RouteSearchResponse.ofSuccess(routeSearchResult);
                } else {
                    mResponse = RouteSearchResponse.ofFailure(resultCode);
                }
                mLatch.countDown();
            }

            @Override
            public void onSearchStarted(NTRouteSection start) {
                started();
            }
        });

        try {
            // An interrupt is passed on to the thread, and mResponse may still be null here.
            mLatch.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

        return mResponse;
    }
}
