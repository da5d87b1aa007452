/*
 * Decides whether the app runs in offline mode, meaning no network connection while a ProPlus
 * member has an available offline component on NaviApplication. It builds checks and feedback on
 * that: route-section via-spot checks, and a short toast for offline errors, optionally only for
 * http(s) URLs. It also keeps two flags in the "offline" preferences: attention agreement and
 * downloaded data. isOfflineMode and isIcJctViaAvailable return false for a null context.
 */
package com.sysazo.util

import android.app.Activity
import android.content.Context

import com.sysazo.application.NaviApplication
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.util.RouteSectionUtil

object OfflineUtils {

    /**
     * オフラインモードで、セクションがIC/JCT経由地を含むかどうかを判定
     *
     * @param context  for isOfflineMode
     * @param targetSection
     */
    @JvmStatic
    fun isIcJctViaAvailable(context: Context?, targetSection: NTRouteSection?):Boolean {
        // The order lets the null checks short-circuit before isOfflineMode and containsIcJctVia
        // run.
        return (context != null
                && targetSection != null
                && isOfflineMode(context)
                && RouteSectionUtil.containsIcJctVia(targetSection))
    }

    /**
     * プレミアムマップが有効かどうかを判定
     *
     * @param context for MemberUtils.isProPlus
     */
    @JvmStatic
    fun isPremiumMapEnabled(context: Context?): Boolean {
        if (!MemberUtils.isProPlus(context)) return false

        // The safe cast turns an application that is not a NaviApplication into false rather than
        // an exception.
        val application = context?.applicationContext as? NaviApplication
        val offlineComponent = application?.offlineComponent
        return application != null && offlineComponent != null && offlineComponent.isAvailable()
    }

    /**
     * httpリンクかを判定
     *
     * @param url
     */
    @JvmStatic
    fun isHttpUrl(url: String?):Boolean {
        return url?.let { (it.startsWith("http://") || it.startsWith("https://")) } ?: false
    }

    /**
     * オフラインモードかを判定
     *
     * @param context for isPremiumMapEnabled
     */
    @JvmStatic
    fun isOfflineMode(context: Context?):Boolean {
        if (context == null) return false
        // The network check runs first, so membership and the offline component are consulted only
        // while disconnected.
        return if (DeviceInfo.isNetworkConnected(context)) false else isPremiumMapEnabled(context)
    }

    /**
     * 経由地を比較し、前方一致する経由地がある場合、その経由地がハイウェイ地点または経由地点かを判定
     *
     * @param searchSection
     * @param targetSection
     */
    @JvmStatic
    fun isViaSpotsCompatible(searchSection: NTRouteSection?, targetSection: NTRouteSection?):Boolean {
        if (searchSection == null || targetSection == null) return false
        // A target via spot fails only when some search spot matches it and the target spot itself
        // has no highway point data and RouteSectionUtil.isViaPoint rejects it. A match needs
        // highway data on the search spot, an equal location, and a target name starting with the
        // search name. A null search name becomes "", which any non-null target name starts with.
        // An empty target list passes.
        return targetSection.viaSpotList.all { viaSpot ->
            val isViaPointFound = searchSection.viaSpotList.any { searchViaSpot ->
                val isValidViaSpot = searchViaSpot.spotLocation?.highwayPointData != null &&
                        searchViaSpot.spotLocation == viaSpot.spotLocation
                val isValidSpotName = viaSpot.spotName?.startsWith(searchViaSpot.spotName.orEmpty()) ?: false
                isValidViaSpot && isValidSpotName
            }
            !isViaPointFound || viaSpot.spotLocation?.highwayPointData != null || RouteSectionUtil.isViaPoint(viaSpot)
        }
    }

    /**
     * オフラインモードであればトーストを表示
     *
     * @param context
     * @return オフライン時はtrue、それ以外はfalse
     */
    @JvmStatic
    fun showOfflineErrorIfNeeded(context: Context?): Boolean {
        // The returned flag lets callers stop their online action right after the toast.
        if (!isOfflineMode(context)) {
            return false
        } else {
            TruckToast.show(context, R.string.offline_connection_error_message, TruckToast.Duration.LENGTH_SHORT)
            return true
        }
    }

    /**
     * 当機能に関して注意事項に同意したことを保存
     *
     * @param context
     */
    fun setAttentionAgreed(context: Context) {
        // Always stores true; isAttentionAgreed reads the same key with false as its default.
        SharedPrefsUtils.putBoolean(context, "offline", "attention_agree_key", true)
    }

    /**
     * 当機能に関して注意事項に同意しているかを確認
     *
     * @param context for SharedPrefsUtils
     * @return すでに注意事項同意済みの場合はtrue
     */
    fun isAttentionAgreed(context: Context):Boolean {
        return SharedPrefsUtils.getBoolean(context, "offline", "attention_agree_key", false)
    }

    /**
     * オフラインデータがダウンロード済みかを確認する
     *
     * @param context    for [SharedPrefsUtils]
     * @return           ダウンロード済みのときはtrue
     */
    fun isOfflineDataDownloaded(context: Context):Boolean {
        return SharedPrefsUtils.getBoolean(context, "offline", "offline_data_downloaded_key", false)
    }

    /**
     * オフラインデータのダウンロード有無を保存する
     *
     * @param context            for [SharedPrefsUtils]
     * @param isDataDownloaded   ダウンロード済みか
     */
    fun setOfflineDataDownloaded(context: Context, isDataDownloaded: Boolean) {
        SharedPrefsUtils.putBoolean(
            context,
            "offline",
            "offline_data_downloaded_key",
            isDataDownloaded
        )
    }

    /**
     * httpリンクかつオフラインモードであれば、エラートーストを表示する
     *
     * @param activity
     * @param url            遷移先URL
     * @return               エラートースト表示した場合はtrue
     */
    fun showOfflineErrorForUrl(activity: Activity?, url: String?): Boolean {
        // Activity is always a Context, so only a null activity exits here. The URL checks run
        // before isOfflineMode, so non-http links never trigger the network check.
        val context = activity as? Context ?: return false

        if (url == null) {
            return false
        }

        if (!isHttpUrl(url)) {
            return false
        }

        if (!isOfflineMode(activity)) {
            return false
        } else {
            // Shows the same toast and message as showOfflineErrorIfNeeded.
            TruckToast.show(context, R.string.offline_connection_error_message, TruckToast.Duration.LENGTH_SHORT)
            return true
        }
    }

}
