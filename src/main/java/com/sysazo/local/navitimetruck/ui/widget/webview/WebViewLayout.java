/*
 * A FrameLayout that pairs a DriveWebView with a LoadingLayout overlay and reports page events to
 * an optional listener. After construction, init(FragmentActivity) must be called to set up the
 * action bridge, the web and chrome clients, the settings and the "android" JavaScript interface.
 * The flags mHasError and mContentsError are shared state: error callbacks, the page's parseJson
 * call and the load timeout set them, and loadUrl, loadData and reload clear them.
 * DriveWebViewClient.onPageFinished reads them to show either the error overlay or the page.
 * Redirect flags in the client hold back that final handling until the last page of a redirect
 * chain finishes.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.config.UrlConfig;

import com.sysazo.lib.webview.NTWebViewClient;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivity;
import com.sysazo.local.navitimetruck.ui.activity.AgreementActivityActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity;
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout;
import com.sysazo.net.ContentsErrorResponse;
import com.sysazo.util.MemberUtils;

import org.json.JSONException;
import org.json.JSONObject;

import broadcast.LocalBroadcastHelper;

public class WebViewLayout extends FrameLayout {

    /**
     * ユーザーステータス変更のチェックが必要なURL一覧
     */
    private static final String[] sNeedUserStatusUpdateUrl = {
            "account/manage/login", "account/manage/logout"
    };

    private DriveWebView mWebView;
    private LoadingLayout mLoadingLayout;
    private WebViewLayoutListener mListener;
    /**
     * True once any error source fires for the current load; it also blocks the back navigation
     * done by goBack.
     */
    private boolean mHasError;
    private ContentsErrorResponse mContentsError;
    private FragmentActivity mActivity;
    private AbstractActionHandlerBridge mActionBridge;
    /**
     * Timeout in milliseconds, as used by Handler.postDelayed. -1 disables it, and 0 also disables
     * it because onPageStarted requires a value above 0.
     */
    private int mTimeoutInterval = -1;

    public interface WebViewLayoutListener {
        void onDeviceAction(Context context, String action);

        void onPageFinished(WebView view, String url, String title);

        void onPageLoadError();

        void onReceiveTitle(String title);
    }

    public WebViewLayout(Context context) {
        super(context);
        // Each constructor only inflates the views; the WebView is not usable until
        // init(FragmentActivity) runs.
        init(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_webview_layout, this, true);

        mWebView = (DriveWebView) findViewById(R.id.widget_webview_layout_webview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.widget_webview_layout_loading);
        // Hides the overlay until the first page starts loading.
        mLoadingLayout.changeState(LoadingLayout.State.GONE);
    }

    private static boolean isNeedUserStatusCheck(String url) {
        for (String target : sNeedUserStatusUpdateUrl) {
            // Plain substring test, so any URL containing "account/manage/login" or
            // "account/manage/logout" anywhere qualifies.
            if (url.contains(target)) {
                return true;
            }
        }
        return false;
    }

    public void init(final FragmentActivity activity) {

        mActivity = activity;
        // The first matching type wins. For any other activity the bridge stays null and device
        // actions are not dispatched.
        if (mActivity instanceof IMapActivity) {
            mActionBridge = new AbstractActionHandlerBridge(mActivity, (IMapActivity) mActivity);
        } else if (mActivity instanceof AgreementActivity) {
            mActionBridge = new AgreementActivityActionHandlerBridge(mActivity, (AgreementActivity) mActivity);
        }

        // Clears cache and history so a reused view starts with no earlier pages to go back to.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.setWebViewClient(new DriveWebViewClient());
        mWebView.setWebChromeClient(new DriveWebChromeClient(activity, new DriveWebChromeClient.OnReceivedTitleListener() {
            @Override
            public void onReceivedTile(String title) {
                if (mListener != null) {
                    mListener.onReceiveTitle(title);
                }
            }
        }));

        // 背景色を設定
        mWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_bg));


        // WebViewの設定を定義
        final WebSettings settings = mWebView.getSettings();
        // Together with the wide viewport, this lets a page wider than the view be zoomed out to
        // fit its width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // ロード時のキャッシュ動作の設定(以下はキャッシュを利用しない場合)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 標準ズーム制御を無効にする
        settings.setBuiltInZoomControls(false);
        // ズームコントローラを表示しない
        settings.setDisplayZoomControls(false);
        // Windowは自動に開かない
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // JavaScript有効
        settings.setJavaScriptEnabled(true);

        // JavaScriptインターフェイスを登録
        mWebView.addJavascriptInterface(new LocalJavaScriptInterface(mActivity), "android");
    }

    public ContentsErrorResponse getContentsError() {
        return mContentsError;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public boolean goBack() {
        // While an error is shown, history is not used and false is returned, leaving the back
        // press to the caller.
        if (!mHasError && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void loadData(String data, String baseUrl) {
        // The error state is cleared after the load call, so a stale error does not carry over
        // into the new page's finish handling.
        mWebView.loadData(data, baseUrl, "text/html; charset=utf-8", "utf-8");
        mHasError = false;
        mContentsError = null;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
        mHasError = false;
        mContentsError = null;
    }

    public void pause() {
        mWebView.onPause();
    }

    /**
     * After this, mWebView is null, so no method other than release should be called.
     */
    public void release() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mListener = null;
        mContentsError = null;
    }

    public void reload() {
        mWebView.reload();
        mHasError = false;
        mContentsError = null;
    }

    public void resume() {
        mWebView.onResume();
    }

    public void setTimeoutInterval(int timeoutInterval) {
        // 0未満の場合は設定しない
        if(timeoutInterval < 0) return;
        this.mTimeoutInterval = timeoutInterval;
    }

    public void setWebViewEventListener(WebViewLayoutListener listener) {
        mListener = listener;
    }

    private class LocalJavaScriptInterface {

        private final Context mContext;

        LocalJavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void parseJson(String json) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                return;
            }

            if (ContentsErrorResponse.hasError(jsonObject)) {
                ContentsErrorResponse error = ContentsErrorResponse.fromJson(jsonObject);

                // Broadcasts "network_contents_error" locally even when fromJson returns null, in
                // which case the intent has no "error" extra.
                Intent intent = new Intent("network_contents_error");
                if (error != null) {
                    intent.putExtra("error", error.getContentsError());
                }
                Context applicationContext = mContext.getApplicationContext();
                LocalBroadcastHelper.getInstance(applicationContext).sendBroadcast(intent);
                // Setting the flag makes the next final onPageFinished show the error overlay
                // instead of the page.
                mHasError = true;
                mContentsError = error;
            }
        }
    }

    private class DriveWebViewClient extends NTWebViewClient {

        /**
         * ユーザーステータス変更のチェックが必要なURLが呼び出されたかどうか.
         */
        private boolean mIsRequestUserStatusCheck = false;

        /**
         * リダイレクトが走ったかどうかを表す.
         */
        private boolean mIsRedirected = false;

        /**
         * loading終了したかどうかを表す.
         */
        private boolean mIsLoadingFinished = true;

        /**
         * タイムアウト時に呼び出される
         */
        private final Handler timeoutHandler = new Handler();
        /**
         * Marks the load as failed and stops it. The check covers a timeout that fires after
         * release has nulled the WebView.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mHasError = true;
                // ロードの停止 (release() 済みなら WebView は無い)
                if (mWebView != null) {
                    mWebView.stopLoading();
                }
            }
        };

        @Override
        protected void onDeviceAction(Context context, String action) {
            if (mActionBridge != null) {
                // The factory builds the request from the action string and the activity, and the
                // bridge then carries it out.
                mActionBridge.startAction(DeviceActionFactory.create(action, mActivity));
            }
            // 各インスタンスで実際に行う処理があれば実行
            if (mListener != null) {
                mListener.onDeviceAction(context, action);
            }
        }

        @Override
        protected String onGetBaseUrl() {
            return UrlConfig.getBaseUrl(getContext());
        }

        @Override
        protected String onGetMailToDialogTitle(Context context) {
            return context.getString(R.string.webview_support_mail_dialog_title);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Removes any pending timeout on every finish, including intermediate redirect
            // finishes.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            if (!mIsRedirected) {
                mIsLoadingFinished = true;
            }

            // An intermediate finish in a redirect chain only resets the redirect flag. For
            // example, A redirects to B: shouldOverrideUrlLoading sets mIsRedirected, A's finish
            // is skipped here, and B's finish, with no redirect pending, takes the else branch.
            if (!mIsLoadingFinished || mIsRedirected) {
                mIsRedirected = false;
            } else {
                super.onPageFinished(view, url);
                if (mHasError) {
                    mLoadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR);
                    mLoadingLayout.setContentsErrorText(null,
                            mActivity.getString(R.string.common_connection_error_retry_message));
                    if (mListener != null) {
                        mListener.onPageLoadError();
                    }
                } else {
                    mLoadingLayout.changeState(LoadingLayout.State.GONE);
                    // The refresh runs once per flagged navigation and only after an error-free
                    // final finish.
                    if (mIsRequestUserStatusCheck) {
                        mIsRequestUserStatusCheck = false;
                        MemberUtils.refreshMemberStatus(getContext());
                    }
                    if (mListener != null) {
                        mListener.onPageFinished(view, url, view.getTitle());
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mLoadingLayout.changeState(LoadingLayout.State.LOADING);
            mIsLoadingFinished = false;
            // ページ遷移時にタイムアウト処理を指定する。ただし、エラーが起きていない場合のみ
            if (mTimeoutInterval > 0 && !mHasError) {
                timeoutHandler.postDelayed(timeoutRunnable, mTimeoutInterval);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mHasError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 本文のロードにおいて、エラーがあった場合のみ処理を行う
            if (view.getUrl().equals(request.getUrl().toString())) {
                mHasError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // The flag is set after the base class has handled the SslErrorHandler.
            mHasError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A new navigation that arrives before the current load has finished is treated as a
            // redirect.
            if (!mIsLoadingFinished) {
                mIsRedirected = true;
            }
            mIsLoadingFinished = false;

            // URLのリクエストを見て、ユーザーステータスのチェックが必要かどうか
            if (isNeedUserStatusCheck(url)) {
                mIsRequestUserStatusCheck = true;
            }

            // If the base client handles the URL itself, the WebView must not load it.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            // 通常URLのロードを行う
            view.loadUrl(url);
            return true;
        }
    }
}
