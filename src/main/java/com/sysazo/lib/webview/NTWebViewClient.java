/*
 * Intercepts link navigation by scheme. mailto opens a chooser, tel opens the dialer, post: is
 * turned into a POST through NTWebView.postData, and device: goes to the subclass. Other links are
 * loaded in the view when it has no hit-test result and are otherwise left to the WebView. A
 * post-in-progress flag is set by NTWebView when a POST is queued and cleared by onPageFinished or
 * onReceivedError.
 */
package com.sysazo.lib.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class NTWebViewClient extends WebViewClient {

    private static final String SCHEME_DEVICE = "device:";
    private static final String SCHEME_POST = "post:";

    private boolean mIsPostRequesting = false;

    protected abstract void onDeviceAction(Context context, String url);

    protected abstract String onGetBaseUrl();

    protected abstract String onGetMailToDialogTitle(Context context);

    /**
     * Overridable. The default builds a SENDTO intent from the full mailto URL.
     */
    protected Intent onCreateMailToIntent(String url) {
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.setData(Uri.parse(url));
        return i;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = view.getContext();
        // Scheme checks use a lowercased copy, but paths and intents are built from the original
        // URL, so its case is kept.
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.startsWith("mailto:")) {
            Intent i = onCreateMailToIntent(url);
            String mailToDialogTitle = onGetMailToDialogTitle(context);
            context.startActivity(Intent.createChooser(i, mailToDialogTitle));
            return true;
        } else if (lowerUrl.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse(url));
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No app can open this link, so nothing is opened.
            }
            return true;
        } else if (lowerUrl.startsWith(SCHEME_POST)) {
            // Splits at the first "?". For example, "post:/api/send?a=1&b=2" gives path
            // "/api/send" and body "a=1&b=2". Without a "?", the body is empty.
            final int separatorIndex = url.indexOf("?");
            final String path = separatorIndex != -1 ? url.substring(SCHEME_POST.length(), separatorIndex) : url.substring(SCHEME_POST.length());
            final String body = separatorIndex != -1 ? url.substring(separatorIndex + 1) : "";

            if (view instanceof NTWebView) {
                NTWebView webView = (NTWebView) view;
                String concatPath = addBaseUrlIfNoScheme(path);
                webView.postData(view, concatPath, body);
                return true;

            } else {
                // post: links work only in an NTWebView. Any other view throws instead of ignoring
                // the link.
                throw new RuntimeException("this application is not support post scheme. you must use NTWebView.");
            }
        } else if (lowerUrl.startsWith(SCHEME_DEVICE)) {
            onDeviceAction(context, url);
            return true;
        } else if (view.getHitTestResult() == null) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    private final String addBaseUrlIfNoScheme(String path) {
        if (path.startsWith("http://")) {
            return path;
        } else if (path.startsWith("https://")) {
            return path;
        } else if (path.startsWith("file://")) {
            return path;
        } else if (path.startsWith(SCHEME_DEVICE)) {
            return path;
        }
        String base = onGetBaseUrl();
        if (base.endsWith("/")) {
            if (path.startsWith("/"))
                path = path.substring(1);
            return base + path;
        } else {
            if (!path.startsWith("/"))
                path = "/" + path;
            return base + path;
        }
    }

    protected boolean isPostRequesting() {
        return mIsPostRequesting;
    }

    /* package */ void notifyStartedPostRequest() {
        mIsPostRequesting = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A finished page also ends any post, because the posted response is loaded into the view
        // as a page.
        mIsPostRequesting = false;
        view.requestFocus(View.FOCUS_FORWARD);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mIsPostRequesting = false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
