package com.sysazo.components.common.internal.net.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue, started on construction, to which requests are added and from which they are
 * cancelled by tag or all at once.
 */
public class NTRequestQueue {

    private final RequestQueue mQueue;

    public NTRequestQueue(Context context) {
        mQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public <T> Request<T> add(Request<T> request) {
        return mQueue.add(request);
    }

    public void cancelAll(Object tag) {
        mQueue.cancelAll(tag);
    }

    /**
     * Cancels every request in the queue, whatever its tag.
     */
    public void cancelAll() {
        mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
