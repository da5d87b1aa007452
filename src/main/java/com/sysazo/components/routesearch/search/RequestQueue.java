package com.sysazo.components.routesearch.search;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.NTBaseRequest;
import com.sysazo.components.common.internal.net.volley.NTRequestQueue;

/**
 * The one request queue route searches share. init creates the underlying Volley queue on first
 * call; later calls keep it.
 */
public final class RequestQueue {

    private static final RequestQueue sInstance = new RequestQueue();

    private NTRequestQueue mQueue;

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        if (mQueue == null) {
            mQueue = new NTRequestQueue(context);
        }
    }

    public synchronized <T> void addRequest(NTBaseRequest<T> request) {
        mQueue.add(request);
    }

    public synchronized void cancelAll(Object tag) {
        if (mQueue != null) {
            mQueue.cancelAll(tag);
        }
    }
}
