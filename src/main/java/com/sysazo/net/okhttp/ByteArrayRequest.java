/*
 * Turns a finished HTTP response body into a byte array result for a RequestListener. Factories
 * create GET or POST requests, and the override either delivers the raw bytes or, when there are
 * none, reports an error carrying the HTTP status code.
 */
package com.sysazo.net.okhttp;

import android.content.Context;

import com.sysazo.net.HttpResponseCode;

import okhttp3.Response;

/**
 * ByteArrayRequestを使うためにはこのクラスのインスタンスを生成する。
 */
public class ByteArrayRequest extends AbstractHttpRequest<byte[]> {

    public interface ByteArrayListener extends RequestListener<byte[]> {
    }

    protected ByteArrayRequest(Context context, int method, String url) {
        super(context, method, url);
    }

    // method 0: GET
    public static ByteArrayRequest createByteGetInstance(Context context, String url) {
        return new ByteArrayRequest(context, 0, url);
    }

    // method 1: POST
    public static ByteArrayRequest createBytePostInstance(Context context, String postUrl) {
        return new ByteArrayRequest(context, 1, postUrl);
    }

    public void setByteRequestListener(ByteArrayListener listener) {
        super.setRequestListener(listener);
    }

    @Override
    protected void onFinishContentsErrorCheck(Response response, byte[] bytes, String headers) {
        boolean isSuccess = false;
        try {
            // A null or empty body counts as a failure. For example, a reply with status 200 and
            // zero bytes reaches the listener through deliverError with code 200.
            if (bytes != null && bytes.length > 0) {
                deliverResponse(bytes);
                isSuccess = true;
            }
        } catch (Exception e) {

        }

        if (!isSuccess) {
            deliverError(new HttpResponseCode(response.code()));
        }
    }

}
