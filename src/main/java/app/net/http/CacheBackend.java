package app.net.http;

import app.net.engine.CacheRequest;
import app.net.engine.CachedBody;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Cache operations keyed by Request; updateResponse takes the cached response first, then the
 * network one.
 */
public interface CacheBackend {

    public Response getResponse(Request request);

    public void trackCacheHit();

    public CachedBody getCachedBody(Response response);

    public void applyUpdate(CacheRequest cacheRequest);

    public void remove(Request request);

    public void updateResponse(Response cachedResponse, Response network);
}
