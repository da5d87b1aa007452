/*
 * Opens a web page in a new WebView screen from a newwebview URI, reading the target url and title
 * from its query and optionally marking it footer-less. Parsing happens once in the constructor,
 * and onAction hands the stored values to the bridge.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge;
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest;

/**
 * 新しいWeb画面をWebViewで表示させるアクション実装<br/>
 * 画面下部のフッターボタンを格納することもできる。<br/>
 * スキーム : newwebview<br/>
 */
public class NewWebViewAction implements IActionRequest {

    /** ホスト */
    static final String HOST = "newwebview";

    /** URL */
    private String mUrl = null;

    /** タイトル */
    private String mTitle = null;

    /** コンストラクタ */
    NewWebViewAction(Uri uri) {
        // The constructor needs a non-null URI. The url value may still be null, and onAction
        // rejects that case.
        mUrl = uri.getQueryParameter("url");

        // footerのクエリにnoneを指定された場合、フッターなしWEBビューとして実装できるようにする
        String footerQuery = uri.getQueryParameter("footer");
        if (mUrl != null && footerQuery != null && footerQuery.equals("none")) {
            // Appends the literal text "&footer=none", so "page?a=1" becomes
            // "page?a=1&footer=none".
            mUrl = mUrl + "&footer=none";
        }

        mTitle = uri.getQueryParameter("title");
    }

    @Override
    public boolean onAction(AbstractActionHandlerBridge bridge) {
        // An absent or empty url means there is nothing to open, so no bridge call is made.
        if (TextUtils.isEmpty(mUrl))
            return false;
        // The title may be null when the URI has no title parameter.
        return bridge.execWebViewAction(mTitle, mUrl);
    }
}
