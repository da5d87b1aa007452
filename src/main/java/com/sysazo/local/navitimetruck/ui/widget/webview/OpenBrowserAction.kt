/*
 * Opens an external browser on the url query value and can schedule a follow-up refresh
 * custom-scheme action. After the browser starts, holdRefreshAction stores the refresh URL and its
 * deadline in shared preferences under the device_tag_action group. executePendingRefreshAction
 * later reads these, clears them and runs the URL through DeviceActionFactory on the map activity.
 * Both companion functions share the two preference keys, so a pending refresh waits in
 * preferences until the map activity picks it up.
 */
package com.sysazo.local.navitimetruck.ui.widget.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.SharedPrefsUtils

class OpenBrowserAction(uri: Uri, private val context: Context) : IActionRequest {

    companion object {
        /**
         * These are the query parameter names read from the incoming URI.
         */
        const val REFRESH_TIME = "refreshTime"
        const val REFRESH_URL = "refreshUrl"
        const val URL = "url"

        /**
         * These are the preference keys for the pending refresh URL and its deadline in epoch
         * milliseconds.
         */
        private const val PREFERENCES_KEY_REFRESH_URL = "preferences_key_refresh_url"
        private const val PREFERENCES_KEY_REFRESH_SYSTEM_TIME = "preferences_key_refresh_system_time"

        /**
         * URLに「&」があり「?」がない場合、最初の「&」を「?」に置換して返す。
         * それ以外の場合はそのまま返す。
         */
        private fun formUrl(url: String): String {
            // For example, "page&a=1&b=2" becomes "page?a=1&b=2", while a URL that already
            // contains ? is returned unchanged.
            if (url.indexOf("&") != -1 && url.indexOf("?") == -1) {
                return url.replaceFirst(Regex("&"), "?")
            }
            return url
        }

        /**
         * 保留中のリフレッシュアクションを実行
         *
         * @param mapActivity マップ画面のActivity
         * @return true 実行成功, false 実行失敗
         */
        @JvmStatic
        fun executePendingRefreshAction(mapActivity: MapActivity): Boolean {
            // A stored time of 0 means no deadline was saved, because holdRefreshAction removes
            // that key when refreshTime is null or 0.
            val refreshUrl = SharedPrefsUtils.getString(
                    mapActivity, "device_tag_action",
                    PREFERENCES_KEY_REFRESH_URL, null)
            val systemTimeMillis = SharedPrefsUtils.getLong(
                    mapActivity, "device_tag_action",
                    PREFERENCES_KEY_REFRESH_SYSTEM_TIME, 0L)

            // Both keys are removed before anything runs, so a pending refresh is consumed at most
            // once, even if its deadline has already passed.
            if (refreshUrl != null) {
                // 設定を破棄
                SharedPrefsUtils.removeKey(
                        mapActivity, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_URL)
                SharedPrefsUtils.removeKey(
                        mapActivity, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_SYSTEM_TIME)

                // カスタムスキームを実行
                if (System.currentTimeMillis() <= systemTimeMillis || systemTimeMillis == 0L) {
                    // The refresh runs only up to the saved deadline, or at any time when no
                    // deadline exists. A new bridge on the map activity starts the action built
                    // from the stored URL.
                    AbstractActionHandlerBridge(mapActivity, mapActivity).startAction(
                            DeviceActionFactory.create(refreshUrl, mapActivity))
                    return true
                }
            }
            // A missing URL or an expired deadline reports false.
            return false
        }

        @JvmStatic
        fun holdRefreshAction(context: Context, refreshUrl: String?, refreshTime: Int?) {
            SharedPrefsUtils.putString(
                    context, "device_tag_action",
                    PREFERENCES_KEY_REFRESH_URL, refreshUrl)
            // A null refreshUrl clears the stored URL key, so a later executePendingRefreshAction
            // finds nothing to run.
            if (refreshUrl == null) {
                SharedPrefsUtils.removeKey(
                        context, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_URL)
            } else {
                SharedPrefsUtils.putString(
                        context, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_URL, refreshUrl)
            }

            // A missing or zero refreshTime drops the deadline, which the executor treats as no
            // expiry.
            if (refreshTime == null || refreshTime == 0) {
                SharedPrefsUtils.removeKey(
                        context, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_SYSTEM_TIME)
            } else {
                // msec に変換
                val systemTimeMillis = System.currentTimeMillis() + refreshTime * 60L * 1000L
                // refreshTime is in minutes. For example, 30 gives now + 30 × 60 × 1000 = now +
                // 1,800,000 ms, and the Long factors keep large values from overflowing Int.
                SharedPrefsUtils.putLong(
                        context, "device_tag_action",
                        PREFERENCES_KEY_REFRESH_SYSTEM_TIME, systemTimeMillis)
            }
        }
    }

    /**
     * Parameters are read once at construction, and a non-numeric refreshTime becomes null through
     * toIntOrNull.
     */
    private val url: String? = uri.getQueryParameter(URL)
    private val refreshUrl: String? = uri.getQueryParameter(REFRESH_URL)
    private val refreshTime = uri.getQueryParameter(REFRESH_TIME)?.toIntOrNull()

    /**
     * Returns false without acting when url is missing. The refresh is scheduled only after
     * startActivity succeeds. If no activity handles the intent, a toast is shown, nothing is
     * stored and the result is false.
     */
    override fun onAction(biridge: AbstractActionHandlerBridge): Boolean = url != null && try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(formUrl(url))))
        // リフレッシュ設定
        holdRefreshAction(context, refreshUrl, refreshTime)
        true
    } catch (ex: ActivityNotFoundException) {
        TruckToast.show(context, R.string.common_not_found_browser, TruckToast.Duration.LENGTH_SHORT)
        false
    }
}
