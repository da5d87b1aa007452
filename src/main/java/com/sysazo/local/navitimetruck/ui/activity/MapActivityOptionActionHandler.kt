/*
 * Routes the map screen's help, opinion, notice, member and similar menu actions either to native
 * pages pushed on the activity's contentsPageController or to web pages opened through
 * mapActivity.actionHandler. The two opinion methods POST the builder's parameters first and open
 * the response as a web page, with a progress dialog covering the request. The handler keeps no
 * state of its own beyond the controller reference taken at construction.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.text.TextUtils

import com.sysazo.consts.app.InductionType
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.contents.url.builder.DisasterPreventionNoteUrlBuilder
import com.sysazo.contents.url.builder.InfoNewsUrlBuilder
import com.sysazo.contents.url.builder.MileageUrlBuilder
import com.sysazo.contents.url.builder.OpinionAllUrlBuilder
import com.sysazo.contents.url.builder.OpinionReportUrlBuilder
import com.sysazo.contents.url.builder.OpinionUserWebViewUrlBuilder
import com.sysazo.contents.url.builder.PremiumPlusIntroductionUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.help.view.HelpAboutAppFragment
import com.sysazo.local.navitimetruck.ui.fragment.help.view.HelpQuestionContactFragment
import com.sysazo.local.navitimetruck.ui.fragment.help.view.HelpTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.opinion.AboutMapOpinionFragment
import com.sysazo.local.navitimetruck.ui.fragment.review.AppEvaluationDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RouteResultUtils2
import com.sysazo.contents.action.startup.StartupWebManager
import notice.NoticeReceiverManager
import logging.AppLog

/** ヘルプ・ご意見・お知らせ等の表示アクションを管理するクラス */
class MapActivityOptionActionHandler(internal val mapActivity: MapActivity) {

    /**
     * Read once when the handler is constructed, so a controller the activity assigns later would
     * not be seen here.
     */
    private val contentsPageController = mapActivity.contentsPageController

    /** このアプリの説明ページの表示 */
    fun showAboutApp() {
        // Adds the page only when isShown reports no HelpAboutAppFragment, so repeated taps do not
        // stack duplicates; the other native-page methods in this class use the same guard.
        if (!contentsPageController.isShown(HelpAboutAppFragment::class.java)) {
            contentsPageController.addPage(HelpAboutAppFragment.newInstance())
        }
    }

    /** 地図のご意見ページの表示 */
    fun showAboutMapOpinionSelectLocation() {
        if (!contentsPageController.isShown(AboutMapOpinionFragment::class.java)) {
            contentsPageController.addPage(AboutMapOpinionFragment.newInstance())
        }
    }

    /** アプリ評価の確認ダイアログの表示 */
    fun showAppEvaluationDialog() {
        AppEvaluationDialogFragment.newInstance().show(mapActivity)
    }

    /** 防災ノートの表示 */
    fun showDisasterPreventionNoteBook() {
        val url = DisasterPreventionNoteUrlBuilder(mapActivity).buildUrl()
        mapActivity.actionHandler.showWebViewPage(url)
    }

    /** ご意見ページの表示 */
    fun showHelpOpinion() {
        // The current route request URL is handed to the opinion builder along with the activity.
        val routeRequest = RouteResultUtils2.getRouteRequestUrl(mapActivity)
        val url = OpinionUserWebViewUrlBuilder(mapActivity, routeRequest).buildUrl()
        // The web page opens only when showOfflineErrorForUrl returns false; when it returns true
        // nothing further happens here.
        if (!OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            mapActivity.actionHandler.showWebViewPage(url)
        }
    }

    /** ご意見（全般）ページの表示 */
    fun showHelpOpinionAll() {
        // The builder is kept in a variable because it supplies both the URL and the POST
        // parameters, and is asked for the URL again when the response arrives.
        val urlBuilder = OpinionAllUrlBuilder(mapActivity).apply {
            setUrl(RouteResultUtils2.getRouteRequestUrl(mapActivity))
        }
        val url = urlBuilder.buildUrl()
        if (!OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            // One dialog instance is shared by all callbacks so that whichever ends the request
            // dismisses the same dialog that onStartRequest showed.
            val progressFragment = ProgressDialogFragment.newInstance(mapActivity.getString(R.string.common_loading))
            StringRequest.createStringPostInstance(mapActivity, url).apply {
                setPostData(urlBuilder.getParams()!!)
                setStringRequestListener(object : StringRequest.StringListener {
                    override fun onCancel() {
                        progressFragment.dismiss()
                    }

                    override fun onContentsFail(error: ContentsErrorValue?) {
                        progressFragment.dismiss()
                        TruckToast.show(mapActivity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        progressFragment.dismiss()
                        TruckToast.show(mapActivity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    }

                    // The dialog appears only once the request reports it has started, and is
                    // dismissed on cancel, on either failure or on completion.
                    override fun onStartRequest() {
                        progressFragment.show(mapActivity)
                    }

                    // The response body is passed to the web view together with a freshly built
                    // URL; the first argument is null.
                    override fun onComplete(result: String) {
                        progressFragment.dismiss()
                        mapActivity.actionHandler.showWebViewPage(null, urlBuilder.buildUrl(), result)
                    }
                })
                // The listener is attached before start so the callbacks, including
                // onStartRequest, are in place when the request begins.
                start(mapActivity)
            }
        }
    }

    /** お問い合わせページの表示 */
    fun showHelpQuestionContact() {
        if (!contentsPageController.isShown(HelpQuestionContactFragment::class.java)) {
            contentsPageController.addPage(HelpQuestionContactFragment.newInstance())
        }
    }

    /** ヘルプページの表示 */
    fun showHelpTop() {
        if (!contentsPageController.isShown(HelpTopFragment::class.java)) {
            contentsPageController.addPage(HelpTopFragment.newInstance())
        }
    }

    /** お知らせページの表示 */
    fun showInfoNewsPage() {
        // The notice is recorded as shown before the page URL is built and opened.
        NoticeReceiverManager.notifyInfoNewsShown(mapActivity)
        val url = InfoNewsUrlBuilder(mapActivity).url
        mapActivity.actionHandler.showWebViewPage(url)
    }

    /**　アプリの機能紹介ページの表示 */
    fun showIntroductionFunction() {
        // The URL comes straight from the INTRODUCTION_FUNCTION_LIST entry's URI builder with no
        // extra parameters.
        val url = ContentsUrl.INTRODUCTION_FUNCTION_LIST.getUriBuilder(mapActivity).build().toString()
        mapActivity.actionHandler.showWebViewPage(url)
    }

    /** 会員情報管理ページの表示 */
    fun showMemberPage(from: String?) {
        // from is forwarded unchanged to the builder and may be null.
        val url = AccountManageUrlBuilder(mapActivity, from).buildUrl()
        mapActivity.actionHandler.showWebViewPage(url)
    }

    /** 走行距離ページの表示 */
    fun showMileagePage(fromPush: Boolean, phrase: String) {
        // Non-TruckPro members get the MILEAGE introduction dialog instead of the mileage page.
        if (MemberUtils.isTruckPro(mapActivity)) {
            val url = MileageUrlBuilder(mapActivity).setPushFrom(fromPush).buildUrl()
            // Uses the close-navigation variant of the web view page, unlike the other pages in
            // this class.
            mapActivity.actionHandler.showWebViewCloseNavigationPage(url)
        } else {
            mapActivity.actionHandler.showIntroductionDialog(InductionType.MILEAGE, null)
        }
        // Logging runs after either branch and is skipped for an empty phrase, so an opened page
        // is logged only when a phrase was supplied.
        if (!TextUtils.isEmpty(phrase)) {
            AppLog.debug("走行距離通知イベントのロギング文言：$phrase")
            TruckAnalytics.MileageNotificationAnalytics.logOpen(phrase)
        }
    }

    /** ご意見報告ページの表示 */
    fun showOpinionReport() {
        // Same request flow as showHelpOpinionAll, but the builder exposes url and params as
        // properties and the params are passed without a null assertion.
        val urlBuilder = OpinionReportUrlBuilder(mapActivity).apply {
            setRouteRequest(RouteResultUtils2.getRouteRequestUrl(mapActivity))
        }

        val url = urlBuilder.url
        if (!OfflineUtils.showOfflineErrorForUrl(mapActivity, url)) {
            val progressFragment = ProgressDialogFragment.newInstance(mapActivity.getString(R.string.common_loading))
            StringRequest.createStringPostInstance(mapActivity, url).apply {
                setPostData(urlBuilder.params)
                setStringRequestListener(object : StringRequest.StringListener {
                    override fun onCancel() {
                        progressFragment.dismiss()
                    }

                    override fun onContentsFail(error: ContentsErrorValue?) {
                        progressFragment.dismiss()
                        TruckToast.show(mapActivity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        progressFragment.dismiss()
                        TruckToast.show(mapActivity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    }

                    override fun onStartRequest() {
                        progressFragment.show(mapActivity)
                    }

                    override fun onComplete(result: String) {
                        progressFragment.dismiss()
                        mapActivity.actionHandler.showWebViewPage(null, urlBuilder.url, result)
                    }
                })
                start(mapActivity)
            }
        }
    }


    /** プレミアムプラス紹介ページの表示 */
    fun showPremiumPlusIntroductionPage(from: PremiumPlusIntroductionUrlBuilder.From) {
        val url = PremiumPlusIntroductionUrlBuilder(mapActivity, from).buildUrl()
        mapActivity.actionHandler.showWebViewPage(url)
    }

    /** 起動時ウェブビューダイアログの表示 */
    fun showStartupWebDialog() {
        // Two early exits: nothing is shown while the welcome screen is up or while offline mode
        // is on.
        if (mapActivity.actionHandler.isWelcomeShowing()) {
            return
        }
        if(OfflineUtils.isOfflineMode(mapActivity)) {
            return
        }
        AppLog.debug("showStartupWebDialog() called: ")
        val url = StartupWebManager.getStartupWebUrl(mapActivity)
        val targetInfo = StartupWebManager.getTargetsInfo(mapActivity)
        // TextUtils.isEmpty covers both null and "", so the dialog needs a non-empty URL and a
        // member status matching the stored targets.
        if (!TextUtils.isEmpty(url) && MemberUtils.matchesMemberStatus(mapActivity, targetInfo)) {
            mapActivity.actionHandler.showWebViewDialog(url, true, true)
            // Marked as displayed only after the dialog was requested, so skipped cases leave the
            // startup page pending for a later call.
            StartupWebManager.markStartupWebDisplayed(mapActivity)
        }
    }


}
