/*
 * Hands route search responses to one listener, running a completed response's release step first
 * on a background HandlerThread of its own. An incomplete response skips that thread and reaches
 * the listener at once on the caller's thread. The thread starts in the constructor and stops when
 * quit() ends its looper.
 */
package com.sysazo.libra.search;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

class GpInfoListCreator {

    interface ResponseListener {
        void onResponse(AbsLibraRouteSearchRequest request, RouteSearchResponse response);
    }

    private volatile Handler handler;

    private volatile Looper looper;

    private ResponseListener listener;

    public GpInfoListCreator() {
        final HandlerThread emulatingThread = new HandlerThread("RouteSearch_GPInfo_List_Creator_Thread");
        emulatingThread.start();
        looper = emulatingThread.getLooper();
        handler = new Handler(looper);
    }

    public void quit() {
        looper.quit();
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a failure status skips the post, while a COMPLETED response is queued, so its
     * release and callback run later in posting order.
     */
    public void dispatch(final AbsLibraRouteSearchRequest request, final RouteSearchResponse response) {
        if (!response.isCompleted()) {
            if (listener != null) {
                listener.onResponse(request, response);
            }
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                response.payload.release();
                if (listener != null) {
                    listener.onResponse(request, response);
                }
            }
        });
    }
}
