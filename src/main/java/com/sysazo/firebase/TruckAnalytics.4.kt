package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam
import com.sysazo.firebase.common.analytics.logFirebaseEventWith1Params
import com.sysazo.firebase.common.analytics.logFirebaseEventWithBundle

/**
 * TruckAnalytics holds no state of its own. It only groups the logging objects, and every call
 * builds a fresh Bundle, so nothing is shared between events.
 */
class TruckAnalytics {

    object MapAnalytics {

        /**
         * MapFile形式での地図描画でキャッシュされたFileが見つからなかった場合
         */
        @JvmStatic
        fun sendMapFailedCacheError(errorMessage: String) {
            // The error message is logged verbatim under nt_mm_error_message. An empty message is
            // sent as an empty string.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_FAILED_CACHE_M_FORMAT.event,
                    key = "nt_mm_error_message",
                    value = errorMessage)
        }

        /**
         * 到着情報ボタン
         */
        @JvmStatic
        fun logArrivalInfoButton(isClosed: Boolean) {
            // isClosed true logs CLOSE and false logs OPEN. Note the key is nt_from even though
            // the value is a UI status.
            val value = if (isClosed) {
                TruckAnalyticsParam.Value.UiStatus.CLOSE.param
            } else {
                TruckAnalyticsParam.Value.UiStatus.OPEN.param
            }
            // This helper call takes a single key and value. Events needing more than one field
            // build a Bundle and use logFirebaseEventWithBundle instead.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_ARRIVAL_INFO_BUTTON.event,
                    key = "nt_from",
                    value = value)
        }

        /**
         * 到着情報リスト
         */
        @JvmStatic
        fun logArrivalInfoList(index: Int) {
            // The index goes out as its decimal string, for example 3 becomes "3". No range check
            // is done, so -1 is sent as "-1".
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_ARRIVAL_INFO_LIST.event,
                    key = "index",
                    value = index.toString())
        }

        /**
         * ナビ切り替え
         */
        @JvmStatic
        fun logChangeNavigationMode(isMapMode: Boolean,
                                    isBetaNaviTestOn: Boolean) {
            val from = if (isMapMode) {
                TruckAnalyticsParam.Value.NavigationMode.MAP_MODE.param
            } else {
                TruckAnalyticsParam.Value.NavigationMode.GUIDE_MODE.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            // Both fields are always set. nt_beta_navi_test uses the same Setting ON/OFF strings
            // as every other event in this file that reports the beta navigation test.
            val bundle = Bundle()
            bundle.putString("nt_from", from)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_NAVIGATION_MODE.event,
                    bundle = bundle)
        }

        /**
         * 現在走行中の道路種別(高速/一般道)切り替え
         */
        @JvmStatic
        fun logChangeCurrentRoadType(isHighway: Boolean,
                                     isBetaNaviTestOn: Boolean) {
            val roadType = if (isHighway) {
                TruckAnalyticsParam.Value.RoadType.HIGHWAY.param
            } else {
                TruckAnalyticsParam.Value.RoadType.NORMAL.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("content_type", roadType)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_CURRENT_ROAD_TYPE.event,
                    bundle = bundle)
        }

        /**
         * 看板表示切り替え
         */
        @JvmStatic
        fun logChangeSignboardDisplay(isMapMode: Boolean,
                                      isClosed: Boolean,
                                      isBetaNaviTestOn: Boolean) {
            val setting = if (isMapMode) {
                TruckAnalyticsParam.Value.NavigationMode.MAP_MODE.param
            } else {
                TruckAnalyticsParam.Value.NavigationMode.GUIDE_MODE.param
            }
            val from = if (isClosed) {
                TruckAnalyticsParam.Value.UiStatus.CLOSE.param
            } else {
                TruckAnalyticsParam.Value.UiStatus.OPEN.param
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            // Here the navigation mode goes under nt_setting and the open/closed state under
            // nt_from. logChangeNavigationMode puts the mode under nt_from instead, so the same
            // key holds different kinds of value depending on the event. Keep each event's key
            // mapping as it is so existing reports stay comparable.
            bundle.putString("nt_setting", setting)
            bundle.putString("nt_from", from)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CHANGE_SIGNBOARD_DISPLAY.event,
                    bundle = bundle)
        }

        /**
         * コンパス
         */
        @JvmStatic
        fun logCompass(isNorthUp: Boolean, mapPartsType: String) {
            val state = if (isNorthUp) {
                TruckAnalyticsParam.Value.CompassState.NORTH_UP.param
            } else {
                TruckAnalyticsParam.Value.CompassState.HEAD_UP.param
            }

            val bundle = Bundle()
            bundle.putString("nt_setting", state)
            // mapPartsType is passed through unchanged and unchecked, so an empty string is logged
            // as empty.
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_COMPASS.event,
                    bundle = bundle)
        }

        /**
         * ゲート専用ナビでGKスキップ操作イベント
         */
        @JvmStatic
        fun logGkSkipButton(isProceedNext: Boolean,
                            isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            // Sent as Boolean.toString(), so the value is "true" or "false", not the Setting
            // ON/OFF strings used for nt_beta_navi_test in the same bundle.
            bundle.putString("nt_is_proceed_next", isProceedNext.toString())
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_GK_SKIP_BUTTON.event,
                    bundle = bundle)
        }

        /**
         * SAPA情報
         */
        @JvmStatic
        fun logSapaInfo() {
            // Passing null sends the event with no parameters at all. Every parameterless event in
            // this file follows the same pattern.
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_SAPA_INFO.event,
                    bundle = null)
        }

        /**
         * VICSボタン
         */
        @JvmStatic
        fun logVicsButton(isOn: Boolean, mapPartsType: String) {
            val setting = if (isOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_setting", setting)
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_VICS_BUTTON.event,
                    bundle = bundle)
        }

        /**
         * ズームイン/ズームアウトボタン
         */
        @JvmStatic
        fun logZoomButton(isZoomIn: Boolean, level: Float, mapPartsType: String) {
            val zoomContent = if (isZoomIn) {
                TruckAnalyticsParam.Value.ZoomControl.ZOOM_IN.param
            } else {
                TruckAnalyticsParam.Value.ZoomControl.ZOOM_OUT.param
            }

            val bundle = Bundle()
            bundle.putString("content", zoomContent)
            // Float.toString always keeps a fractional part, so level 15f is sent as "15.0" and
            // 12.5f as "12.5". The level travels as a string, not a number.
            bundle.putString("level", level.toString())
            bundle.putString("content_type", mapPartsType)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_ZOOM_BUTTON.event,
                    bundle = bundle)
        }

        /**
         * Logs the chosen action's param string under content. The enum limits the value to its
         * declared entries.
         */
        @JvmStatic
        fun logSkipPassedNearbyVia(action: TruckAnalyticsParam.Value.SkipPassedNearbyViaAction) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.Map.MAP_SKIP_PASSED_NEARBY_VIA.event,
                    key = "content",
                    value = action.param)
        }

        /**
         * コンパス北固定ボタンによって北固定ON/OFFの切り替え時、設定変更時
         */
        fun logNorthUpSetting(northUpSetting: TruckAnalyticsParam.Value.NorthUpSetting) {
            // This function has no @JvmStatic, so Java code reaches it through
            // MapAnalytics.INSTANCE. The same holds for logCongestionClick and logRegulationClick.
            val bundle = Bundle()
            bundle.putString("content", northUpSetting.param)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_NORTH_UP_SETTING.event,
                    bundle = bundle)
        }

        /**
         * 「混雑」が表示された吹き出しをタップした場合
         */
        fun logCongestionClick() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_CONGESTION_CLICK.event,
                    bundle = null)
        }

        /**
         * 「規制」が表示された吹き出しをタップした場合
         */
        fun logRegulationClick() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.Map.MAP_REGULATION_CLICK.event,
                    bundle = null)
        }
    }

    object MapIconAnalytics {

        /**
         * 規制アイコンでこのイベントを送信
         */
        fun logRoadRegulationIconTap(value: Int) {
            val event = TruckAnalyticsEvent.MapIcon.ROAD_REGULATION_ICON_TAP.event
            val bundle = Bundle()
            // Int values in this object are stored with putString after toString, so the payload
            // holds strings such as "2", not numbers.
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 規制の詳細ダイアログを閉じた場合に送信
         */
        fun logTurnRestrictionDialogClose(content: Int, value: Int) {
            val event = TruckAnalyticsEvent.MapIcon.TURN_RESTRICTION_DIALOG_CLOSE.event
            val bundle = Bundle()
            bundle.putString("content", content.toString())
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 旋回禁止アイコンでこのイベントを送信
         */
        fun logTurnRestrictionIconTap(content: Int, value: Int) {
            val event = TruckAnalyticsEvent.MapIcon.TURN_RESTRICTION_ICON_TAP.event
            val bundle = Bundle()
            bundle.putString("content", content.toString())
            bundle.putString("value", value.toString())
            logFirebaseEventWithBundle(event, bundle)
        }
    }

    object MapSettingAnalytics {

        /**
         * アプリ設定 地図用設定を表示した場合
         */
        @JvmStatic
        fun logMapSettingDisplay(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_DISPLAY.event,
                    bundle = bundle)
        }

        /**
         * ディスプレイサイズ
         */
        @JvmStatic
        fun logMapSetting(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            // This sends exactly the same bundle as logMapSettingDisplay. Only the event name
            // tells the two apart.
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 ナビ削除ボタン
         */
        @JvmStatic
        fun logNaviDelete(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_DELETE.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 簡単ナビ開始ボタン
         */
        @JvmStatic
        fun logNaviStart(isHighway: Boolean, isBetaNaviTestOn: Boolean) {
            // Only two values are possible: any road that is not a highway counts as 0.
            val roadType = if (isHighway) {
                1
            } else {
                0
            }
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            // Unlike every other field in this file, content_type is stored here as an Int: 1 for
            // a highway, 0 otherwise. logChangeCurrentRoadType sends the same key as a RoadType
            // string, so the two events carry different types under one key.
            bundle.putInt("content_type", roadType)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_START.event,
                    bundle = bundle)
        }

        /**
         * 経路・渋滞情報 ナビ停止ボタン
         */
        @JvmStatic
        fun logNaviStop(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_STOP.event,
                    bundle = bundle)
        }

        /**
         * 通行止め考慮ルート検索
         */
        @JvmStatic
        fun logPassableRoute() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_PASSABLE_ROUTE.event,
                    bundle = null)
        }

        /**
         * ナビ再検索
         */
        @JvmStatic
        fun logNaviReroute() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_REROUTE.event,
                    bundle = null)
        }

        /**
         * ナビルート表示
         */
        @JvmStatic
        fun logNaviRouteList() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_NAVI_ROUTE_LIST.event,
                    bundle = null)
        }

        /**
         * 簡単位置共有(QRコードを作成)
         */
        @JvmStatic
        fun logShareLocation(isBetaNaviTestOn: Boolean) {
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_SHARE_LOCATION.event,
                    bundle = bundle)
        }

        /**
         * 通行止め考慮ルート検索の詳細ページ「この経路でナビを開始」ボタン
         */
        @JvmStatic
        fun logShortPassableRoute() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_SHORT_PASSABLE_ROUTE.event,
                    bundle = null)
        }

        /**
         * 経路・渋滞情報 天気・降雨情報ボタン
         */
        @JvmStatic
        fun logWeather() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_WEATHER.event,
                    bundle = null)
        }

        /**
         * 経路・渋滞情報 交通事故多発スポットマップボタン
         */
        fun logTrafficAccidentSpotMap() {
            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_TRAFFIC_ACCIDENT_SPOT_MAP.event,
                    bundle = null)
        }

        /**
         * ダウンロード
         */
        fun logDownloadOfflineData(context: Context, isBetaNaviTestOn: Boolean) {
            // The member state is read from context at the moment of the call, so it reflects the
            // state when the download is logged.
            val memberState = TruckAnalyticsParam.Value.MemberStates.from(context).param
            val settingValue = if (isBetaNaviTestOn) {
                TruckAnalyticsParam.Value.Setting.ON.param
            } else {
                TruckAnalyticsParam.Value.Setting.OFF.param
            }

            val bundle = Bundle()
            bundle.putString("nt_member_state", memberState)
            bundle.putString("nt_beta_navi_test", settingValue)

            logFirebaseEventWithBundle(
                    event = TruckAnalyticsEvent.MapSetting.MAP_SETTING_DOWNLOAD_OFFLINE_DATA.event,
                    bundle = bundle)
        }
    }

    object MileageNotificationAnalytics {

        /**
         * 区間延長通知が鳴った場合
         */
        @JvmStatic
        fun logNotified(phrase: String) {
            // The phrase is logged verbatim under content. logOpen uses the same key, so both
            // events can be matched on the phrase.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MileageNotification.NOTIFIED.event,
                    key = "content",
                    value = phrase)
        }

        /**
         * 区間延長通知が鳴って、画面上から「経路検索」ボタン押下
         */
        @JvmStatic
        fun logOpen(phrase: String) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MileageNotification.OPEN.event,
                    key = "content",
                    value = phrase)
        }
    }

    object MyRoutePlanAnalytics {

        /**
         * お気に入り画面(前回データセクション)で、「修正」ボタン押下
         */
        fun logAdaptation(title: String, from: TruckAnalyticsParam.Value.RoutePlanType) {
            val event = TruckAnalyticsEvent.MyRoutePlan.ADAPTATION.event
            val bundle = Bundle()
            // The plan title is logged verbatim under content, next to the RoutePlanType's param
            // under nt_from.
            bundle.putString("content", title)
            bundle.putString("nt_from", from.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * お気に入り画面で、「予定からルートを作成」ボタン押下
         */
        fun logCreateFromSchedule(title: String) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.CREATE_FROM_SCHEDULE.event,
                    key = "content",
                    value = title)
        }

        /**
         * テンプレートから新規計画を作成をタップし、新規計画が作られた時のイベント
         */
        fun logCreateFromTemplate(value: Int) {
            // The number is sent as a string under content, whereas logDelete and
            // logScheduleRegister put their Int value under the key value.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.CREATE_FROM_TEMPLATE.event,
                    key = "content",
                    value = value.toString())
        }

        /**
         * 削除ボタン(大)、一括削除ボタン大、削除ボタン小・一括削除ボタン小
         */
        fun logDelete(deleteType: TruckAnalyticsParam.Value.MyRoutePlanDeleteType,
                      value: Int,
                      content: String?,
                      from: TruckAnalyticsParam.Value.RoutePlanType) {
            val event = TruckAnalyticsEvent.MyRoutePlan.DELETE.event
            val bundle = Bundle()
            // content_type records which delete control was used. value is the Int converted to a
            // string.
            bundle.putString("content_type", deleteType.param)
            bundle.putString("value", value.toString())
            // A null content leaves the key out of the bundle entirely, rather than storing an
            // empty string. content_type, value and nt_from are always present.
            content?.let { bundle.putString("content", content) }
            bundle.putString("nt_from", from.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 「編集」ボタン編集モード時のセクションリスト(「本日のお気に入」「明日以降のお気に入」「前回データ」)タップ
         */
        fun logEditCellTap(from: TruckAnalyticsParam.Value.RoutePlanType,
                           editCellTapType: TruckAnalyticsParam.Value.MyRoutePlanEditCellTapType) {
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_CELL_TAP.event
            val bundle = Bundle()
            bundle.putString("nt_from", from.param)
            // The tapped cell type goes under content and the plan type under nt_from, the same
            // nt_from mapping used by logAdaptation and logDelete.
            bundle.putString("content", editCellTapType.param)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * ライフタイムエリアにおいて、時間割の時点変更
         */
        fun logEditScheduleTimeTap() {
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_SCHEDULE_TIME_TAP.event
            // No parameters are attached. Passing bundle as a named argument keeps the null
            // explicit.
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * ライフタイムエリアにおいて、時間割の各ルートアイコン画像を変更する
         */
        fun logEditTemplateTap() {
            val event = TruckAnalyticsEvent.MyRoutePlan.EDIT_TEMPLATE_TAP.event
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * 予定登録画面で「新規登録」ボタン押下
         */
        fun logNewPlan(routePlanType: TruckAnalyticsParam.Value.RoutePlanType) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.NEW.event,
                    key = "nt_from",
                    value = routePlanType.param)
        }

        /**
         * 時間割の登録
         */
        fun logScheduleRegister(registerType: TruckAnalyticsParam.Value.RegisterType,
                                value: Int,
                                content: Int) {
            val event = TruckAnalyticsEvent.MyRoutePlan.SCHEDULE_REGISTER.event
            val bundle = Bundle()
            // content_type carries the register type. value and content are Int values converted
            // to strings, so value 2 becomes "2".
            bundle.putString("content_type", registerType.param)
            bundle.putString("value", value.toString())
            bundle.putString("content", content.toString())
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * メインメニュー画面で、計画期限切れの場合はアラートを出し汎用エリアの「お気に入り」をタップ
         */
        fun logSelectExpired() {
            val event = TruckAnalyticsEvent.MyRoutePlan.SELECT_EXPIRED.event
            logFirebaseEventWithBundle(event, bundle = null)
        }

        /**
         * テンプレートの登録
         */
        fun logTemplateRegister(registerType: TruckAnalyticsParam.Value.RegisterType,
                                value: Int,
                                title: String) {
            val event = TruckAnalyticsEvent.MyRoutePlan.TEMPLATE_REGISTER.event
            val bundle = Bundle()
            bundle.putString("content_type", registerType.param)
            bundle.putString("value", value.toString())
            // Unlike logScheduleRegister, content here is a free-text title rather than a number.
            bundle.putString("content", title)
            logFirebaseEventWithBundle(event, bundle)
        }

        /**
         * 本日のルートが存在しない場合、本日以降のルートが存在する場合に出力されるダイアログを任意選択でとじる
         */
        fun logTodayPlanDialogClose(value: TruckAnalyticsParam.Value.Setting) {
            // The Setting enum's ON/OFF param is sent under the key value.
            // logTodayPlanDialogSelect uses the same key and enum, so the two events differ only
            // in name.
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.TODAY_PLAN_DLG_CLOSE.event,
                    key = "value",
                    value = value.param)
        }

        /**
         * 本日のルートが存在しない場合、本日以降のルートが存在する場合に出力されるダイアログの選択により終了
         */
        fun logTodayPlanDialogSelect(value: TruckAnalyticsParam.Value.Setting) {
            logFirebaseEventWith1Params(
                    event = TruckAnalyticsEvent.MyRoutePlan.TODAY_PLAN_DLG_SELECT.event,
                    key = "value",
                    value = value.param)
        }
    }
}
