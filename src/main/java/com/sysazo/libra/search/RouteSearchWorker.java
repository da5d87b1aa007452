/*
 * Background thread that takes requests from the shared queue one at a time and runs each. It
 * passes each non-null response through a GpInfoListCreator back to itself as listener, which
 * forwards it to the dispatcher for delivery on the main thread. Canceled requests and null
 * responses are finished on this thread with no callback.
 */
package com.sysazo.libra.search;

import android.os.Process;

import com.sysazo.libra.core.LibraContext;

import java.util.concurrent.BlockingQueue;

class RouteSearchWorker extends Thread implements GpInfoListCreator.ResponseListener {

    private final LibraContext context;

    private final BlockingQueue<AbsLibraRouteSearchRequest> requestQueue;

    private final RouteSearchDispatcher dispatcher;

    private final GpInfoListCreator responder;

    private volatile boolean stopRequested = false;

    RouteSearchWorker(
            final LibraContext context,
            final BlockingQueue<AbsLibraRouteSearchRequest> requestQueue,
            final RouteSearchDispatcher dispatcher) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.dispatcher = dispatcher;
        responder = new GpInfoListCreator();
        responder.setListener(this);
    }

    @Override
    public void onResponse(AbsLibraRouteSearchRequest request, RouteSearchResponse response) {
        dispatcher.deliver(request, response);
    }

    void shutdown() {
        // The flag is set before interrupt so that the interrupted take sees it and the loop
        // returns.
        stopRequested = true;
        interrupt();
        responder.quit();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            final AbsLibraRouteSearchRequest request;
            try {
                request = requestQueue.take();
            } catch (InterruptedException e) {
                if (stopRequested) {
                    return;
                }
                // An interrupt without a shutdown request is ignored, and the loop waits for the
                // next request.
                continue;
            }
            if (request.isCanceled()) {
                request.finish();
                continue;
            }
            final RouteSearchResponse response = request.performRequest(context);
            if (response == null) {
                request.finish();
                continue;
            }
            responder.dispatch(request, response);
        }
    }
}
