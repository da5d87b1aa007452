/*
 * Moves start notifications and final responses for search requests onto the main thread by
 * posting them to a main-looper Handler, where they run in posting order. Each task checks for
 * cancellation on the main thread just before calling back. A start task finishes a canceled
 * request instead of notifying it, and a response task always finishes the request after
 * delivering or discarding.
 */
package com.sysazo.libra.search;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class RouteSearchDispatcher {

    private final Executor executor;

    public RouteSearchDispatcher() {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void deliver(AbsLibraRouteSearchRequest request, RouteSearchResponse response) {
        executor.execute(new ResponseDeliveryTask(request, response));
    }

    public void dispatchStarted(AbsLibraRouteSearchRequest request) {
        executor.execute(new StartNotifyTask(request));
    }

    private class StartNotifyTask implements Runnable {

        private final AbsLibraRouteSearchRequest request;

        StartNotifyTask(final AbsLibraRouteSearchRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            request.deliveryStarted();
        }
    }

    private class ResponseDeliveryTask implements Runnable {

        private final AbsLibraRouteSearchRequest request;

        private final RouteSearchResponse response;

        ResponseDeliveryTask(final AbsLibraRouteSearchRequest request, final RouteSearchResponse response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            // A canceled request or a CANCEL status gets no callback, and a completed payload is
            // destroyed so its result is not left behind. Example: COMPLETED on a live request
            // goes to deliverResponse, while SEARCH_ERROR goes to deliverError.
            if (request.isCanceled() || response.status == LibraInternalRouteSearchResult.CANCEL) {
                if (response.isCompleted()) {
                    response.payload.destroy();
                }
            } else {
                if (response.isCompleted()) {
                    request.deliverResponse(response.payload);
                } else {
                    request.deliverError(response.status);
                }
            }
            request.finish();
        }

    }
}
