/*
 * Parses a response body into an org.json JSONObject for the listener. Bodies that are empty or
 * are not a JSON object are reported as an error carrying the HTTP status code.
 */
package com.sysazo.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.net.HttpResponseCode;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * JsonObjectRequestを使うためにはこのクラスのインスタンスを生成する。
 */
public class JsonObjectRequest extends AbstractHttpRequest<JSONObject> {

    public interface JsonObjectListener extends RequestListener<JSONObject> {
    }

    protected JsonObjectRequest(Context context, int method, String url) {
        super(context, method, url);
    }

    // method 0: GET
    public static JsonObjectRequest createJsonGetInstance(Context context, String url) {
        return new JsonObjectRequest(context, 0, url);
    }

    // method 1: POST
    public static JsonObjectRequest createJsonPostInstance(Context context, String postUrl) {
        return new JsonObjectRequest(context, 1, postUrl);
    }

    /**
     * Exposes the typed listener so callers receive JSONObject results without casting.
     */
    public void setJsonRequestListener(JsonObjectListener listener) {
        super.setRequestListener(listener);
    }

    @Override
    protected void onFinishContentsErrorCheck(Response response, byte[] bytes, String contents) {
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(contents)) {
                // The JSONObject constructor throws for text such as a top-level array "[1,2]".
                // That exception lands in the catch, so the listener gets deliverError.
                deliverResponse(new JSONObject(contents));
                isSuccess = true;
            }
        } catch (Exception e) {
        }
        if (!isSuccess) {
            deliverError(new HttpResponseCode(response.code()));
        }
    }
}
