/*
 * Shows a member-registration induction web page in the my-spot tab instead of a list.
 * onCreateView inflates and keeps the root layout, and onViewCreated then looks up the web view in
 * the page's view, so it must run afterwards. onViewCreated initialises the web view with the
 * activity, builds a my-spot induction URL, loads it if it is not empty, and applies the shared
 * page padding.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.mySpot

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.webview.WebViewLayout
import com.sysazo.util.ViewPaddingUtils

class MySpotInductionPage(private val fragment: FreewordSearchResultFragment) : Page(
        fragment.activity,
        "mySpot",
        fragment.getString(R.string.spot_freeword_search_result_page_my_spot)
) {

    private var rootLayout: ViewGroup? = null
    private var webviewLayout: WebViewLayout? = null

    /**
     * 会員登録誘導用のURLを取得する.
     */
    private val inductionUrl: String
        get() {
            // A new builder is made on every read of the property, with MY_SPOT as the type and
            // null as the third argument.
            val builder = MemberInductionUrlBuilder(fragment.activity, InductionType.MY_SPOT, null)
            return builder.buildUrl()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        rootLayout = inflater.inflate(R.layout.my_spot_induction_page_layout, container, false) as ViewGroup
        return rootLayout!!
    }

    override fun onViewCreated() {
        webviewLayout = view.findViewById(R.id.my_spot_no_member_webview)
        webviewLayout!!.init(fragment.activity)

        val url = inductionUrl
        // An empty URL leaves the web view unloaded, but the padding below is still applied.
        if (!TextUtils.isEmpty(url)) {
            webviewLayout!!.loadUrl(url)
        }

        ViewPaddingUtils.applyPagePadding(webviewLayout)
    }
}
