/*
 * Shows an HTML string passed in as an argument inside a WebView, with a toolbar and a loading
 * overlay. onCreateView builds the views and the WebView's client, then onViewCreated loads the
 * HTML, so every field must be set before loading starts. The WebView client tracks errors between
 * page start and finish and switches the loading layout to match. Tapped links are handed to other
 * apps instead of the WebView. The WebView is paused and resumed with the fragment and destroyed
 * in onDestroyView.
 */
package com.sysazo.local.navitimetruck.ui.fragment.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.local.navitimetruck.ui.widget.webview.DriveWebChromeClient;
import com.sysazo.util.ViewPaddingUtils;

/**
 * 引数で渡されたHTML文字列をWebViewで表示するFragment。
 */
public class SecuredWebViewFragment extends Fragment {
    /**
     * Argument keys; newInstance writes them and onCreateView and onViewCreated read them back.
     */
    private static final String TITLE = "argument_title";
    private static final String HTML_STRING = "argument_html_string";

    private View mBaseView;
    private LoadingLayout mLoadingLayout;
    private WebView mWebView;
    private String mTitle;
    private Toolbar mToolbar;

    /**
     * The title may be null or empty, in which case the toolbar keeps its layout title until a
     * loaded page supplies one.
     */
    public static SecuredWebViewFragment newInstance(String title, String html) {
        final Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(HTML_STRING, html);
        final SecuredWebViewFragment fragment = new SecuredWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SecuredWebViewFragment newInstance(String html) {
        return SecuredWebViewFragment.newInstance(null, html);
    }

    @Deprecated
    public SecuredWebViewFragment() {
    }

    /**
     * getArguments() is read without a null check, so the fragment must be built through
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 外枠
        final View view = inflater.inflate(R.layout.fragment_secured_webview, null, false);

        // 中身
        mBaseView = view.findViewById(R.id.fragment_secured_webview_baseview);

        // Must run before the loading layout lookup only as far as both need mBaseView; the
        // WebView client reads mLoadingLayout and mToolbar only when a page loads, after this
        // method has returned.
        setupWebView(mBaseView);

        mLoadingLayout = mBaseView.findViewById(R.id.fragment_secured_webview_loading_layout);

        // Toolbar
        mToolbar = view.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through WebView history first; only when there is none does it ask an
                // IMapActivity host to leave the page, and any other host ignores the tap.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                } else if (getActivity() instanceof IMapActivity) {
                    ((IMapActivity)getActivity()).getActionHandler().backPage();
                }
            }
        });

        String title = getArguments().getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
        }

        return view;
    }

    /**
     * Detaches both clients before destroy so no callback reaches this fragment's views
     * afterwards, and nulls the field; any later use of mWebView would throw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.stopLoading();
        mWebView.clearHistory();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading here, after onCreateView, means the client callbacks find mLoadingLayout and
        // mToolbar already set.
        loadHtml(getArguments().getString(HTML_STRING));
        ViewPaddingUtils.applyPagePadding(mBaseView);
    }

    /**
     * With a null base URL and null history URL, the HTML is loaded as a standalone document in
     * UTF-8.
     */
    public void loadHtml(String pHtmlString){
        mWebView.loadDataWithBaseURL(null, pHtmlString,
                "text/html", "UTF-8", null);
    }

    private void setupWebView(final View rootView){
        mWebView = rootView.findViewById(R.id.fragment_secured_webview_webview);
        mWebView.setWebViewClient(new WebViewClient(){
            // Reset in onPageStarted and set by either error callback, so it reflects only the
            // current load when onPageFinished checks it.
            private boolean mHasError = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mHasError = false;
                mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mHasError) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    mLoadingLayout.setContentsErrorText(null, getString(R.string.common_connection_error_retry_message));
                } else {
                    // The page's own title, such as its title element, replaces the argument
                    // title, but only when it is non-empty.
                    mTitle = view.getTitle();

                    if (!TextUtils.isEmpty(mTitle)) {
                        mToolbar.setTitle(mTitle);
                    }
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mHasError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                mHasError = true;
            }

            // Returning true in every case keeps the WebView on the original HTML; the link goes
            // to whatever app handles ACTION_VIEW for it, or nowhere if none does.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Context context = view.getContext();
                // Without a context no activity can be started, yet navigation is still blocked.
                if (context == null) return true;

                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link, so nothing is opened.
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new DriveWebChromeClient(getActivity(), null));
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setBackgroundColor(0xFFFFFFFF);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        // Together with overview mode this lays wide content out at its full width and zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewPaddingUtils.applyPagePadding(mBaseView);
    }
}
