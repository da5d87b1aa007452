package com.sysazo.components.common.internal.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.search.SearchCallback;

/**
 * Volley request whose headers come from a {@link SearchCallback} and whose result or error is
 * handed to an {@link EndRequestListener}, when one is set, as a runnable to run, so that the
 * owner can start its next request before the listeners run.
 *
 * @param <T> parsed response type
 */
public abstract class NTBaseRequest<T> extends Request<T> {

    /** Receives the parsed response. */
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    /** Receives the error of a failed request. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Told when a request has ended; it runs the given callback, which delivers the result. */
    public interface EndRequestListener {
        void onEndRequest(Runnable callback);
    }

    /** The raw response handed to {@link #parseNTNetworkResponse}. */
    public static class NTNetworkResponse {
        private final NetworkResponse mResponse;

        public NTNetworkResponse(NetworkResponse response) {
            mResponse = response;
        }

        public byte[] getData() throws UnsupportedEncodingException {
            return mResponse.data;
        }

        public int getStatusCode() {
            return mResponse.statusCode;
        }

        public Map<String, String> getHeaders() {
            return mResponse.headers != null ? mResponse.headers : Collections.<String, String>emptyMap();
        }

        public Cache.Entry getCacheEntry() {
            return HttpHeaderParser.parseCacheHeaders(mResponse);
        }
    }

    private final SearchCallback mHeaderCallback;
    private ResponseListener<T> mResponseListener;
    private ErrorListener mErrorListener;
    private EndRequestListener mEndRequestListener;
    private byte[] mBody;

    public NTBaseRequest(String url, SearchCallback callback, ResponseListener<T> responseListener,
                         ErrorListener errorListener) {
        this(Method.GET, url, null, callback, responseListener, errorListener);
    }

    public NTBaseRequest(int method, String url, byte[] body, SearchCallback callback,
                         ResponseListener<T> responseListener, ErrorListener errorListener) {
        super(method, url, null);
        mBody = body;
        mHeaderCallback = callback;
        mResponseListener = responseListener;
        mErrorListener = errorListener;
    }

    public void setEndRequestListener(EndRequestListener listener) {
        mEndRequestListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        if (mHeaderCallback != null) {
            Map<String, String> extra = mHeaderCallback.getHeaders();
            if (extra != null) {
                headers.putAll(extra);
            }
        }
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mBody != null ? mBody : super.getBody();
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        return parseNTNetworkResponse(new NTNetworkResponse(response));
    }

    /**
     * Parses the response body on the network thread.
     */
    protected abstract Response<T> parseNTNetworkResponse(NTNetworkResponse response);

    @Override
    protected void deliverResponse(final T response) {
        final ResponseListener<T> listener = mResponseListener;
        end(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    @Override
    public void deliverError(final VolleyError error) {
        final ErrorListener listener = mErrorListener;
        end(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    private void end(Runnable callback) {
        EndRequestListener endListener = mEndRequestListener;
        if (endListener != null) {
            endListener.onEndRequest(callback);
        } else {
            callback.run();
        }
    }
}
