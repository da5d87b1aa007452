/*
 * Web view that remembers the URL of its latest load so the request headers it supplies can
 * include member headers chosen for that URL. Each load method records the URL before delegating,
 * and onGetRequestHeaderInfo combines the common headers with those member headers.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.sysazo.lib.webview.NTWebView;
import com.sysazo.net.RequestHeader;

import java.util.Map;

public class DriveWebView extends NTWebView {

    private String mLoadUrl;

    public DriveWebView(final Context context) {
        super(context);
    }

    public DriveWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DriveWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadData(final String loadUrl, final String data, final String mimeType, final String encoding) {
        // The URL here is only recorded for header selection; the page content comes from data.
        mLoadUrl = loadUrl;
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(final String loadUrl) {
        mLoadUrl = loadUrl;
        super.loadUrl(loadUrl);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mLoadUrl = url;
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    protected Map<String, String> onGetRequestHeaderInfo(final Context context) {
        final Map<String, String> headerMap = RequestHeader.getHeaders(context, false);
        // mLoadUrl is null until one of the load methods has run.
        RequestHeader.addMemberHeaders(context, mLoadUrl, headerMap);
        return headerMap;
    }
}
