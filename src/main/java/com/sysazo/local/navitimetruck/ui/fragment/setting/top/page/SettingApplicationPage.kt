/*
 * Drives the "application" page of the settings screen: it fills each setting row from stored
 * preferences and membership state, and turns row clicks, text edits and dialog answers into
 * preference writes, database deletions and navigation-engine calls. SettingPageViewManager builds
 * the list and calls back into onItemCreated, onClickItem and onTextChanged. Confirmations go
 * through the owning SettingTopFragment, which reports the answer to onClickDialogFragment under
 * one of the companion request codes. History deletions run on AsyncTaskLoaders that show a result
 * toast. Offline-data removal is started from a dialog answer but finished by the status observer
 * registered in onViewCreated, with progressDialog shared between the two.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.top.page

import android.app.Activity
import android.app.TimePickerDialog
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Observer
import androidx.loader.content.AsyncTaskLoader
import com.android.alog.AlogLib
import com.sysazo.application.NaviApplication
import com.sysazo.consts.GpsSeqSamples
import com.sysazo.contents.data.internal.route.road.RoadLinkedAdDataCache
import com.sysazo.contents.db.local.accessor.LiveCameraHistoryDBAccessor
import com.sysazo.contents.db.local.accessor.SpotSearchInputHistoryDBAccessor
import com.sysazo.contents.db.local.accessor.TrafficRoadHistoryDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.messaging.Messaging
import com.sysazo.infra.offline.OfflineDataRepository
import com.sysazo.infra.offline.OfflineDataStatus
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AppRestartActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ListDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.SettingTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog.SettingDeleteConfirmHasCheckDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.dialog.SettingMySpotSaveLocationDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.SettingPageViewManager.SettingNavigationHolder
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.compose.SettingItemGuidanceVolume
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingPageType
import com.sysazo.local.navitimetruck.ui.widget.TruckProgressDialog
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.toast.OriginalStyleToast
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.navi.external.NaviSettingsController
import com.sysazo.navi.manager.LibraManager
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.property.DebugUrl
import com.sysazo.setting.MySpotSaveLocationSetting
import com.sysazo.util.AlogLocationLogger
import com.sysazo.util.DateUtils
import com.sysazo.util.GpsSeqUtils
import com.sysazo.util.MemberUtils
import com.sysazo.uuid.UuidProvider
import logging.AppLog
import app.config.UrlConfig
import route.settings.AppPreferences
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the list listener and as the dialog callback for every dialog it opens, passing itself
 * to fragment.showDialog so that each answer comes back through onClickDialogFragment with the
 * request code it was shown with.
 */
class SettingApplicationPage(private val fragment: SettingTopFragment) : Page(
    fragment.activity,
    "app",
    fragment.resources.getString(R.string.setting_page_title_application)
), SettingPageViewManager.OnViewActionListener, ISettingPage, SettingTopFragment.SettingPageDialogCallback {

    /**
     * Stays null until onViewCreated, so each viewManager?. call made before then, such as
     * reloadList, saveState or scrollTo, does nothing.
     */
    private var viewManager: SettingPageViewManager? = null

    /**
     * Built with requireActivity at construction, so the page can only be created while the
     * fragment is attached to an activity; otherwise requireActivity throws IllegalStateException.
     */
    private val appSetting = AppPreferences(fragment.requireActivity())

    /**
     * Null when the application is not a NaviApplication; every ?. call on it (volume, mute,
     * sample playback, callback removal) then does nothing.
     */
    private val naviSettingsController: NaviSettingsController? = (fragment.activity?.application as? NaviApplication)?.naviSettingsController
    /**
     * Its status LiveData is observed in onViewCreated, and observePackRemoval is started from the
     * offline-delete confirmation.
     */
    private val offlineDataRepository = OfflineDataRepository.getInstance(context)

    /**
     * Set true by the sample-playback callback on start and false on finish or cancel, so
     * updateGuidanceVolume starts at most one sample at a time while the slider moves.
     */
    private var _isPlayingSample = false
    // 強制トリムメモリイベントの Job
    private var forceTrimMemoryEventJob: Job? = null
    /**
     * Created when offline deletion is confirmed and dismissed by the status observer on
     * REMOVE_COMPLETED or FAILED.
     */
    private var progressDialog: TruckProgressDialog? = null


    /**
     * clearAll runs in loadInBackground off the main thread, and deliverResult then picks the
     * toast; isIllegal true means the clear failed, so true shows the failure message and false
     * the success message.
     */
    private fun deleteFreeWordHistory() {
        // ロードを開始
        object : AsyncTaskLoader<Boolean>(context) {
            override fun deliverResult(result: Boolean?) {
                if (result!!) {
                    showToast(context.resources.getString(R.string.setting_app_data_delete_failure))
                } else {
                    showToast(context.resources.getString(R.string.setting_app_data_delete_success))
                }
            }

            override fun loadInBackground(): Boolean {
                return SpotSearchInputHistoryDBAccessor.clearAll(context).isIllegal
            }

        }.forceLoad()
    }

    /**
     * isIncludeFavorite comes from the confirmation dialog's checkbox. Only SUCCESS_DELETE and
     * ERROR_UNKNOWN produce a toast; any other SaveResult, or null, shows nothing.
     */
    private fun deleteLivecameraHistory(isIncludeFavorite: Boolean) {
        // ロードを開始
        object : AsyncTaskLoader<LiveCameraHistoryDBAccessor.SaveResult>(context) {
            override fun deliverResult(result: LiveCameraHistoryDBAccessor.SaveResult?) {
                when (result) {
                    LiveCameraHistoryDBAccessor.SaveResult.SUCCESS_DELETE -> {
                        showToast(context.resources.getString(R.string.setting_app_data_delete_success))
                    }
                    LiveCameraHistoryDBAccessor.SaveResult.ERROR_UNKNOWN -> {
                        showToast(context.resources.getString(R.string.setting_app_data_delete_failure))
                    }
                    else -> {
                        // do nothing
                    }
                }
            }

            override fun loadInBackground(): LiveCameraHistoryDBAccessor.SaveResult {
                return LiveCameraHistoryDBAccessor.deleteHistory(context, isIncludeFavorite)
            }

        }.forceLoad()
    }

    /**
     * Same loader pattern as the live-camera deletion; the only caller passes true, so favourites
     * are always deleted together with the road history.
     */
    private fun deleteRoadHistory(isIncludeFavorite: Boolean) {
        // ロードを開始
        object : AsyncTaskLoader<TrafficRoadHistoryDBAccessor.SaveResult>(context) {
            override fun deliverResult(result: TrafficRoadHistoryDBAccessor.SaveResult?) {
                when (result) {
                    TrafficRoadHistoryDBAccessor.SaveResult.SUCCESS_DELETE -> {
                        showToast(context.resources.getString(R.string.setting_app_data_delete_success))
                    }
                    TrafficRoadHistoryDBAccessor.SaveResult.ERROR_UNKNOWN -> {
                        showToast(context.resources.getString(R.string.setting_app_data_delete_failure))
                    }
                    else -> {
                        // do nothing
                    }
                }
            }

            override fun loadInBackground(): TrafficRoadHistoryDBAccessor.SaveResult {
                return TrafficRoadHistoryDBAccessor.deleteHistory(context, isIncludeFavorite)
            }
        }.forceLoad()
    }

    /**
     * Called from onViewDetached so that the navigation engine no longer holds the sample-playback
     * callback once the page's view is gone.
     */
    private fun removeOnPlayAnyTextCallback() {
        naviSettingsController?.removePlayAnyTextCallback()
    }

    /**
     * screenNames and codeList are filled in the same loop, so index i in both refers to
     * DebugUrl.values()[i]; the answer handler relies on this when it maps the chosen index back
     * to a DebugUrl.
     */
    private fun showDebugUrlSettingDialog() {
        val screenNames: ArrayList<String> = ArrayList()
        val codeList: MutableList<String> = ArrayList()
        for (item in DebugUrl.values()) {
            screenNames.add(item.domainName)
            codeList.add(item.code)
        }

        val selectUrlCode = UrlConfig.getDebugUrlType(context)
        // indexOf returns -1 when the stored code matches no DebugUrl, for example when nothing
        // has been stored yet. Only a negative (close) button is set, so a choice is reported
        // through the list index rather than a positive button.
        val builder = ListDialogFragment.SingleChoiceBuilder(screenNames, codeList.indexOf(selectUrlCode), true)
        builder.setTitleResId(R.string.setting_app_developer_option_debug_url_message)
        builder.setNegativeResId(R.string.common_text_close)
        fragment.showDialog(builder.create(), SETTING_DEBUG_URL_DIALOG_REQUEST_CODE, this)
    }

    /**
     * The preselected row is the ordinal of the stored sample, and the answer handler maps the
     * chosen index through GpsSeqSamples.values(); both depend on getUserNames listing names in
     * enum order.
     */
    private fun showGpeSecSettingDialog() {
        val items = GpsSeqSamples.getUserNames()
        val selectIndex = GpsSeqSamples.getSelectedSample(context).ordinal

        val builder = ListDialogFragment.SingleChoiceBuilder(items, selectIndex, false)
        builder.setTitleResId(R.string.setting_navi_developer_option_gps_seq_title)
        builder.setPositiveResId(R.string.common_text_ok)
        builder.setNegativeResId(R.string.common_text_cancel)
        fragment.showDialog(builder.create(), SETTING_GPS_SEC_DIALOG_REQUEST_CODE, this)
    }

    private fun showSettingMySpotSaveLocationDialog() {
        val fragment = SettingMySpotSaveLocationDialogFragment.newInstance()
        this.fragment.showDialog(fragment, SETTING_MY_SPOT_SAVE_LOCATION_REQUEST_CODE, this)
    }

    /**
     * A null message is shown as an empty toast rather than skipped.
     */
    internal fun showToast(message: String?) {
        TruckToast.show(fragment.activity, message ?: "", TruckToast.Duration.LENGTH_SHORT)
    }


    /**
     * The volume is stored first. Exactly 0 turns on mute and returns without playing a sample,
     * while any other value turns mute off. For example, 0.4 while no sample is playing unmutes
     * and plays the sample text; 0.4 while a sample is still playing only changes the volume.
     */
    internal fun updateGuidanceVolume(percent: Float) {
        naviSettingsController?.setGuidanceVolume(percent)

        if (percent == 0f) {
            naviSettingsController?.setMuteGuidanceEnabled(true)
            return
        }
        naviSettingsController?.setMuteGuidanceEnabled(false)

        // サンプル再生中なら新たにサンプルは再生しない
        if (_isPlayingSample) {
            return
        }
        // The flag is not set here but by onStartedPlayMedia, so a second call that arrives before
        // playback has started can still start another sample.
        naviSettingsController?.playAnyText(
            context.getString(R.string.setting_app_power_save_volume_play_text),
            object : LibraManager.OnPlayAnyTextCallback {
                override fun onStartedPlayMedia() {
                    _isPlayingSample = true
                }

                override fun onFinishedPlayMedia() {
                    _isPlayingSample = false
                }

                override fun onCancelledPlayMedia() {
                    _isPlayingSample = false
                }
            }
        )
    }

    /* 　コールバックの実装　　*/
    /* ダイアログ操作 */
    override fun onClickDialogFragment(dialog: BaseDialogFragment?, requestCode: Int, buttonId: Int) {
        // requestCode is the one passed to showDialog or showHasCheckDialog, which is how a single
        // callback tells apart every dialog this page opens.
        when (requestCode) {
            DELETE_HISTORY_DIALOG_REQUEST_CODE -> {
                // 経路情報削除
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    deleteRoadHistory(true)
                }
            }
            DELETE_HISTORY_FREE_WORD_DIALOG_REQUEST_CODE -> {
                // 自由入力削除
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    deleteFreeWordHistory()
                }
            }
            DELETE_HISTORY_LIVE_CAMERA_DIALOG_REQUEST_CODE -> {
                // カメラ削除
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    // The live-camera confirmation is opened with showHasCheckDialog, which
                    // returns this dialog type; its checkbox state decides whether favourites are
                    // deleted too.
                    val deleteLiveCamera = dialog as SettingDeleteConfirmHasCheckDialogFragment
                    deleteLivecameraHistory(deleteLiveCamera.isDialogCheck)
                }
            }
            SETTING_GPS_SEC_DIALOG_REQUEST_CODE -> {
                if (dialog is ListDialogFragment) {
                    // A non-negative buttonId is the index of the chosen list row; negative values
                    // are dialog button ids such as cancel, which leave the setting unchanged.
                    if (buttonId >= 0) {
                        val categorySec = GpsSeqSamples.values()[buttonId]
                        GpsSeqUtils.setDeveloperGpsSeq(context, categorySec.value)
                        viewManager?.reloadList()
                    }
                }
            }
            SETTING_DEBUG_URL_DIALOG_REQUEST_CODE -> {
                if (dialog is ListDialogFragment) {
                    if (buttonId >= 0) {
                        // The index matches the order built in showDebugUrlSettingDialog. After
                        // storing the new type the app is restarted through AppRestartActivity; if
                        // the fragment has no activity, the type is saved but no restart happens.
                        val type = DebugUrl.values()[buttonId]
                        UrlConfig.setDebugUrlType(context, type)
                        val activity: Activity = fragment.activity ?: return
                        val applicationContext: Context = activity.applicationContext ?: return
                        val startIntent: Intent = AppRestartActivity.createIntent(applicationContext)
                        context.startActivity(startIntent)
                    }
                }
            }
            SETTING_MY_SPOT_SAVE_LOCATION_REQUEST_CODE -> {
                // buttonId is used directly as an index into MySpotSaveLocationSetting.values(),
                // so the dialog's options have to follow that enum's order. Only PREMIUM_PLUS
                // stores true, and every other choice stores false.
                val locationSetting = MySpotSaveLocationSetting.values()[buttonId]
                appSetting.isMySpotSaveToPremiumPlus = locationSetting == MySpotSaveLocationSetting.PREMIUM_PLUS
                viewManager?.reloadList()
            }
            SETTING_OFFLINE_DELETE_CONFIRM_REQUEST_CODE -> {
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    // The progress dialog is shown before removal starts and is dismissed only by
                    // the status observer in onViewCreated once removal completes or fails.
                    progressDialog = TruckProgressDialog.newInstance(context.resources.getString(R.string.offline_data_removing_message))
                    progressDialog?.show(fragment.childFragmentManager, null)

                    // A route currently on the map is deleted before the offline data is removed;
                    // when no MapRouteHelper is found, this step is skipped.
                    val helper: MapRouteHelper? = MapRouteHelper.find(fragment.activity)
                    if (helper != null && helper.isShowingRoute()) {
                        helper.deleteRoute()
                    }

                    offlineDataRepository.observePackRemoval()
                }
            }
        }
    }

    /* アイテムクリック */
    override fun onClickItem(
        v: View,
        item: SettingItems?,
        holder: SettingNavigationHolder
    ) {
        // Checkbox rows follow one pattern: flip the on-screen checkbox, then store the new state.
        // The view and the preference are kept in step here without reloading the list.
        when (item) {
            SettingItems.GuidanceVolume -> {
                // コンポーズレイアウトなのでクリック無効
            }
            SettingItems.PowerSaveBackLight -> {
                // Here the new state is computed first, while most rows below read the old state
                // and store its negation; both give the same result.
                val isChecked = !holder.checkBox.isChecked
                holder.checkBox.isChecked = isChecked
                appSetting.setInvalidDeviceSleep(fragment.activity, isChecked)
            }
            SettingItems.EnergySaving -> {
                val isChecked = !holder.checkBox.isChecked
                holder.checkBox.isChecked = isChecked
                appSetting.isEcoMode = isChecked
                MapSettingsHelper.find(fragment.activity)!!.setEcoModeEnabled(isChecked)
            }
            SettingItems.NotificationNews -> {
                // isChecked holds the state before the click, so true means news is being turned
                // off. That case unsubscribes from the truck topics; otherwise the subscriptions
                // are renewed with the current premium flag.
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isNoticeNotification = !isChecked
                TruckAnalytics.run {
                    trackPushAllowed(!isChecked)
                    trackSetting(!isChecked)
                }
                if (isChecked) {
                    Messaging.unsubscribeTruckTopics()
                } else {
                    val isPremium = MemberUtils.isTruckPro(context)
                    Messaging.updateTopicSubscriptions(isPremium, true)
                }
            }
            SettingItems.NotificationMileage -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isMileageNotification = !isChecked
            }
            SettingItems.NotificationShareLocation -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isShareLocationNotification = !isChecked
            }
            SettingItems.NotificationFriendRequest -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isFriendRequestNotification = !isChecked
            }
            SettingItems.DeleteSpotHistory -> {
                // When there is no map activity or user-data handler, the click does nothing.
                val spotHistoryManager = fragment.mapActivity?.userDataActionHandler ?: return
                spotHistoryManager.showSpotHistoryEdit()
            }
            SettingItems.DeleteRoadHistory -> {
                // The 0 passed as the checkbox text means this confirmation shows no checkbox
                // option, so the answer handler does not read a checkbox for it.
                fragment.showHasCheckDialog(
                    DELETE_HISTORY_DIALOG_REQUEST_CODE,
                    R.string.setting_app_data_delete_road_history_dialog_title,
                    R.string.setting_app_data_delete_road_history_dialog_message,
                    0,
                    false,
                    this
                )
            }
            SettingItems.DeleteFreeWord -> {
                fragment.showDialog(
                    DELETE_HISTORY_FREE_WORD_DIALOG_REQUEST_CODE,
                    R.string.setting_app_data_delete_free_word_dialog_title,
                    R.string.setting_app_data_delete_free_word_dialog_message,
                    R.string.common_text_ok,
                    R.string.common_text_cancel,
                    this
                )
            }
            SettingItems.DeleteLiveCamera -> {
                fragment.showHasCheckDialog(
                    DELETE_HISTORY_LIVE_CAMERA_DIALOG_REQUEST_CODE,
                    R.string.setting_app_data_delete_livecamera_dialog_title,
                    R.string.setting_app_data_delete_livecamera_dialog_message,
                    R.string.setting_app_data_delete_dialog_check_message,
                    false,
                    this
                )
            }
            SettingItems.OfflineDataDelete -> {
                fragment.showDialog(
                    SETTING_OFFLINE_DELETE_CONFIRM_REQUEST_CODE,
                    R.string.setting_app_data_delete_offline_dialog_title,
                    R.string.setting_app_data_delete_offline_dialog_message,
                    R.string.common_text_ok,
                    R.string.common_text_cancel,
                    this
                )
            }
            SettingItems.LocationInfoTemporal -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                // Stored through the navigation settings controller rather than appSetting;
                // onItemCreated reads the value back from NaviSetting.
                naviSettingsController!!.setGpsLogEnabled(!isChecked)
            }
            SettingItems.PostLogging -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                naviSettingsController!!.setPostLoggingEnable(!isChecked)
            }
            SettingItems.MySpotSaveLocation -> {
                showSettingMySpotSaveLocationDialog()
            }
            SettingItems.Tutorial -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isTutorialAlways = !isChecked
            }
            SettingItems.DeleteVehicleUnconditional -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isDeleteVehicleUnconditional = !isChecked
            }
            SettingItems.ReviewPromotion -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isReviewPromotionAlways = !isChecked
            }
            SettingItems.RouteResultAlertInfoView -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isShowRouteResultAlertInfoView = !isChecked
            }
            SettingItems.AreaQualityLogTest -> {
                // When area-quality logging is off, only a toast is shown. Otherwise each entry of
                // the current log list is written to AppLog before an asynchronous read is
                // requested.
                if (AlogLocationLogger.isAlogEnabled(context)) {
                    val logList = AlogLib.getInstantce().getLogList(context.applicationContext)
                    if (logList != null) {
                        AppLog.log("[AlogLib] count:" + logList.size)
                        for (log in logList) {
                            AppLog.log("[AlogLib] log:$log")
                        }
                        // The read finishes in a callback. Only result 0 with non-null logs opens
                        // the debug page; any other result is only logged.
                        AlogLib.getInstantce().read(
                            context.applicationContext
                        ) { result, logs ->
                            AppLog.log("[AlogLib] onRead result:$result")
                            if (result == 0) {
                                if (logs != null) {
                                    val log = logs.getLog()
                                    AppLog.log("[AlogLib] sendlog:$log")
                                    // The count is the size of the list fetched before the read,
                                    // not of the logs read back. For example, with three entries
                                    // the page shows "UUID = <uuid>", then "count = 3", then the
                                    // log text.
                                    val message: String = ("UUID = "
                                            + UuidProvider.getUuid(context, "TKN")
                                            + "\ncount = "
                                            + logList.size
                                            + "\n"
                                            + log)
                                    fragment.mapActivity?.actionHandler?.showDebugPage(
                                        context.getString(R.string.setting_app_developer_option_area_quality_log_output),
                                        message
                                    )
                                }
                            }
                        }
                    }
                } else {
                    TruckToast.show(
                        fragment.activity,
                        R.string.setting_app_developer_option_area_quality_log_disable_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }
            }
            SettingItems.MileagePush -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isMileagePushTestEnabled = !isChecked
                // Reloading lets onItemCreated re-evaluate the MileagePushTime and
                // MileagePushDistance rows, whose enabled state depends on this flag.
                viewManager?.reloadList()
            }
            SettingItems.MileagePushTime -> {
                val timeOfDay = DateUtils.parseTimeOfDay(appSetting.mileagePushTestTime)
                val onTimeSetListener: TimePickerDialog.OnTimeSetListener =
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        val selectTime = String.format("%02d:%02d", hourOfDay, minute)
                        appSetting.mileagePushTestTime = selectTime
                        viewManager?.reloadList()
                    }

                // The picker opens at the stored time, and the final true selects the 24-hour
                // view.
                val hour = timeOfDay!!.get(Calendar.HOUR_OF_DAY)
                val minute = timeOfDay.get(Calendar.MINUTE)
                TimePickerDialog(context, onTimeSetListener, hour, minute, true).show()
            }
            SettingItems.MileageToast -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isMileageToast = !isChecked
            }
            SettingItems.AdImpLogCheckToast -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isAdImpLogCheckToast = !isChecked
            }
            SettingItems.RoadLinkedAdConnectionRestriction -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isRoadLinkedAdConnectionRestriction = !isChecked
            }
            SettingItems.GpsSeq -> {
                showGpeSecSettingDialog()
            }
            SettingItems.DebugUrl -> {
                showDebugUrlSettingDialog()
            }
            SettingItems.CreationMySpot -> {
                val actionHandler = fragment.mapActivity?.settingActionHandler ?: return
                actionHandler.showCreationMySpotDevelopOption()
            }
            SettingItems.DeviceActionSetupTimerConfirmToast -> {
                val isChecked = holder.checkBox.isChecked
                holder.checkBox.isChecked = !isChecked
                appSetting.isDeviceActionSetupTimerConfirmToast = !isChecked
            }
            SettingItems.RoadLinkedAdCacheCheck -> {
                TruckToast.show(context, RoadLinkedAdDataCache.data.toString(), TruckToast.Duration.LENGTH_SHORT)
            }
            SettingItems.ForceCrash -> {
                fragment.mapActivity?.dialogActionHandler?.showDoubleButtonDialog(
                    R.string.common_text_confirm,
                    context.resources.getString(R.string.setting_app_developer_option_force_crash_confirm_message),
                    R.string.common_text_cancel,
                    R.string.common_text_ok,
                    {
                        // Confirming the dialog evaluates null!!, which throws a
                        // NullPointerException on the main thread and so ends the app process.
                        null!!
                    }
                )
            }
            SettingItems.ForceTrimMemoryEvent -> {
                // Cancelling the earlier job makes a repeated tap restart the countdown, so only
                // the most recent tap sends the trim-memory event.
                forceTrimMemoryEventJob?.cancel()
                forceTrimMemoryEventJob = CoroutineScope(Dispatchers.Main)
                    .launch {
                    OriginalStyleToast(
                        fragment.activity, R.string.setting_app_developer_option_force_trim_memory_event_toast_message
                    ).show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.CENTER)
                    // Waits 30 seconds (30 * 1000 ms) after the toast before the event is sent.
                    delay(30 * 1000)
                    // The flag is set before onTrimMemory is called so that code running during
                    // the forced event can already see it.
                    SettingItems.isForceTrimMemoryEvent = true
                    val app = (context.applicationContext as? NaviApplication) ?: return@launch
                    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
                }
            }
            // Unlike the trim-memory option, this keeps no Job and has no delay: the toast is
            // shown and onLowMemory is called straight away.
            SettingItems.ForceLowMemoryEvent ->
                CoroutineScope(Dispatchers.Main)
                .launch {
                    OriginalStyleToast(
                        fragment.activity, R.string.setting_app_developer_option_force_low_memory_event_toast_message
                    ).show(OriginalStyleToast.Duration.LENGTH_SHORT, OriginalStyleToast.Gravity.CENTER)
                    val app = (context.applicationContext as? NaviApplication) ?: return@launch
                    app.onLowMemory()
                }
            else -> {
            }
        }
    }

    /* レイアウト inflate */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        // Every item row is built by SettingPageViewManager inside this shared layout.
        return inflater.inflate(R.layout.setting_page_common_layout, container, false)
    }

    // item生成完了の時
    override fun onItemCreated(v: View, item: SettingItems?, holder: SettingPageViewManager.SettingNavigationHolder) {
        // If the fragment has no activity, the row keeps its default state. The three membership
        // flags are read once per row and decide which rows below are enabled.
        val activity = fragment.activity ?: return
        val isPremium = MemberUtils.isTruckPro(activity)
        val isPremiumPlus = MemberUtils.isTruckProPlus(activity)
        val isPayMember = MemberUtils.isPaidMember(activity)
        when (item) {
            SettingItems.GuidanceVolume -> {
                // The volume row is a Compose slider added to the row body; each change goes to
                // updateGuidanceVolume, which is why onClickItem ignores clicks on this row.
                holder.body.addView(ComposeView(v.context).apply {
                    setContent {
                        SettingItemGuidanceVolume { volume -> updateGuidanceVolume(volume) }
                    }
                })
            }
            SettingItems.PowerSaveBackLight -> {
                holder.checkBox.isChecked = appSetting.isInvalidDeviceSleep
            }
            SettingItems.EnergySaving -> {
                holder.checkBox.isChecked = appSetting.isEcoMode
            }
            SettingItems.NotificationNews -> {
                holder.checkBox.isChecked = appSetting.isNoticeNotification
            }
            SettingItems.NotificationMileage -> {
                holder.checkBox.isChecked = appSetting.isMileageNotification
                // Mileage notification is enabled only for premium members; the share-location and
                // friend-request rows below need a paid membership instead.
                holder.setEnabled(isPremium)
            }
            SettingItems.NotificationShareLocation -> {
                holder.checkBox.isChecked = appSetting.isShareLocationNotification
                holder.setEnabled(isPayMember)
            }
            SettingItems.NotificationFriendRequest -> {
                holder.checkBox.isChecked = appSetting.isFriendRequestNotification
                holder.setEnabled(isPayMember)
            }
            SettingItems.OfflineDataDelete -> {
                // The row is hidden unless the application is a NaviApplication whose offline
                // component reports it is available; a null at any step counts as unavailable.
                holder.setVisible((activity.application as? NaviApplication)?.offlineComponent?.isAvailable ?: false)
            }
            SettingItems.LocationInfoTemporal -> {
                holder.checkBox.isChecked = NaviSetting.getInstance(activity).isNaviGpsLogEnabled
            }
            SettingItems.PostLogging -> {
                holder.checkBox.isChecked = NaviSetting.getInstance(activity).isPostLoggingEnabled
            }
            SettingItems.MySpotSaveLocation -> {
                val textId = if (appSetting.isMySpotSaveToPremiumPlus) {
                    context.getString(R.string.setting_app_my_spot_save_to_premium_plus)
                } else {
                    context.getString(R.string.setting_app_my_spot_save_to_my_spot)
                }
                holder.selectText.text = textId
                // Only premium-plus members can change where My Spots are saved, but the current
                // choice is shown to everyone.
                holder.setEnabled(isPremiumPlus)
            }
            SettingItems.Tutorial -> {
                holder.checkBox.isChecked = appSetting.isTutorialAlways
            }
            SettingItems.DeleteVehicleUnconditional -> {
                holder.checkBox.isChecked = appSetting.isDeleteVehicleUnconditional
            }
            SettingItems.ReviewPromotion -> {
                holder.checkBox.isChecked = appSetting.isReviewPromotionAlways
            }
            SettingItems.RouteResultAlertInfoView -> {
                holder.checkBox.isChecked = appSetting.isShowRouteResultAlertInfoView
            }
            SettingItems.MileagePush -> {
                holder.checkBox.isChecked = appSetting.isMileagePushTestEnabled
            }
            SettingItems.MileagePushTime -> {
                holder.selectTextRight.text = appSetting.mileagePushTestTime
                // Both the time and distance rows are disabled while the mileage push test is off,
                // and the MileagePush click reloads the list to update them.
                holder.setEnabled(appSetting.isMileagePushTestEnabled)
            }
            SettingItems.MileagePushDistance -> {
                holder.editText.setText(appSetting.mileagePushTestDistance.toString())
                holder.setEnabled(appSetting.isMileagePushTestEnabled)
            }
            SettingItems.MileageToast -> {
                holder.checkBox.isChecked = appSetting.isMileageToast
            }
            SettingItems.AdImpLogCheckToast -> {
                holder.checkBox.isChecked = appSetting.isAdImpLogCheckToast
            }
            SettingItems.RoadLinkedAdConnectionRestriction -> {
                holder.checkBox.isChecked = appSetting.isRoadLinkedAdConnectionRestriction
            }
            SettingItems.GpsSeq -> {
                holder.setEnabled(true)
                holder.selectTextRight.text = GpsSeqSamples.getSelectedSample(context).userName
            }
            SettingItems.GpsSeqCustom -> {
                holder.setEnabled(false)
                holder.editText.setText(GpsSeqUtils.getDeveloperCustomGpsSeq(context))
            }
            SettingItems.DebugUrl -> {
                val debugUrlCode: String = UrlConfig.getDebugUrlType(context)
                val debugUrl: DebugUrl = DebugUrl.fromCode(debugUrlCode)
                holder.selectTextRight.text = debugUrl.domainName
            }
            SettingItems.PassableRouteSerial -> {
                val serial = MapFragmentHelper.find(fragment.activity)?.passableRouteMetaSirialValue
                // A null or empty serial shows the "none" string; otherwise the serial is read
                // from the helper a second time for display.
                val text: String? = if (serial.isNullOrEmpty()) {
                    fragment.getString(R.string.common_none)
                } else {
                    MapFragmentHelper.find(fragment.activity)?.passableRouteMetaSirialValue
                }
                holder.selectTextRight.text = text
            }
            SettingItems.CreationMySpot -> {
                holder.setEnabled(isPremium)
            }
            SettingItems.DeviceActionSetupTimerConfirmToast -> {
                holder.checkBox.isChecked = appSetting.isDeviceActionSetupTimerConfirmToast
            }
            else -> {
                // nop
            }
        }
    }

    override fun onPause() {
        viewManager?.paused()
    }

    override fun onTextChanged(
        text: String,
        item: SettingItems?,
        holder: SettingNavigationHolder
    ) {
        when (item) {
            // Empty text and text that is not an integer are ignored, so the stored distance stays
            // as it was; for example, "12a" or a number too large for an Int gives null from
            // toIntOrNull and nothing is written.
            SettingItems.MileagePushDistance -> {
                if (text.isNotEmpty()) {
                    text.toIntOrNull()?.let { appSetting.mileagePushTestDistance = it }
                }
            }
            SettingItems.GpsSeqCustom -> {
                // Text of up to 8 characters is stored. Longer text is not stored, and the posted
                // reload rebuilds the row so that onItemCreated puts the last stored value back
                // into the edit text. Posting defers the rebuild until this change callback has
                // returned.
                if (text.length <= 8) {
                    GpsSeqUtils.setDeveloperCustomGpsSeq(context, text)
                } else {
                    // リストの再読み込みは post で行う
                    view.post { viewManager?.reloadList() }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Creates the list manager for the Application page type and registers this page as its
     * listener. The offline status observer is tied to the fragment's view lifecycle, so it stops
     * with that view.
     */
    override fun onViewCreated() {
        super.onViewCreated()
        viewManager = SettingPageViewManager(SettingPageType.Application)
        viewManager?.viewCreated(context, view)
        viewManager?.listener = this

        // オフラインデータの削除ステータス変更を監視
        offlineDataRepository.status.observe(fragment.viewLifecycleOwner, object : Observer<OfflineDataStatus> {
            // On completion or failure the progress dialog from the delete confirmation is
            // dismissed and a toast is shown; every other state is ignored.
            override fun onChanged(offlineDataStatus: OfflineDataStatus) {
                when (offlineDataStatus.state) {
                    OfflineDataStatus.State.REMOVE_COMPLETED -> {
                        progressDialog?.dismiss()

                        TruckToast.show(context, R.string.offline_data_removed_message, TruckToast.Duration.LENGTH_SHORT)

                        // LiveData hands its latest value to an observer again when it becomes
                        // active, so resetting the state here makes that later delivery fall into
                        // the ignored branch instead of repeating the completion toast.
                        offlineDataStatus.state = OfflineDataStatus.State.NOT_INSTALLED
                        viewManager?.reloadList()
                    }
                    OfflineDataStatus.State.FAILED -> {
                        progressDialog?.dismiss()

                        TruckToast.show(context, R.string.offline_data_error_message, TruckToast.Duration.LENGTH_SHORT)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Besides detaching the list, this drops the sample-playback callback so the navigation engine
     * stops calling into this page.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        viewManager?.viewDetached()
        removeOnPlayAnyTextCallback()
    }

    override fun refreshItems() {
        super.refreshItems()
        viewManager?.reloadList()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        viewManager?.restoreState(savedInstanceState)
    }

    /**
     * Returns null when onViewCreated has not run yet, because there is no view manager to save
     * from.
     */
    override fun saveState(): Bundle? {
        return viewManager?.saveState()
    }

    /**
     * Does nothing until the view manager exists.
     */
    override fun scrollTo(item: SettingItems, animate: Boolean) {
        viewManager?.scrollTo(item, animate)
    }

    /**
     * Request codes passed to showDialog and showHasCheckDialog and matched in
     * onClickDialogFragment; each must differ from the others, or a dialog answer would reach the
     * wrong branch.
     */
    companion object {
        private const val DELETE_HISTORY_DIALOG_REQUEST_CODE = 1100
        private const val DELETE_HISTORY_FREE_WORD_DIALOG_REQUEST_CODE = 1200
        private const val DELETE_HISTORY_LIVE_CAMERA_DIALOG_REQUEST_CODE = 1300
        private const val SETTING_GPS_SEC_DIALOG_REQUEST_CODE = 1500
        private const val SETTING_DEBUG_URL_DIALOG_REQUEST_CODE = 1600
        private const val SETTING_MY_SPOT_SAVE_LOCATION_REQUEST_CODE = 1700
        private const val SETTING_OFFLINE_DELETE_CONFIRM_REQUEST_CODE = 1800
    }
}
