/*
 * Passes the decoded response text straight to the listener as a String. When that text is null or
 * empty, the listener gets an error with the HTTP status code instead.
 */
package com.sysazo.net.okhttp;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.net.HttpResponseCode;

import okhttp3.Response;

/**
 * StringRequestを使うためにはこのクラスのインスタンスを生成する。
 */
public class StringRequest extends AbstractHttpRequest<String> {

    public interface StringListener extends RequestListener<String> {
    }

    /**
     * The constructor is protected, so code outside the package creates requests through the two
     * factories below.
     */
    protected StringRequest(Context context, int method, String url) {
        super(context, method, url);
    }

    // method 0: GET
    public static StringRequest createStringGetInstance(Context context, String url) {
        return new StringRequest(context, 0, url);
    }

    // method 1: POST
    public static StringRequest createStringPostInstance(Context context, String postUrl) {
        return new StringRequest(context, 1, postUrl);
    }

    public void setStringRequestListener(StringListener listener) {
        super.setRequestListener(listener);
    }

    @Override
    protected void onFinishContentsErrorCheck(Response response, byte[] bytes, String contents) {
        boolean isSuccess = false;
        try {
            // TextUtils.isEmpty treats null and "" alike. Whitespace-only text such as " "
            // therefore still counts as a successful response.
            if (!TextUtils.isEmpty(contents)) {
                deliverResponse(contents);
                isSuccess = true;
            }
        } catch (Exception e) {
        }
        if (!isSuccess) {
            deliverError(new HttpResponseCode(response.code()));
        }
    }

}
