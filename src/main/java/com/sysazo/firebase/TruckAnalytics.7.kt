package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.consts.route.Zone30RestrictionValue
import com.sysazo.navi.NaviDataType
import com.sysazo.util.AppUtils

/**
 * Each nested object groups the log calls for one screen or dialog. Each method sends exactly one
 * event through FirebaseEventLogger.
 */
object TruckAnalytics {
    /**
     * ルート結果についてダイアログ ログ送信クラス.
     */
    object AboutRouteResultDialogAnalytics {

        /**
         * OK選択.
         */
        fun logOk() {
            // Passing null sends the event with no parameters.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_OK.event, null)
        }

        /**
         * 登録選択.
         */
        fun logRegistration() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_REGISTRATION.event, null)
        }

        /**
         * 画面ログ.
         */
        fun logPageView() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.AboutRouteResultDialog.ABOUT_ROUTE_PV.event, null)
        }
    }

    /**
     * ルート検索・ドライブコース結果画面 ログ送信クラス.
     */
    internal object RouteResultAnalytics {

        /**
         * ETC割引がクリックされた場合に呼ばれる.
         */
        fun logEtcDiscount() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ETC_DISCOUNT.event, null)
        }

        /**
         * ルート選択がクリックされた場合に呼ばれる.
         * @param isSelect trueの場合'ルート選択から飛んだ'ことを, falseの場合'ルート選択ダイアログから飛んだ'ことを表すsource.
         */
        fun logPassableRoute(isSelect: Boolean) {
            // `run` gives direct access to the PassableRouteSelect constants. isSelect true means
            // the route-selection button, and false means the dialog.
            val source = TruckAnalyticsParam.Value.PassableRouteSelect.run {
                if (isSelect) ROUTE_RESULT.param else DIALOG.param
            }
            // This overload takes one key and its value instead of a Bundle.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_PASSABLE_ROUTE.event, "nt_from", source)
        }

        /**
         * ルート選択(短期通行規制)がクリックされた場合に呼ばれる.
         */
        fun logPassableRouteShortTerm() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_PASSABLE_ROUTE_SHORT_TERM.event, null)
        }

        /**
         * 異常ルートチェッカーがクリックされた場合に呼ばれる.
         */
        fun logRoadAlertRouteChecker() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROAD_ALERT_ROUTE_CHECKER.event, null)
        }

        /**
         * ルート詳細がクリックされた場合に呼ばれる.
         */
        fun logRouteDetail() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROUTE_DETAIL.event, null)
        }

        /**
         * ルート案内ポイントがクリックされた場合に呼ばれる.
         */
        fun logRoutePlanPoint() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_ROUTE_PLAN_POINT.event, null)
        }

        /**
         * ナビ開始ボタンがクリックされた場合に呼ばれる.
         */
        fun logClickStartNavi() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_CLICK_START_NAVI.event, null)
        }

        /**
         * 渋滞情報ボタンがクリックされた場合に呼ばれる.
         *
         * @param settingOn VICS設定のon/off状態を表すフラグ。trueの場合現在はon。
         * @param isForecast 渋滞情報の種類を表すフラグ。trueの場合はVICSの予測情報が設定されている。
         */
        fun logVics(settingOn: Boolean, isForecast: Boolean) {
            val params = Bundle().apply {
                val setting = if (settingOn) TruckAnalyticsParam.Value.Setting.OFF else TruckAnalyticsParam.Value.Setting.ON
                putString("nt_setting", setting.param)
                // Boolean.toString sends "true" or "false".
                putString("nt_is_forecast", isForecast.toString())
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_VICS.event, params)
        }

        /**
         * 経由地の追加ボタンがクリックされた場合に呼ばれる.
         */
        fun logPointAdded() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_POINT_ADDED.event, null)
        }

        /**
         * インターチェンジ選択がクリックされた場合に呼ばれる.
         */
        fun logSelectedInterchange() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteResult.ROUTE_RESULT_SELECTED_INTERCHANGE.event, null)
        }
    }

    /**
     * 経路検索・ドライブコースのパラメータ設定画面のアナリティクス送信クラス.
     */
    internal object RouteSearchParameterAnalytics {

        /**
         * ETC利用の切り替えをした場合に呼ばれるファイア.
         * ETC利用に切り替わった後の設定状態を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logEtc(enable: Boolean) {
            // This is @JvmStatic so Java callers can call it on the object without INSTANCE. The
            // new state is sent as the ON or OFF parameter value.
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_ETC.event, "nt_setting", state)
        }

        /**
         * Zone30の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param type [Zone30RestrictionValue]を利用し、Zone30の設定状態を受け取る.
         */
        @JvmStatic
        fun logZone30(type: Zone30RestrictionValue) {
            // The Zone30 setting is sent as the string form of its settingValue.value, not as the
            // enum name.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_ZONE_30.event, "nt_setting", type.settingValue.value.toString())
        }

        /**
         * 渋滞の設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logTraffic(enable: Boolean) {
            // Passing the new state, not the old one, keeps this consistent with the other toggle
            // logs in this object.
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_TRAFFIC.event, "nt_setting", state)
        }

        /**
         * 最高速度(高速)の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param value 最高速度(高速)の設定状態を受け取る.
         */
        @JvmStatic
        fun logMaxSpeedHighway(value: Int) {
            // The speed is sent as a plain number string, so 80 is sent as "80", with no unit or
            // bucketing.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_MAX_SPEED_HIGHWAY.event, "nt_setting", value.toString())
        }

        /**
         * 最高速度(一般)の設定が変わった場合に呼ばれるファイア.
         * 変更後のStateを送信する.
         *
         * @param value 最高速度(一般)の設定状態を受け取る.
         */
        @JvmStatic
        fun logMaxSpeedNormal(value: Int) {
            // This is recorded under the same "nt_setting" key as the highway speed. Only the
            // event name tells the two apart.
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_MAX_SPEED_NORMAL.event, "nt_setting", value.toString())
        }

        /**
         * IC選択の設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logIcSelect(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_IC_SELECT.event, "nt_setting", state)
        }

        /**
         * フェリーの設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logFerry(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_FERRY.event, "nt_setting", state)
        }

        /**
         * スマートICを利用するの設定が変わった場合に呼ばれるファイア.
         * 変更後のState(ONまたはOFF)を送信する.
         *
         * @param enable 有効の有無フラグ.
         */
        @JvmStatic
        fun logSmartIc(enable: Boolean) {
            val state = if (enable) TruckAnalyticsParam.Value.Setting.ON.param else TruckAnalyticsParam.Value.Setting.OFF.param
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.RouteSearchParameter.ROUTE_SEARCH_PARAM_SMART_IC.event, "nt_setting", state)
        }
    }

    /**
     * MAP画面から『周辺検索』遷移時のアナリティクス送信クラス.
     */
    internal object RouteSideSearchAnalytics {

        /**
         * 車載機ナビ設定 -> 表示設定 -> 周辺検索バーに並び替えるを選択した場合に呼ばれるファイア.
         */
        @JvmStatic
        fun logNavigationSetting() {
            // All four route-side-search logs share the event name "nt_route_side_search". They
            // differ only in the "content" value, so that value is the only thing that tells the
            // entry points apart.
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.NAVIGATION_SETTING.param)
        }

        /**
         * ナビ中 -> 長押し言えすメニュー -> 表示設定 -> 周辺検索バーに並び替えるを選択した場合に呼ばれるファイア.
         */
        @JvmStatic
        fun logNavigationSettingDuringNavigation() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.NAVIGATION_SETTING_DURING_NAVIGATION.param)
        }

        /**
         * ルート結果 -> 異常ポップアップから表示するを選択した場合に呼ばれるファイア.
         */
        fun logRouteResultAlertInfo() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.ROUTE_RESULT_ALERT_INFO.param)
        }

        /**
         * ルート結果 -> オプションメニューから表示するを選択した場合に呼ばれるファイア.
         */
        fun logRouteResultInfo() {
            FirebaseEventLogger.logEvent("nt_route_side_search", "content", TruckAnalyticsParam.Value.RouteSideSearch.ROUTE_RESULT_INFO.param)
        }
    }

    /**
     * メインアクティビティ上に表示する画面遷移状態のファイア
     */
    internal object ScreenLogAnalytics {

        /**
         * スクリーンが脱着するごとに呼び出し、画面遷移状態のログを送る
         * [className] クラスフルネーム( com.sysazo.view.hoge.Fuga )
         * [screenName] スクリーン名 Activity名( Fuga )
         * [term] 滞在時間
         * [appInCount] アプリイン回数
         * [memoryLevel] メモリレベル
         */
        fun logScreenRemoved(className: String, screenName: String, term: Float, appInCount: Int, memoryLevel: Float) {
            // This is called each time a screen is detached. The stay time and memory level are
            // measured by the caller and passed in.
            val event = TruckAnalyticsEvent.ScreenLog.SCREEN_REMOVED.event
            val params = Bundle().apply {
                putString("screen_class", className)
                putString("screen_name", screenName)
                // Numbers are sent as their toString text, so a term of 1.5f is sent as "1.5". The
                // key "index" carries appInCount and "level" carries memoryLevel.
                putString("term", term.toString())
                putString("index", appInCount.toString())
                putString("level", memoryLevel.toString())
            }
            FirebaseEventLogger.logEvent(event, params)
        }

        /**
         * スクリーンが切り替わるごとに呼び出す.
         */
        fun logScreenTransition(context: Context, className: String, screenName: String) {
            val event = TruckAnalyticsEvent.ScreenLog.SCREEN_TRANSITION.event
            val params = Bundle().apply {
                putString("screen_class", className)
                putString("screen_name", screenName)
                // The memory parameters are added only when memory info is available. If it is
                // not, the transition is still logged, with only the class and screen names.
                AppUtils.getMemoryInfo(context)?.let { memoryInfo ->
                    putString("nt_app_available_memory", AppMemoryLevel.of(memoryInfo.availMem).param)
                    putString("nt_app_low_memory", memoryInfo.lowMemory.toString())
                }
            }
            FirebaseEventLogger.logEvent(event, params)
        }
    }

    /**
     * 画面設定系アナリティクスを送信するクラス.
     */
    internal object SettingConfirmAnalytics {

        /**
         * 2D/3D選択時に適用したイベントを送信する.
         */
        @JvmStatic
        fun logTiltMode(tiltMode: NaviDataType.NavigationTiltMode, tiltLevel: Float) {
            // This `when` is used as a value, so it must cover every NavigationTiltMode constant.
            // Adding a constant stops this from compiling until it is mapped to an event.
            val event = when (tiltMode) {
                NaviDataType.NavigationTiltMode.SKY_VIEW -> TruckAnalyticsEvent.SettingConfirm.SKY_VIEW_MODE
                NaviDataType.NavigationTiltMode.TOP_VIEW -> TruckAnalyticsEvent.SettingConfirm.TOP_VIEW_MODE
                NaviDataType.NavigationTiltMode.OFF -> TruckAnalyticsEvent.SettingConfirm.OFF
            }

            // 指定された到達度が、どのレベルに当てはまるか算出する.
            // レベルの境界は 0, 9, 18, 27, 36, 45 の6段階. 到達度が0の場合はレベル0とする.
            val intervalLevel = IntArray(6) { it * 9 }
            var interval = 0
            // Only an exact 0 skips the search, and 0 would map to index 0 anyway. The search can
            // still return 0 for negative input.
            if (tiltLevel != 0f) {
                // This stays -1 when tiltLevel is above 45 or is NaN, since no comparison then
                // succeeds. The "level" parameter can therefore be -1.
                interval = -1
                for (i in intervalLevel.indices) {
                    // The first boundary not below tiltLevel gives the index. For example, 9 gives
                    // 1, 10 gives 2 (18 is the first boundary at or above it), 0.5 gives 1, and 45
                    // gives 5. Any negative value gives 0, because boundary 0 is already above it.
                    if (intervalLevel[i] >= tiltLevel) {
                        interval = i
                        break
                    }
                }
            }

            // Here "level" is sent as an Int, unlike the other parameters in this file, which are
            // sent as strings.
            val params = Bundle().apply { putInt("level", interval) }
            FirebaseEventLogger.logEvent(event.event, params)
        }
    }

    /**
     * ShareLogCustomLogFragmentのAnalytics.
     */
    object CustomLogAnalytics {

        /**
         * 自分が作成したログ選択ボタンクリック
         */
        fun logManageSelect() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.CUSTOM_LOG_MANAGE_SELECT.event, null)
        }

        /**
         * 画面ログ
         */
        fun logManagePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.CUSTOM_LOG_MANAGE_PV.event, null)
        }
    }

    /**
     * ShareLogDetailFragmentのAnalytics.
     */
    object ShareLogDetailEvent {

        /**
         * ログ詳細画面遷移元参照値.
         */
        enum class From(val text: String) {
            /**
             * The text of each constant is sent as the "nt_from" value. Renaming it changes the
             * data recorded, not just the code.
             */
            MY_ROUTE_PLAN("MyRoutePlanSelection"),
            ACCESSIBLE_LIST("AccessibleTruckLogList"),
            MAKE_CUSTOM_LOG("MakeCustomLog")
        }

        /**
         * Analytics送信ログ種別参照値.
         */
        enum class Content(val text: String) {
            /**
             * The text of each constant is sent as the "content" value of the detail and route
             * events.
             */
            SHARABLE("SharableLog"),
            READABLE("ReadableLog")
        }

        /**
         * 道推奨ボタンクリックログ.
         */
        fun logRoute(content: Content) {
            val params = Bundle().apply {
                // Only "content" is sent here. The "nt_from" source is recorded only by
                // logDetailPv.
                putString("content", content.text)
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_ROUTE.event, params)
        }

        /**
         * 画面ログ.
         */
        fun logDetailPv(from: From, content: Content) {
            val params = Bundle().apply {
                putString("nt_from", from.text)
                putString("content", content.text)
            }
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_DETAIL_PV.event, params)
        }

        /**
         * 共有管理ボタンクリックログ.
         */
        fun shareManage() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_MANAGE.event, null)
        }

        /**
         * 削除ボタンクリック（自分が作成したログ）.
         */
        fun deleteCustomLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.DELETE_CUSTOM_LOG.event, null)
        }

        /**
         * 削除ボタンクリック（共有されたログ）.
         */
        fun deleteSharedLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.DELETE_SHARED_LOG.event, null)
        }
    }

    /**
     * ShareLogManageFragmentのAnalytics.
     */
    object ShareLogManageAnalytics {

        /**
         * 自分が作成したログ選択ボタンクリック
         */
        fun logSelectCustomLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SELECT_CUSTOM_LOG.event, null)
        }

        /**
         * 共有されたログ選択ボタンクリック
         */
        fun logSelectSharedLog() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SELECT_SHARED_LOG.event, null)
        }

        /**
         * 画面ログ
         */
        fun logManagePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.LOG_MANAGE_PV.event, null)
        }

        /**
         * 更新セクションクリックログ.
         */
        fun logRefresh() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REFRESH.event, null)
        }

        /**
         * 追加ボタンクリック
         */
        fun logAddToManage() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.ADD_TO_MANAGE.event, null)
        }
    }

    /**
     * ShareLogRegisterFragmentのAnalytics.
     */
    object ShareLogRegisterAnalytics {

        /**
         * ログIDで登録ボタンクリック.
         */
        fun logRegisterSubmit() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REGISTER_SUBMIT.event, null)
        }

        /**
         * 画面ログ
         */
        fun logRegisterPv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.REGISTER_PV.event, null)
        }
    }

    /**
     * ShareLogShareInfoFragmentのAnalytics.
     */
    object ShareInfoAnalytics {

        /**
         * 共有追加ボタンクリック.
         */
        fun logShareAdd() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_ADD.event, null)
        }

        /**
         * 共有削除ボタンクリック.
         */
        fun logShareDelete() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_DELETE.event, null)
        }

        /**
         * 画面ログ.
         */
        fun logSharePv() {
            FirebaseEventLogger.logEvent(TruckAnalyticsEvent.ShareLog.SHARE_INFO_PV.event, null)
        }
    }

}
