/*
 * Shows a welcome page from a URL in a WebViewLayout, with the drawer locked and the footer
 * buttons hidden, and counts how often it was seen. The URL arrives through the fragment arguments
 * set by instance. Listener callbacks set isPageLoadFinished on both success and error. A load
 * error before resume sets hasUrlLoadError, so onResume leaves for the top screen, as it also does
 * when MemberUtils.isTruckPro is true. On removal the drawer and footer come back, and if a load
 * finished, the shown count in preferences is incremented and the welcome view is marked shown.
 */
package com.sysazo.local.navitimetruck.ui.fragment.welcome

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.ViewPaddingUtils
import com.sysazo.util.WelcomeViewUtils

class WelcomeWebViewFragment : BaseFragment() {

    @Suppress("PropertyName")
    private val TAG = "WelcomeWebViewFragment"
    private val _japaneseTag: String = "ウェルカム画面"

    /**
     * Empty until onCreate reads the argument; a missing key also leaves it empty.
     */
    private var url: String = ""
    private val timeoutInterval: Int = 7000
    private var hasUrlLoadError = false
    private var isPageLoadFinished = false

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return _japaneseTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            url = getString(BUNDLE_KEY_WELCOME_URL, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.welcome_web_view_fragment_layout, container, false)
    }

    /**
     * Undoes the drawer lock and footer hiding done in onViewCreated.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        mapActivity?.actionHandler?.drawerUnLock()
        mapActivity?.actionHandler?.showFooterBtn()

        // ウェルカム画面を表示済みの場合は、表示回数を更新する
        if (isPageLoadFinished) {
            // isPageLoadFinished is also set by onPageLoadError, so a failed load still counts as
            // shown.
            updateShowedCount()
            context?.let {
                WelcomeViewUtils.setWelcomeViewShown(it, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 読み込みに失敗していた場合、または会員判定が真の場合は即座に閉じる。
        if (hasUrlLoadError || MemberUtils.isTruckPro(context)) {
            mapActivity?.actionHandler?.showTop()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mapActivity?.actionHandler?.drawerLock()
        mapActivity?.actionHandler?.hideFooterBtn()

        val webViewLayout = view.findViewById<WebViewLayout>(R.id.welcome_webview_layout)
        webViewLayout.init(activity)
        webViewLayout.loadUrl(url)
        webViewLayout.setTimeoutInterval(timeoutInterval)
        webViewLayout.setWebViewEventListener(object : WebViewLayout.WebViewLayoutListener {
            override fun onReceiveTitle(title: String) {
                // nop.
            }

            override fun onPageFinished(webview: WebView, url: String, title: String) {
                isPageLoadFinished = true
            }

            override fun onDeviceAction(context: Context, url: String) {
                // nop.
            }

            override fun onPageLoadError() {
                isPageLoadFinished = true
                // 再開前に読み込みに失敗した場合は、再開時に閉じるようフラグを立てる
                if (!isResumed) {
                    hasUrlLoadError = true
                    return
                }
                mapActivity?.actionHandler?.showTop()
            }
        })

        ViewPaddingUtils.applyPagePadding(webViewLayout)
    }

    private fun updateShowedCount() {
        // Read, increment, write in the app_info file: a stored 2 becomes 3, and with no entry the
        // default 0 becomes 1.
        var count = SharedPrefsUtils.getInt(context, "app_info",
            KEY_SHOWED_WELCOME_WEB_VIEW_COUNT, 0)
        count++
        SharedPrefsUtils.putInt(context, "app_info",
            KEY_SHOWED_WELCOME_WEB_VIEW_COUNT, count)
    }

    companion object {
        /**
         * インスタンスの生成
         *
         * @param url 表示するURL
         */
        @JvmStatic
        fun instance(url: String): WelcomeWebViewFragment {
            // The URL goes into arguments so the fragment system can restore it when the fragment
            // is recreated.
            val fragment = WelcomeWebViewFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_KEY_WELCOME_URL, url)
            fragment.arguments = bundle
            return fragment
        }

        // アプリ内の設定ファイルに保存するキー
        const val KEY_SHOWED_WELCOME_WEB_VIEW_COUNT = "key_showed_welcome_web_view_count"
        // Fragmentの引数に使用するキー
        private const val BUNDLE_KEY_WELCOME_URL = "bundle_key_welcome_url"
    }
}
