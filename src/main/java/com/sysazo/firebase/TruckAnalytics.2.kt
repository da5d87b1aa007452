package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import com.sysazo.auto.screen.truckspot.TruckSpotType
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.AndroidAuto
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.AppEvaluation
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ApplicationSystemInfo
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ArrivalFooter
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.BetaNaviTest
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Billing
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.BreakSpotMap
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.TieUpCampaign2023
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoIntentType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMainMenuType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMenuButtonType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoNotPPScreenActionType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoRoutePlanType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoSettingType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AppMemoryInfo
import com.sysazo.util.AppUtils

/**
 * The class holds only nested objects and a constant, and every send method is reached through
 * those objects. No instance of TruckAnalytics is needed.
 */
internal class TruckAnalytics {

    /**
     * Android Auto関連のツール
     */
    internal object AndroidAutoAnalytics {

        /**
         * メインメニュー表示を知らせる
         *
         * @param type [AndroidAutoMainMenuType]
         */
        fun sendMainMenu(type: AndroidAutoMainMenuType) {
            val event = AndroidAuto.MAIN_MENU.event
            // Every screen-action event in this object uses the single key "content". The event
            // name alone tells the events apart.
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 開始画面ボタン押下を知らせる
         *
         * @param type [AndroidAutoMenuButtonType]
         */
        fun sendMenuButton(type: AndroidAutoMenuButtonType) {
            val event = AndroidAuto.MENU_BUTTON.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 経由地付近スキップ画面操作を知らせる
         *
         * @param skipAction 操作内容
         */
        fun sendNearbyViaSkipAction(skipAction: String) {
            val event = AndroidAuto.NEARBY_VIA_SKIP_ACTION.event
            val bundle = Bundle().apply { putString("content", skipAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * リアルタイムリルート画面操作を知らせる
         *
         * @param rerouteAction 操作内容
         */
        fun sendRealtimeRerouteAction(rerouteAction: String) {
            val event = AndroidAuto.REALTIME_REROUTE_ACTION.event
            val bundle = Bundle().apply { putString("content", rerouteAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルート復元操作時
         */
        fun sendRestoreRouteAction() {
            // A null bundle logs the event with no parameters.
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.RESTORE_ROUTE_ACTION.event, null)
        }

        /**
         * ルート一時停止画面の操作を知らせる
         *
         * @param resumeAction 操作内容
         */
        fun sendArrivedPausingAction(resumeAction: String) {
            val event = AndroidAuto.ARRIVED_PAUSING_ACTION.event
            val bundle = Bundle().apply { putString("content", resumeAction) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        fun sendTruckSpotMenu(type: TruckSpotType) {
            val event = AndroidAuto.TRUCK_SPOT_MENU.event
            // This sends the enum constant's name rather than a param property. Renaming a
            // TruckSpotType constant therefore changes the value that gets logged.
            val bundle = Bundle().apply { putString("content", type.name) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルートプランを選択時に知らせる
         *
         * @param type [AndroidAutoRoutePlanType]
         */
        fun sendRoutePlan(type: AndroidAutoRoutePlanType) {
            val event = AndroidAuto.ROUTE_PLAN.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 設定メニューのアクションを知らせる
         *
         * @param type [AndroidAutoSettingType]
         */
        fun sendSettingMenu(type: AndroidAutoSettingType) {
            val event = AndroidAuto.SETTING_MENU.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * インテントによる実行アクションを知らせる
         *
         * @param type [AndroidAutoIntentType]
         */
        fun sendAppIntent(type: AndroidAutoIntentType) {
            val event = AndroidAuto.APP_INTENT.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * プレミアムプラス未加入時の画面操作を知らせる
         */
        fun sendNotPremiumPlusScreen(type: AndroidAutoNotPPScreenActionType) {
            val event = AndroidAuto.NOT_PREMIUM_PLUS_SCREEN.event
            val bundle = Bundle().apply { putString("content", type.param) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 同意画面が未対処時の表示を知らせる
         */
        fun sendNotAgreeScreen() {
            // Logs the event with no parameters.
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.NOT_AGREE_SCREEN.event, null)
        }

        /**
         * Android Autoアプリ起動を知らせる
         */
        fun sendAppStart() {
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.APP_START.event, null)
        }

        /**
         * Android Autoアプリ終了を知らせる
         */
        fun sendAppFinish() {
            FirebaseEventLogger.logEventWithBundle(AndroidAuto.APP_FINISH.event, null)
        }

        /**
         * Android Autoでナビを開始した際に、回数を知らせる
         *
         * @param count [Int]
         */
        fun sendNaviStart(count: Int) {
            val event = AndroidAuto.NAVI_START.event
            // nt_count is put as an Int here.
            val bundle = Bundle().apply { putInt("nt_count", count) }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ノンパーミッションエラーの表示を知らせる
         */
        fun sendNotPermissionErrorScreen() {
            // Logs the event with no parameters.
            FirebaseEventLogger.logEventWithBundle(
                    AndroidAuto.NOT_PERMISSION_ERROR_SCREEN.event, null
            )
        }
    }

    /**
     * アプリ評価分析イベントを送信するツール
     */
    internal object AppEvaluationAnalytics {

        /**
         * アプリ評価ダイアログ表示を送信する
         */
        fun sendShow() {
            FirebaseEventLogger.logEventWithBundle(AppEvaluation.SHOW.event, null)
        }
    }

    /**
     * アプリの負担状況を知らせるツール
     */
    internal object AppMemoryLevel {

        /**
         * アプリ使用中に低メモリアラートがあった際に、アプリの状態をアナリティクスを送信する
         */
        fun sendLowMemory(context: Context) {
            // A fresh memory snapshot is taken when this is called, so the logged bands reflect
            // the moment of the alert.
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.APP_LOW_MEMORY.event, buildMemoryBundle(context))
        }

        /**
         * アプリのMapActivityが表示される時にアプリの状態をアナリティクスを送信する
         */
        fun sendMapActivityResumed(context: Context) {
            // Takes a fresh memory snapshot on every resume.
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.MAP_ACTIVITY_RESUMED.event, buildMemoryBundle(context))
        }

        /**
         * アプリのMapActivityが非表示されるタイミングにアプリの状態をアナリティクスを送信する
         */
        fun sendMapActivityPaused(context: Context) {
            // Takes a fresh memory snapshot on every pause.
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.MAP_ACTIVITY_PAUSED.event, buildMemoryBundle(context))
        }

        /**
         * アプリのメモリ解放要求時にアプリの状態をアナリティクスを送信する
         */
        fun sendTrimMemory(context: Context, level: Int) {
            // buildMemoryBundle returns a new Bundle on every call. Adding the trim level here
            // only affects this event.
            val bundle = buildMemoryBundle(context)
            // The trim level is stored as its decimal String form, not as an Int. Anyone reading
            // this parameter sees text such as "60".
            bundle.putString("nt_app_trim_memory_level", "$level")
            FirebaseEventLogger.logEventWithBundle(ApplicationSystemInfo.APP_TRIM_MEMORY.event, bundle)
        }

        /**
         * [AppMemoryInfo]　を含むBundleを作成する
         */
        private fun buildMemoryBundle(context: Context): Bundle {
            val result = Bundle()
            // When getMemoryInfo returns null, the bundle stays empty and every caller still logs
            // its event, just without any memory parameters.
            AppUtils.getMemoryInfo(context)?.let {
                result.putString(
                        "nt_app_available_memory",
                        memoryInfoFor(it.availMem).param
                )
                result.putString(
                        "nt_app_total_memory",
                        memoryInfoFor(it.totalMem).param
                )
                result.putString(
                        "nt_app_threshold_memory",
                        memoryInfoFor(it.threshold).param
                )
                // The low-memory flag is sent as the String "true" or "false", not as a Boolean.
                result.putString(
                        "nt_app_low_memory",
                        it.lowMemory.toString()
                )
            }
            return result
        }

        /**
         * バイトをメモリサイズ区分[AppMemoryInfo] に変換する
         */
        fun memoryInfoFor(byteSize: Long): AppMemoryInfo {
            // Integer division truncates toward zero, so fractions of a megabyte are dropped
            // before the bands are compared. For example, 105,906,176 bytes is 101 MB and falls in
            // LESS_300M, while 105,000,000 bytes is 100 MB and falls in LESS_100M.
            val mb = byteSize / 1024 / 1024
            // Each bound is inclusive and checked in ascending order, so the first match wins. The
            // bounds are counted in 1024-based megabytes but stepped in decimal thousands: 1000 MB
            // maps to LESS_1G and 1001 MB maps to LESS_2G. Zero or a negative byte count maps to
            // LESS_50M.
            return when {
                mb <= 50 -> AppMemoryInfo.LESS_50M
                mb <= 100 -> AppMemoryInfo.LESS_100M
                mb <= 300 -> AppMemoryInfo.LESS_300M
                mb <= 500 -> AppMemoryInfo.LESS_500M
                mb <= 700 -> AppMemoryInfo.LESS_700M
                mb <= 1000 -> AppMemoryInfo.LESS_1G
                mb <= 2000 -> AppMemoryInfo.LESS_2G
                mb <= 4000 -> AppMemoryInfo.LESS_4G
                mb <= 8000 -> AppMemoryInfo.LESS_8G
                else -> AppMemoryInfo.OVER_8G
            }
        }
    }

    /**
     * ナビ終了画面関連のイベントを送信するツール
     */
    internal object ArrivalFooterAnalytics {

        /**
         * ナビ終了フッターが表示される時に送信する
         */
        fun sendFooterShown() {
            FirebaseEventLogger.logEventWithBundle(ArrivalFooter.ARRIVED_FOOTER_SHOWN.event, null)
        }

        /**
         * ナビ終了フッターを閉じる時に送信する
         */
        fun sendFooterClose() {
            FirebaseEventLogger.logEventWithBundle(ArrivalFooter.ARRIVED_FOOTER_CLOSE.event, null)
        }

        /**
         * ナビ終了フッターの「ルートプランボタン」押下時に送信する
         */
        fun sendFooterRoutePlan() {
            FirebaseEventLogger.logEventWithBundle(
                    ArrivalFooter.ARRIVED_FOOTER_ROUTE_PLAN.event, null
            )
        }

        /**
         * ナビ終了フッターの「ナビ開始ボタン」押下時に送信する
         */
        fun sendFooterStartNavi(isRestored: Boolean) {
            // The Boolean is converted to the String "true" or "false" and sent as the only
            // parameter.
            FirebaseEventLogger.logEventWithParam(
                    ArrivalFooter.ARRIVED_FOOTER_START_NAVI.event,
                    "nt_is_restored",
                    "$isRestored"
            )
        }

        /**
         * 案内終了フッターの「CP2023休憩スポット」の押下をイベント送信する
         *
         * @param destinationName 目的地名
         * @param clickCount 送信する値（nullの場合は送信しない）
         */
        fun sendBreakSpotCampaign(destinationName: String, clickCount: Int?) {
            val event = TieUpCampaign2023.ARRIVED_FOOTER_CP2023_BREAK_SPOT.event
            val bundle = Bundle().apply {
                putString("content", destinationName)
                // When clickCount is null, the "value" key is left out entirely rather than set to
                // null. When present, the count is sent as a String.
                clickCount?.let { putString("value", "$it") }
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }
    }

    /**
     * ベータナビテスト関連の分析イベントを送信するツール
     */
    internal object BetaNaviTestAnalytics {

        /**
         * 意見を送信を押下時に送信するイベント
         *
         * @param from    送信元
         * @param ntCount 回数
         */
        fun sendOpinionTap(from: String, ntCount: Int) {
            val bundle = Bundle()
            bundle.putInt("nt_count", ntCount)
            bundle.putString("nt_from", from)
            FirebaseEventLogger.logEventWithBundle(BetaNaviTest.SEND_OPINION_TAP.event, bundle)
        }
    }

    /**
     * プラットフォーム決済関連の分析イベントを送信するツール
     */
    internal object BillingAnalytics {

        /**
         * Google Playの月額課金イベントを送信する
         */
        fun sendMonthlyBilling(params: Bundle) {
            // The caller's Bundle is passed through unchanged, and no keys are added here.
            // Whatever the caller puts in it is what gets logged.
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING_MONTHLY.event, params)
        }

        /**
         * Google Playの課金イベントを送信する
         */
        fun sendGooglePlayBilling(params: Bundle) {
            // The caller's Bundle is passed through unchanged, just as in sendMonthlyBilling.
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING.event, params)
        }

        /**
         * Google Playの年額課金イベントを送信する
         */
        fun sendYearlyBilling(params: Bundle) {
            // The caller's Bundle is passed through unchanged, just as in sendMonthlyBilling.
            FirebaseEventLogger.logEventWithBundle(Billing.GOOGLE_PLAY_BILLING_YEARLY.event, params)
        }
    }

    /**
     * CP2023の休憩チェックダイアログ関連の表示イベント送信するツール
     */
    internal object BreakCheckDialogAnalytics {

        /**
         * 休憩チェックダイアログが表示された時に送信する
         */
        fun sendCheckDialogPv(startRestHour: Double, endRestHour: Double) {
            // Each hour value is multiplied by ONE_HOUR_MILLI_SECONDS as a Double, then truncated
            // by toInt(). For example, 1.5 and 2.25 become "5400000,8100000". Kotlin's
            // Double.toInt() clamps results above Int.MAX_VALUE, which is anything past about
            // 596.5 hours, and turns NaN into 0.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_PV.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログで投稿された時に送信する
         */
        fun sendCheckDialogPost(startRestHour: Double, endRestHour: Double) {
            // Uses the same "start,end" millisecond format and toInt() truncation as
            // sendCheckDialogPv.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_POST.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログが制限された時に送信する
         */
        fun sendCheckDialogRestricted(startRestHour: Double, endRestHour: Double) {
            // Uses the same "start,end" millisecond format and toInt() truncation as
            // sendCheckDialogPv.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_RESTRICTED.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }

        /**
         * 休憩チェックダイアログが閉じられた時に送信する
         */
        fun sendCheckDialogClose(startRestHour: Double, endRestHour: Double) {
            // Uses the same "start,end" millisecond format and toInt() truncation as
            // sendCheckDialogPv.
            FirebaseEventLogger.logEventWithParam(
                    TieUpCampaign2023.BREAK_CHECK_DIALOG_CLOSE.event,
                    "content",
                    "${(startRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}" +
                            ",${(endRestHour * ONE_HOUR_MILLI_SECONDS).toInt()}"
            )
        }
    }

    /**
     * 休憩スポットマップ分析ツール
     */
    internal object BreakSpotMapAnalytics {

        /**
         * クーポンのタップを送信する
         *
         * @param spotName スポット名
         * @param provider 提供元
         * @param type 種別
         */
        fun sendCouponTap(spotName: String, provider: String, type: String) {
            val event = TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_COUPON_TAP.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                // Provider and type are joined into one content_type String with "|" between them,
                // e.g. "A|B". Any reader of this value has to split it on that character.
                putString("content_type", "$provider|$type")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * クーポンのPVを送信する
         *
         * @param spotName スポット名
         * @param provider 提供元
         * @param type 種別
         */
        fun sendCouponPv(spotName: String, provider: String, type: String) {
            val event = TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_COUPON_PV.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                // Uses the same "provider|type" joined format as sendCouponTap.
                putString("content_type", "$provider|$type")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線スポット情報の分析を送信する
         */
        fun sendPostSpotSelect(spotName: String, category: String) {
            val event = BreakSpotMap.POST_SPOT_SELECT.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の到着時周辺スポット数
         */
        fun sendPostSpotArrivedCount(count: Int) {
            val event = BreakSpotMap.POST_SPOT_ARRIVED_COUNT.event
            val bundle = Bundle().apply {
                // nt_count is put as a String here. The same key holds an Int in sendNaviStart and
                // sendOpinionTap.
                putString("nt_count", "$count")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の周辺スポット数
         */
        fun sendPostSpotAroundCount(count: Int) {
            val event = BreakSpotMap.POST_SPOT_AROUND_COUNT.event
            val bundle = Bundle().apply {
                // nt_count is put as a String, the same as in sendPostSpotArrivedCount.
                putString("nt_count", "$count")
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * 投稿導線の周辺スポット数がゼロを送信する
         */
        fun sendPostSpotZero() {
            val event = BreakSpotMap.POST_SPOT_ZERO.event
            // Logs the event with no parameters. The zero case has its own event rather than
            // sending a count of 0.
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * 投稿画面の表示を送信する
         */
        fun sendPostPv() {
            val event = BreakSpotMap.POST_PV.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップの投稿のタップを送信する
         */
        fun sendMapTapPost() {
            val event = BreakSpotMap.MAP_TAP_POST.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップの表示を送信する
         */
        fun sendMapPv() {
            val event = BreakSpotMap.MAP_PV.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * マップのスポットマーカー押下を送信する
         */
        fun sendMapTapMarker(spotName: String, category: String, colorType: String) {
            val event = BreakSpotMap.MAP_TAP_MARKER.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                // Three separate parameters are sent here. colorType goes under "value", where
                // other events in this object put nothing.
                putString("content_type", category)
                putString("value", colorType)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップのコメントを押下した時のイベントを送信する
         */
        fun sendMapTapComment(spotName: String, category: String) {
            val event = BreakSpotMap.MAP_TAP_COMMENT.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップの口コミ詳細へを押下した時のイベントを送信する
         */
        fun sendMapTapReviewDetail(spotName: String, category: String) {
            val event = BreakSpotMap.MAP_TAP_REVIEW_DETAIL.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * ルートプラン追加ボタンを押下した時のイベントを送信する
         */
        fun sendMapAddRoutePlan(spotName: String, category: String) {
            val event = BreakSpotMap.MAP_ADD_ROUTE_PLAN.event
            val bundle = Bundle().apply {
                putString("content", spotName)
                putString("content_type", category)
            }
            FirebaseEventLogger.logEventWithBundle(event, bundle)
        }

        /**
         * マップのセミモーダルが非表示を送信する
         */
        fun sendMapSemiModalHidden() {
            val event = BreakSpotMap.MAP_SEMI_MODAL_HIDDEN.event
            FirebaseEventLogger.logEventWithBundle(event, null)
        }

        /**
         * 休憩スポットマップのキャンペーンリンクのタップを送信する
         */
        fun sendPostCampaignTap() {
            FirebaseEventLogger.logEventWithBundle(
                    TieUpCampaign2023.BREAK_SPOT_MAP_CP2023_TAP_WKWKHW_LINK.event, null
            )
        }
    }

    companion object {
        /**
         * This is 3,600,000 and is declared as an Int. Multiplying it by a Double hour value
         * produces a Double, so the product does not overflow Int until the explicit toInt() call.
         */
        internal const val ONE_HOUR_MILLI_SECONDS = 1000 * 60 * 60
    }
}
