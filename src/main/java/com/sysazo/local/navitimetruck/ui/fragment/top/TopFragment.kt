/*
 * Runs the top screen over the map: shortcut buttons, a rotating promotion banner, a one-time
 * tutorial balloon and the POST_NOTIFICATIONS request. onCreate reads the balloon flag and marks
 * no zoom as saved, and onCreateView inflates the binding and finds the map helper. onViewCreated
 * then wires the widgets, starts a 3-second timer that polls for a promotion until its image
 * loads, saves the map zoom before forcing 6.0, and may request notification permission.
 * onRemoveView undoes that setup by restoring the zoom and footer button, cancelling the timer and
 * dismissing the balloon. The launch time and first-request flag set beside each launch are read
 * later by the launcher callback, which decides whether the answer is logged.
 */
package com.sysazo.local.navitimetruck.ui.fragment.top

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.databinding.TopFragmentBinding
import app.version.AppVersionChecker
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.consts.TruckConnectTutorialParameter.FromSent
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionType
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.action.startup.StartupWebResult
import com.sysazo.contents.data.gson.promotion.TopPromotionItem
import com.sysazo.contents.data.gson.traffic.TrafficAround
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.NotificationPermissionType
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.traffic.around.AbstractTrafficAroundFragment
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.util.AppUtils
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RemoteConfigUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.WelcomeViewUtils
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.skydoves.balloon.BalloonAnimation
import notice.NoticeReceiverManager
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Traffic-around fragment whose search parameters are fixed to no center, zero radius and zero
 * time. The permission launcher is registered in a property initializer, which meets the rule that
 * registerForActivityResult be called before the fragment is created.
 */
class TopFragment : AbstractTrafficAroundFragment(), View.OnClickListener, Toolbar.OnMenuItemClickListener,
    IMapEvent.IMapStatus {

    companion object {
        private const val TAG = "TopFragment"
        /**
         * Window in milliseconds. A permission result that arrives sooner than this after launch
         * is not logged as a tap.
         */
        private const val NOTIFICATION_PERMISSION_DLG_JUDGE_TIME = 1000L
        private const val PREF_KEY_IS_SHOWN_TUTORIAL_BALLOON = "pref_key_is_shown_tutorial_balloon"
        private const val PREF_POST_NOTIFICATIONS_DENY = "pref_post_notifications_deny"

        /**
         * Shared by every instance in the process. It starts null, so the first onPause always
         * logs; after that a type is logged only when it changes.
         */
        private var sNotificationPermissionType: NotificationPermissionType? = null

        fun newInstance() = TopFragment()

        /**
         * Marks that no zoom was saved. onRemoveView restores the zoom only when backupZoomLevel
         * differs from this value.
         */
        private const val UNKNOWN_ZOOM_LEVEL = -1f
    }

    /**
     * Zoom read in onViewCreated before the map is forced to 6.0, and put back in onRemoveView.
     */
    private var backupZoomLevel: Float = 0.toFloat()
    /**
     * Once set, showTutorialIfNeed returns at once, so at most one balloon is created per fragment
     * instance.
     */
    private var balloon: TutorialBalloon? = null

    private lateinit var binding: TopFragmentBinding

    /**
     * Looked up only when the remote truck-log flag is off; otherwise it keeps its previous value,
     * null at first.
     */
    private var communitySpotNewLabel: View? = null

    private var drawerOpenSpace: View? = null
    /**
     * Polls promotions every 3000 ms. It is cancelled when a promotion image finishes or fails to
     * load, and in onRemoveView.
     */
    private var itemSetTimer: Timer? = null
    /**
     * Item most recently read from StartupWebManager. When it is null, taps on the promotion
     * buttons do nothing.
     */
    private var promotionItem: TopPromotionItem? = null

    private var routePlanButton: ImageButton? = null
    /**
     * Footer button owned by the activity, not this layout. It is hidden while this screen is up
     * and shown again in onRemoveView.
     */
    private var topButton: ImageView? = null

    override fun getAreaTitle(): String = getString(R.string.traffic_my_area_current_name)

    override fun getInitialCenterLocation(): NTGeoLocation? = null

    override fun getInitialTrafficHighwayRoadTypeResult(): TrafficAround.RoadTypeResult? = null

    override fun getInitialTrafficLocalRoadTypeResult(): TrafficAround.RoadTypeResult? = null

    override fun isGettingMax(): Boolean = false

    override fun isThinningOut(): Boolean = true

    override fun getJapaneseScreenName(): String = "トップ画面"

    override fun getScreenName(): String = TAG

    /**
     * Together with the radius and time below, this gives the base search no center and zero
     * radius and time. Only the progress view comes from this layout.
     */
    override fun getSearchCenterLocation(): NTGeoLocation? = null

    override fun getSearchProgressView(): View = binding.topContents.topMapArea.searchingProgress

    override fun getSearchRadius(): Int = 0

    override fun getSearchTime(): Long = 0

    /**
     * Loaded from prefs in onCreate. While false, the route-plan balloon is chosen over the drawer
     * balloon.
     */
    private var isShowedRoutePlanBalloon: Boolean = false
    /**
     * Found from the activity in onCreateView. Every map call below is null-checked, so the screen
     * still works when no helper is found.
     */
    private var helper: MapFragmentHelper? = null

    /**
     * Taps on these ids first pass the offline check in onClick. Destination search and route plan
     * are absent, so they run offline.
     */
    private val offlineNotAvailableFunctions = listOf(
        R.id.truck_log_button,
        R.id.community_spot_button,
        R.id.traffic_info_button,
        R.id.live_camera_button
    )

    /**
     * Acts only when isPromotionViewShown is set. The forced case, used on scroll-down, picks the
     * fast slide-out.
     */
    private fun hideTopPromotionView(forced: Boolean) {
        if (isPromotionViewShown) {
            val animationId: Int
            if (forced) {
                animationId = R.anim.top_promotion_out_to_right_fast
            } else {
                animationId = R.anim.top_promotion_out_to_right
            }
            val animation: Animation = AnimationUtils.loadAnimation(
                binding.promotionLayout.context,
                animationId
            ).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        // The layout goes GONE only when the slide-out ends, so it stays visible
                        // during the animation.
                        binding.promotionLayout.visibility = View.GONE
                    }
                })
            }
            binding.promotionLayout.startAnimation(animation)
            // Cleared at once, not when the animation ends, so a show call during the slide-out
            // can start the slide-in again.
            isPromotionViewShown = false
        }
    }

    /**
     * Set when a request is launched: true for a direct launch, false after the rationale dialog.
     * It picks the GRANTED/DENY or GRANTED2/DENY2 tap types.
     */
    private var isFirstRequestPermission = true

    // send notification permission type
    private fun sendNotificationPermissionType() {
        // Maps grant state and API level to four types. For example, granted on API 33 or higher
        // gives GRANTED13, and denied on a lower API gives DENY. Called from onPause, so a change
        // made in settings or the system dialog is logged at the next pause.
        val permissionType: NotificationPermissionType = if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationPermissionType.GRANTED13
            } else {
                NotificationPermissionType.GRANTED
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationPermissionType.DENY13
            } else {
                NotificationPermissionType.DENY
            }
        }
        if (sNotificationPermissionType != permissionType) {
            TruckAnalytics.NotificationPermissionLogger.logPermissionValue(permissionType)
            sNotificationPermissionType = permissionType
        }
    }

    // now, Do nothing
    private fun onGrantedPostNotificationsPermissions() {
    }

    /**
     * Shown on every denial. The positive button opens this app's details page in system settings
     * and logs SETTING. The negative button stores the deny pref and logs BAN; that pref stops
     * onViewCreated from asking again. The dialog is cancelable, and dismissing it stores and logs
     * nothing.
     */
    private fun onDeniedPostNotificationsPermissions() {
        AlertDialog.Builder(context).setCancelable(true)
            .setTitle(R.string.dialog_denied_post_notifications_permissions_title)
            .setMessage(R.string.dialog_denied_post_notifications_permissions_message).setPositiveButton(
                R.string.dialog_denied_post_notifications_permissions_ok
            ) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // Builds a package-scheme URI from this app's package name, so
                // ACTION_APPLICATION_DETAILS_SETTINGS opens this app's page.
                val uri = Uri.fromParts("package", context?.packageName, null)
                intent.data = uri
                startActivity(intent)
                TruckAnalytics.NotificationPermissionLogger.logPermissionTap(
                    NotificationPermissionTapType.SETTING
                )
            }.setNegativeButton(R.string.dialog_denied_read_phone_state_permissions_deny) { _, _ ->
                SharedPrefsUtils.putBoolean(
                    context?.applicationContext, "app_info", PREF_POST_NOTIFICATIONS_DENY, true
                )
                TruckAnalytics.NotificationPermissionLogger.logPermissionTap(
                    NotificationPermissionTapType.BAN
                )
            }.create().show()
    }

    /**
     * Set right after each launch in onViewCreated. The result callback runs after the system
     * dialog returns, so this value is in place when the callback reads it.
     */
    private var requestPermissionTime = 0L

    // Handles the user's response to the system permissions dialog.
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted: Boolean ->
        if (isGranted) {
            // Permission is granted.
            onGrantedPostNotificationsPermissions()
            // Elapsed time since launch. If the result comes 400 ms after launch, 400 is not over
            // 1000, so nothing is logged. At 2500 ms the tap is logged as GRANTED, or GRANTED2 if
            // the rationale dialog came first.
            if ((System.currentTimeMillis() - requestPermissionTime) > NOTIFICATION_PERMISSION_DLG_JUDGE_TIME) {
                TruckAnalytics.NotificationPermissionLogger.logPermissionTap(
                    if (isFirstRequestPermission) {
                        NotificationPermissionTapType.GRANTED
                    } else {
                        NotificationPermissionTapType.GRANTED2
                    }
                )
            }
        } else {
            // The settings dialog appears on every denial, however fast the answer came; only the
            // logging depends on the elapsed time.
            onDeniedPostNotificationsPermissions()
            if ((System.currentTimeMillis() - requestPermissionTime) > NOTIFICATION_PERMISSION_DLG_JUDGE_TIME) {
                TruckAnalytics.NotificationPermissionLogger.logPermissionTap(
                    if (isFirstRequestPermission) {
                        NotificationPermissionTapType.DENY
                    } else {
                        NotificationPermissionTapType.DENY2
                    }
                )
            }
        }
    }

    /**
     * Called from onViewCreated and again after onConfigurationChanged re-inflates the widgets, so
     * each call looks up views afresh and reassigns listeners and visibility. A null view makes
     * every lookup in the view null, so those widgets are skipped.
     */
    private fun initializeView(view: View?) {
        // Drawer navigation, logo and the top menu are added to the toolbar found in the root
        // binding. A null helper skips the icon and click wiring below.
        val helper: ToolbarHelper? = setToolbar(binding.root)?.apply {
            addDrawerNavigation()
            setLogo(R.drawable.toolbar_logo)
            toolbar?.inflateMenu(R.menu.menu_top)
        }

        // Unread info both swaps the menu icon and starts the wobble animation below.
        val isInfoNew: Boolean = NoticeReceiverManager.hasUnreadInfo(context)
        helper?.toolbar?.menu?.findItem(R.id.app_info)?.setIcon(
            if (isInfoNew) {
                R.drawable.toolbar_ic_info_new
            } else {
                R.drawable.toolbar_ic_info
            }
        )

        helper?.toolbar?.setOnMenuItemClickListener(this)

        if (isInfoNew && helper != null) {
            helper.toolbar?.menu?.findItem(R.id.app_info)?.let { menuItem ->
                val infoItemView: View? = activity?.findViewById(menuItem.itemId)
                // Rocks from 10° to -10° around a pivot at 45%/55% of the view. Each pass takes 50
                // ms; repeatCount 30 with REVERSE gives 31 passes, about 1550 ms of wobble.
                val animation = RotateAnimation(
                    10f, -10f, Animation.RELATIVE_TO_SELF, 0.45f, Animation.RELATIVE_TO_SELF, 0.55f
                ).apply {
                    duration = 50
                    repeatCount = 30
                    repeatMode = Animation.REVERSE
                }
                infoItemView?.startAnimation(animation)
            }
        }

        (view?.findViewById<View>(R.id.destination_search_button) as? ImageButton)?.setOnClickListener(this)

        // Kept as the anchor for the route-plan balloon. If it is not found, showTutorialIfNeed
        // shows no balloon on that branch.
        routePlanButton = view?.findViewById<View>(R.id.route_plan_button) as? ImageButton
        routePlanButton?.setOnClickListener(this)

        val communitySpotFrame = view?.findViewById<View>(R.id.community_spot_frame)

        val communitySpotButton = view?.findViewById<View>(R.id.community_spot_button) as? ImageButton
        communitySpotButton?.setOnClickListener(this)
        val truckLogButton = view?.findViewById<View>(R.id.truck_log_button)?.also {
            it.setOnClickListener(this)
        }

        // widget_truck_log is enabled 
        if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.TOP_WIDGET_TRUCK_LOG_ENABLE)) {
            // widget_truck_log is displayed
            truckLogButton?.isVisible = true
            // When the remote flag is on, only the truck-log button shows; the else branch does
            // the reverse and also sets the community spot new label.
            communitySpotFrame?.isVisible = false
        } else {
            // widget_truck_log is NOT displayed
            communitySpotNewLabel = view?.findViewById(R.id.community_spot_button_new_icon)
            // The label stays visible until the community spot button is tapped, which clears the
            // stored flag and hides it.
            if (AppVersionChecker.isDrawerCommunitySpotNewLabel()) {
                communitySpotNewLabel?.visibility = View.VISIBLE
            } else {
                communitySpotNewLabel?.visibility = View.GONE
            }
            // widget_truck_log is hidden
            truckLogButton?.isVisible = false
            // community_spot_frame is displayed
            communitySpotFrame?.isVisible = true
        }

        view?.findViewById<View>(R.id.live_camera_button)?.also {
            it.setOnClickListener(this)
        }
        view?.findViewById<View>(R.id.traffic_info_button)?.also {
            it.setOnClickListener(this)
        }

        // Looked up in the activity, not the fragment view, because the footer sits outside this
        // layout.
        topButton = (activity?.findViewById<View>(R.id.footer_top_btn)) as? ImageView
        topButton?.visibility = View.GONE

        // Anchor for the drawer tutorial balloon; if it is missing, that balloon is skipped.
        drawerOpenSpace = view?.findViewById(R.id.drawer_open_button)

        // 機能非開放時
        if (AppUtils.isFeatureDisabled()) {
            // Runs after the remote-config branch, so a disabled feature forces the community spot
            // button visible and truck log hidden, whatever the flag says.
            communitySpotButton?.isVisible = true
            truckLogButton?.isVisible = false
        }
    }

    /**
     * Order matters: no context or not resumed ends the tap, promotion buttons are handled and
     * return, the listed ids face the offline check, and the rest dispatch to action handlers.
     */
    override fun onClick(v: View) {
        val context: Context = context ?: return
        if (!isResumed) {
            return
        }
        val id: Int = v.id
        if (id == R.id.top_promotion_delete_button) {
            promotionItem?.let {
                hideTopPromotionView(false)
                // Hides the banner with the normal slide-out and records the hide start date,
                // which StartupWebManager can use in canShowPromotion.
                StartupWebManager.updatePromotionHideStartDate()
                TruckAnalytics.TopPromotionAnalytics.onDelete(it.serial, it.imageUrl)
            }

            return
        } else if (id == R.id.top_promotion_main_button) {
            promotionItem?.let {
                // The request is built from the item's openUrl and run through the bridge with
                // this activity and its map activity.
                val request: IActionRequest = DeviceActionFactory.create(it.openUrl, activity)
                AbstractActionHandlerBridge(activity, mapActivity).startAction(request)

                TruckAnalytics.TopPromotionAnalytics.onClick(it.serial, it.imageUrl)

                // popupwebview、trafficfullmap の場合はすぐに次のプロモーションを読み込む
                val openUrl: String = it.openUrl
                if (openUrl.contains("popupwebview") || openUrl.contains("trafficfullmap")) {
                    StartupWebManager.advancePromotionItem()
                    loadPromotionItem()
                }
            }
            return
        }

        if (offlineNotAvailableFunctions.contains(id)) {
            // When the helper shows an offline error and returns true, the tap ends there.
            if (OfflineUtils.showOfflineErrorIfNeeded(mapActivity as MapActivity?)) {
                return
            }
        }

        when (id) {
            R.id.destination_search_button -> {
                mapActivity?.spotActionHandler?.showTop(true)

                TruckAnalytics.TopFragmentAnalytics.destinationSearch()
            }
            R.id.route_plan_button -> {
                mapActivity?.routeActionHandler?.showTop(true, true)

                TruckAnalytics.TopFragmentAnalytics.routePlan()
            }
            R.id.traffic_info_button -> {
                mapActivity?.trafficActionHandler?.showTrafficRoad()

                TruckAnalytics.TopFragmentAnalytics.trafficInfo()
            }
            R.id.community_spot_button -> {
                AppVersionChecker.setDrawerCommunitySpotNewLabel(context, false)
                communitySpotNewLabel?.visibility = View.GONE

                // Paid members whose first-shown flag is false go straight to community spot.
                // Everyone else gets the tutorial web view, after which the flag is set false; so
                // a paid member's tap after the tutorial opens community spot directly.
                if (!FriendsManagePrefs.isCommunitySpotFirstShown(context) && MemberUtils.isPaidMember(context)) {
                    mapActivity?.truckConnectActionHandler?.showCommunitySpotTop(null, null)
                } else {
                    mapActivity?.truckConnectActionHandler?.showTruckConnectTutorialWebViewFragment(
                        context,
                        FromSent.TOP_COMMUNITY_SPOT,
                        FunctionType.COMMUNITY_SPOT
                    )
                    FriendsManagePrefs.setCommunitySpotFirstShown(context, false)
                }

                TruckAnalytics.TopFragmentAnalytics.communitySpot()
            }
            R.id.truck_log_button -> {
                // Truck pro members open the log. Others see the TRUCK_LOG introduction dialog
                // with from=top, and the tap is logged either way.
                if (MemberUtils.isTruckPro(activity)) {
                    mapActivity?.truckLogActionHandler?.showTruckLog()
                } else {
                    val logParams: HashMap<String, String> = HashMap()
                    logParams["from"] = "top"

                    mapActivity?.actionHandler?.showIntroductionDialog(InductionType.TRUCK_LOG, logParams)
                }

                TruckAnalytics.TopFragmentAnalytics.truckLog()
            }
            R.id.live_camera_button -> {
                mapActivity?.trafficActionHandler?.showLiveCameraTop(false)

                TruckAnalytics.TopFragmentAnalytics.liveCamera()
            }
        }
    }

    /**
     * Rebuilds the widget area for the new configuration: clears the container, inflates
     * top_widget_layout into it and rewires it through initializeView. Any shown balloon is
     * dismissed because its anchor view was removed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        binding.topContents.root.removeAllViews()
        View.inflate(activity, R.layout.top_widget_layout, binding.topContents.root)
        initializeView(binding.topContents.root)
        balloon?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts at the sentinel, so onRemoveView leaves the zoom alone unless onViewCreated saved
        // one.
        backupZoomLevel = UNKNOWN_ZOOM_LEVEL

        // Read once per instance. showTutorialIfNeed stores true after the route-plan balloon, so
        // the next instance goes to the drawer balloon.
        isShowedRoutePlanBalloon = SharedPrefsUtils.getBoolean(
            context, "app_info", PREF_KEY_IS_SHOWN_TUTORIAL_BALLOON, false
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // binding is lateinit, so it must be set here before onViewCreated or
        // getSearchProgressView touch it.
        binding = TopFragmentBinding.inflate(inflater, container, false)
        helper = MapFragmentHelper.find(activity)
        return binding.root
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, dialogType: Int) {
        super.onDismissDialogFragment(dialog, dialogType)

        // Only dialogType 1 leads to the tutorial check; other dismissals only reach the
        // superclass.
        if (dialogType == 1) {
            showTutorialIfNeed()
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.app_info) {
            mapActivity?.optionActionHandler?.showInfoNewsPage()

            TruckAnalytics.TopFragmentAnalytics.infoNews()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        // Logs the notification permission type on every pause; sendNotificationPermissionType
        // skips the log when it has not changed.
        sendNotificationPermissionType()
    }

    override fun onRemoveView() {
        super.onRemoveView()

        // Undoes onViewCreated: the footer button comes back, and the zoom is restored only if one
        // was saved.
        topButton?.visibility = View.VISIBLE
        if (backupZoomLevel != UNKNOWN_ZOOM_LEVEL) {
            helper?.setMapZoom(backupZoomLevel, false)
        }

        itemSetTimer?.cancel()

        balloon?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // The startup result NO_UPDATE is sent once per welcome view showing, because the flag is
        // cleared right after.
        context?.let {
            if (WelcomeViewUtils.isWelcomeViewShown(it)) {
                StartupWebManager.sendStartupWebResult(it, StartupWebResult.NO_UPDATE)
                WelcomeViewUtils.setWelcomeViewShown(it, false)
            }
        }
    }

    override fun onScrollStatusChanged(isScrollingDown: Boolean) {
        if (isScrollingDown) {
            // Scrolling down hides with the fast animation. Scrolling up shows without the forced
            // flag, so the item is not advanced and no page view is logged.
            hideTopPromotionView(true)
        } else {
            showTopPromotionView(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an activity, all setup is skipped, including the timer and permission request.
        if (activity == null) {
            return
        }

        if (helper != null) {
            if (helper?.isOverallRouteMode == true) {
                helper?.hideOverallRoute()
            }
        }

        initializeView(binding.topContents.root)

        binding.promotionMainButton.setOnClickListener(this)
        binding.promotionDeleteButton.setOnClickListener(this)
        // Reset so the first loaded promotion can animate in.
        isPromotionViewShown = false

        // Timer runs on its own thread: first tick at once, then every 3000 ms. Each tick posts to
        // the UI thread and loads only while resumed. Until an image callback cancels it, a null
        // promotion keeps the polling going.
        itemSetTimer = Timer()
        itemSetTimer!!.schedule(object : TimerTask() {
            override fun run() {
                val activity: Activity? = activity
                activity?.runOnUiThread(Runnable {
                    if (isResumed) {
                        loadPromotionItem()
                    }
                })
            }
        }, 0, 3000)

        // 初回起動以外の場合
        // and チュートリアルバルーンを表示する
        if (activity != null && SharedPrefsUtils.getInt(
                activity,
                "app_info",
                "key_showed_welcome_web_view_count",
                0
            ) >= 1 && !StartupWebManager.isNewStartupWeb(activity)
        ) {
            // Shown here only when the welcome web view count is at least 1 and StartupWebManager
            // reports no new startup web. onDismissDialogFragment is the other path to
            // showTutorialIfNeed.
            showTutorialIfNeed()
        }

        // Rain, snow and typhoon overlays are stopped on the top screen.
        helper?.stopSnowCover()
        helper?.stopRainfall()
        helper?.stopTyphoon()

        if (helper != null) {
            // The elvis keeps the sentinel when the helper returns no zoom, so onRemoveView then
            // skips the restore.
            backupZoomLevel = helper?.getBackMapZoom() ?: backupZoomLevel
        }

        // The top screen always shows zoom 6.0 in CONTENTS_TOP mode. The earlier zoom comes back
        // in onRemoveView.
        helper?.setMapZoom(6.0f, false)
        helper?.setMapDisplayMode(MapDisplayMode.CONTENTS_TOP)

        // activityが存在しない可能性があるのでチェック
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks only on API 33 or higher, when the user has not chosen deny in the settings
            // dialog and both fine and coarse location are granted. The current notification grant
            // is not checked first.
            if (!SharedPrefsUtils.getBoolean(
                    context?.applicationContext, "app_info", PREF_POST_NOTIFICATIONS_DENY, false
                )
                && ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // 位置情報を許可している状態のときに通知の許可を求める
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.POST_NOTIFICATIONS
                )
                // With a rationale due, the explanation dialog comes first and the launch happens
                // on OK with isFirstRequestPermission false; otherwise the launch is direct with
                // it true.
                if (showRationale) {
                    AlertDialog.Builder(context).setCancelable(true)
                        .setTitle(R.string.dialog_notifications_permissions_reason_for_use_title)
                        .setMessage(R.string.dialog_notifications_permissions_reason_for_use_message).setPositiveButton(
                            R.string.dialog_notifications_permissions_reason_for_use_ok
                        ) { _, _ ->
                            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            requestPermissionTime = System.currentTimeMillis()
                            isFirstRequestPermission = false
                        }.create().show()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    requestPermissionTime = System.currentTimeMillis()
                    isFirstRequestPermission = true
                }
            }
        }
    }

    /**
     * Reads the current item; a null item leaves promotionItem null and returns. Otherwise it
     * colors the delete button and loads the image asynchronously. The load callback decides show
     * or hide and stops the polling timer.
     */
    private fun loadPromotionItem() {
        promotionItem = StartupWebManager.getPromotionItem()
        val promotion: TopPromotionItem = promotionItem ?: return

        // ボタンの色変更
        promotion.buttonColor?.let {
            // The hex value gets a '#' prefix, so "FF0000" becomes "#FF0000"; parseColor throws
            // IllegalArgumentException on a value it cannot parse.
            binding.promotionDeleteButton.setBackgroundColor(Color.parseColor("#$it"))
        } ?: run {
            binding.promotionDeleteButton.setBackgroundColor(
                ContextCompat.getColor(requireContext(), R.color.top_promotion_delete_color)
            )
        }

        // With no image URL, nothing is loaded; the timer keeps polling and the banner is not
        // shown.
        promotionItem?.imageUrl?.let { url ->
            val imageLoader = ImageLoader.getInstance()
            imageLoader.loadImage(url, object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View?) {
                    // do nothing.
                }

                override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
                    // Failure hides the banner and stops polling, so no later item is loaded by
                    // the timer.
                    hideTopPromotionView(false)
                    itemSetTimer?.cancel()
                }

                override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
                    if (loadedImage != null) {
                        binding.promotionMainImage.setImageBitmap(loadedImage)
                        // Forced show, so the item is advanced and a page view may be logged. A
                        // null bitmap hides instead, and both paths cancel the timer.
                        showTopPromotionView(true)
                    } else {
                        hideTopPromotionView(false)
                    }
                    itemSetTimer?.cancel()
                }

                override fun onLoadingCancelled(imageUri: String, view: View?) {
                    // do nothing.
                }
            })
        }
    }

    /**
     * Tracks the intended state rather than the animation's end. It gates the show and hide
     * methods so each animation starts only on a real change.
     */
    private var isPromotionViewShown: Boolean = false
    /**
     * Serial of the last logged page view, so a repeat of the same item is not logged again.
     */
    private var lastSerial: String? = null

    // forcedShow: 画像の読み込み完了時にtrue
    private fun showTopPromotionView(forcedShow: Boolean) {
        // Returns without refreshing anything when detached. Otherwise the hidden time is
        // refreshed on every call, even when no animation starts.
        if (activity == null) {
            return
        }

        StartupWebManager.refreshPromotionHiddenTime()

        // Slides in only if not already shown and StartupWebManager allows it; a repeated call
        // while shown does nothing.
        if (!isPromotionViewShown && StartupWebManager.canShowPromotion()) {
            val animResId: Int

            binding.promotionLayout.visibility = View.VISIBLE
            animResId = R.anim.top_promotion_enter_from_right

            // create animation
            val animation: Animation = AnimationUtils.loadAnimation(
                binding.promotionLayout.context, animResId
            )
            binding.promotionLayout.startAnimation(animation)

            isPromotionViewShown = true

            // Only image-load completion passes true. It reapplies the button color, advances
            // StartupWebManager to the next item for the next load, and logs a page view.
            if (forcedShow) {

                promotionItem?.buttonColor?.let {
                    binding.promotionDeleteButton.setBackgroundColor(Color.parseColor("#$it"))
                } ?: run {
                    binding.promotionDeleteButton.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.top_promotion_delete_color)
                    )
                }

                StartupWebManager.advancePromotionItem()

                // 前回PVと違うときにログを出す
                if (lastSerial == null || promotionItem?.serial != lastSerial) {
                    // Logged when the serial changes. For example, items A, A, B log two page
                    // views: A once, then B.
                    lastSerial = promotionItem?.serial
                    promotionItem?.let {
                        TruckAnalytics.TopPromotionAnalytics.onPv(
                            it.serial, it.imageUrl
                        )
                    }
                }
            }
        }
    }

    /**
     * Needs a context and no existing balloon. The first branch anchors the route-plan balloon
     * under its button with no animation and no delay. The pref is stored right after
     * showIfNeeded; the in-memory flag is left as it is.
     */
    private fun showTutorialIfNeed() {
        val context: Context = context ?: return
        if (balloon != null) {
            return
        }

        if (!isShowedRoutePlanBalloon) {
            val routePlanButton: ImageButton = routePlanButton ?: return
            balloon = TutorialBalloon.create(
                context,
                TutorialBalloon.Builder(Shape.TOP_ROUTE_PLAN)
                    .anchor(routePlanButton, TutorialBalloon.Gravity.BOTTOM)
                    .setAnimation(BalloonAnimation.NONE)
                    .setOffset(60000)
                    .done()
            )?.setDelay(0)

            balloon?.showIfNeeded()
            SharedPrefsUtils.putBoolean(
                context, "app_info", PREF_KEY_IS_SHOWN_TUTORIAL_BALLOON, true
            )
        } else {
            // Without the drawer anchor, no balloon is created and balloon stays null, so a later
            // call can try again.
            val drawerOpenSpace: View = drawerOpenSpace ?: return
            balloon = TutorialBalloon.create(
                context,
                TutorialBalloon.Builder(Shape.TOP_DRAWER)
                    .anchor(drawerOpenSpace, TutorialBalloon.Gravity.BOTTOM)
                    .setOffset(10000)
                    .done()
            )

            balloon?.showIfNeeded()
        }
    }

    /**
     * Map position changes need no handling on this screen.
     */
    override fun onPositionChanged(position: MapPosition?) {}
}
