package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.util.SharedPrefsUtils

/**
 * トラックアナリティクス用
 */
object TruckAnalytics {

    /**
     * ルートプランアナリティクス用
     */
    object RoutePlanAnalytics {

        /**
         * 車両設定ボタン押下
         */
        fun logCarSetting() {
            // Passing a null bundle sends the event with no parameters. The other button and
            // page-view loggers below rely on the same pattern.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_CAR_SETTING.event,
                null
            )
        }

        /**
         * GK変更ボタン押下
         */
        fun logGkChange() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_GK_CHANGE.event,
                null
            )
        }

        /**
         * 計画変更ボタン押下
         */
        fun logChangePlan() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LOG_ROUTE_CHANGE_PLAN.event,
                null
            )
        }

        /**
         * ルート削除ボタン押下
         */
        fun logRouteDelete() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LOG_ROUTE_DELETE.event,
                null
            )
        }

        /**
         * マイルート追加ボタン押下
         */
        fun logMyRouteAdd() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_MY_ROUTE_ADD.event,
                null
            )
        }

        /**
         * マイルート表示
         */
        fun logMyRouteShow() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_MY_ROUTE_SHOW.event,
                null
            )
        }

        /**
         * 通過済み地点
         */
        fun logPassedPoint() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_PASSED_POINT.event,
                null
            )
        }

        /**
         * 「自分で並び替える」リスト選択
         * @param routePlanType ルートプラン種類
         */
        fun logSortManual(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            // Only the route plan type's param is sent, under the single key "content".
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SORT_MANUAL.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * 最適な順番に並び替え
         * @param isHighway はい： true, いいえ： false
         */
        fun logSortOptimize(isHighway: Boolean) {
            // The road choice is sent under "content_type". true maps to HIGHWAY and false to
            // NORMAL.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SORT_OPTIMIZE.event,
                "content_type",
                if (isHighway) {
                    TruckAnalyticsParam.Value.RoutePlan.HIGHWAY.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.NORMAL.param
                }
            )
        }

        /**
         * スポット削除ボタン押下
         */
        fun logSpotDelete() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SPOT_DELETE.event,
                null
            )
        }

        /**
         * スポット全削除クリアボタン押下
         */
        fun logSpotDeleteAll() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_SPOT_DELETE_ALL.event,
                null
            )
        }

        /**
         * 滞在時間編集ボタン押下
         * @param routePlanType ルートプラン種類
         */
        fun logStayTimeSetting(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            // This shares the "content" key and the route plan type param with the manual sort and
            // left-side events.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_STAY_TIME_SETTING.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * 左側設定を押下
         * @param routePlanType ルートプラン種類
         */
        @JvmStatic
        fun logLeftSideSetting(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_LEFT_SIDE_SETTING.event,
                "content",
                routePlanType.param
            )
        }

        /**
         * オプション「その他」押下
         */
        @JvmStatic
        fun logOptionEtc() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_ETC.event,
                null
            )
        }

        /**
         * オプション「フェリー」押下
         */
        @JvmStatic
        fun logOptionFerry() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_FERRY.event,
                null
            )
        }

        /**
         * オプション「速度」押下
         * @param isHighway はい： true, いいえ： false
         */
        @JvmStatic
        fun logOptionSpeed(isHighway: Boolean) {
            // This uses the same HIGHWAY and NORMAL mapping under "content_type" as the
            // sort-optimize event.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_SPEED.event,
                "content_type",
                if (isHighway) {
                    TruckAnalyticsParam.Value.RoutePlan.HIGHWAY.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.NORMAL.param
                }
            )
        }

        /**
         * オプション「スマートIC」押下
         */
        @JvmStatic
        fun logOptionSmartIc() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_SMART_IC.event,
                null
            )
        }

        /**
         * オプション「開始時刻」押下
         * @param isCurrent はい： true,[CURRENT] いいえ： false,[SPECIFIED]
         */
        @JvmStatic
        fun logOptionStartTime(isCurrent: Boolean) {
            // true maps to CURRENT and false to SPECIFIED, under "content_type".
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_START_TIME.event,
                "content_type",
                if (isCurrent) {
                    TruckAnalyticsParam.Value.RoutePlan.CURRENT.param
                } else {
                    TruckAnalyticsParam.Value.RoutePlan.SPECIFIED.param
                }
            )
        }

        /**
         * オプション「渋滞回避」押下
         */
        @JvmStatic
        fun logOptionTraffic() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_TRAFFIC.event,
                null
            )
        }

        /**
         * オプション「ゾーン30」押下
         */
        @JvmStatic
        fun logOptionZone30() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_OPTION_ZONE_30.event,
                null
            )
        }

        /**
         * スポットオプションダイアログでの操作
         * @param operation 選択結果
         */
        @JvmStatic
        fun logRenewalSpotOptionDialog(operation: String) {
            // The operation string is passed through as is under "content". No mapping or check is
            // done here.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_RENEWAL_SPOT_OPTION_DIALOG.event,
                "content",
                operation
            )
        }

        /**
         * スポット入れ替え押下
         */
        @JvmStatic
        fun logRenewalSpotSwap() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RoutePlan.ROUTE_PLAN_RENEWAL_SPOT_SWAP.event,
                null
            )
        }
    }

    /**
     * ルート上チェッカーのアナリティクス用
     */
    object RouteCheckerAlertAnalytics {

        /**
         * ルートを選択ボタン押下
         */
        fun logDisasterRouteSelect() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_ROUTE_SELECT.event,
                null
            )
        }

        /**
         * 防災モーダル内をスクロール
         */
        fun logDisasterFooterSwipe() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_FOOTER_SWIPE.event,
                null
            )
        }

        /**
         * 防災PV
         */
        fun logDisasterPv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_PV.event,
                null
            )
        }

        /**
         * ルートアラームに切り替えボタンを押下
         */
        fun logDisasterSwitchToRoute() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_SWITCH_TO_ROUTE.event,
                null
            )
        }

        /**
         * 防災マーカー押下
         */
        fun logDisasterMarkerSelect() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.DISASTER_PREVENTION_CHECKER_MARKER_SELECT.event,
                null
            )
        }

        /**
         * ルート上モーダル内をスクロール
         */
        fun logRouteFooterSwipe() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_FOOTER_SWIPE.event,
                null
            )
        }

        /**
         * ルート上マーカー押下
         */
        fun logRouteMarkerSelect() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_MARKER_SELECT.event,
                null
            )
        }

        /**
         * ルート上PV
         */
        fun logRoutePv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_PV.event,
                null
            )
        }

        /**
         * 防災に切り替えボタンを押下
         */
        fun logRouteSwitchToDisaster() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResultAlertChecker.ROUTE_CHECKER_SWITCH_TO_DISASTER_PREVENTION.event,
                null
            )
        }
    }

    /**
     * ルート詳細アナリティクス用
     */
    object RouteResultAnalytics {

        /**
         * ルート検索種類に合わせたトラックルート検索種類を返却します
         */
        private fun toRouteSearchType(searchPriority: RouteSearchPriority): TruckAnalyticsParam.Value.RouteSearchType {
            // Any priority without its own case is reported as NO_DECLARED, so adding a new
            // priority still yields a value rather than a crash.
            return when (searchPriority) {
                RouteSearchPriority.DEFAULT -> TruckAnalyticsParam.Value.RouteSearchType.DEFAULT
                RouteSearchPriority.FREE -> TruckAnalyticsParam.Value.RouteSearchType.FREE
                RouteSearchPriority.FREE_MAIN_ROAD -> TruckAnalyticsParam.Value.RouteSearchType.FREE_MAIN_ROAD
                RouteSearchPriority.EXPRESS -> TruckAnalyticsParam.Value.RouteSearchType.EXPRESS
                RouteSearchPriority.SELECT_INTERCHANGE -> TruckAnalyticsParam.Value.RouteSearchType.SELECT_INTERCHANGE
                else -> TruckAnalyticsParam.Value.RouteSearchType.NO_DECLARED
            }
        }

        /**
         * ルートチェッカーの利用状態を返却します
         * @param hasAcquired ルートチェッカー取得済みか
         * @param hasAlert アラームがあるか
         */
        private fun toRouteCheckerStatus(
            hasAcquired: Boolean,
            hasAlert: Boolean
        ): TruckAnalyticsParam.Value.RouteCheckerUsingStatus {
            // The alert check comes first. When there is no alert, the result is NO_ALERT whatever
            // hasAcquired is. Example: hasAcquired true with hasAlert false gives NO_ALERT, not
            // CHECKED.
            return if (hasAlert) {
                if (hasAcquired) {
                    TruckAnalyticsParam.Value.RouteCheckerUsingStatus.CHECKED
                } else {
                    TruckAnalyticsParam.Value.RouteCheckerUsingStatus.NO_CHECKED
                }
            } else {
                TruckAnalyticsParam.Value.RouteCheckerUsingStatus.NO_ALERT
            }
        }

        /**
         * モーダルの状態をログに送信します
         * @param isClose はい： true,[CLOSE] いいえ： false,[OPEN]
         */
        private fun logModalHeaderTap(isClose: Boolean) {
            // A true isClose sends the CLOSE param and a false one sends OPEN.
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_MODAL_HEADER_TAP.event,
                "nt_from",
                if (isClose) {
                    TruckAnalyticsParam.Value.UiStatus.CLOSE.param
                } else {
                    TruckAnalyticsParam.Value.UiStatus.OPEN.param
                }
            )
        }

        /**
         * モーダルの状態をログに送信します
         * @param isClose はい： true,[CLOSE] いいえ： false,[OPEN]
         */
        private fun logModalScroll(isClose: Boolean) {
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_MODAL_SCROLL.event,
                "nt_from",
                if (isClose) {
                    TruckAnalyticsParam.Value.UiStatus.CLOSE.param
                } else {
                    TruckAnalyticsParam.Value.UiStatus.OPEN.param
                }
            )
        }

        /**
         * ルートを選択
         * @param selectedRouteData 選択されたルート種類
         * @param routeResultList 検索開始時から取得した全ルートリスト
         */
        fun logRouteSelected(
            selectedRouteData: RouteResultData,
            routeResultList: ArrayList<RouteResultData>
        ) {
            // Only routes whose identifier.c() equals the selected route's value are counted.
            // Example: five routes in the list with three matching gives "3". An empty list gives
            // "0".
            val searchPriority = selectedRouteData.identifier.c()
            val filteredRouteCount =
                routeResultList.filter { routeResultData -> routeResultData.identifier.c() == searchPriority }.size

            val bundle = Bundle()
            // The count is stored as a string under "value", whichever event ends up being sent.
            bundle.putString("value", filteredRouteCount.toString())

            // Only DEFAULT, EXPRESS, FREE and FREE_MAIN_ROAD produce an event. Any other priority,
            // including SELECT_INTERCHANGE, sends nothing, and the bundle built above is
            // discarded.
            when (searchPriority) {
                RouteSearchPriority.DEFAULT -> FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_DEFAULT.event,
                    bundle
                )
                // For EXPRESS only identifier.a() values 0, 1 and 2 have their own events. Any
                // other value sends nothing, because this inner when has no else branch.
                RouteSearchPriority.EXPRESS -> when (selectedRouteData.identifier.a()) {
                    0 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_0.event,
                        bundle
                    )
                    1 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_1.event,
                        bundle
                    )
                    2 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_HIGHWAY_2.event,
                        bundle
                    )
                }
                // As with EXPRESS, only a() values 0, 1 and 2 are logged for FREE. Other values
                // are dropped silently.
                RouteSearchPriority.FREE -> when (selectedRouteData.identifier.a()) {
                    0 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_0.event,
                        bundle
                    )
                    1 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_1.event,
                        bundle
                    )
                    2 -> FirebaseEventLogger.logEventWithBundle(
                        TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_LOCAL_2.event,
                        bundle
                    )
                }
                RouteSearchPriority.FREE_MAIN_ROAD -> FirebaseEventLogger.logEventWithBundle(
                    TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_FREE_MAIN_ROAD.event,
                    bundle
                )
                else -> {
                    // ignore
                }
            }
        }

        /**
         * ルート詳細画面「経路記録」押下通知
         * @param routeIndex 押下したルートのindex
         */
        fun logRouteLog(routeIndex: Int) {
            // The index is sent as text under "value". Example: index 2 is sent as "2".
            FirebaseEventLogger.logEventWithParam(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_LOG_ROUTE.event,
                "value",
                routeIndex.toString()
            )
        }

        /**
         * 開始ボタン押下
         * @param context context
         * @param searchPriority ルート検索種類
         * @param isUrbanExpress 都市高速回避を行ったか
         * @param hasAcquired ルート上の情報を取得したか
         * @param hasAlert ルート上に情報があるか
         * @param isBetaNaviTest ベータ走行テスト有効か
         */
        fun logStartNavigation(
            context: Context,
            searchPriority: RouteSearchPriority,
            isUrbanExpress: Boolean,
            hasAcquired: Boolean,
            hasAlert: Boolean,
            isBetaNaviTest: Boolean
        ) {
            // All parameters go into one bundle, so a single start-navigation event carries the
            // search type, the urban-express flag, the checker status, the first-start flag and
            // the beta-test setting together.
            val bundle = Bundle()
            bundle.putString(
                "content_type",
                toRouteSearchType(searchPriority).param
            )
            // The urban-express flag is sent as the text "true" or "false", while the beta-test
            // flag below uses the ON and OFF params instead.
            bundle.putString("nt_avoid_urban_express", isUrbanExpress.toString())
            bundle.putString(
                "nt_route_checker_status",
                toRouteCheckerStatus(hasAcquired, hasAlert).param
            )

            // The stored flag defaults to true, so the very first call on a fresh install reads
            // true and reports it. It must be read before it is cleared, or even the first
            // navigation would be logged as "false".
            val isFirstNavigationStart = SharedPrefsUtils.getBoolean2(
                context, "firebase_preferences",
                "key_is_first_navigation_start", true
            )
            // The boolean goes out as the text "true" or "false" under "nt_is_first_navigation",
            // not as a Bundle boolean.
            bundle.putString("nt_is_first_navigation", isFirstNavigationStart.toString())

            // The flag is written only while it is still true, so after the first start it stays
            // false and later calls skip this write. Example: the first start sends "true", and
            // the second and every later start send "false".
            if (isFirstNavigationStart) {
                SharedPrefsUtils.putBoolean2(
                    context, "firebase_preferences",
                    "key_is_first_navigation_start", false
                )
            }

            // The beta-test setting is mapped to the ON and OFF params rather than to a boolean
            // string.
            bundle.putString(
                "nt_beta_navi_test",
                if (isBetaNaviTest) {
                    TruckAnalyticsParam.Value.Setting.ON.param
                } else {
                    TruckAnalyticsParam.Value.Setting.OFF.param
                }
            )
            // The event is sent only after the first-start flag has already been cleared.
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_START_NAVIGATION.event,
                bundle
            )
        }

        /**
         * スポット追加PV
         */
        fun logAddSpotPv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ADD_SPOT_PV.event,
                null
            )
        }

        /**
         * スポット追加
         * @param spotName スポット情報
         * @param spotCategories スポットカテゴリー
         */
        fun logBreakSpotAdded(spotName: String, spotCategories: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_ADDED.event,
                Bundle().apply {
                    // The spot name is stored under "content" and the categories under
                    // "content_type". The comment, marker and review-detail events use the same
                    // keys.
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * 休憩スポットのセミモーダル非表示
         */
        fun logBreakSpotSemiModalHidden() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_SEMI_MODAL_HIDDEN.event,
                null
            )
        }

        /**
         * 休憩スポットPV
         */
        fun logBreakSpotPv() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_PV.event,
                null
            )
        }

        /**
         * 休憩スポットのコメント押下
         */
        fun logBreakSpotTapComment(spotName: String, spotCategories: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_COMMENT.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * マーカー押下
         */
        fun logBreakSpotTapMarker(spotName: String, spotCategories: String, spotMarkerType: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_MARKER.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                    // The marker type goes under "value", as an extra key beside the name and
                    // categories.
                    putString("value", spotMarkerType)
                }
            )
        }

        /**
         * スポットの評価、レビュー詳細画面へ遷移ボタン押下
         */
        fun logBreakSpotTapReviewDetail(spotName: String, spotCategories: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.BREAK_SPOT_TAP_REVIEW_DETAIL.event,
                Bundle().apply {
                    putString("content", spotName)
                    putString("content_type", spotCategories)
                }
            )
        }

        /**
         * スポット追加モードに変更
         */
        fun logChangeAddSpotMode() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.CHANGE_ADD_SPOT_MODE.event,
                null
            )
        }

        fun logCp2023CouponPv(spotName: String, providerName: String, couponId: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.TieUpCampaign2023.ROUTE_RESULT_CP2023_COUPON_PV.event,
                Bundle().apply {
                    putString("content", spotName)
                    // The provider and the coupon id are joined into one value with "|" between
                    // them. Example: provider "A" and coupon "12" give "A|12".
                    putString("content_type", providerName + "|" + couponId)
                }
            )
        }

        fun logCp2023CouponTap(spotName: String, providerName: String, couponId: String) {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.TieUpCampaign2023.ROUTE_RESULT_CP2023_COUPON_TAP.event,
                Bundle().apply {
                    putString("content", spotName)
                    // This uses the same "content" and "content_type" layout as the coupon page
                    // view, so both events can be matched on these keys.
                    putString("content_type", providerName + "|" + couponId)
                }
            )
        }

        /**
         * The header tap and the scroll go to separate events, but both report the open or closed
         * state under the same "nt_from" key.
         */
        fun logModalToggle(isClose: Boolean, isHeader: Boolean) {
            if (isHeader) {
                logModalHeaderTap(isClose)
            } else {
                logModalScroll(isClose)
            }
        }

        /**
         * IC変更
         */
        @JvmStatic
        fun logIcChange() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_IC_CHANGE.event,
                null
            )
        }
    }

    /**
     * ルート結果についてのダイアログのアナリティクス用
     */
    object AboutRouteResultDialogAnalytics {

        /**
         * 登録ボタンの押下
         */
        fun logRegistration() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_REGISTRATION.event,
                null
            )
        }

        /**
         * OKボタンの押下
         */
        fun logOk() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_OK.event,
                null
            )
        }

        /**
         * モーダル表示PV実行
         */
        fun logPageView() {
            FirebaseEventLogger.logEventWithBundle(
                TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_PV.event,
                null
            )
        }
    }
}
