/*
 * Runs a route check. It asks the search manager to search again with the given parameter, blocks
 * on a latch for the result, and compares the new route through the context's navigation handler.
 * The outcome becomes a RouteSearchResponse, and the deliver methods later turn it into one of the
 * abstract callbacks. A changed route carries its search result and a RouteDiff, while unchanged,
 * invalid, failed and error outcomes carry only a status code.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.RouteSearchManager2;
import com.sysazo.libra.util.AppLogger;

/**
 * 現在の経路のチェックを行う検索処理です。<br>
 * 経路のチェックでは、指定した経路再検索を行い変化があるかどうかを検証します。<br>
 * 変化があった場合は、その経路と差分の情報を提供します。<br>
 */
public abstract class RouteCheckSearchRequest extends AbsLibraRouteSearchRequest {

    private static final String TAG = AppLogger.tagFor(RouteCheckSearchRequest.class);

    /**
     * Created anew on each executeRouteSearch call and counted down by whichever search callback
     * ends the search.
     */
    private LibraRouteSearchCountDownLatch mLatch;

    /**
     * Written by the search callbacks and returned after the latch wait. It is null when the
     * request was canceled before a result was set.
     */
    private RouteSearchResponse mResponse;

    private RouteRequest mRouteCheckParameter;

    /**
     * 現在の経路の情報を保持する RouteRequest を利用して
     * 新しい経路検索を開始するための {@code RouteCheckSearchRequest} を構築します。
     *
     * @param routeCheckParameter 経路変化検索パラメタ
     */
    public RouteCheckSearchRequest(final RouteRequest routeCheckParameter) {
        mRouteCheckParameter = routeCheckParameter;
    }

    @Override
    public void cancel() {
        super.cancel();
        // mLatch is still null if the search has not begun, and then only the base cancel runs.
        if (mLatch != null) {
            mLatch.abort();
        }
    }

    /**
     * この経路検索の開始時に呼び出されます。
     *
     */
    public abstract void onStartedRouteCheck();

    /**
     * この経路検索の失敗時に呼び出されます。
     *
     * @param failResult 失敗理由
     */
    public abstract void onFailedRouteCheck(int failResult);

    /**
     * 経路チェックが無効と判定された場合に呼び出されます。
     */
    public abstract void onInvalidRouteCheck();

    /**
     * 経路の差分の検索結果が得られた場合に呼び出されます。
     *
     * @param route 新しく得られた経路の検索結果
     * @param diff 現在の経路との差分
     */
    public abstract void onFoundNewRoute(RouteSearchResult route, RouteDiff diff);

    /**
     * この経路変化検索では新しい検索結果が得られなかった場合に呼び出されます。
     *
     */
    public abstract void onNotFoundNewRoute();

    @Override
    final void deliverError(final LibraInternalRouteSearchResult resultCode) {
        // Example: UNCHANGED_ROUTE calls onNotFoundNewRoute and INVALID_ROUTE_CHECK calls
        // onInvalidRouteCheck. Any other code, such as SEARCH_ERROR, is converted to the public
        // result value for onFailedRouteCheck.
        switch (resultCode) {
            case UNCHANGED_ROUTE:
                onNotFoundNewRoute();
                break;
            case INVALID_ROUTE_CHECK:
                onInvalidRouteCheck();
                break;
            default:
                onFailedRouteCheck(resultCode.convertToLibraResult());
                break;
        }
    }

    @Override
    final void deliverResponse(final RouteSearchResult2 result) {
        // The cast holds because the only success response this class creates wraps a
        // ChangedRouteResult.
        final ChangedRouteResult changedRouteResult = (ChangedRouteResult) result;
        onFoundNewRoute(changedRouteResult.route, changedRouteResult.diff);
    }

    @Override
    final void deliveryStarted() {
        onStartedRouteCheck();
    }

    @Override
    RouteSearchResponse executeRouteSearch(LibraContext context, RouteSearchManager2 manager) {
        // コールバックが参照するため、リスナー登録前に生成する
        mLatch = new LibraRouteSearchCountDownLatch(1);
        manager.startCheckUpdate(mRouteCheckParameter, new NoOpRouteSearchListener() {
            @Override
            public void onSearchStarted(NTRouteSection start) {
                started();
            }

            // A NONE code is reported as UNCHANGED_ROUTE, and any other code passes through as the
            // failure status.
            @Override
            public void onSearchFailed(NTRouteSection searchSection, LibraInternalRouteSearchResult resultCode) {
                // 差分無し、またはエラー時は完了
                mResponse = RouteSearchResponse.ofFailure(
                        resultCode == LibraInternalRouteSearchResult.NONE ? LibraInternalRouteSearchResult.UNCHANGED_ROUTE : resultCode);
                mLatch.countDown();
            }

            @Override
            public void onSearchCompleted(RouteSearchResult routeSearchResult) {
                // A canceled request destroys the result and counts down without setting a
                // response, so the wait ends even if cancel() ran before the latch existed.
                if (isCanceled()) {
                    routeSearchResult.destroy();
                    mLatch.countDown();
                    return;
                }

                // 必要な場合、差分を出す
                try {
                    // The comparison's route validity decides the response, and a null comparison
                    // is treated as an error.
                    final NTRouteCompareResult compareResult = context.getNavigationHandler().compareRoute(routeSearchResult.getSelectedRoute());
                    if (compareResult == null) {
                        throw new IllegalStateException("route compare result is null.");
                    }
                    NTRouteCompareResult.RouteValidity routeValidity = compareResult.getRouteValidity();
                    // On CHANGED the result is not destroyed, because ownership moves into the
                    // ChangedRouteResult, whose release and destroy later act on it.
                    if (routeValidity == NTRouteCompareResult.RouteValidity.CHANGED) { // 経路変化の場合
                        mResponse = RouteSearchResponse.ofSuccess(new ChangedRouteResult(routeSearchResult,
                                RouteDiff.create(routeSearchResult, compareResult)));
                    } else {
                        // Every outcome other than CHANGED destroys the result here, since no
                        // response will reference it.
                        routeSearchResult.destroy();
                        if (routeValidity == NTRouteCompareResult.RouteValidity.UNCHANGED) { // 経路変化なし
                            mResponse = RouteSearchResponse.ofFailure(LibraInternalRouteSearchResult.UNCHANGED_ROUTE);
                        } else { // それ以外は無効な経路チェック
                            mResponse = RouteSearchResponse.ofFailure(LibraInternalRouteSearchResult.INVALID_ROUTE_CHECK);
                        }
                    }
                } catch (IllegalStateException e) {
                    // A null comparison arrives here through the exception thrown above. The
                    // result is destroyed and SEARCH_ERROR is reported.
                    AppLogger.debug(TAG, "after route check result error: ", e);
                    routeSearchResult.destroy();

                    mResponse = RouteSearchResponse.ofFailure(LibraInternalRouteSearchResult.SEARCH_ERROR);
                } finally {
                    // Counting down in finally releases the waiting thread even when the
                    // comparison throws something other than IllegalStateException.
                    mLatch.countDown();
                }
            }
        });

        try {
            // An interrupt is passed on to the thread, and the current mResponse is returned,
            // possibly null.
            mLatch.await();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }

        return mResponse;
    }

    /**
     * Success payload pairing the new search result with its diff. Release and destroy go only to
     * the route, because the RouteDiff holds plain values.
     */
    private static class ChangedRouteResult implements RouteSearchResult2 {

        final RouteSearchResult route;

        final RouteDiff diff;

        private ChangedRouteResult(final RouteSearchResult route, final RouteDiff diff) {
            this.route = route;
            this.diff = diff;
        }

        @Override
        public void release() {
            route.release();
        }

        @Override
        public void destroy() {
            route.destroy();
        }

    }


}
