/*
 * WebView that adds headers supplied by a subclass to loads of allowed-domain URLs and performs
 * form POSTs itself through a Volley queue. A POST comes from NTWebViewClient's post: handling.
 * The response HTML is loaded into the view, while the start and any failure are reported to the
 * client last passed to setWebViewClient. The queue is created on the first post, its requests are
 * cancelled by stopLoading or a client change, and it is stopped and dropped when the view is
 * detached.
 */
package com.sysazo.lib.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class NTWebView extends WebView {

    /**
     * All posts from this view share one tag, so cancelPostRequest can cancel them together.
     */
    private static final String REQUEST_TAG = "ntwebview_post_request_tag";

    private RequestQueue mRequestQueue;
    private WebViewClient mClient;

    public NTWebView(Context context) {
        super(context);
        init();
    }

    public NTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NTWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        try {
            // Any exception from the setting is ignored so construction always finishes.
            settings.setSavePassword(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void loadUrl(String url) {
        // Headers are attached only for allowed domains. A null or empty header map falls back to
        // a plain load.
        if (WebViewUtil.isAllowedDomain(url)) {
            Map<String, String> header = onGetRequestHeaderInfo(getContext());
            if (header != null && !header.isEmpty()) {
                super.loadUrl(url, header);
                return;
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Merges the subclass headers into the caller's map in place, so on a shared key the
        // subclass value wins. The caller's own map is modified.
        if (WebViewUtil.isAllowedDomain(url)) {
            Map<String, String> additionalHeader = onGetRequestHeaderInfo(getContext());
            if (additionalHeader != null && !additionalHeader.isEmpty()) {
                for (Map.Entry<String, String> entry : additionalHeader.entrySet()) {
                    additionalHttpHeaders.put(entry.getKey(), entry.getValue());
                }
            }
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * webView is the view passed to the client, the one that receives the response or error, while
     * the queue and client belong to this instance.
     */
    void postData(final WebView webView, final String url, final String body) {
        final Context context = webView.getContext();

        // Created on the first post and reused for this view until it leaves its window.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(context);

        // drop cached responses before posting
        mRequestQueue.getCache().clear();

        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Loaded as UTF-8 HTML with the posted URL as base, so its relative links and
                    // resources resolve. A null response leaves the page unchanged.
                    webView.loadDataWithBaseURL(url, response, "text/html", "utf-8", null);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure with no network response, such as a timeout, is reported as 503.
                // Otherwise the HTTP status is passed on.
                int errorCode = 503;
                if (error != null && error.networkResponse != null) {
                    errorCode = error.networkResponse.statusCode;
                }
                String message = error != null ? error.getMessage() : "Connection Error";
                if (mClient != null)
                    mClient.onReceivedError(webView, errorCode, message, url);
            }
        };

        // Checked once when the request is built and captured by getHeaders.
        final boolean allowed = WebViewUtil.isAllowedDomain(url);
        // method 1: POST
        Request<String> request = new GzipStringRequest(1, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                // Only an allowed domain and an NTWebView receive the subclass headers. A null map
                // falls back to an empty one, so the request always has a header map.
                if (allowed && webView instanceof NTWebView) {
                    Map<String, String> header = ((NTWebView) webView).onGetRequestHeaderInfo(context);
                    if (header != null) {
                        return header;
                    }
                }
                return new HashMap<>();
            }

            @Override
            public byte[] getBody() {
                try {
                    // The body is the query part of the post: URL, sent as its UTF-8 bytes.
                    return body.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                }
                return null;
            }

            @Override
            public Request<?> setRequestQueue(RequestQueue requestQueue) {
                Request<?> request = super.setRequestQueue(requestQueue);
                if (mClient != null) {
                    mClient.onPageStarted(webView, url, null);
                    if (mClient instanceof NTWebViewClient)
                        ((NTWebViewClient) mClient).notifyStartedPostRequest();
                }
                return request;
            }
        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    protected abstract Map<String, String> onGetRequestHeaderInfo(Context context);

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Pending posts are cancelled before the client is replaced. Volley does not deliver
        // cancelled requests, so replies to posts started under the old client never reach the new
        // one.
        cancelPostRequest();
        mClient = client;
        super.setWebViewClient(client);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        // stopLoading also covers posts made through Volley, which the WebView itself does not
        // track.
        cancelPostRequest();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A discarded view stops its queue's threads; a later post creates a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Does nothing before the first post and after detachment, when there is no queue.
     */
    private void cancelPostRequest() {
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(REQUEST_TAG);
    }
}
