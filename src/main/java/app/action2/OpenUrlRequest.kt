/*
 * Opens a URL in an external browser, using parameters parsed at construction. parseParams decodes
 * url and refreshUrl as UTF-8 and reads refreshTime as an integer. It then decides url in a second
 * pass over only the url entries. onAction first lets OfflineUtils show an offline error, then
 * starts an ACTION_VIEW intent and registers the refresh URL and time with OpenBrowserAction. If
 * no browser is found, it shows a toast instead.
 */
package app.action2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.local.navitimetruck.ui.widget.webview.OpenBrowserAction
import com.sysazo.util.OfflineUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class OpenUrlRequest(params: Array<String>, context: Context) : IActionRequest {
    private val context: Context
    private var url: String? = null
    private var refreshUrl: String? = null
    private var refreshTime: Int? = null

    init {
        this.context = context
        parseParams(params)
    }

    /**
     * paramsからurlに関するパラメータを取得
     * @param params
     */
    private fun parseParams(params: Array<String>) {
        if (params.isEmpty()) {
            return // nop
        }

        // 外部からの危険度が高いものは最後に解析

        unsolvedParams@ for (pStr in params) {
            val index = 0
            val key = 1
            val param = pStr.split("=".toRegex(), 2).toTypedArray()
            if (param[index] == "url") {
                try {
                    // Percent-escapes are decoded as UTF-8, and '+' becomes a space, so "a%20b+c"
                    // becomes "a b c". A missing value leaves url unchanged.
                    url = URLDecoder.decode(param[key], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                } catch (ignore: ArrayIndexOutOfBoundsException) { }
            } else if (param[index] == "refreshUrl") {
                try {
                    refreshUrl = URLDecoder.decode(param[key], "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                } catch (ignore: ArrayIndexOutOfBoundsException) { }
            } else if (param[index] == "refreshTime") {
                try {
                    // A non-numeric or missing value leaves refreshTime at its previous value,
                    // null by default.
                    refreshTime = Integer.parseInt(param[key])
                } catch (e: NumberFormatException) {
                } catch (ignore: ArrayIndexOutOfBoundsException) { }
            }
        }


        // In the second pass, only entries whose key is exactly "url" are decoded again, and the
        // result overwrites the first pass. The last url entry that has a value wins.
        val paramAndVal = params.map {
            it.split("=".toRegex(), 2).toTypedArray()
        }

        val matchedParams = ArrayList<Array<String>>()
        for (pv in paramAndVal) {
            val key = 0
            if (pv[key] == "url") {
                matchedParams.add(pv)
            }
        }

        for (pv in matchedParams) {
            // paramが`url`の場合、以降の'='はitemとして解釈されるので用いるのは各要素の複数ある場合[0]と[1]だけ.
            val value = 1
            try {
                url = URLDecoder.decode(pv[value], "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            } catch (ignore: ArrayIndexOutOfBoundsException) { }
        }
    }

    /**
     * Action実行
     * @return true; method中でstartActivity()成功/NG問わず. / false; url無し, ActivityNotFoundException時
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        // Stays true on success and on the offline path; only a missing url or browser makes it
        // false.
        var isStartupSuccessBrowser = true
        try {
            if (OfflineUtils.showOfflineErrorForUrl(context as? MapActivity, url)) {
                // オフラインエラーを表示したら以降の処理は無視（行わない）
                return true
            }
            // A null url returns false before any intent is built.
            val targetUrl = url ?: return false
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)))
            // The refresh action is held only after startActivity returns without throwing.
            OpenBrowserAction.holdRefreshAction(context, refreshUrl, refreshTime)
        } catch (e: ActivityNotFoundException) {
            // Reached when no activity can handle ACTION_VIEW for the URL. In that case the
            // refresh action is not held.
            TruckToast.show(context, R.string.common_not_found_browser, TruckToast.Duration.LENGTH_SHORT)
            isStartupSuccessBrowser = false
        }
        return isStartupSuccessBrowser
    }

    companion object
}
