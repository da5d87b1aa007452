package com.sysazo.firebase

import android.os.Bundle
import com.sysazo.firebase.common.analytics.FirebaseEventLogger
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.MySpotEdit
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Navigation
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.NavigationSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.NotificationPermission
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.OfflineEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.OomAvoidanceMeasures
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.PoiLog
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.RestoredRouteConfirm
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.Retention
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.ReviewPromotion
import com.sysazo.firebase.common.analytics.TruckAnalyticsEvent.RouteDetail
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.BackgroundNaviSetting
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.LowMemoryRestartRecommendResult
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MemoryEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NaviNotificationTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationControlReason
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NavigationState
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.OfflineRouteSearchResult

class TruckAnalytics {

    /** マイスポットマネージャ画面に関する項目 */
    object MySpotEditLogger {
        /** フォルダ削除 */
        @JvmStatic
        fun logFolderDelete(before: String, after: String) {
            // Both values are strings chosen by the caller. "nt_before" is also the key used by
            // the folder create log.
            val params = Bundle().apply {
                putString("nt_before", before)
                putString("nt_after", after)
            }
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FOLDER_DELETE.event, params)
        }

        /** フォルダ選択 */
        @JvmStatic
        fun logFolderSelect(count: String) {
            // The count is passed as a string, not a number, so it is stored as text under
            // "nt_count".
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.FOLDER_SELECT.event,
                "nt_count",
                count
            )
        }

        /** フリーワード検索 */
        @JvmStatic
        fun logFreeWordSearch() {
            // Passing null as the bundle sends the event without any parameters from this side.
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FREE_WORD_SEARCH.event, null)
        }

        /** フリーワード検索結果の検索結果PV */
        @JvmStatic
        fun logFreeWordSearchedPv() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FREE_WORD_SEARCHED_PV.event, null)
        }

        /** 更新 */
        @JvmStatic
        fun logReload() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.RELOAD.event, null)
        }

        /** スポット削除 */
        @JvmStatic
        fun logSpotDelete(count: String) {
            // Same string-typed "nt_count" key as folder select, so the two counts share one
            // parameter name.
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.SPOT_DELETE.event,
                "nt_count",
                count
            )
        }

        /** フォルダ作成 */
        fun logFolderCreate(before: String) {
            // Only the prior state is sent here, under the same "nt_before" key as folder delete.
            FirebaseEventLogger.logEventWithParam(
                MySpotEdit.FOLDER_CREATE.event,
                "nt_before",
                before
            )
        }

        /** フォルダ編集 */
        fun logFolderEdit() {
            FirebaseEventLogger.logEventWithBundle(MySpotEdit.FOLDER_EDIT.event, null)
        }
    }

    /** ナビゲーションに関する項目 */
    object NavigationLogger {
        /** 再誘導発生 */
        @JvmStatic
        fun logRerouted(routeSearchType: String) {
            FirebaseEventLogger.logEventWithParam(
                Navigation.REROUTED.event,
                "content_type",
                routeSearchType
            )
        }

        /** BGナビモード開始（ミリ秒を時間単位に換算して送信） */
        fun logBgNavigationModeStart(millis: Long) {
            // Integer division truncates toward zero, so the value is whole elapsed hours as a
            // string. For example, 5,400,000 ms (1.5 h) is sent as "1", and anything under
            // 3,600,000 ms is sent as "0".
            FirebaseEventLogger.logEventWithParam(
                Navigation.BG_NAVIGATION_MODE_START.event,
                "value",
                (millis / 1000L / 60L / 60L).toString()
            )
        }

        /** ナビ開始（ミリ秒を時間単位に換算して送信） */
        fun logNavigationStart(millis: Long) {
            // Same truncating millisecond-to-hour conversion as the background start log.
            // 7,199,999 ms is sent as "1", so sub-hour detail is never recorded in this parameter.
            FirebaseEventLogger.logEventWithParam(
                Navigation.NAVIGATION_START.event,
                "value",
                (millis / 1000L / 60L / 60L).toString()
            )
        }

        /** ナビ終了 */
        fun logNavigationEnd(
            from: NavigationControlReason,
            state: NavigationState
        ) {
            // End and pause send the same two keys with the same sources. Only the event name
            // separates them, so a change to one should usually be mirrored in the other.
            val params = Bundle().apply {
                putString("nt_from", from.param)
                putString("content_type", state.param)
            }
            FirebaseEventLogger.logEventWithBundle(Navigation.NAVIGATION_END.event, params)
        }

        /** ナビ一時停止 */
        fun logNavigationPause(
            from: NavigationControlReason,
            state: NavigationState
        ) {
            // Mirrors the keys used by the navigation end log; keep both in step.
            val params = Bundle().apply {
                putString("nt_from", from.param)
                putString("content_type", state.param)
            }
            FirebaseEventLogger.logEventWithBundle(Navigation.NAVIGATION_PAUSE.event, params)
        }

        /** ナビ開始と同時にBG停止設定のログ */
        fun logNavigationStartWithBgSetting(bgSetting: BackgroundNaviSetting) {
            // This reuses the NAVIGATION_START event name that logNavigationStart also sends, but
            // puts the setting under "content" instead of "value". The two calls are told apart
            // only by which parameter key is present, so keep the keys distinct.
            FirebaseEventLogger.logEventWithParam(
                Navigation.NAVIGATION_START.event,
                "content",
                bgSetting.param
            )
        }

        /** バックグラウンドで通知をタップしたログ */
        fun logNotificationBgTap(type: NaviNotificationTapType) {
            FirebaseEventLogger.logEventWithParam(
                Navigation.NOTIFICATION_BG_TAP.event,
                "content",
                type.param
            )
        }

        /** フォアグラウンドで通知をタップしたログ */
        fun logNotificationFgTap(type: NaviNotificationTapType) {
            FirebaseEventLogger.logEventWithParam(
                Navigation.NOTIFICATION_FG_TAP.event,
                "content",
                type.param
            )
        }
    }

    /** ナビゲーション設定に関する項目 */
    object NavigationSettingLogger {
        /** 次区間距離ON */
        @JvmStatic
        fun logNextSectionDistanceOn() {
            FirebaseEventLogger.logEventWithBundle(
                NavigationSetting.NEXT_SECTION_DISTANCE_ON.event,
                null
            )
        }

        /** 到着時刻表示変更 */
        fun logArrivalTimeStyle(value: String) {
            val params = Bundle().apply {
                // The style is sent as the raw string given, under "value".
                putString("value", value)
            }
            FirebaseEventLogger.logEventWithBundle(
                NavigationSetting.ARRIVAL_TIME_STYLE.event,
                params
            )
        }
    }

    /** 通知許可に関する項目 */
    object NotificationPermissionLogger {
        /** 通知許可のタップ操作 */
        fun logPermissionTap(type: NotificationPermissionTapType) {
            // Tap type and permission state use the same "value" key but different events.
            FirebaseEventLogger.logEventWithParam(
                NotificationPermission.PERMISSION_TAP.event,
                "value",
                type.param
            )
        }

        /** 通知許可の状態 */
        fun logPermissionValue(type: NotificationPermissionType) {
            FirebaseEventLogger.logEventWithParam(
                NotificationPermission.PERMISSION_VALUE.event,
                "value",
                type.param
            )
        }
    }

    /** オフラインに関する項目 */
    object OfflineLogger {
        /** オフラインでのナビ終了 */
        @JvmStatic
        fun logEndNavigation() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.END_NAVIGATION.event, null)
        }

        /** IC付近での再誘導でオンライン復帰待ち */
        @JvmStatic
        fun logIcRerouteWaitForOnline() {
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.IC_REROUTE_WAIT_FOR_ONLINE.event,
                null
            )
        }

        /** オンラインでの再誘導 */
        @JvmStatic
        fun logOnlineReroute() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ONLINE_REROUTE.event, null)
        }

        /** オフライン再誘導の経路検索 */
        @JvmStatic
        fun logReroute() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.REROUTE.event, null)
        }

        /** 経路復元の経路探索結果 */
        @JvmStatic
        fun logRestoreRouteSearch(result: OfflineRouteSearchResult) {
            val params = Bundle().apply {
                // Restore and normal route search share the "content" key and the same result
                // type. Only the event name tells them apart.
                putString("content", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.RESTORE_ROUTE_SEARCH.event, params)
        }

        /** 経路探索結果 */
        @JvmStatic
        fun logRouteSearch(result: OfflineRouteSearchResult) {
            val params = Bundle().apply {
                // Same key and value source as the restore-route search log.
                putString("content", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ROUTE_SEARCH.event, params)
        }

        /** オフラインでのナビ開始 */
        @JvmStatic
        fun logStartNavigation() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.START_NAVIGATION.event, null)
        }

        /** アプリ更新時のデータ移行失敗 */
        fun logAppUpdateDataTransferFailure(statusList: String) {
            val params = Bundle().apply {
                // The whole status list goes into a single string parameter, so its format is set
                // by the caller.
                putString("content", statusList)
            }
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.APP_UPDATE_DATA_TRANSFER_FAILURE.event,
                params
            )
        }

        /** アプリ更新時のデータ移行成功 */
        fun logAppUpdateDataTransferSuccessful() {
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.APP_UPDATE_DATA_TRANSFER_SUCCESSFUL.event,
                null
            )
        }

        /** アセットパック取得結果 */
        fun logAssetPackStatusList(statusList: String) {
            val params = Bundle().apply {
                // Same single-string "content" convention as the data transfer failure log.
                putString("content", statusList)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.ASSET_PACK_STATUS_LIST.event, params)
        }

        /** データダウンロード完了 */
        fun logDataDownloadCompleted(from: String) {
            val params = Bundle().apply {
                // Started, completed and failed downloads all use "nt_from" for the origin, so the
                // three events can be matched on that key.
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(
                OfflineEvent.DATA_DOWNLOAD_COMPLETED.event,
                params
            )
        }

        /** データダウンロード失敗 */
        fun logDataDownloadFailed(
            errorStr: String,
            from: String
        ) {
            val params = Bundle().apply {
                // The error text and the download origin are sent together, so a failure can be
                // grouped by where the download started.
                putString("content", errorStr)
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_DOWNLOAD_FAILED.event, params)
        }

        /** データダウンロード開始 */
        fun logDataDownloadStarted(from: String) {
            val params = Bundle().apply {
                putString("nt_from", from)
            }
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_DOWNLOAD_STARTED.event, params)
        }

        /** データ削除 */
        fun logDataRemoved() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.DATA_REMOVED.event, null)
        }

        /** IC周辺での強制再誘導 */
        fun logIcRerouteForce() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.IC_REROUTE_FORCE.event, null)
        }

        /** スポットのローカル住所表示ログ */
        fun logShowLocalAddressSpot() {
            FirebaseEventLogger.logEventWithBundle(OfflineEvent.SHOW_LOCAL_ADDRESS_SPOT.event, null)
        }
    }

    /** OOM回避に関する項目 */
    object OomAvoidanceLogger {
        /** onPause 時に lowMemory を検知して自殺した */
        fun logLowMemoryKillOnPause(memoryEvent: MemoryEvent) {
            val params = Bundle().apply {
                // Only the trigger is recorded here; unlike the dialog log, there is no "value"
                // parameter because the process is ending.
                putString("nt_from", memoryEvent.param)
            }
            FirebaseEventLogger.logEventWithBundle(
                OomAvoidanceMeasures.LOW_MEMORY_KILL_ON_PAUSE.event,
                params
            )
        }

        /** 低メモリ時の再起動推奨ダイアログ表示 */
        fun logLowMemoryShowRestartRecommendDialog(
            memoryEvent: MemoryEvent,
            result: LowMemoryRestartRecommendResult
        ) {
            // The trigger goes under "nt_from" and the user's choice under "value", so both are
            // recorded on one event rather than two.
            val params = Bundle().apply {
                putString("nt_from", memoryEvent.param)
                putString("value", result.param)
            }
            FirebaseEventLogger.logEventWithBundle(
                OomAvoidanceMeasures.LOW_MEMORY_SHOW_RESTART_RECOMMEND_DIALOG.event,
                params
            )
        }
    }

    /** poi関連に関する項目 */
    object PoiLogger {
        /** tryでcatchされたexception */
        fun logCaughtExceptionByTryCatch() {
            // No exception detail is attached; only the occurrence is counted.
            FirebaseEventLogger.logEventWithBundle(
                PoiLog.CAUGHT_EXCEPTION_BY_TRY_CATCH.event,
                null
            )
        }

        /** UncaughtExceptionHandlerでcatchされたexception */
        fun logCaughtExceptionByHandler(message: String) {
            // The message is sent as-is under "content"; nothing here shortens or filters it.
            FirebaseEventLogger.logEventWithParam(
                PoiLog.CAUGHT_EXCEPTION_BY_HANDLER.event,
                "content",
                message
            )
        }
    }

    /** 経路復元に関する項目 */
    object RestoredRouteConfirmLogger {
        /** 経路復元のキャンセル以外 */
        fun logRestoreRouteConfirmCancelElse() {
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_CANCEL_ELSE.event,
                null
            )
        }

        /** 経路復元のキャンセル */
        fun logRestoreRouteConfirmCancel() {
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_CANCEL.event,
                null
            )
        }

        /** 経路復元からのナビ開始 */
        fun logRestoreRouteConfirmStartNavigation() {
            FirebaseEventLogger.logEventWithBundle(
                RestoredRouteConfirm.RESTORE_ROUTE_CONFIRM_START_NAVIGATION.event,
                null
            )
        }
    }

    /** リテンションに関する項目 */
    object RetentionLogger {
        /** リテンションのログ */
        fun logRetention(params: Bundle) {
            // The caller's bundle is passed through untouched. Its keys and values are entirely
            // the caller's responsibility, and nothing is added or checked here.
            FirebaseEventLogger.logEventWithBundle(Retention.RETENTION.event, params)
        }
    }

    /** 口コミ誘導に関する項目 */
    object ReviewPromotionLogger {
        /** 利用評価・口コミ見送り */
        fun logReviewPromotionClose() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.CLOSE.event, null)
        }

        /** ご意見ご感想を送る */
        fun logSendOpinion() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.SEND_OPINION.event, null)
        }

        /** その他の操作で閉じた */
        fun logCloseByOther() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.CLOSE_BY_OTHER.event, null)
        }

        /** 利用評価・口コミ誘導表示 */
        fun logReviewPromotionShow() {
            FirebaseEventLogger.logEventWithBundle(ReviewPromotion.SHOW.event, null)
        }
    }

    /** 経路詳細に関する項目 */
    object RouteDetailLogger {
        /** 地図アイコンタップ */
        fun logMapIconTap() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.MAP_ICON_TAP.event, null)
        }

        /** 経路確認画面PV */
        fun logRouteConfirmPv() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.ROUTE_CONFIRM_PV.event, null)
        }

        /** 経路詳細PV */
        fun logPv() {
            FirebaseEventLogger.logEventWithBundle(RouteDetail.PV.event, null)
        }

        /** スポットタップ */
        fun logSpotTap(isExpress: Boolean, guidePointType: String) {
            val bundle = Bundle().apply {
                // The boolean is flattened to one of two fixed strings, "EXPRESS" or "LOCAL", so
                // renaming them splits the existing data in two.
                putString("content", if (isExpress) "EXPRESS" else "LOCAL")
                // The guide point type is forwarded as given; the caller decides its vocabulary.
                putString("content_type", guidePointType)
            }
            FirebaseEventLogger.logEventWithBundle(RouteDetail.SPOT_TAP.event, bundle)
        }
    }

}
