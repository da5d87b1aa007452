/*
 * Parses a response body as JSON into an object of the class given at creation and hands it to the
 * listener. One Gson instance is shared by all requests. An empty body or a parse failure becomes
 * an error carrying the response's HTTP status code.
 */
package com.sysazo.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysazo.net.HttpResponseCode;
import com.sysazo.util.GsonHolder;

import okhttp3.Response;

public class GsonRequest<T> extends AbstractHttpRequest<T> {

    public interface GsonListener<T> extends RequestListener<T> {
    }


    private final Class<T> mClass;

    /**
     * This field is static, so every GsonRequest of any type parameter reuses the same Gson
     * configuration from GsonHolder.
     */
    private static final Gson sGson = GsonHolder.getGson();

    protected GsonRequest(Context context, int method, String url, Class<T> clazz) {
        super(context, method, url);
        mClass = clazz;
    }

    // method 0: GET
    public static <T> GsonRequest<T> createGetInstance(Context context, String url, Class<T> clazz) {
        return new GsonRequest<>(context, 0, url, clazz);
    }

    // method 1: POST
    public static <T> GsonRequest<T> createPostInstance(Context context, String url, Class<T> clazz) {
        return new GsonRequest<>(context, 1, url, clazz);
    }

    @Override
    protected void onFinishContentsErrorCheck(Response response, byte[] bytes, String contents) {
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(contents)) {
                // If fromJson throws on malformed JSON or a type mismatch, isSuccess stays false.
                // The stack trace is printed and then the error path below runs.
                deliverResponse(sGson.fromJson(contents, mClass));
                isSuccess = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSuccess) {
            deliverError(new HttpResponseCode(response.code()));
        }
    }

    public void setRequestListener(GsonListener<T> listener) {
        super.setRequestListener(listener);
    }

}
