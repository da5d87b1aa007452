/*
 * Extends the Volley base request with a process-wide sequence number and a flag that is set when
 * a response or error is delivered. The constructor maps the search method type onto Volley's POST
 * or GET.
 */
package com.sysazo.components.routesearch.search;

import com.android.volley.VolleyError;
import com.sysazo.components.common.internal.net.volley.NTBaseRequest;

import java.util.concurrent.atomic.AtomicLong;

import app.search.SearchCallback;

/**
 * A route-search request: numbered on creation, and marked once its response (or error) has come
 * back, which RequestThrottler reads to decide whether another request may queue behind it.
 */
public abstract class SearchRequest<T> extends NTBaseRequest<T> {

    /**
     * All search requests share this counter. getAndIncrement hands out distinct ids starting at
     * 1, even across threads.
     */
    private static final AtomicLong sNextRequestId = new AtomicLong(1L);

    private final long mRequestId = sNextRequestId.getAndIncrement();
    private volatile boolean mResponseReceived;

    public SearchRequest(String url, byte[] postBody, NTRouteSearcher.NTRequestMethodType method,
                         SearchCallback callback, ResponseListener<T> listener, ErrorListener errorListener) {
        // Any value other than POST, null included, becomes GET.
        super(method == NTRouteSearcher.NTRequestMethodType.POST ? Method.POST : Method.GET, url, postBody,
                callback, listener, errorListener);
    }

    public long getRequestId() {
        return mRequestId;
    }

    public boolean isResponseReceived() {
        return mResponseReceived;
    }

    public void cancelRequest() {
        cancel();
    }

    @Override
    protected void deliverResponse(T response) {
        // The flag is set before passing the response on, so a listener already sees
        // isResponseReceived as true.
        mResponseReceived = true;
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        mResponseReceived = true;
        super.deliverError(error);
    }
}
