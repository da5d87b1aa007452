/*
 * Declares the cache operations on OkHttp Request, Response, CacheRequest and CacheStrategy values
 * that InternalAccess.callEngine hands back for a client.
 */
package app.net.http;

import com.squareup.okhttp.internal.http.CacheStrategy;
import com.squareup.okhttp.internal.http.CacheRequest;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public interface CacheBackend {

    public Response getResponse(Request request);

    public void trackCacheHit();

    public CacheRequest getCachedBody(Response response);

    public void applyUpdate(CacheStrategy cacheRequest);

    public void remove(Request request);

    public void updateResponse(Response cachedResponse, Response network);
}
