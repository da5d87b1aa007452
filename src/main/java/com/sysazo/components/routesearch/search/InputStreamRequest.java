/*
 * Turns a search request's raw response body into an InputStream for its listener, in place of
 * parsed content. The short constructor delegates to the full one as a GET with no post body. When
 * a response arrives, parseNTNetworkResponse wraps its bytes in a SearchResponse with this
 * request's id and the response headers. It passes the cache entry on with the success result.
 */
package com.sysazo.components.routesearch.search;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.sysazo.components.common.internal.net.volley.NTBaseRequest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class InputStreamRequest extends SearchRequest<SearchResponse<InputStream>> {

    private static final String logTag = InputStreamRequest.class.getSimpleName();

    public InputStreamRequest(String url, app.search.SearchCallback callback,
                              NTBaseRequest.ResponseListener<SearchResponse<InputStream>> listener,
                              NTBaseRequest.ErrorListener errorListener) {
        this(url, null, NTRouteSearcher.NTRequestMethodType.GET, callback, listener, errorListener);
    }

    public InputStreamRequest(String url, byte[] postBody, NTRouteSearcher.NTRequestMethodType method,
            app.search.SearchCallback callback, NTBaseRequest.ResponseListener<SearchResponse<InputStream>> listener,
            NTBaseRequest.ErrorListener errorListener) {
        super(url, postBody, method, callback, listener, errorListener);
    }

    @Override
    protected Response<SearchResponse<InputStream>> parseNTNetworkResponse(NTBaseRequest.NTNetworkResponse response) {
        byte[] body;
        // Reading the body can throw UnsupportedEncodingException. That is logged and becomes a
        // ParseError result, so no SearchResponse is built.
        try {
            body = response.getData();
        } catch (UnsupportedEncodingException uee) {
            logging.LogUtil.logException(logTag, uee);
            return Response.error(new ParseError());
        }

        SearchResponse<InputStream> result = new SearchResponse<InputStream>();
        // The stream reads from the in-memory byte array, so the whole body is already present
        // when the listener gets it.
        result.setBody(new ByteArrayInputStream(body));
        result.setRequestId(getRequestId());
        result.setHeaders(response.getHeaders());
        return Response.success(result, response.getCacheEntry());
    }
}
