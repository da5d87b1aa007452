/*
 * Runs one follow-road search for a section, always with guidance and at HIGH priority, so
 * compareTo orders it ahead of NORMAL and LOW requests. executeRouteSearch blocks on a one-count
 * latch, like the callback request, until its listener stores a response or cancel() aborts the
 * wait. Results reach the subclass only through onResponse, while error and start deliveries are
 * dropped.
 */
package com.sysazo.libra.search;

import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.RouteSearchManager2;
import com.sysazo.libra.util.ObjectStore;

/**
 * 案内付きで経路探索を行うリクエスト.
 */
public abstract class GuidedRouteSearchRequest extends AbsLibraRouteSearchRequest {
    private NTRouteSection section;
    private RouteSearchResponse result;
    private LibraRouteSearchCountDownLatch latch;

    public GuidedRouteSearchRequest(NTRouteSection section) {
        super();
        this.section = section;
        // The passed section is changed to request guidance, whatever it asked for before.
        section.setWithGuidance(true);
    }

    @Override
    final void deliverError(LibraInternalRouteSearchResult internalResult) {

    }

    @Override
    final void deliverResponse(RouteSearchResult2 routeSearchResult) {
        // When the cast yields null nothing is delivered; otherwise the result is marked enabled
        // before onResponse sees it.
        RouteSearchResult result = ObjectStore.castOrNull(RouteSearchResult.class, routeSearchResult);
        if (result != null) {
            result.setEnabled(true);
            onResponse(result);
        }
    }

    @Override
    final void deliveryStarted() {

    }

    @Override
    final RouteSearchResponse executeRouteSearch(LibraContext context, RouteSearchManager2 manager) {
        // Each run creates a new latch, and this field is the one cancel() aborts; a cancel before
        // it exists only raises the flag, which onSearchFinished then checks.
        latch = new LibraRouteSearchCountDownLatch(1);
        manager.startFollowRoadSearch(section, new NoOpRouteSearchListener() {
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
                // Reports the start to the queue unless the request is already canceled.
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
    };

    @Override
    public Priority getPriority() {
        // 優先度を一番高く設定.
        return Priority.HIGH;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (latch != null) {
            latch.abort();
        }
    }


    /**
     * 経路探索が完了した時に呼び出されます.
     *
     * @param result 経路探索結果
     */
    public abstract void onResponse(RouteSearchResult result);
}
