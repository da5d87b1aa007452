/*
 * Hosts the main map screen and coordinates its fragments, dialogs and feature handlers across the
 * activity lifecycle. Back presses pass through a fixed chain of layers: the tutorial, the drawer,
 * the current page, other fragments, map overlays and navigation prompts; only when none of them
 * takes the press does the activity pop a page or finish. On-screen time is collected between
 * onResume and onPause, and memory callbacks use that total to decide when to offer a restart or
 * flag the process for killing. Membership callbacks show status dialogs and switch sharing and
 * friend-request notifications on or off, and onResumeSetup replays a saved launch intent or a
 * pending request through the action bridge. Two inner controllers own the fragment frames:
 * ContentsPageController manages the contents back stack and screen orientation, and
 * TutorialPageController swaps a single tutorial fragment and locks the drawer while it is shown.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.Composable
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.lanretix.android.lanvitix.KLoP2Manager
import com.sysazo.application.AppDataManager
import com.sysazo.application.LowMemoryListener
import com.sysazo.application.NaviApplication
import com.sysazo.auto.TruckAppReceiver
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.action.notification.FriendRequestNotificationHelper
import com.sysazo.contents.action.share.ShareNotificationHelper
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.url.builder.AccountManageUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.FirebaseRetention
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.LowMemoryRestartRecommendResult
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MemoryEvent
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NorthUpSetting
import com.sysazo.firebase.common.dynamiclinks.DynamicLinksHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.general.ContentsErrorDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.ShowMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.dialog.FinishConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.dialog.NaviStopConfirmDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.confirm.RouteConfirmFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.list.RoutePointListFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.setting.top.page.type.SettingItems
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.VehicleSettingRegisterMode
import com.sysazo.local.navitimetruck.ui.widget.webview.OpenBrowserAction
import com.sysazo.map.dialog.fragment.AbstractMapDialogFragment
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.setting.MapSetting
import com.sysazo.navi.NaviConfig
import com.sysazo.navi.external.OnNavigationEndedListener
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.net.ContentsErrorValue
import com.sysazo.notification.SetupTimerHelper
import com.sysazo.service.auto.TruckCarAppService
import com.sysazo.util.AlogLocationLogger
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.AppUtils
import com.sysazo.util.FragmentLayoutUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.StringUtils
import app.action2.IntentActionResolver
import broadcast.LocalBroadcastHelper
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ActivityMapBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import permission.PermissionChecker
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import app.version.AppVersionChecker

/**
 * Implements the activity-level back stack callback with an empty body, because the contents back
 * stack is watched by ContentsPageController. The LowMemoryListener interface supplies onLowMemory
 * and onTrimMemoryRunningCritical.
 */
@AndroidEntryPoint
@RuntimePermissions
class MapActivity : Hilt_MapActivity(), FragmentManager.OnBackStackChangedListener, LowMemoryListener {

    /**
     * Public so that the handlers can push and pop pages. Its onCreate must run during the
     * activity's onCreate, because that call registers the back stack listener which keeps
     * orientation and the removed-entry array in sync.
     */
    val contentsPageController = ContentsPageController()
    /**
     * Drives the separate tutorial frame. While its currentPage is non-null, onBackPressed gives
     * no other layer a chance to handle the press.
     */
    val tutorialPageController = TutorialPageController()

    /**
     * Null until onCreate builds it, and it stays null when onCreate finishes early for the
     * car-service handoff. That is why every lifecycle method reaches it through a safe call.
     */
    private var drawer: MapActivityDrawer? = null
    /**
     * Created at the end of onCreate and unregistered in onDestroy. It is the only source that
     * sets isReserveDestroy.
     */
    private var truckAppReceiver: TruckAppReceiver? = null

    /**
     * Inflated in onCreate only after the handoff check has passed. Footer methods and
     * setDialogContent must therefore not run on an instance that finished early.
     */
    private lateinit var binding: ActivityMapBinding

    /**
     * Kept so that onMemberStateFinished can dismiss the dialog later. It is set back to null by
     * the neutral button and by the dismiss listener.
     */
    private var changedMemberStatusDialog: AlertDialog? = null

    /**
     * Set only by the car startup broadcast. destroyAppObject does nothing unless this flag is
     * true, and it clears the flag after releasing.
     */
    private var isReserveDestroy = false

    /**
     * Written by setDialogContent. When true, the next configuration change clears the compose
     * dialog host.
     */
    private var isClearConfigurationChanged = false


    /**
     * Every handler receives this activity at construction and is exposed unchanged through the
     * override properties near the end of the class.
     */
    private val actionHandlerInstance = MapActivityActionHandler(this)

    private val spotActionHandlerInstance = MapActivitySpotActionHandler(this)

    private val routeActionHandlerInstance = MapActivityRouteActionHandler(this)

    private val trafficActionHandlerInstance = MapActivityTrafficActionHandler(this)

    private val optionActionHandlerInstance = MapActivityOptionActionHandler(this)

    private val userDataActionHandlerInstance = MapActivityUserDataActionHandler(this)

    private val mapEventHandlerInstance = MapActivityMapEventHandler(this)

    private val settingActionHandlerInstance = MapActivitySettingActionHandler(this)

    private val tutorialHandlerInstance = MapActivityTutorialHandler(this)

    private val vehicleManageActionHandlerInstance = MapActivityVehicleManageActionHandler(this)

    private val truckConnectActionHandlerInstance = MapActivityTruckConnectActionHandler(this)

    private val truckLogActionHandlerInstance = MapActivityTruckLogActionHandler(this)

    private val offlineDataActionHandlerInstance = MapActivityOfflineActionHandler(this)

    private val dialogActionHandlerInstance = MapActivityDialogActionHandler(this)


    /**
     * Starts the IActionRequest objects that onResumeSetup takes from a saved intent or from
     * pendingActionRequest.
     */
    private val actionBridge = AbstractActionHandlerBridge(this, this)

    /** 最後にresumeした時刻 */
    private var resumeTime: Long = 0

    /** pauseまでに累積した表示時間 */
    private var uptime: Long = 0

    /** アプリ側への登録・解放に使う識別用タグ(生成時刻) */
    private val tag = System.currentTimeMillis()

    /**
     * Consumed at most once, on the next onResumeSetup. While it is set, dynamic link handling of
     * the activity intent is skipped for that pass.
     */
    private var pendingActionRequest: IActionRequest? = null

    //Memory対策 Start
    /** 最後にメモリ解放要求イベントが発生した種別 */
    private var occurredMemoryEvent = MemoryEvent.TRIM_MEMORY
    /** 再起動推奨ダイアログ表示中フラグ(true:表示中,false:OFF) */
    private var isShowingLowMemoryRecommendRestartDialog = false
    /** ダイアログでアプリ再起動を推奨中であることを表すフラグ(true:推奨中, false:推奨していない) */
    private var isRestartRecommendedInDialog = false
    //Memory対策 END
    /** 会員状態変更ダイアログ表示中フラグ(true:表示中,false:OFF) */
    private var isShowingCancelMemberDialog = false
    /**
     * Read from the launch intent extra. It is cleared together with the extra once offline data
     * management has been opened, so a recreated activity does not open it again.
     */
    private var needsOfflineDataUpdate = false
    /**
     * Armed when the welcome page is shown. The next onPause that passes MemberUtils.isTruckPro
     * logs one event and disarms it.
     */
    private var isEnableSendLog = false

    /**
     * Handles the activity intent in onResumeSetup, but only on passes where no pending action
     * request exists.
     */
    private val dynamicLinksHelper = DynamicLinksHelper(this)

    /**
     * Layers are tried in a fixed order, and each one returns as soon as it consumes the press.
     * Reordering the steps changes which overlay closes first.
     */
    override fun onBackPressed() {
        // While a tutorial page is shown, back never reaches the map. If the page does not handle
        // the press itself, the whole tutorial is closed.
        val tutorialCurrentPage = tutorialPageController.currentPage
        if (tutorialCurrentPage != null) {
            if (tutorialCurrentPage !is OnBackPressedListener || !tutorialCurrentPage.onBackPressed()) {
                tutorialHandler.finishTutorialFragment()
            }
            return
        }

        if (drawer?.onActivityBackPressed() == true) {
            return
        }

        val currentPage = contentsPageController.currentPage
        if (currentPage is OnBackPressedListener && currentPage.onBackPressed()) {
            return
        }

        // Every other attached fragment, such as the map or dialogs, gets a chance in fragment
        // manager order. The current page is skipped because it has already declined.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment === currentPage) {
                continue
            }

            val backListener = fragment as? OnBackPressedListener ?: continue
            if (backListener.onBackPressed()) {
                return
            }
        }

        val mapHelper = MapFragmentHelper.find(this)
        // Hiding an open arrival list during navigation takes priority over leaving the screen.
        if (mapHelper?.isNaviPartsArrivalListVisible == true) {
            mapHelper.setNaviPartsArrivalListVisible(false)
            return
        }

        val helper = MapRouteHelper.find(this)
        // The stop confirmation appears only while navigating with a route screen directly below
        // the top entry. After navigation ends, actionHandler goes back one page, but only if the
        // activity is still resumed.
        if (helper?.isDuringNavigation() == true && isShowNaviStopDialog()) {
            NaviStopConfirmDialogFragment.newInstance().apply {
                setOnNavigationEndedListener { _, _ ->
                    if (this@MapActivity.isResumeActivity) {
                        this@MapActivity.actionHandler.backPage()
                    }
                }
            }.show(this)
            return
        }

        // A single remaining entry counts as empty, so back never pops the base page. The page is
        // flagged isBackTarget before the pop so it can tell that it is being left by back.
        if (!contentsPageController.isBackStackEmpty) {
            val page = contentsPageController.currentPage
            if (page is BaseFragment) {
                page.isBackTarget = true
            }
            contentsPageController.backPage()
            return
        }

        // When a route is drawn on the base page, the user confirms finishing instead of the
        // activity closing at once.
        if (helper?.isShowingRoute() == true) {
            FinishConfirmDialogFragment.newInstance().show(this)
        } else {
            finish()
        }
    }

    /**
     * Looks at the entry just under the top, which is the page the user would return to. Names are
     * fragment class names because addPage names each entry after the fragment's class. For
     * example, a stack of [Top, RouteResultFragment, Map] gives count 3, index 1 holds
     * RouteResultFragment, and the result is true.
     */
    private fun isShowNaviStopDialog(): Boolean {
        val count = supportFragmentManager.backStackEntryCount
        if (count < 2) {
            return false
        }

        val name = supportFragmentManager.getBackStackEntryAt(count - 2).name
        return TextUtils.equals(name, RouteResultFragment::class.java.name)
                || TextUtils.equals(name, RoutePointListFragment::class.java.name)
                || TextUtils.equals(name, RouteConfirmFragment::class.java.name)
    }

    /**
     * The drawer always receives the new configuration. The compose dialog is cleared only when
     * the content was set with isClearConfigurationChanged true.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawer?.onConfigurationChanged(newConfig)

        if (isClearConfigurationChanged) {
            clearDialogContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When sendRunningIntent returns true, the activity shows the take-over message and
        // finishes before the layout is inflated. No field set later in this method is initialised
        // on that path.
        if (TruckCarAppService.sendRunningIntent(this)) {
            Toast.makeText(this, R.string.auto_take_over_finish_message, Toast.LENGTH_LONG).show()
            finish()
            return
        }

        binding = ActivityMapBinding.inflate(layoutInflater)

        // 「Memory対策」パラメータ初期化
        uptime = 0
        // Defaults to false when the launch intent does not carry the extra.
        needsOfflineDataUpdate = intent.getBooleanExtra(INTENT_EXTRA_KEY_NEEDS_OFFLINE_DATA_UPDATE, false)

        // Registers the back stack listener and restores the removed-entry array from the saved
        // Bundle, which is null on a fresh start.
        contentsPageController.onCreate(savedInstanceState)

        (application as? NaviApplication)?.createAppObject(tag)
        setContentView(binding.root)
        drawer = MapActivityDrawer(this)
        drawer!!.onCreate(savedInstanceState)

        // The click is ignored when the contents frame is empty or the activity is not resumed.
        // Analytics receive the simple class name of the page the user left from.
        binding.footerTopBtn.setOnClickListener { _ ->
            val fragment = contentsPageController.currentPage ?: return@setOnClickListener
            if (isResumeActivity) {
                val tag = StringUtils.getSimpleClassName(fragment.javaClass.name)
                TruckAnalytics.FooterButtonAnalytics.logTop(tag)
                actionHandler.showTop()
            }
        }

        binding.footerMapBtn.setOnClickListener {
            val fragment = contentsPageController.currentPage ?: return@setOnClickListener
            if (isResumeActivity) {
                val baseFragment = fragment as? BaseFragment
                // A BaseFragment can consume the map button by returning true from
                // onMapButtonClicked. Otherwise the click is logged and the map is shown.
                if (baseFragment == null || !baseFragment.onMapButtonClicked()) {
                    val tag = StringUtils.getSimpleClassName(fragment.javaClass.name)
                    TruckAnalytics.FooterButtonAnalytics.logMap(tag)
                    actionHandler.showMap(false)
                }
            }
        }

        TruckAnalytics.sendBootInformationAsync(this)
        TruckAnalytics.trackDuringNavigation(false, false)
        // Chooses the orientation value for analytics: north-up off gives HEADING_UP, north-up
        // with front-wide gives NORTH_UP_FRONT_WIDE, and north-up alone gives NORTH_UP.
        val setting = NorthUpSetting.HEADING_UP
        val northUpSetting = if (MapSetting.getInstance(this).getMapNorthUp()) {
            if (MapSetting.getInstance(this).isMapNorthUpFrontWide()) {
                NorthUpSetting.NORTH_UP_FRONT_WIDE
            } else {
                NorthUpSetting.NORTH_UP
            }
        } else {
            setting
        }
        TruckAnalytics.MapAnalytics.logNorthUpSetting(northUpSetting)

        // On the startup event, the activity reserves destruction so that destroyAppObject will
        // release the navigation context, then finishes and removes the task.
        truckAppReceiver = TruckAppReceiver.create(this, object : TruckAppReceiver.EventCallback {
            override fun onBroadCastEvent(event: String) {
                if ("ACTION_ANDROID_AUTO_STARTUP" == event) {
                    Toast.makeText(this@MapActivity, R.string.auto_take_over_finish_message, Toast.LENGTH_LONG).show()
                    isReserveDestroy = true
                    finishAndRemoveTask()
                }
            }
        })
    }


    /**
     * Shows the denied-permission dialog only when hasPermissions reports false for the location
     * permissions. In every case the map event handler receives a null location.
     */
    fun onDeniedLocationPermissions() {
        if (!PermissionChecker.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            val helper = MapFragmentHelper.find(this)
            helper?.showDeniedLocationPermissionsDialog()
        }
        mapEventHandler.onLocationChanged(null)
    }

    /**
     * Releases the drawer and the receiver and resets the upgrade flags. Releasing the app object
     * is left to destroyAppObject.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawer?.onDestroy()
        AppVersionChecker.resetUpgradeFlags()
        truckAppReceiver?.unregister()
    }

    /**
     * Opens vehicle registration in NEW mode only after a failed sync with no registered trucks.
     * Both the register screen and the image editor are checked first, so a repeated callback does
     * not stack a second registration screen.
     */
    override fun onFinishMyTruckSync(isSuccess: Boolean) {
        if (!isResumeActivity) {
            return
        }

        if (!isSuccess && MemberUtils.getMyTruckCount(applicationContext) < 1 && !vehicleManageActionHandler.isShownVehicleSettingRegister() && !vehicleManageActionHandler.isShownImageEditor()) {
            vehicleManageActionHandler.showVehicleSettingRegister(VehicleSettingRegisterMode.NEW, false)
        }
    }

    /**
     * Once user data has been synced, favourite icons are redrawn and route logging is enabled on
     * the shared data manager.
     */
    override fun onFinishUserDataSync() {
        userDataActionHandler.reloadFavoriteIcon()
        dataManager.isRouteLogEnabled = true
    }

    /**
     * The RuntimePermissions processor generates onGrantedLocationPermissionsWithPermissionCheck,
     * which onResumeSetup calls. This body runs once the location permissions are held. Every step
     * depends on the map fragment helper being found.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onGrantedLocationPermissions() {
        val helper = MapFragmentHelper.find(this)

        if (helper != null) {
            helper.showGpsInvalidityDialog()
            helper.startPositioning()
            helper.startGPSLocation()
            KLoP2Manager.setUserAgreement(true)
            AppLog.log("[AlogLib] enable = " + AlogLocationLogger.enableAlogCapture(applicationContext))
        }
    }

    /**
     * Unlike the trim-memory path, this path asks for a restart recommendation with no on-screen
     * time threshold. The event recorded here is the one the dialog later reports to analytics.
     */
    override fun onLowMemory() {
        AppLog.log("OOM TEST onLowMemory()!!!")

        occurredMemoryEvent = MemoryEvent.LOW_MEMORY
        this.recommendAppRestartOnLowMemory()

        (application as? NaviApplication)?.setNecessaryProcessKillIfAppPaused()
    }

    /**
     * A newly acquired membership refreshes the drawer and notifications and returns to the top
     * page, unless the activity is already finishing.
     */
    override fun onMemberStateBecome() {
        super.onMemberStateBecome()
        drawer?.updateItems()
        setTruckConnectNotificationsEnabled(true)
        if (!isFinishing) {
            actionHandler.showTop()
        }
    }

    /**
     * Cancellation turns notifications off and shows the status dialog with a button that opens
     * the member page.
     */
    override fun onMemberStateCancel() {
        super.onMemberStateCancel()
        setTruckConnectNotificationsEnabled(false)
        showChangedMemberStatusDialog(true)
        drawer?.updateItems()
    }

    /**
     * A downgrade shows the same dialog without the member-page button, leaving only the close
     * button.
     */
    override fun onMemberStateDownGrade() {
        super.onMemberStateDownGrade()
        showChangedMemberStatusDialog(false)
    }

    /**
     * The dialog reference is read only after the delay and on the main thread, so it is null if
     * the dialog was already closed in the meantime.
     */
    override fun onMemberStateFinished() {
        super.onMemberStateFinished()
        if (OpenBrowserAction.executePendingRefreshAction(this)) {
            CoroutineScope(Dispatchers.Default).launch {
                // 会員状態変更ダイアログが表示されるように200ms待機
                delay(200)
                withContext(Dispatchers.Main) {
                    changedMemberStatusDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Re-enables notifications, because onPause turned them off, and refreshes the drawer items.
     */
    override fun onMemberStateNoChange(forced: Boolean) {
        super.onMemberStateNoChange(forced)
        setTruckConnectNotificationsEnabled(true)
        drawer?.updateItems()
    }

    /**
     * Same handling as onMemberStateBecome: refresh the drawer, enable notifications and go to the
     * top page unless finishing.
     */
    override fun onMemberStateUpGrade() {
        super.onMemberStateUpGrade()
        drawer?.updateItems()
        setTruckConnectNotificationsEnabled(true)
        if (!isFinishing) {
            actionHandler.showTop()
        }
    }

    /**
     * A null error shows nothing. Any other value opens the contents error dialog.
     */
    override fun onNetworkContentsError(error: ContentsErrorValue?) {
        if (error == null) {
            return
        }

        ContentsErrorDialogFragment.show(this, error)
    }

    /**
     * Only search intents are handled here. A copy is relabelled "action_search_state" and sent
     * over the local broadcast, so the original intent object stays untouched.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (Intent.ACTION_SEARCH == intent.action) {
            val searchIntent = Intent(intent)
            searchIntent.setAction("action_search_state")
            LocalBroadcastHelper.getInstance(this).sendBroadcast(searchIntent)
        }
    }

    /**
     * The drawer gets the first chance at the menu item; the superclass is consulted only when the
     * drawer returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return drawer?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)
    }

    /**
     * Adds the time since the last resume to uptime. For example, resuming at 1,000,000 ms and
     * pausing at 1,600,000 ms adds 600,000 ms, which is ten minutes.
     */
    override fun onPause() {
        super.onPause()

        // 「Pause/Resume時間」記録
        uptime += System.currentTimeMillis() - resumeTime
        drawer?.onPause()

        TruckAnalytics.AppMemoryLevel.sendMapActivityPaused(applicationContext)

        setTruckConnectNotificationsEnabled(false)

        // The last location is saved even when finishing. The background-navigation flag, the
        // notification cancel and the logging run only when the activity is not finishing.
        val app = application as? NaviApplication ?: return
        app.naviController?.saveLastLocation()

        if (isFinishing) {
            return
        }

        app.naviController?.setBackgroundNaviActivity(true)

        if (!NaviSetting.getInstance(app).isNaviBackgroundNaviEnabled) {
            // バックグラウンドナビ無効時は通知を消す
            NotificationManagerCompat.from(app.applicationContext).cancel(100000)
        }

        // Logs at most once per welcome display, because the flag is cleared right after logging.
        if (isEnableSendLog && MemberUtils.isTruckPro(app)) {
            TruckAnalytics.ListingAdsAnalytics.logFirstBackgroundMember()
            isEnableSendLog = false
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawer?.onPostCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Starts a new visible interval for the uptime total and tells the navigation controller that
     * the activity is in the foreground. The telephony callback is registered only when the
     * application is a NaviApplication.
     */
    override fun onResume() {
        super.onResume()

        // 「Memory対策」Activity表示継続時間計算
        resumeTime = System.currentTimeMillis()

        (application as? NaviApplication)?.naviController?.saveLastLocation()
        (application as? NaviApplication)?.naviController?.setBackgroundNaviActivity(false)

        drawer?.onResume()
        TruckAnalytics.AppMemoryLevel.sendMapActivityResumed(applicationContext)

        //電波
        val app = application as? NaviApplication ?: return
        app.registerTelephonyCallback()
    }

    /**
     * On a new setup that is not a restore, this method shows the top page, then the welcome page
     * and offline data, then the launch count. It then restores navigation or the route dialog and
     * checks location permission. Every call, new setup or not, then handles the saved intent, the
     * pending request, the timer action and retention.
     */
    override fun onResumeSetup(isNewSetup: Boolean) {
        super.onResumeSetup(isNewSetup)
        if (isNewSetup) {
            val isIntentHandled = IntentActionResolver.hasAction(this.sysazoApp?.savedIntent, this)
            val isTruckProMember = MemberUtils.isTruckPro(this)
            val restored = isRestoredActivity
            if (!restored) {
                actionHandler.showTop()

                // The welcome cycle applies only to users without membership, with no pending
                // intent action and a positive remote cycle. For example, a stored count of 4 with
                // cycle 5 becomes 5, and 5 % 5 is 0, so the welcome is shown and 0 is saved. A
                // stored count of 2 becomes 3, nothing is shown, and 3 is saved.
                var showWelcome = false
                var count = 0L
                val showWelcomeCycle = RemoteConfigUtils.getLong(RemoteConfigUtils.LongKey.SHOW_WELCOME_CYCLE_IF_FREE)
                val isWelcomeCycleEnabled = !isTruckProMember && !isIntentHandled && showWelcomeCycle > 0
                if (isWelcomeCycleEnabled) {
                    count = StartupWebManager.getAppLaunchCount(this)
                    // A stored count at Long.MAX_VALUE restarts from 0 before the increment, so
                    // the increment does not overflow.
                    if (count >= Long.MAX_VALUE) {
                        count = 0
                    }
                    count += 1
                    showWelcome = count % showWelcomeCycle == 0L
                }

                // The "first" label is used after initialisation and "cycle" otherwise. The
                // welcome is never shown to members or when a launch intent carries an action.
                if ((isAfterInitialized || showWelcome) && !isTruckProMember && !isIntentHandled) {
                    actionHandler.showWelcome(if (isAfterInitialized) "first" else "cycle")
                    isEnableSendLog = true
                }

                // The extra is rewritten to false as well, so a recreated activity that reads the
                // intent again does not reopen offline data management.
                if (needsOfflineDataUpdate && MemberUtils.isTruckProPlus(this)) {
                    truckOfflineDataActionHandler.goOfflineDataManagement(true, "map")
                    needsOfflineDataUpdate = false
                    intent.putExtra(INTENT_EXTRA_KEY_NEEDS_OFFLINE_DATA_UPDATE, false)
                }

                // Saves 0 after a welcome has been shown, otherwise the incremented count.
                if (isWelcomeCycleEnabled) {
                    StartupWebManager.saveAppLaunchCount(this, if (showWelcome || count >= Long.MAX_VALUE) 0 else count)
                }
            }

            val mapHelper = MapFragmentHelper.find(this)
            // When the via-destination arrival popup was showing before the app went to the
            // background, neither navigation nor the restore-route dialog is restored.
            val isVisitViaDestPopupShowedBeforeBackground =
                    routeActionHandler.isViaDestinationArrivedPauseShowing()
            if (!isVisitViaDestPopupShowedBeforeBackground) {
                // On this branch, navigation is restored when possible. If nothing was restored
                // and the map was showing at shutdown, the map is shown again. The other branch
                // leaves the choice to the restore-route dialog.
                if (AppUtils.isFeatureDisabled()) {
                    val restoredNavigation = mapHelper?.restoreNavigation() ?: false
                    if (!restoredNavigation && ShowMapFragment.isShowingOnShutdown(applicationContext)) {
                        actionHandler.showMap(false)
                    }
                } else {
                    mapHelper?.showRestoreRouteDialog()
                }
            }

            // Generated permission wrapper: if permission is held it runs
            // onGrantedLocationPermissions, otherwise it requests the permission.
            onGrantedLocationPermissionsWithPermissionCheck()
        }

        // The link's data is kept for the retention record below; the saved intent is cleared here.
        val savedIntentData = sysazoApp?.savedIntent?.data
        // The saved intent is cleared before it is resolved, so a later resume cannot replay the
        // same action.
        if (sysazoApp?.savedIntent != null) {
            val intent = sysazoApp?.savedIntent
            sysazoApp?.setSavedIntent(null)

            // The startup web page is held only when the intent carries a true "launch_from_gcm"
            // extra. A missing intent or extra counts as false.
            StartupWebManager.setHoldStartupWeb(this, intent?.getBooleanExtra("launch_from_gcm", false) ?: false)
            val actionRequest = IntentActionResolver.resolve(intent, this, this)
            // Before a real action starts, every open DialogFragment is dismissed, except map
            // dialogs when the request needs the restore-route dialog.
            if (actionRequest != null && actionRequest !is AbstractActionHandlerBridge.NoAction) {
                val fragments = supportFragmentManager.fragments
                for (fragment in fragments) {
                    if (fragment is DialogFragment) {
                        if (fragment is AbstractMapDialogFragment && actionRequest.needsRestoreRouteDialog()) {
                        } else {
                            fragment.dismiss()
                        }
                    }
                }
            }

            // The drawer is closed only on resume passes that are not new setups, and only when
            // the bridge reports that an action started.
            val isActionStarted = actionBridge.startAction(actionRequest)
            if (isActionStarted && !isNewSetup) {
                drawer?.close()
            }
        }

        // A pending request replaces dynamic link handling for this pass and is cleared after it
        // has been started.
        if (pendingActionRequest != null) {
            actionBridge.startAction(pendingActionRequest)
            pendingActionRequest = null
        } else {
            dynamicLinksHelper.handleIntent(intent)
        }

        // The waiting flag is cleared before the timer action runs, so the action runs at most
        // once per flag set.
        if (SharedPrefsUtils.getBoolean(this, "app_info", "pref_key_timer_start_action_waiting", false)) {
            SharedPrefsUtils.putBoolean(this, "app_info", "pref_key_timer_start_action_waiting", false)
            SetupTimerHelper.runPendingAction(this, this)
        }

        // リテンション計測
        FirebaseRetention(this)
                .recordAdsSource(savedIntentData)
                .reportRetention()

    }


    /**
     * Saves the drawer state and the contents controller state, which includes the removed back
     * stack entries.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        drawer?.onSaveInstanceState(outState)
        contentsPageController.onSaveInstanceState(outState)
    }

    /**
     * Paired with the disable in onPause. Member-state callbacks can also turn notifications on.
     */
    override fun onStart() {
        super.onStart()

        setTruckConnectNotificationsEnabled(true)
        drawer?.onStart()
    }

    override fun onStop() {
        super.onStop()
        drawer?.onStop()
    }

    /**
     * Records TRIM_MEMORY for the dialog analytics. A restart is recommended after one hour on
     * screen, and the process is flagged for killing after thirty minutes. The forcing debug
     * setting passes both checks.
     */
    override fun onTrimMemoryRunningCritical() {
        AppLog.log("OOM TEST onTrimMemoryRunningCritical()!!!")
        AppLog.log("OOM TEST 強制実行:" + SettingItems.isForceTrimMemoryEvent)
        occurredMemoryEvent = MemoryEvent.TRIM_MEMORY

        if (this.isTimeTrimMemoryRecommendRestart()) {
            this.recommendAppRestartOnLowMemory()
        }

        if (this.isTimeTrimMemoryPauseKill()) {
            (application as? NaviApplication)?.setNecessaryProcessKillIfAppPaused()
        }
    }

    /**
     * The total is the time since the last resume plus the accumulated uptime. For example,
     * 1,500,000 ms of uptime plus 400,000 ms since the resume gives 1,900,000, which is more than
     * 1,800,000, so the result is true.
     */
    private fun isTimeTrimMemoryPauseKill(): Boolean {
        // 表示時間の合計が30分を超えていたら、トリムメモリ時にプロセス削除の対象とする
        if (SettingItems.isForceTrimMemoryEvent) {
            return true
        }
        AppLog.log("OOM TEST isTimeTrimMemoryPauseKill():" + ((System.currentTimeMillis() - resumeTime) + uptime) + ">" + (1000 * 60 * 30))

        return ((System.currentTimeMillis() - resumeTime) + uptime) > (1000 * 60 * 30)

    }

    /**
     * Uses the same total as isTimeTrimMemoryPauseKill, with a threshold of 1000 × 60 × 60 =
     * 3,600,000 ms.
     */
    private fun isTimeTrimMemoryRecommendRestart(): Boolean {
        // 表示時間の合計が1時間を超えていたら再起動を推奨する
        if (SettingItems.isForceTrimMemoryEvent) {
            return true
        }
        AppLog.log("OOM TEST isTimeTrimMemoryRecommendRestart():" + ((System.currentTimeMillis() - resumeTime) + uptime) + ">" + (1000 * 60 * 60))

        return ((System.currentTimeMillis() - resumeTime) + uptime) > (1000 * 60 * 60)
    }

    /**
     * Gated by remote config and by finding a MapRouteHelper. The dialog check runs on the main
     * thread and needs no active navigation, a content page showing, and no earlier
     * recommendation, a flag this class never resets.
     */
    private fun recommendAppRestartOnLowMemory() {
        AppLog.log("OOM TEST recommendAppRestartOnLowMemory()")

        if (!RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.TRIM_MEMORY_APP_RESTART_RECOMMEND_ENABLE)) {
            return
        }

        val helper = MapRouteHelper.find(this) ?: return

        CoroutineScope(Dispatchers.Main).launch {
            if (!helper.isDuringNavigation()
                    && actionHandler.isContentPageShowing()
                    && !isRestartRecommendedInDialog
            ) {
                showLowMemoryRecommendRestartDialog()
            }
        }
    }

    /**
     * Share notification scheduling and friend-request listening are always switched together.
     */
    private fun setTruckConnectNotificationsEnabled(enabled: Boolean) {
        if (enabled) {
            ShareNotificationHelper.obtain(this).scheduleNotification()
            FriendRequestNotificationHelper.getInstance(this).startListening()
        } else {
            ShareNotificationHelper.obtain(this).cancelNotification()
            FriendRequestNotificationHelper.getInstance(this).stopListening()
        }
    }

    /**
     * The guard flag keeps a second status change from stacking another dialog. The dialog cannot
     * be cancelled, so only its buttons close it.
     */
    private fun showChangedMemberStatusDialog(showCancelButton: Boolean) {
        if (isShowingCancelMemberDialog) {
            return
        }

        isShowingCancelMemberDialog = true
        val builder = AlertDialog.Builder(this)
        if (showCancelButton) {
            builder.setMessage(R.string.user_status_cancel_member_dialog_message)
            builder.setPositiveButton(R.string.user_status_cancel_member_dialog_positive_text) { _, _ ->
                optionActionHandler.showMemberPage(AccountManageUrlBuilder.From.CANCEL_MEMBER_DIALOG.name)
                TruckAnalytics.UserStatusAnalytics.showAccountInfoStatusChangeAlert()
            }
        } else {
            builder.setMessage(R.string.user_status_down_grade_dialog_message)
        }
        // Buttons on an AlertDialog dismiss it, so the dismiss listener resets the flags even when
        // this handler returns early because the activity is not resumed.
        builder.setNeutralButton(R.string.user_status_cancel_member_dialog_neutral_text) { _, _ ->
            if (!isResumeActivity) {
                return@setNeutralButton
            }
            actionHandler.showMap(true)
            isShowingCancelMemberDialog = false
            changedMemberStatusDialog = null
            TruckAnalytics.UserStatusAnalytics.closeStatusChangeAlert()
        }
        builder.setCancelable(false)
        builder.setOnDismissListener { _ ->
            isShowingCancelMemberDialog = false
            changedMemberStatusDialog = null
        }
        changedMemberStatusDialog = builder.show()
        TruckAnalytics.UserStatusAnalytics.showStatusChangeAlert()
    }

    /**
     * メモリ不足時にアプリの再起動を推奨するダイアログを表示する
     */
    fun showLowMemoryRecommendRestartDialog() {
        // The dialog is skipped while it is already shown, while the member-status dialog is up,
        // or while any DialogFragment is attached. A skipped attempt leaves
        // isRestartRecommendedInDialog false, so a later memory event can try again.
        if (isShowingLowMemoryRecommendRestartDialog) {
            return
        }

        if (isShowingCancelMemberDialog) {
            return
        }

        if (FragmentLayoutUtils.hasDialogFragment(this)) {
            return
        }

        isShowingLowMemoryRecommendRestartDialog = true

        AlertDialog.Builder(this)
                .setMessage(R.string.low_memory_recommend_restart_dialog_message)
                .setPositiveButton(R.string.low_memory_recommend_restart_dialog_ok) { _, _ ->
                    TruckAnalytics.OomAvoidanceLogger.logLowMemoryShowRestartRecommendDialog(occurredMemoryEvent, LowMemoryRestartRecommendResult.RESTART)

                    // Choosing restart opens AppRestartActivity. The event type stored last is
                    // logged with the chosen result.
                    val intent = AppRestartActivity.createIntent(this)
                    startActivity(intent)
                }
                .setNeutralButton(R.string.low_memory_recommend_restart_dialog_cancel) { _, _ ->
                    TruckAnalytics.OomAvoidanceLogger.logLowMemoryShowRestartRecommendDialog(occurredMemoryEvent, LowMemoryRestartRecommendResult.CANCEL)
                }
                .setCancelable(false)
                .setOnDismissListener { _ -> isShowingLowMemoryRecommendRestartDialog = false }
                .show()
        // Once set, recommendAppRestartOnLowMemory offers no further dialogs for the lifetime of
        // this activity instance.
        isRestartRecommendedInDialog = true
    }

    /**
     * Replaces whatever the compose dialog host showed with the new content, wrapped in the
     * AppCompat theme. The flag decides whether a rotation clears it.
     */
    fun setDialogContent(isClearConfigurationChanged: Boolean = false, content: @Composable () -> Unit) {
        this.isClearConfigurationChanged = isClearConfigurationChanged
        binding.composeForDialog.apply {
            setContent {
                AppCompatTheme {
                    content()
                }
            }
        }
    }

    /**
     * Sets empty content; isClearConfigurationChanged keeps its last value.
     */
    fun clearDialogContent() {
        binding.composeForDialog.apply {
            setContent {
                //none
            }
        }
    }

    /**
     * 破棄が予約されている場合、最終位置を保存してアプリ側のオブジェクトを解放し、終了を通知します。
     */
    fun destroyAppObject() {
        // Does nothing unless the car startup broadcast reserved destruction.
        if (!isReserveDestroy) {
            return
        }

        (application as? NaviApplication)?.naviController?.let {
            // Releases the navigation context under the creation-time tag that onCreate passed to
            // createAppObject, and only when a controller exists.
            it.saveLastLocation()
            (application as NaviApplication).releaseNaviContext(tag)
        }

        // Cleared before the broadcast so that a second call neither releases nor announces the
        // finish again.
        isReserveDestroy = false

        // アプリの終了を通知する
        TruckAppReceiver.send(this.applicationContext, "ACTION_SMARTPHONE_APP_FINISHED")
    }

    /**
     * Null before onCreate and after an early finish.
     */
    fun getDrawer(): MapActivityDrawer? {
        return drawer
    }

    /**
     * Prefers the application's shared manager. Otherwise each access builds a new AppDataManager,
     * so values set through that fallback last only for the single access.
     */
    override val dataManager: AppDataManager get() {
        return (application as? NaviApplication)?.appDataManager ?: AppDataManager(this)
    }

    /**
     * Each handler property returns the instance created with the activity, so callers always get
     * the same object.
     */
    override val actionHandler: MapActivityActionHandler get() {
        return actionHandlerInstance
    }

    override val spotActionHandler: MapActivitySpotActionHandler get() {
        return spotActionHandlerInstance
    }

    override val routeActionHandler: MapActivityRouteActionHandler get() {
        return routeActionHandlerInstance
    }

    override val trafficActionHandler: MapActivityTrafficActionHandler get() {
        return trafficActionHandlerInstance
    }

    override val optionActionHandler: MapActivityOptionActionHandler get() {
        return optionActionHandlerInstance
    }

    override val userDataActionHandler: MapActivityUserDataActionHandler get() {
        return userDataActionHandlerInstance
    }

    override val mapEventHandler: MapActivityMapEventHandler get() {
        return mapEventHandlerInstance
    }

    override val settingActionHandler: MapActivitySettingActionHandler get() {
        return settingActionHandlerInstance
    }

    override val tutorialHandler: MapActivityTutorialHandler get() {
        return tutorialHandlerInstance
    }

    override val vehicleManageActionHandler: MapActivityVehicleManageActionHandler get() {
        return vehicleManageActionHandlerInstance
    }

    override val truckConnectActionHandler: MapActivityTruckConnectActionHandler get() {
        return truckConnectActionHandlerInstance
    }

    override val truckOfflineDataActionHandler: MapActivityOfflineActionHandler get() {
        return offlineDataActionHandlerInstance
    }

    override val dialogActionHandler: MapActivityDialogActionHandler get() {
        return dialogActionHandlerInstance
    }

    override val truckLogActionHandler: MapActivityTruckLogActionHandler get() {
        return truckLogActionHandlerInstance
    }

    /**
     * With a controller present, the result is its last location or NaviConfig.DEFAULT_LOCATION
     * when it has none. Without a controller, the default location from navigation settings is
     * used.
     */
    fun getLastLocation(): NTGeoLocation {
        val controller = (application as? NaviApplication)?.naviController
        if (controller != null) {
            return controller.lastLocation ?: NaviConfig.DEFAULT_LOCATION
        }
        return NaviSetting.getInstance(this).naviDefaultLocation
    }

    /**
     * Stored until the next onResumeSetup, which starts it and clears it. Passing null drops any
     * queued request.
     */
    fun setPendingActionRequest(pendingActionRequest: IActionRequest?) {
        this.pendingActionRequest = pendingActionRequest
    }

    /**
     * Shows the footer bar that holds the top and map buttons.
     */
    fun showFooterBtn() {
        binding.footerBtn.visibility = View.VISIBLE
    }

    /**
     * GONE also removes the bar's space from the layout.
     */
    fun hideFooterBtn() {
        binding.footerBtn.visibility = View.GONE
    }

    /**
     * INVISIBLE counts as not shown; only VISIBLE returns true.
     */
    val isFooterBtnShown: Boolean
        get() = binding.footerBtn.visibility == View.VISIBLE

    override fun onBackStackChanged() {}

    /**
     * Owns the contents frame back stack, in which every entry is named after its fragment class.
     * It also keeps an array of entries treated as removed, which FragmentBackStackUtils consults
     * when going back.
     */
    inner class ContentsPageController : FragmentManager.OnBackStackChangedListener {

        /**
         * 削除済みとして扱うBackStackを、BackStackのIDをキーに保持する配列。
         */
        private var mRemovedBackStackArray = SparseArray<FragmentBackStackUtils.RemovedBackStack>()


        /**
         * The fragment currently placed in contents_frame, or null when the frame is empty.
         */
        val currentPage: Fragment?
            get() = supportFragmentManager.findFragmentById(R.id.contents_frame)

        /**
         * Treats one remaining entry as empty, so the base page counts as the floor of the stack.
         */
        val isBackStackEmpty: Boolean
            get() = supportFragmentManager.backStackEntryCount <= 1

        /**
         * Screen orientation follows the new top page after every stack change, including pops.
         */
        override fun onBackStackChanged() {
            // BackStackの中身が変化したので、BackStack中間層を配列に同期させる
            FragmentBackStackUtils.syncRemoveBackStackArray(supportFragmentManager, mRemovedBackStackArray)
            //スクリーンの向きを更新
            updateScreenOrientationMode(currentPage)
        }

        /** BackStackの変更監視を開始し、保存状態からBackStack中間層を復元する */
        fun onCreate(savedInstanceState: Bundle?) {
            // Listens for back stack changes and rebuilds the removed-entry array from the saved
            // Bundle.
            supportFragmentManager.addOnBackStackChangedListener(this)
            mRemovedBackStackArray = FragmentBackStackUtils.createRemovedBackStackArray(savedInstanceState)
        }

        fun onMapCopyrightChanged(copyright: Set<String>?) {
            (currentPage as? BaseFragment)?.onMapCopyrightChanged(copyright)
        }

        /**
         * The controller is also handed to AnyBundleSink together with the outgoing Bundle.
         */
        fun onSaveInstanceState(outState: Bundle) {
            // BackStack中間層の情報をセーブ
            FragmentBackStackUtils.saveRemovedBackStackArray(outState, mRemovedBackStackArray)
            AnyBundleSink.accept(this, outState)
        }

        /** 画面の向きを更新する処理 */
        private fun updateScreenOrientationMode(fragment: Fragment?) {
            // Locks portrait only when a BaseFragment asks for it; any other page leaves
            // orientation unspecified.
            requestedOrientation = if ((fragment as? BaseFragment)?.isOrientationPortrait() == true) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }

        /**
         * Checks whether the current page is marked removed before replacing it. The new entry is
         * named after its class, so popping by class, isShown and the navigation-stop check can
         * find it.
         */
        fun addPage(fragment: Fragment) {
            try {
                // 現在ページが削除済みとして扱われるかを取り出す
                val currentFragment = currentPage
                val isBackStack =
                        FragmentBackStackUtils.isRemoved(currentFragment)

                // 引数が未設定なら空のBundleを設定する
                if (fragment.arguments == null) {
                    fragment.arguments = Bundle()
                }

                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction.addToBackStack(fragment.javaClass.name)
                transaction.replace(R.id.contents_frame, fragment)
                // Because the transaction was added to the back stack, commit returns the entry
                // id, which becomes the key in the removed array.
                val backStack: Int = transaction.commit()

                // BackStack中間層への登録
                if (isBackStack) {
                    FragmentBackStackUtils.setRemovedBackStack(backStack, fragment.javaClass.name, mRemovedBackStackArray)
                }

                // すべてのトランザクションを実行する
                supportFragmentManager.executePendingTransactions()
            } catch (e: IllegalStateException) {
                // 例外は無視する
            }

        }

        /**
         * 対象ページより上層スタックを消し、対象ページを表示します。
         * @param fragment 対象ページのフラグメント
         */
        fun addPageClearTop(fragment: Fragment) {
            // Pops the most recent entry of the same class and everything above it, then adds the
            // page. For example, [Top, A, B, C] with a new A becomes [Top], then [Top, A]. If the
            // class is not on the stack, nothing is popped.
            if (!isResumeActivity) {
                return
            }

            try {
                if (supportFragmentManager.backStackEntryCount != 0) {
                    supportFragmentManager.popBackStack(fragment.javaClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    supportFragmentManager.executePendingTransactions()
                }
                addPage(fragment)
            } catch (e: IllegalStateException) {
            }

        }

        fun backPage() {
            // BackStack中間層を考慮して戻れた場合はそれで終了する
            if (FragmentBackStackUtils.backPage(supportFragmentManager, mRemovedBackStackArray)) {
                return
            }

            supportFragmentManager.popBackStack()
        }

        /**
         * 指定されたFragmentまで、スタックを遡ります。
         * @param fragmentClass
         * @return FragmentManagerが操作できない状態の場合null/スタック上に見つかった場合true/見つからない場合false
         */
        fun backPage(fragmentClass: Class<*>): Boolean? {
            // Returns null once the manager is destroyed. Otherwise it pops everything above the
            // last entry with that class name, keeping that entry, and reports whether the name
            // was on the stack. The pop is requested even when the name is absent.
            if (supportFragmentManager.isDestroyed) {
                return null
            }

            var hasTarget = false
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                if (supportFragmentManager.getBackStackEntryAt(i).name == fragmentClass.name) {
                    hasTarget = true
                }
            }
            supportFragmentManager.popBackStack(fragmentClass.name, 0)
            return hasTarget
        }

        /**
         * 指定されたFragmentまで、スタックを遡ります。
         * @param target 対象フラグメントタグ
         */
        fun backPage(target: String?) {
            // Runs only while resumed. A null target with flags 0 pops just the top entry.
            if (!isResumeActivity) {
                return
            }
            supportFragmentManager.popBackStack(target, 0)
        }

        /**
         * 指定された数分、スタックを遡ります。
         * @param count 戻す数
         */
        fun backPage(count: Int) {
            // For example, size 5 with count 2 gives backCount 3, so the entry at index 2 is kept
            // and indices 3 and 4 are popped. A count larger than the stack goes back to the first
            // entry. At least one entry must exist.
            val backCount = count + 1 // 現在ページ分も加算
            val size = supportFragmentManager.backStackEntryCount
            val entry = if (size >= backCount) {
                supportFragmentManager.getBackStackEntryAt(size - backCount)
            } else {
                supportFragmentManager.getBackStackEntryAt(0)
            }
            supportFragmentManager.popBackStack(entry.name, 0)
        }

        /**
         * 最初のBackStackまで戻します(最初のエントリは残す)
         */
        fun clearBackStack() {
            // Needs at least one entry. Flags 0 keep the first entry and remove all above it, and
            // the pop is executed immediately.
            if (!isResumeActivity) {
                return
            }

            val firstId = supportFragmentManager.getBackStackEntryAt(0).id
            supportFragmentManager.popBackStack(firstId, 0)
            supportFragmentManager.executePendingTransactions()
        }

        /**
         * 表示中のBackStackを全てクリアします。(全てのFragmentは破棄される)
         */
        fun clearBackStackAll() {
            // A null name with the inclusive flag removes every entry, including the base page.
            if (supportFragmentManager.backStackEntryCount != 0) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        /**
         * Removes the last entry of that class together with every entry above it.
         */
        fun clearBackStackByClass(fragmentClass: Class<*>) {
            if (supportFragmentManager.backStackEntryCount != 0) {
                supportFragmentManager.popBackStack(fragmentClass.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        /**
         * 最上位のBackStackが対象クラスかどうかを返します
         * @param target 対象フラグメント
         * @return 最上位にある場合true
         */
        fun isShown(target: Class<*>): Boolean {
            // Compares the class name against the top entry's name, which matches the names that
            // addPage assigns.
            val backStackCount = supportFragmentManager.backStackEntryCount
            if (backStackCount > 0) {
                return TextUtils.equals(
                        supportFragmentManager.getBackStackEntryAt(backStackCount - 1).name,
                        target.name
                )
            }
            return false
        }
    }

    /**
     * チュートリアル画面のFragment管理用クラス。
     */
    inner class TutorialPageController {

        /**
         * Set by start and finish. It can be read from outside but changed only by this
         * controller.
         */
        var isShowTutorial = false
            private set

        val currentPage: Fragment?
            get() = supportFragmentManager.findFragmentById(R.id.tutorial_frame)

        /**
         * When state is already saved, nothing happens and the flag keeps its value. Otherwise a
         * tutorial fragment must be present and the drawer must exist, because both are
         * dereferenced with !!.
         */
        fun finish() {
            if (supportFragmentManager.isStateSaved) {
                return
            }

            isShowTutorial = false
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(currentPage!!)
            transaction.commitAllowingStateLoss()
            drawer!!.unlock()
        }

        /**
         * Closes and locks the drawer for as long as the tutorial runs. The fragment must not be
         * null, and it replaces any tutorial page already shown.
         */
        fun start(fragment: Fragment?) {
            if (supportFragmentManager.isStateSaved) {
                return
            }

            isShowTutorial = true
            drawer!!.close()
            drawer!!.lockClose()

            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.tutorial_frame, fragment!!)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * The same key is read in onCreate and rewritten in onResumeSetup, so callers launching this
     * activity must use this constant.
     */
    companion object {
        const val INTENT_EXTRA_KEY_NEEDS_OFFLINE_DATA_UPDATE = "intent_extra_key_needs_offline_data_update"
    }
}
