package com.sysazo.components.routesearch.search;

import java.util.Map;

/**
 * A route-search response: its body, the id of the request it answers and the response headers.
 */
public class SearchResponse<T> {

    private T mBody;
    private long mRequestId;
    private Map<String, String> mHeaders;

    public T getBody() {
        return mBody;
    }

    public void setBody(T body) {
        mBody = body;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        mRequestId = requestId;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
