/*
 * Chrome client for the app's web views that supplies the activity's support FragmentManager to
 * the base client and forwards each received page title to an optional listener.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sysazo.lib.webview.NTWebChromeClient;

public class DriveWebChromeClient extends NTWebChromeClient {

    public interface OnReceivedTitleListener {

        /**
         * タイトル取得
         *
         * @param title タイトル
         */
        void onReceivedTile(String title);
    }

    private final FragmentManager mFragmentManager;

    private OnReceivedTitleListener listener = null;

    public DriveWebChromeClient(final FragmentActivity activity, final OnReceivedTitleListener listener) {
        super();
        // Captured once at construction, so the client stays bound to the activity it was created
        // with.
        mFragmentManager = activity.getSupportFragmentManager();
        this.listener = listener;
    }

    @Override
    protected FragmentManager onGetFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A null listener is allowed; the base handling still runs first in every case.
        if (listener != null) {
            listener.onReceivedTile(title);
        }
    }
}
