package com.sysazo.firebase

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.sysazo.contents.data.internal.trafficaccident.ITrafficAccidentSpotType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotDayNightType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadAlignmentType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadConditionType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotWeatherType
import com.sysazo.firebase.common.analytics.FirebaseEventLogger.logEventWithBundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger.logEventWithParam
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.TrafficAccidentSpotIconTapPartyType
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.UrlUtils

/**
 * These are stateless singletons grouped by screen or feature, and each method sends one analytics
 * event through FirebaseEventLogger. The only state kept is the view counters in SharedPrefsUtils
 * used by VehicleSettingAnalytics.
 */
object TruckAnalytics {

    /**
     * The first-registration methods and the tutorial methods each pair a view counter with later
     * events. The pv methods write the counter, and the register, confirm and dismiss methods only
     * read it.
     */
    object VehicleSettingAnalytics {

        /**
         * 新規ユーザー登録時の画面 pv
         */
        fun firstPv(context: Context) {
            // The persisted counter is incremented before logging, so the first ever view is
            // reported as 1, the second as 2, and so on. It lives in the "app_info" preferences
            // under the same key that firstRegister reads.
            val count = SharedPrefsUtils.getInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                0
            ) + 1
            // The counter must be stored before the event is sent, so that a registration logged
            // right after this view sees the same number.
            SharedPrefsUtils.putInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                count
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.FIRST_PV.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * 新規ユーザー登録時の画面からの登録
         */
        fun firstRegister(context: Context) {
            // This only reads the view counter and does not increment it, so the registration
            // reports how many views came before it. The default of 1 means a registration with no
            // recorded view is still reported as the first view.
            val count = SharedPrefsUtils.getInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_first_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.FIRST_REGISTER.event,
                "value",
                count.toString()
            )
        }

        /**
         * チュートリアル画面 pv
         */
        fun tutorialPv(context: Context) {
            // This is a separate counter from the first-registration one, incremented before
            // logging so the first tutorial view is reported as 1.
            val count = SharedPrefsUtils.getInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                0
            ) + 1
            SharedPrefsUtils.putInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                count
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_PV.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * チュートリアル画面からの登録
         */
        fun tutorialConfirm(context: Context) {
            // This reads the tutorial view count without changing it, so a confirm after the third
            // tutorial view reports 3. The default of 1 covers a confirm with no stored count.
            val count = SharedPrefsUtils.getInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_CONFIRM.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * チュートリアル画面からの離脱
         */
        fun tutorialDismiss(context: Context) {
            // A dismissal shares the same tutorial counter as confirm and does not advance it.
            // Only tutorialPv changes this value.
            val count = SharedPrefsUtils.getInt2(
                context,
                "app_info",
                "pref_key_vehicle_registration_tutorial_pv_count",
                1
            )
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.TUTORIAL_DISMISS.event,
                "nt_count",
                count.toString()
            )
        }

        /**
         * 新規登録 pv
         */
        fun newPv(value: Int) {
            // The caller's Int is sent as its decimal string under "value". The same applies to
            // the other submit and pv methods below that take a value.
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.NEW_PV.event,
                "value",
                value.toString()
            )
        }

        /**
         * 新規登録申請
         */
        fun newSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.NEW_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 編集 pv
         */
        fun editPv(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.EDIT_PV.event,
                "value",
                value.toString()
            )
        }

        /**
         * 編集申請
         */
        fun editSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.EDIT_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 画像申請
         */
        fun imageSubmit(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.IMAGE_SUBMIT.event,
                "value",
                value.toString()
            )
        }

        /**
         * 削除申請
         */
        fun deletePv(value: Int) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.DELETE.event,
                "value",
                value.toString()
            )
        }

        /**
         * サンプル値入力中
         */
        fun sampleValuePv(mode: String) {
            logEventWithParam(
                TruckAnalyticsEvent.VehicleSetting.SAMPLE_VALUE_PV.event,
                "content_type",
                mode
            )
        }

        /**
         * サンプル値選択時
         */
        fun selectSampleValue(mode: String, label: String) {
            // The sample mode and the chosen label go under two keys in one event, so the mode is
            // sent as content_type and the label as content.
            val params = Bundle().apply {
                putString("content_type", mode)
                putString("content", label)
            }
            logEventWithBundle(TruckAnalyticsEvent.VehicleSetting.SAMPLE_VALUE_SELECT.event, params)
        }
    }

    /**
     * ストリートビューで発行するイベント
     */
    object StreetViewAnalytics {

        /**
         * 案内経路画面でストリートビューアイコンを表示した時に発行
         */
        fun showFromRouteChecker() {
            // Passing null sends the event with no parameters. The same holds for every other
            // logEventWithBundle call here that passes null.
            logEventWithBundle(TruckAnalyticsEvent.StreetView.STREET_VIEW_SHOW_FROM_ROUTE_CHECKER.event, null)
        }

        /**
         * 経路結果画面でストリートビューアイコンを表示した時に発行
         */
        fun showFromRouteResult() {
            logEventWithBundle(TruckAnalyticsEvent.StreetView.STREET_VIEW_SHOW_FROM_ROUTE_RESULT.event, null)
        }
    }


    /**
     * トップページ画面で発行するイベント
     */
    object TopFragmentAnalytics {

        /**
         * ルートプラン
         */
        fun routePlan() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.ROUTE_PLAN.event, null)
        }


        /**
         * トラックログ
         */
        fun truckLog() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.TRUCK_LOG.event, null)
        }

        /**
         * 施設を検索
         */
        fun destinationSearch() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.DESTINATION_SEARCH.event, null)
        }

        /**
         * ライブカメラ
         */
        fun liveCamera() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.LIVE_CAMERA.event, null)
        }

        /**
         * コミュニティ情報
         */
        fun communitySpot() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.COMMUNITY_SPOT.event, null)
        }

        /**
         * 交通情報
         */
        fun trafficInfo() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.TRAFFIC_INFO.event, null)
        }

        /**
         * ニュース
         */
        fun infoNews() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.INFO_NEWS.event, null)
        }

        /**
         * 現在地復帰
         */
        @JvmStatic
        fun backToCurrentLocation() {
            // @JvmStatic lets Java callers use TopFragmentAnalytics.backToCurrentLocation()
            // directly, without going through INSTANCE.
            logEventWithBundle(
                TruckAnalyticsEvent.TopFragment.BACK_TO_CURRENT_LOCATION.event,
                null
            )
        }

        /**
         * サイドメニュー
         */
        fun sideMenu() {
            logEventWithBundle(TruckAnalyticsEvent.TopFragment.SIDE_MENU.event, null)
        }
    }

    /**
     * トップページのwidget
     */
    object WidgetAnalytics {

        /**
         * ウィジェットから周辺検索ボタン
         */
        fun logAroundSearchWidget(categoryName: String) {
            // The category name is the only parameter, and it is sent under "content".
            val params = Bundle().apply {
                putString("content", categoryName)
            }
            logEventWithBundle(TruckAnalyticsEvent.Widget.AROUND_SEARCH_WIDGET.event, params)
        }
    }

    /**
     * 事故多発地点画面で発行するイベント
     */
    object TrafficAccidentSpotMapAnalytics {

        /**
         * 検索ボタンをタップ時に発行
         */
        fun tapAddressSearch() {
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.ADDRESS_SEARCH_TAP.event,
                null
            )
        }

        /**
         * 絞り込み条件ボタン
         */
        fun tapFilter() {
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.FILTER_TAP.event,
                null
            )
        }

        /**
         * 住所確定時に発行
         */
        fun confirmAddress(addressName: String) {
            val params = Bundle().apply {
                putString("content", addressName)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.ADDRESS_CONFIRM.event,
                null
            )
        }

        /**
         * スポットアイコンをタップ時に発行
         */
        fun tapSpotIcon(partyType: TrafficAccidentSpotIconTapPartyType) {
            // The tapped party type is sent through its param string, not its enum name.
            val params = Bundle().apply {
                putString("content_type", partyType.param)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.SPOT_ICON_TAP.event,
                params
            )
        }

        /**
         * 絞り込み条件設定完了時に発行
         */
        fun confirmFilter(filteringTypes: List<ITrafficAccidentSpotType>) {
            val faFilteringTypeParam: StringBuilder = StringBuilder()
            // Every filter option is selected when the list size equals the total count of all
            // five option enums, and then the single token ALL is sent instead of listing each
            // group. The check compares counts only, so it relies on the list holding each option
            // at most once.
            if (filteringTypes.size == TrafficAccidentSpotPartyType.values().size
                + TrafficAccidentSpotDayNightType.values().size
                + TrafficAccidentSpotWeatherType.values().size
                + TrafficAccidentSpotRoadConditionType.values().size
                + TrafficAccidentSpotRoadAlignmentType.values().size
            ) {
                faFilteringTypeParam.append("ALL")
            } else {
                // Each group's text comes from that enum's own getFaParamString, and an empty
                // result means no option of that group was chosen, so the group is skipped. The
                // groups are always appended in this fixed order: party, day/night, weather, road
                // condition, road alignment.
                val partyTypeParam =
                    TrafficAccidentSpotPartyType.getFaParamString(filteringTypes)
                if (partyTypeParam.isNotEmpty()) {
                    faFilteringTypeParam.append(partyTypeParam)
                }
                val dayNightTypeParam =
                    TrafficAccidentSpotDayNightType.getFaParamString(filteringTypes)
                if (dayNightTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty() && !faFilteringTypeParam.contains("/")) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(dayNightTypeParam)
                }
                val weatherTypeParam =
                    TrafficAccidentSpotWeatherType.getFaParamString(filteringTypes)
                if (weatherTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty() && !faFilteringTypeParam.contains("/")) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(weatherTypeParam)
                }
                val roadConditionTypeParam =
                    TrafficAccidentSpotRoadConditionType.getFaParamString(filteringTypes)
                if (roadConditionTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty() && !faFilteringTypeParam.contains("/")) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(roadConditionTypeParam)
                }
                val roadAlignmentTypeParam =
                    TrafficAccidentSpotRoadAlignmentType.getFaParamString(filteringTypes)
                if (roadAlignmentTypeParam.isNotEmpty()) {
                    if (faFilteringTypeParam.isNotEmpty() && !faFilteringTypeParam.contains("/")) {
                        faFilteringTypeParam.append("/")
                    }
                    faFilteringTypeParam.append(roadAlignmentTypeParam)
                }
            }
            // With an empty list and not every option selected, "content" is sent as an empty
            // string rather than being left out.
            val params = Bundle().apply {
                putString("content", faFilteringTypeParam.toString())
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficAccidentSpotMap.FILTER_CONFIRM.event,
                params
            )
        }
    }

    /**
     * ユーザーステータスでアラートを表示した際に発行するイベント/表示ステータスごとに個別でイベント名を変更
     */
    object UserStatusAnalytics {
        /**
         * ステータス変更アラート表示時に発行
         */
        fun showStatusChangeAlert() {
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.SHOW_STATUS_CHANGE_ALERT.event,
                null
            )
        }

        /**
         * アカウント情報のステータス変更アラート表示時に発行
         */
        fun showAccountInfoStatusChangeAlert() {
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.SHOW_ACCOUNT_INFO_STATUS_CHANGE_ALERT.event,
                null
            )
        }

        /**
         * ステータス変更アラートを閉じた時に発行
         */
        fun closeStatusChangeAlert() {
            logEventWithBundle(
                TruckAnalyticsEvent.UserStatus.CLOSE_STATUS_CHANGE_ALERT.event,
                null
            )
        }
    }

    /**
     * システム連携で発行するイベント
     */
    object SystemCollabAnalytics {

        /**
         *ic search
         */
        fun logIcSearch(type: String) {
            // The caller's string is sent unchanged as content_type, so an empty string is logged
            // as an empty value rather than being dropped.
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.IC_SEARCH.event,
                "content_type",
                type
            )
        }

        /**
         *freeword search
         */
        fun logFreewordSearch(side: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.FREEWORD_SEARCH.event,
                "content_type",
                side
            )
        }

        /**
         *route search
         */
        fun logRouteSearch(basis: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.ROUTE_SEARCH.event,
                "content_type",
                basis
            )
        }

        /**
         *invalid user status
         */
        fun logInvalidUserStatus(courseType: String) {
            logEventWithParam(
                TruckAnalyticsEvent.SystemCollab.INVALID_USER_STATUS.event,
                "content_type",
                courseType
            )
        }

        /**
         *invalid param
         */
        fun logInvalidParam() {
            logEventWithBundle(
                TruckAnalyticsEvent.SystemCollab.INVALID_PARAM.event,
                null
            )
        }
    }

    /**
     * 交通情報で発行するイベント(画面はmapだが分けておく)
     */
    object TrafficMapAnalytics {

        /**
         * 交通情報(地図)画面に遷移した際に発行
         */
        fun logMapPv(from: String) {
            // The origin screen is sent under "nt_from", the key used for the source of a visit.
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.MAP_PV.event,
                "nt_from",
                from
            )
        }

        /**
         * エリア移動ボタンを押下時に発行
         */
        fun tapAreaMoveButton(areaCode: String) {
            // The area code is sent as given under "content". Both the button tap and the area
            // selection use this key, so the two events can be compared by area.
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.AREA_MOVE_BUTTON_TAP.event,
                "content",
                areaCode
            )
        }

        /**
         * エリアを選択した際に発行
         */
        fun selectArea(areaCode: String) {
            logEventWithParam(
                TruckAnalyticsEvent.TrafficMap.AREA_SELECT.event,
                "content",
                areaCode
            )
        }


        /**
         * エリアをタップした際に発行
         */
        fun tapArea() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.AREA_TAP.event, null)
        }

        /**
         * クロックをタップした際に発行
         */
        fun tapClock() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.CLOCK_TAP.event, null)
        }

        /**
         * テキスト情報をスワイプした際に発行
         */
        fun swipeTextInfo() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.TEXT_INFO_SWIPE.event, null)
        }

        /**
         * タイムスライダーを操作した際に発行
         */
        fun tapTimeSlider() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.TIME_SLIDER.event, null)
        }

        /**
         * 画像をダウンロードした時に発行
         */
        fun downloadImage() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.IMAGE_DOWNLOAD.event, null)
        }

        /**
         * 凡例をタップした時に発行
         */
        fun tapLegend() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.LEGEND_TAP.event, null)
        }

        /**
         * 道路情報外をタップした時に発行
         */
        fun tapInvalidLine() {
            logEventWithBundle(TruckAnalyticsEvent.TrafficMap.INVALID_LINE_TAP.event, null)
        }

        /**
         * 道路情報内をタップした時に発行
         * @param roadName 道路名
         * @param incident 事象
         */
        fun tapLine(roadName: String, incident: String) {
            // The road name is sent under the "nt_from" key and the incident under "content", so
            // any report must read those keys with this meaning for this event.
            val params = Bundle().apply {
                putString("nt_from", roadName)
                putString("content", incident)
            }
            logEventWithBundle(
                TruckAnalyticsEvent.TrafficMap.LINE_TAP.event,
                params
            )
        }
    }


    /**
     * トラックログ
     */
    object TruckLogAnalytics {
        /**
         * トラックログpv
         */
        fun pv() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.PV.event, null)
        }

        /**
         * 管理へ追加
         */
        fun addToManage() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.ADD_TO_MANAGE.event, null)
        }

        /**
         * 管理へ追加不可
         */
        fun addToManageBlocked() {
            logEventWithBundle(
                TruckAnalyticsEvent.TruckLog.ADD_TO_MANAGE_BLOCKED.event,
                null
            )
        }

        /**
         * カスタムログ管理メニュー
         */
        fun tapCustomLogManage() {
            logEventWithBundle(
                TruckAnalyticsEvent.TruckLog.MENU_CUSTOM_LOG_MANAGE.event,
                null
            )
        }

        /**
         * 日付選択
         */
        fun selectDate() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.SELECT_DATE.event, null)
        }

        /**
         * リアルタイムpv
         */
        fun realtimePv() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_PV.event, null)
        }

        /**
         * リアルタイム日付選択
         */
        fun realtimeSelectDate() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_SELECT_DATE.event, null)
        }

        /**
         * 月選択
         */
        fun selectMonth() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.SELECT_MONTH.event, null)
        }

        /**
         * リアルタイム更新
         */
        fun realtimeRefresh() {
            logEventWithBundle(TruckAnalyticsEvent.TruckLog.REALTIME_REFRESH.event, null)
        }
    }


    /**
     * トッププロモーション枠
     */
    object TopPromotionAnalytics {

        /**
         * This builds the parameters shared by the pv, click and close events, so all three carry
         * identical keys for the same promotion.
         */
        private fun buildParams(serial: String, imageUrl: String): Bundle {
            return Bundle().apply {
                // Both values must be non-empty. Otherwise an empty Bundle, not null, is returned
                // and the event is sent with no content or source.
                if (!TextUtils.isEmpty(serial) && !TextUtils.isEmpty(imageUrl))  {
                    putString("content", serial)
                    // The "source" value is whatever UrlUtils returns for the part of the image
                    // URL after the "topPromotion" segment, rather than the full URL.
                    putString(
                        "source",
                        UrlUtils.getPathSegmentAfter(imageUrl, "topPromotion")
                    )
                }
            }
        }

        /**
         * トッププロモーション表示
         */
        fun onPv(serial: String, imageUrl: String) {
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_PV.event,
                buildParams(serial, imageUrl)
            )
        }

        /**
         * トッププロモーションクリック
         */
        fun onClick(serial: String, imageUrl: String) {
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_CLICK.event,
                buildParams(serial, imageUrl)
            )
        }

        /**
         * トッププロモーション閉じるボタン
         */
        fun onDelete(serial: String, imageUrl: String) {
            logEventWithBundle(
                TruckAnalyticsEvent.TopPromotion.TOP_PROMOTION_DELETE.event,
                buildParams(serial, imageUrl)
            )
        }
    }
}
