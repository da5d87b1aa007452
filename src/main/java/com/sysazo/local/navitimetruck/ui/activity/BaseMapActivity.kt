/*
 * Base map screen that, from onCreate to onDestroy, listens for billing, membership, network-error
 * and startup-web notices and turns each one into changes to user data, map settings and dialogs.
 * Membership broadcasts are dispatched by action to open hooks (become, upgrade, downgrade,
 * cancel, no change, failure), and onMemberStateFinished follows every one of them. Hooks that
 * start a user-data sync register the sync receiver first and then enqueue the sync. That receiver
 * refreshes dataManager and calls the subclass hooks onFinishUserDataSync and onFinishMyTruckSync.
 * Flags limit the category update and the startup-info fetch to once per instance, and
 * isAlreadyDestroyed blocks dialogs after onDestroy.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.core.content.ContextCompat
import broadcast.LocalBroadcastHelper
import com.sysazo.application.NaviApplication
import com.sysazo.contents.action.category.CategoryTreeUpdateHelper
import com.sysazo.contents.action.startup.StartupWebActionReceiver
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.action.startup.StartupWebResult
import com.sysazo.contents.action.userdata.UserDataAllSyncCompleteEventReceiver
import com.sysazo.contents.action.userdata.UserDataSearchType
import com.sysazo.contents.action.userdata.UserDataSynchronizedService
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.initialize.InitializeActivity
import com.sysazo.initialize.initialize.InitializeUtils
import com.sysazo.local.navitimetruck.ui.fragment.review.ReviewPromotionUtils
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.navi.NaviDataType
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.RequestHeader
import com.sysazo.util.AppUtils
import com.sysazo.util.ImageChooserHelper
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.UserDataUtils
import disaster.alert.DisasterAlertRepository
import logging.AppLog
import route.settings.AppPreferences
import app.quamerio.QuameRioCache

/**
 * マップ画面のベースクラス
 *
 */
abstract class BaseMapActivity : Hilt_BaseMapActivity(), IMapActivity {

    /** 初期化済みかどうかのフラグ */
    protected var isAfterInitialized = false

    /** カテゴリ読込判定フラグ */
    private var categoryTreeChecked = false

    /** 起動状態Webのチェック済みフラグ */
    private var startupInfoChecked = false

    /** Destroy済みフラグ */
    private var isAlreadyDestroyed = false

    /** サービス処理のマネージクラス. */
    private var playServiceFuncManager: PlayServiceFunctionManager? = null

    /** マイデータ同期完了通知受信機. */
    private var syncCompleteMsgReceiver: BroadcastReceiver? = null

    /** 会員ステータス変更通知受信機. */
    private val memberStatusObserver: BroadcastReceiver = MemberStatusObserver()

    /** 課金処理完了通知受信機. */
    private val billingCompleteReceiver: BroadcastReceiver = BillingCompleteReceiver()

    /** 通信エラー通知受信機. */
    private val contentsErrorObserver: BroadcastReceiver = ContentsErrorObserver()

    /** 起動Web取得通知受信. */
    private val startupWebActionReceiver: StartupWebActionReceiver =
        object : StartupWebActionReceiver() {
            // Acts only on NO_UPDATE and UPDATE_VERSION. A new startup web page takes precedence
            // and suppresses the review request. Both dialogs are withheld while the page is on
            // hold or once onDestroy has set isAlreadyDestroyed.
            override fun onNoticeActionResult(result: StartupWebResult) {
                AppLog.v("onNoticeActionResult() called: result = [%s]", result)
                when (result) {
                    StartupWebResult.NO_UPDATE, StartupWebResult.UPDATE_VERSION -> if (StartupWebManager.isNewStartupWeb(
                            applicationContext
                        )
                    ) {
                        if (!StartupWebManager.isHoldStartupWeb(applicationContext) && !isAlreadyDestroyed) {
                            optionActionHandler.showStartupWebDialog()
                        }
                    } else if (ReviewPromotionUtils.canShowReviewPromotion(baseContext) &&
                        !StartupWebManager.isHoldStartupWeb(applicationContext) && !isAlreadyDestroyed
                    ) {
                        // ユーザーレビュー掲載依頼
                        optionActionHandler.showAppEvaluationDialog()
                    }

                    else -> {}
                }
            }
        }

    /**
     * 全てのユーザーデータを破棄.
     */
    private fun clearAllUserData() {
        // トラフィック情報が表示されている場合にアイコンを消すため先にアクションロジックでアイコン情報を削除
        trafficActionHandler.refreshTrafficInfoIfShowing()
        // The database and the UserDataUtils data are cleared before the favorite icons are
        // reloaded. Both callers, onMemberStateBecome and onMemberStateCancel, call
        // dataManager.refresh right after this method returns.
        UserDataDBAccessor.getInstance(applicationContext).deleteAllMyData()
        UserDataUtils.clearUserData(this)
        userDataActionHandler.reloadFavoriteIcon()
        QuameRioCache.clearBitmaps()
        dataManager.clear()
    }

    /**
     * プレミアムプラスの同期データを破棄.
     */
    private fun clearPremiumPlusUserData() {
        // Only the my-spot records are removed; other user data is kept.
        UserDataDBAccessor.getInstance(applicationContext).clearMySpots()
        dataManager.clear()
    }

    /**
     * マイデータ同期完了通知受信['action_my_data_event_intent']を登録.
     */
    private fun registerSyncCompleteMsgReceiver() {
        // The null check keeps a single receiver. Become, no-change and upgrade all call this
        // before enqueueing a sync, and a second call while the receiver is still registered
        // reuses it instead of registering another.
        if (syncCompleteMsgReceiver == null) {
            val intentFilter = IntentFilter("action_my_data_event_intent")
            // The per-type callbacks only refresh and leave the receiver registered for later
            // results. The two all-sync callbacks also unregister it, so the next sync request
            // registers a new one.
            syncCompleteMsgReceiver = object : UserDataAllSyncCompleteEventReceiver() {
                private fun onFinishSync() {
                    // dataManager is refreshed and isReady is set before onFinishUserDataSync
                    // runs. The vehicle parameter update is skipped when MapFragmentHelper.find
                    // returns null.
                    dataManager.refresh()
                    // 同期処理の結果をセットする
                    dataManager.isReady = true
                    // 同期処理の終了を派生クラスに通知
                    onFinishUserDataSync()
                    val mapFragmentHelper = MapFragmentHelper.find(this@BaseMapActivity)
                    mapFragmentHelper?.updateVehicleParam()
                }

                override fun onAllSyncComplete(isMyTruckSync: Boolean) {
                    onFinishSync()
                    // The receiver is removed before onFinishMyTruckSync is called, so a sync
                    // started from that hook registers a fresh receiver rather than reusing this
                    // one.
                    unregisterSyncCompleteMsgReceiver()
                    // マイトラックの同期処理の終了を派生クラスに通知
                    onFinishMyTruckSync(isMyTruckSync)
                }

                override fun onAllSyncFailed() {
                    onFinishSync()
                    unregisterSyncCompleteMsgReceiver()
                }

                override fun onSyncFailed() {
                    onFinishSync()
                }

                override fun onSyncComplete(isMyTruckSync: Boolean) {
                    onFinishSync()
                }
            }
            // RECEIVER_NOT_EXPORTED stops other apps from delivering this action. This is a
            // Context registration, unlike the LocalBroadcastHelper receivers, so it is removed
            // with unregisterReceiver.
            ContextCompat.registerReceiver(
                this, syncCompleteMsgReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
    }

    /**
     * マイデータ同期完了通知受信機を解除.
     */
    private fun unregisterSyncCompleteMsgReceiver() {
        // Guarded and nulled because it is called from the receiver's own callbacks and again from
        // onDestroy. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (syncCompleteMsgReceiver != null) {
            unregisterReceiver(syncCompleteMsgReceiver)
            syncCompleteMsgReceiver = null
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val localBroadcastHelper = LocalBroadcastHelper.getInstance(this)

        isAlreadyDestroyed = false

        RequestHeader.storeFirstActiveDate(this)

        // メディア音ストリーム種別(STREAM_MUSIC)に関するボリューム(VOLUME_CONTROL_MEDIA)の操作対象の設定
        volumeControlStream = AudioManager.STREAM_MUSIC

        // アプリ起動に伴い非アクティブであった期間を算出しトラッキング
        TruckAnalytics.trackInactiveDays(RequestHeader.getPreActiveDate(this))

        // trackInactiveDays above reads the previous active date before storePreActiveDate
        // overwrites it here, so swapping the two would change the tracked date. The store runs
        // only when the intent is non-null.
        intent?.apply {
            // When isRestoredActivity is true the result is false, even if the intent still
            // carries BUNDLE_KEY_ALREADY_INITIALIZE set to true.
            isAfterInitialized =
                (!isRestoredActivity && getBooleanExtra(BUNDLE_KEY_ALREADY_INITIALIZE, false))
            RequestHeader.storePreActiveDate(this@BaseMapActivity)
        }

        // サービス処理のマネージクラス生成
        playServiceFuncManager = PlayServiceFunctionManager(this).also {
            // Created on every onCreate and destroyed in onPause, but only when the activity is
            // finishing.
            it.createPlayServiceFunction()
        }

        // 外部からの制御通知を受信
        localBroadcastHelper.registerReceiver(
            billingCompleteReceiver,
            IntentFilter("billing_complete"),
        )
        // One receiver serves all three billing actions, and BillingCompleteReceiver tells them
        // apart by intent action.
        localBroadcastHelper.registerReceiver(
            billingCompleteReceiver,
            IntentFilter("billing_setup_restore_complete"),
        )
        localBroadcastHelper.registerReceiver(
            billingCompleteReceiver,
            IntentFilter("billing_setup_finish"),
        )
        // memberStatusObserver is registered for seven member actions. Each delivery goes to one
        // hook and then to onMemberStateFinished.
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_become"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_become_data_manage"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_cancel"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_up_grade"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_down_grade"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_no_change"),
        )
        localBroadcastHelper.registerReceiver(
            memberStatusObserver,
            IntentFilter("member_state_failure"),
        )
        localBroadcastHelper.registerReceiver(
            contentsErrorObserver,
            IntentFilter("network_contents_error"),
        )
        // Paired with unregisterStartupWebReceiver in onDestroy. The fetch whose result reaches
        // this receiver is started in onMemberStateFinished.
        StartupWebManager.registerStartupWebReceiver(this, startupWebActionReceiver)
        // 災害情報初期化
        DisasterAlertRepository(this).fetchAlertTable()

        // 起動回数を保存
        if (!isAfterInitialized) {
            // Counted only when the activity was not opened right after initialization; for
            // example, a stored count of 3 becomes 4.
            ReviewPromotionUtils.setStartupCount(
                this,
                ReviewPromotionUtils.getStartupCount(this) + 1,
            )
        }

        // Firebase
        RemoteConfigUtils.setupDefaults(this)
    }

    /**
     * 会員通知を処理
     *
     */
    protected open fun onMemberStateBecome() {
        // Clears all user data, re-enables map matching, traffic info and road regulation, sets
        // realtime reroute to MANUAL, then starts a full sync. onMemberStateCancel does the
        // reverse: it turns traffic and regulation off and sets reroute to OFF.
        clearAllUserData()
        dataManager.refresh()
        val mapFragmentHelper = MapFragmentHelper.find(this)
        mapFragmentHelper?.apply {
            setMapMatchEnabled(true)
            resetShareLocationSend()
        }
        val mapSettingsHelper = MapSettingsHelper.find(this)
        mapSettingsHelper?.apply {
            setMapTrafficInfoEnabled(true)
            setRoadRegulationEnabled(true)
        }
        (application as? NaviApplication)?.naviSettingsController
            ?.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.MANUAL)

        // ユーザーデータを同期
        registerSyncCompleteMsgReceiver()
        // The receiver is registered before the sync is enqueued, so a completion broadcast cannot
        // arrive while no receiver is in place.
        UserDataSynchronizedService.enqueueTypes(
            applicationContext,
            UserDataSearchType.MY_ALL,
        )
    }

    /**
     * データ管理通知を処理.
     */
    protected fun onDataManageStateBecome() {
        // 解除時と同様の処理
        onMemberStateCancel()
    }

    /**
     * 会員状態遷移終了時に処理
     *
     */
    protected open fun onMemberStateFinished() {
        // カテゴリデータ更新
        if (!categoryTreeChecked) {
            // Set before the request so that later member broadcasts on this instance do not
            // request the category update again.
            categoryTreeChecked = true
            CategoryTreeUpdateHelper.requestUpdate(this)
        }
        // Fetched at most once per instance and never when the activity was opened right after
        // initialization. In that case onResumeSetup shows the startup web dialog to TruckPro
        // members instead.
        if (!startupInfoChecked && !isAfterInitialized) {
            // 起動状態WebAction取得
            startupInfoChecked = true
            StartupWebManager.fetchStartupInfo(this)
        }
        // 会員ステータス表示更新
        MemberUtils.dismissStatusDialog()
        // After every member broadcast, the status dialog is dismissed and then shown again only
        // when MemberUtils says it should be.
        if (MemberUtils.shouldShowStatusDialog()) {
            // ダイアログの表示
            MemberUtils.showStatusDialog(this)
        }
    }

    /**
     * 会員含む条件に変更なしを通知.
     *
     * @param doDataSync データ同期が必要かどうか
     *
     */
    protected open fun onMemberStateNoChange(doDataSync: Boolean) {
        // doDataSync is the isTruckPro value passed by MemberStatusObserver. True starts a full
        // sync; false only closes the restore-route dialog. dataManager is refreshed in both
        // cases.
        if (doDataSync) {
            // ユーザーデータを同期
            registerSyncCompleteMsgReceiver()
            UserDataSynchronizedService.enqueueTypes(
                applicationContext,
                UserDataSearchType.MY_ALL,
            )
        } else {
            val mapRouteHelper = MapRouteHelper.find(this)
            mapRouteHelper?.closeRestoreRouteConfirmDialog()
        }
        dataManager.refresh()
    }

    /**
     * 会員状態のアップグレードを通知.
     */
    protected open fun onMemberStateUpGrade() {
        // データをマージする
        registerSyncCompleteMsgReceiver()
        UserDataSynchronizedService.enqueueTypes(
            applicationContext,
            UserDataSearchType.MY_ALL,
        )
    }

    /**
     * 会員状態のダウングレードを通知.
     */
    protected open fun onMemberStateDownGrade() {
        // Only the my-spot records are dropped, whereas a cancel clears all user data.
        clearPremiumPlusUserData()
    }

    /**
     * 会員状態のキャンセルを通知.
     *
     */
    protected open fun onMemberStateCancel() {
        // Also reached through onDataManageStateBecome, so a data-manage notice turns off the same
        // settings and clears the same data.
        val mapRouteHelper = MapRouteHelper.find(this)
        mapRouteHelper?.closeRestoreRouteConfirmDialog()
        MapSettingsHelper.find(this)?.apply {
            setMapTrafficInfoEnabled(false)
            setRoadRegulationEnabled(false)
        }
        (application as? NaviApplication)?.naviSettingsController
            ?.setRealtimeRerouteMode(NaviDataType.RealTimeRerouteMode.OFF)
        // Runs after the map and reroute settings are switched off and before the possible restart
        // below.
        clearAllUserData()
        dataManager.refresh()

        // アプリ再認証を行う
        if (AppUtils.isFeatureDisabled()) {
            // アプリ再認証フラグを立てる
            InitializeUtils.markReAuthentication(this)
            // When AppUtils.isFeatureDisabled is true, this marks re-authentication, clears the
            // hidden-initialize flag and replaces this activity with InitializeActivity, with no
            // transition animation. finish leads to onDestroy, which removes the receivers.
            InitializeActivity.clearHiddenInitializeFlag(this)
            val nextActivityIntent = Intent(this, InitializeActivity::class.java)
            startActivity(nextActivityIntent)
            overridePendingTransition(0, 0)
            finish()
        }
    }

    /**
     * マイトラック同期状態の成功判定の通知.
     *
     * @param doDataSync データ同期が必要かどうか
     *
     */
    protected open fun onFinishMyTruckSync(doDataSync: Boolean) {
        // 派生クラスにて実装
    }

    /**
     * ユーザーデータ同期終了を通知.
     *
     */
    protected open fun onFinishUserDataSync() {
        // 派生クラスにて実装
    }

    /**
     * 通信エラーを通知.
     */
    protected open fun onNetworkContentsError(error: ContentsErrorValue?) {
        // 派生クラスにて実装
    }

    /**
     * 会員状態取得失敗を通知.
     *
     */
    protected fun onMemberStateFailure(isTruckPro: Boolean) {
    }

    /**
     * 購入復元もしくは購入の受信機.
     */
    private inner class BillingCompleteReceiver : BroadcastReceiver() {
        /**
         * Purchase completion and restore both refresh the member status. billing_setup_finish is
         * received but triggers nothing.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(action, "billing_complete")) {
                // 購入完了時は会員状態を更新する
                MemberUtils.refreshMemberStatus(context)
            } else if (TextUtils.equals(
                    action,
                    "billing_setup_restore_complete",
                )
            ) {
                // 過去購入の割り込み復元時も会員状態を更新する
                MemberUtils.refreshMemberStatus(context)
            } else if (TextUtils.equals(action, "billing_setup_finish")) {
                // 必要な初期化完了時
            }
        }
    }

    /**
     * 会員状態更新の受信機.
     */
    private inner class MemberStatusObserver : BroadcastReceiver() {
        /**
         * Dispatches on the intent action. onMemberStateFinished runs after every delivery,
         * including member_state_failure, whose hook onMemberStateFailure has an empty body.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // 会員状態を取得して会員状態に応じた処理を実行する
            if (TextUtils.equals(action, "member_state_become")) {
                onMemberStateBecome()
            } else if (TextUtils.equals(
                    action,
                    "member_state_become_data_manage",
                )
            ) {
                onDataManageStateBecome()
            } else if (TextUtils.equals(action, "member_state_up_grade")) {
                onMemberStateUpGrade()
            } else if (TextUtils.equals(action, "member_state_down_grade")) {
                onMemberStateDownGrade()
            } else if (TextUtils.equals(action, "member_state_cancel")) {
                onMemberStateCancel()
            } else if (TextUtils.equals(action, "member_state_no_change")) {
                // On no-change, a TruckPro user is re-synced, while other users only have the
                // restore-route dialog closed.
                val isTruckProUser: Boolean = MemberUtils.isTruckPro(baseContext)
                onMemberStateNoChange(isTruckProUser)
            } else if (TextUtils.equals(action, "member_state_failure")) {
                val isTruckProUser: Boolean = MemberUtils.isTruckPro(baseContext)
                onMemberStateFailure(isTruckProUser)
            }
            onMemberStateFinished()
        }
    }

    /**
     * 通信エラー通知に対する受信機.
     */
    private inner class ContentsErrorObserver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.equals(action, "network_contents_error")) {
                try {
                    // A missing extra, or one that is not a ContentsErrorValue, makes the cast
                    // throw. The exception is swallowed and the hook is not called.
                    onNetworkContentsError(intent.getSerializableExtra("error") as ContentsErrorValue)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a finishing activity releases the service functions; an ordinary pause keeps them.
        if (isFinishing) {
            // サービス処理破棄
            playServiceFuncManager?.destroyPlayServiceFunction()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set first so the startup web receiver skips its dialogs from this point on.
        isAlreadyDestroyed = true

        // Receivers are removed here to match their registration in onCreate. The sync receiver is
        // removed only if one is still registered.
        unregisterSyncCompleteMsgReceiver()
        val localBroadcastHelper = LocalBroadcastHelper.getInstance(this)
        localBroadcastHelper.unregisterReceiver(billingCompleteReceiver)
        localBroadcastHelper.unregisterReceiver(memberStatusObserver)
        localBroadcastHelper.unregisterReceiver(contentsErrorObserver)
        StartupWebManager.unregisterStartupWebReceiver(this, startupWebActionReceiver)
    }

    /**
     * Example: resumed right after initialization by a TruckPro member, this calls
     * onMemberStateBecome and then shows the startup web dialog without refreshing member status.
     * Every other case refreshes member status. The image service and remote config are set up
     * only when isResumed is true.
     */
    override fun onResumeSetup(isResumed: Boolean) {
        super.onResumeSetup(isResumed)
        if (isResumed) {
            // 会員ステータス更新処理
            if (isAfterInitialized && MemberUtils.isTruckPro(this)) {
                onMemberStateBecome()
            }
            // 画像サービス
            ImageChooserHelper.getInstance().init(this)

            // Firebase
            RemoteConfigUtils.fetchRemoteConfig(this)
        }
        // 初期化直後以外は会員状態を更新し、初期化直後は起動Webダイアログを表示する
        if (!isResumed || !isAfterInitialized) {
            MemberUtils.refreshMemberStatus(this)
        } else if (MemberUtils.isTruckPro(this)) {
            optionActionHandler.showStartupWebDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // スリープ無効設定確認
        val preferences = AppPreferences(this)
        // Checked on every onStart, so a changed sleep preference takes effect each time the
        // screen comes back into view.
        if (preferences.isInvalidDeviceSleep()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Intent extra key read in onCreate to set isAfterInitialized.
     */
    companion object {

        /** 初期化済みかどうかの保存用ブランドル値のキー. */
        const val BUNDLE_KEY_ALREADY_INITIALIZE = "BUNDLE_KEY_ALREADY_INITIALIZE"
    }
}
