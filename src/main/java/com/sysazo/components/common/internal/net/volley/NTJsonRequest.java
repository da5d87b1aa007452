package com.sysazo.components.common.internal.net.volley;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.search.SearchCallback;

/**
 * Request whose body is a JSON object, read in the charset the response names and turned into the
 * result by {@link #parseJson}.
 */
public abstract class NTJsonRequest<T> extends NTBaseRequest<T> {

    public NTJsonRequest(String url, SearchCallback callback, ResponseListener<T> responseListener,
                         ErrorListener errorListener) {
        super(url, callback, responseListener, errorListener);
    }

    @Override
    protected Response<T> parseNTNetworkResponse(NTNetworkResponse response) {
        try {
            Map<String, String> headers = response.getHeaders();
            String text = new String(response.getData(), HttpHeaderParser.parseCharset(headers, "UTF-8"));
            return Response.success(parseJson(new JSONObject(text)), response.getCacheEntry());
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Builds the result from the response object.
     */
    protected abstract T parseJson(JSONObject json) throws JSONException;
}
