/*
 * Carries out the map activity's page and UI requests by wrapping its contents page controller. It
 * pushes, pops and clears content pages, reports which page is current or shown, and opens web
 * views, dialogs and the drawer. All page methods go through the one controller taken from the
 * activity at construction, so they share the same back stack. Each method with a url argument
 * first calls OfflineUtils.showOfflineErrorForUrl and stops when it returns true. A few methods
 * show a toast instead of a page when data or the network is missing, and drawer and footer calls
 * are forwarded to the activity.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.app.PremiumPlusInductionType
import com.sysazo.consts.app.WeatherMapType
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview
import com.sysazo.contents.url.builder.MemberInductionUrlBuilder
import com.sysazo.contents.url.builder.PremiumPlusInductionUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.BreakSpotMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.BreakSpotReviewListFragment
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view.PostBreakSpotFragment
import com.sysazo.local.navitimetruck.ui.fragment.debug.DebugLogFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.ShowMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.TrafficAccidentSpotMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.WeatherMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.PinpointPassableRouteFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.PromotionPassableRouteFragment
import com.sysazo.local.navitimetruck.ui.fragment.top.TopFragment
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewFragment
import com.sysazo.local.navitimetruck.ui.fragment.welcome.WelcomeWebViewFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.util.DeviceInfo
import com.sysazo.util.OfflineUtils

class MapActivityActionHandler(private val mapActivity: MapActivity) {

    /**
     * Read once from the activity when this handler is built, so the activity's controller must
     * already exist by then.
     */
    private val contentsPageController: MapActivity.ContentsPageController = mapActivity.contentsPageController

    /**
     * 現在表示しているページを削除して 一つ前のページに戻る.
     *
     *
     * 既にバックスタックが空の場合は何もしない.
     */
    fun backPage() = if (!contentsPageController.isBackStackEmpty) {
        // The if-expression makes the function return true after popping and false when the stack
        // was already empty.
        contentsPageController.backPage()
        true
    } else {
        false
    }

    /**
     * Uses the same emptiness guard as backPage(), but passes a title to the controller and
     * returns nothing, so the caller cannot tell whether a page was popped.
     */
    fun backPage(title: String?) {
        if (!contentsPageController.isBackStackEmpty) {
            contentsPageController.backPage(title)
        }
    }

    /**
     * スタックに積まれている指定した [index] 以降のページを削除する.
     *
     * @param index 指定したインデックス
     */
    fun backPage(index: Int) {
        // Unlike the other overloads there is no emptiness guard here; the controller receives the
        // index exactly as given.
        contentsPageController.backPage(index)
    }

    /**
     * 最新の画面から指定したクラスまで戻る.
     *
     * @param cls 指定したクラス
     * @return 成功時はtrue, 失敗時はfalse, クラス引数がnullの場合はnull
     */
    fun backPage(cls: Class<*>?) = cls?.let {
        // Returns the controller's result for a non-null class, and returns null without touching
        // the stack when cls is null.
        contentsPageController.backPage(it)
    }

    /**
     * 指定したクラスのページをバックスタックから削除する.
     *
     * @param cls 指定したクラス
     */
    fun backPageDuringClass(cls: Class<*>?) {
        // cls must not be null, because the !! throws NullPointerException before the controller
        // is reached.
        contentsPageController.clearBackStackByClass(cls!!)
    }

    /**
     * マップ画面をスタックに積む.
     *
     * @param autoClearBackStack スタックをクリアするかのフラグ
     */
    fun showMap(autoClearBackStack: Boolean) {
        // When clearing, no map page is added here. Otherwise, because && binds tighter than ||, a
        // map page is added when the stack is non-empty with no map page shown, or when the top
        // page is shown. For example, an empty stack with the top page not shown adds nothing.
        if (autoClearBackStack) {
            contentsPageController.clearBackStack()
        } else if (contentsPageController.isBackStackEmpty.not() && !contentsPageController.isShown(ShowMapFragment::class.java) ||
                contentsPageController.isShown(TopFragment::class.java)) {
            contentsPageController.addPage(ShowMapFragment.newInstance(false))
        }
    }

    /**
     * スタックを最大までクリアしてマップ画面を開く.
     */
    fun showMapWithClear() {
        contentsPageController.clearBackStack()
        // The condition is evaluated after the clear, so it reads the controller's state once
        // clearing is done.
        if (contentsPageController.isBackStackEmpty.not() && !contentsPageController.isShown(ShowMapFragment::class.java) ||
                contentsPageController.isShown(TopFragment::class.java)) {
            contentsPageController.addPage(ShowMapFragment.newInstance(false))
        }
    }

    /**
     * マップ画面をスタックに積む.
     *
     * @param latitude 緯度
     * @param longitude 経度
     */
    fun showMap(latitude: Int, longitude: Int) {
        // With a non-empty stack and no map page shown, a new map page is pushed at these
        // coordinates. Otherwise the current page is moved only if it is a ShowMapFragment, and
        // nothing happens for any other page.
        if (contentsPageController.isBackStackEmpty.not() && !contentsPageController.isShown(ShowMapFragment::class.java)) {
            contentsPageController.addPage(ShowMapFragment.newInstance(latitude, longitude))
        } else {
            (contentsPageController.currentPage as? ShowMapFragment)?.setLocation(latitude, longitude)
        }
    }

    fun isContentPageShowing(): Boolean {
        // True for any current page that is not a ShowMapFragment, including when currentPage is
        // null.
        return contentsPageController.currentPage !is ShowMapFragment
    }

    /**
     * Clears only when the stack is non-empty, so an empty stack leaves the controller untouched.
     */
    fun closeAllContentsPage() {
        if (!contentsPageController.isBackStackEmpty) {
            contentsPageController.clearBackStack()
        }
    }

    fun isTopShowing(): Boolean {
        return contentsPageController.isShown(TopFragment::class.java)
    }

    fun isWelcomeShowing(): Boolean {
        return contentsPageController.isShown(WelcomeWebViewFragment::class.java)
    }

    fun isWeatherMapShowing(): Boolean {
        return contentsPageController.isShown(WeatherMapFragment::class.java)
    }

    fun isShowing(cls: Class<*>): Boolean {
        return contentsPageController.isShown(cls)
    }

    /**
     * フラグメントの表示判定.
     */
    fun isShowing(fragment: Fragment): Boolean {
        // Compares the given fragment with the current page only, so it is false for a fragment
        // that sits lower in the stack.
        return contentsPageController.currentPage == fragment
    }

    /**
     * スタックをクリアして[TopFragment]を表示する.
     */
    fun showTop() {
        // Does nothing, footer included, when the top page is already shown. Otherwise the footer
        // is shown first, then the top page is either added to an empty stack or reached by
        // popping back to it.
        if (!contentsPageController.isShown(TopFragment::class.java)) {
            if (contentsPageController.isBackStackEmpty) {
                showFooterBtn()
                contentsPageController.addPage(TopFragment.newInstance())
            } else {
                showFooterBtn()
                contentsPageController.backPage(TopFragment::class.java)
            }
        }
    }

    /**
     * "特殊パーキング"のMAP画面表示.
     *
     * @param termType FIXED_TERM: 定期更新 SHORT_TERM: 速報版
     */
    fun showPinpointPassableRouteMap(termType: PassableRouteTermType?) {
        contentsPageController.addPage(PinpointPassableRouteFragment.newInstance(termType))
    }

    /**
     * "特殊パーキング"のMAP画面表示.
     *
     * @param termType FIXED_TERM: 定期更新 SHORT_TERM: 速報版
     */
    fun showPromotionPassableRouteMap(termType: PassableRouteTermType) {
        //速報版のデータ有無をチェック
        if (termType === PassableRouteTermType.SHORT_TERM && StartupWebManager.getShortTermPassableRouteMetaData() == null) {
            // A SHORT_TERM request with no short-term metadata from StartupWebManager shows a
            // toast and adds no page; any other term type always adds the page.
            TruckToast.show(mapActivity, mapActivity.getString(R.string.passable_route_short_term_no_data), TruckToast.Duration.LENGTH_SHORT)
        } else {
            contentsPageController.addPage(PromotionPassableRouteFragment.newInstance(termType))
        }
    }

    /**
     * 交通事故マップ画面表示（ID一覧）.
     */
    fun showTrafficAccidentSpotMap(location: NTGeoLocation? = null) {
        // Unlike most show methods this uses addPageClearTop, and a null location is passed
        // through to the fragment unchanged.
        contentsPageController.addPageClearTop(TrafficAccidentSpotMapFragment.newInstance(location))
    }

    /**
     * 独自気象マップを表示.
     */
    fun showWeatherMap() {
        contentsPageController.addPage(WeatherMapFragment.newInstance())
    }

    /**
     * 独自気象マップを開く(出発地はweatherMapTypeによって異なる).
     */
    fun showWeatherMap(weatherMapType: WeatherMapType?) {
        contentsPageController.addPageClearTop(WeatherMapFragment.newInstance(weatherMapType))
    }

    fun showWelcome(from: String) {
        // The URL builder receives a one-entry map that holds the caller's value under the key
        // "from".
        contentsPageController.addPage(WelcomeWebViewFragment.instance(MemberInductionUrlBuilder(mapActivity, InductionType.WELCOME, HashMap<String, String>().apply {
            this["from"] = from
        }).buildUrl()))
    }

    /**
     * プレミアムプラスの誘導ダイアログを表示する.
     */
    fun showPremiumPlusInductionDialog(premiumPlusInductionType: PremiumPlusInductionType, from: String = "") {
        // from defaults to an empty string when not given; the built URL goes in as the second
        // argument of newInstance, with null as the first.
        val dialog = WebViewDialogFragment.newInstance(null, PremiumPlusInductionUrlBuilder(mapActivity, premiumPlusInductionType, from).buildUrl())
        dialog.setIsOverwriteEnabled(true)
        dialog.show(mapActivity)
    }

    fun showIntroductionDialog(induction: InductionType?, map: HashMap<String, String>?) {
        // Here the built URL is the first argument and the induction type is passed as well; both
        // induction and map may be null and reach the builder unchanged.
        val dialog = WebViewDialogFragment.newInstance(MemberInductionUrlBuilder(mapActivity, induction, map).buildUrl(), induction)
        dialog.setIsOverwriteEnabled(true)
        dialog.show(mapActivity)
    }

    fun showDebugPage(title: String?, message: String?) {
        contentsPageController.addPage(DebugLogFragment.newInstance(title, message))
    }

    /**
     * Webページを追加表示する.
     *
     * @param url 表示WebPageのファイルURL
     */
    fun showWebViewPage(url: String?) {
        // When the offline check returns true, the method returns without adding a page.
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        contentsPageController.addPage(WebViewFragment.newInstance(url))
    }

    /**
     * Webページを追加表示する(URL専用).
     *
     * @param title WebPageのタイトル
     * @param url   表示WebPageのファイルURL
     */
    fun showWebViewPage(title: String?, url: String?) {
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        contentsPageController.addPage(WebViewFragment.newInstance(title, url, null))
    }

    /**
     * Webページを追加表示する(URL,JS専用).
     *
     * @param title   WebPageのタイトル
     * @param url     表示WebPageのファイルURL
     * @param jsQuery 実行するJavascript
     */
    fun showWebViewPage(title: String?, url: String?, jsQuery: String?) {
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        contentsPageController.addPage(WebViewFragment.newInstance(title, url, jsQuery))
    }

    /**
     * 再読み込みボタン付きのWebページを追加表示する.
     *
     * @param activity activity
     * @param url      表示WebPageのファイルURL
     */
    fun showWebViewAddReloadButton(activity: Activity, url: String) {
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        // Two checks run in turn: the offline check against the map activity, then a network check
        // against the passed activity, whose context is also used for the failure toast.
        when (DeviceInfo.isNetworkConnected(activity)) {
            true -> contentsPageController.addPage(WebViewFragment.newInstanceAddReloadButton(url))
            else -> {
                val message = activity.getString(R.string.common_connection_error_suggest_to_confirm_network)
                TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
            }
        }
    }

    /**
     * ナビゲーション中に表示するWebページを追加表示する.
     *
     *
     * カレントレイヤーは除く
     *
     * @param url 表示WebPageのファイルURL
     */
    fun showWebViewCloseNavigationPage(url: String?) {
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        contentsPageController.addPage(WebViewFragment.newInstanceCloseNavigation(url))
    }

    /**
     * Dialogのwebviewを表示する.
     *
     * @param url                 表示urlのurl
     * @param useBackBtn          「戻る」ボタンの表示設定
     * @param shouldDismissDialog ダイアログを閉じるかの設定
     */
    fun showWebViewDialog(url: String?, useBackBtn: Boolean, shouldDismissDialog: Boolean) {
        if (OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            return
        }
        val dialog = WebViewDialogFragment.newInstance(url, true, useBackBtn)
        dialog.setShouldDismissDialog(shouldDismissDialog)
        // The dialog's target is whichever page is current at show time, with request code 1; a
        // page change still pending (showTop's pop) is done first, so the target is still added.
        mapActivity.supportFragmentManager.executePendingTransactions()
        dialog.setTargetFragment(contentsPageController.currentPage, 1)
        dialog.show(mapActivity)
    }

    /**
     * ドロワーをロック.
     */
    fun drawerLock() {
        // getDrawer() must not return null here; each drawer method uses !! and throws
        // NullPointerException otherwise.
        mapActivity.getDrawer()!!.lockClose()
    }

    /**
     * ドロワーを閉じる.
     */
    fun drawerClose() {
        mapActivity.getDrawer()!!.close()
    }

    /**
     * ドロワーを開く.
     */
    fun drawerToggle() {
        mapActivity.getDrawer()!!.toggle()
    }

    /**
     * ドロワーのロック解除.
     */
    fun drawerUnLock() {
        mapActivity.getDrawer()!!.unlock()
    }

    /**
     * 画面下部のフッター部分を表示する.
     */
    fun showFooterBtn() {
        mapActivity.showFooterBtn()
    }

    /**
     * 画面下部のフッター部分を非表示にする.
     */
    fun hideFooterBtn() {
        mapActivity.hideFooterBtn()
    }

    /**
     * 画面下部のフッターの表示状態チェック.
     *
     * @return trueで表示状態
     */
    fun isFooterBtnShown(): Boolean {
        return mapActivity.isFooterBtnShown
    }

    /**
     * お休みスポットマップ表示.
     */
    fun showBreakSpotMap() {
        contentsPageController.addPage(BreakSpotMapFragment.newInstance())
    }

    /**
     * お休みスポット新規登録画面.
     */
    fun showPostBreakSpot(backScreenTarget: Class<*>) {
        contentsPageController.addPage(PostBreakSpotFragment.newInstance(backScreenTarget))
    }

    /**
     * お休みスポット一覧表示.
     */
    fun showBreakSpotReviewList(reviewList: List<BreakSpotReview>) {
        contentsPageController.addPage(BreakSpotReviewListFragment.newInstance(reviewList))
    }

    fun sendTextFileByMail(subject: String?, body: String?, uri: Uri?) {
        mapActivity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "text/*"
        }, "Send"))
    }
}
