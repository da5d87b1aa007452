/*
 * Base car-app screen that turns AutoManager map events and screen lifecycle callbacks into
 * overridable hooks, and supplies a shared map action strip. A lifecycle observer maps create,
 * resume, pause, stop and destroy onto the onScreen* hooks, while a coroutine collects
 * autoManager.eventFlow through StateEventCollector, which calls the other open hooks. Tracking
 * and tilt updates pick which of four state-dependent buttons ends the action strip, and the
 * template is invalidated when that choice changes. Navigation goes through pushScreen, which
 * drops pushes within a second of the previous attempt, and a pending screen held in the companion
 * object is shared by every instance.
 */
package com.sysazo.auto.screen

import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri

import androidx.car.app.CarContext
import androidx.car.app.HostException
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.ActionStrip
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.action.ActionStripHelper.buildAction
import app.auto.dialog.RouteOverwriteScreen
import app.guidance.GuidanceNavigator
import app.guidance.GuideIconInfo
import app.mapcontrol.MessageSink
import auto.routepause.RoutePauseScreen

import com.sysazo.auto.data.NaviPartsType
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.navigation.NavigationScreen
import com.sysazo.auto.screen.route.RouteResultScreen
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.AndroidAutoMenuButtonType
import com.sysazo.libra.search.RouteDiff as GuidanceRoute
import com.sysazo.libra.search.RouteSearchResult as SearchResult
import com.sysazo.local.navitimetruck.NTMainSysazo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.map.state.MapStateType

import java.util.ArrayList

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseAutoScreen(
    private val carContext: CarContext,
    private val autoManager: AutoManager
) : Screen(carContext) {

    /**
     * Selects the last button in buildActionStrip: the current-position button, the map button, or
     * one of the two tilt toggles.
     */
    private enum class CurrentButtonActionType {
        CONTENT_MAP, TILT_2D, TILT_3D, CURRENT
    }

    /**
     * The observer is registered at construction, so each subclass receives every lifecycle
     * transition starting with onCreate.
     */
    init {
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                    onScreenCreate(owner)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    onScreenDestroy(owner)
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                    onScreenPause(owner)
                    // Cleared after the hook runs, so onScreenPause still sees isResumed() as
                    // true.
                    resumed = false
                }

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                    resumed = true
                    // Zeroing the timestamp makes the first pushScreen after each resume pass its
                    // one-second guard, because elapsed then equals the wall-clock time.
                    lastNavigateTime = 0
                    // screenVisible starts true and pushScreen sets it true again. So
                    // onScreenShow runs on the first resume and after returning from each screen
                    // pushed through pushScreen, and it runs before onScreenResume.
                    if (isScreenVisible()) {
                        screenVisible = false
                        onScreenShow(owner)
                    }
                    onScreenResume(owner)
                }

                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)
                }

                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                    onScreenStop(owner)
                }
            })

        // CREATED以上の間、AutoManagerのイベントを受け取る
        lifecycleScope.launch {
            // Collection starts once the lifecycle reaches CREATED and is cancelled on destroy, so
            // hooks also fire while the screen is stopped or covered by another screen.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                autoManager.eventFlow.collect(
                    StateEventCollector(this@BaseAutoScreen)
                )
            }
        }
    }

    /**
     * Each action is built once; its click lambda captures this screen and forwards it to a
     * handler in the companion object.
     */
    private val zoomInAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_zoom_in, onClick = {
            onZoomInClick(this)
        })
    )

    private val zoomOutAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_zoom_out, onClick = {
            onZoomOutClick(this)
        })
    )

    private val currentAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_map_current, onClick = {
            onCurrentClick(this)
        })
    )

    private val tilt2dAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_map_current_3d, onClick = {
            onTilt2dClick(this)
        })
    )

    private val tilt3dAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_map_current_2d, onClick = {
            onTilt3dClick(this)
        })
    )

    private val mapAction = buildAction(
        carContext, GuideIconInfo(iconResId = R.drawable.auto_map_map, onClick = {
            onMapClick(this)
        })
    )

    /**
     * Set by onGuideInfo and handed to RoutePauseScreen.create by startRouteSearch.
     */
    private var guideTime = 0L
    /**
     * Tilt last seen by onMapPositionChange, so the button is recomputed only when the tilt
     * actually changes.
     */
    private var lastTilt = 0F
    /**
     * The saved* fields hold the map view captured in onScreenResume while navigating and written
     * back in onScreenPause; a savedZoom of -1 means no zoom was read, and the restore then leaves
     * zoom alone.
     */
    private var savedTilt = 0F
    private var savedZoom = -1F
    private var savedTracking = false
    /**
     * Set from the RouteOverwriteScreen result; the next onScreenResume consumes it and shows
     * pendingRoutePoint.
     */
    private var pendingRouteResult = false
    private var pendingRoutePoint: IRoutePoint? = null
    private var resumed = false
    /**
     * Time of the last pushScreen attempt, whether or not the push went through.
     */
    private var lastNavigateTime = 0L
    private var screenVisible = true
    private var currentButtonAction = CurrentButtonActionType.CURRENT
    private var savedCenterOffset = Point(0, 0)

    /**
     * Without tracking the choice is CURRENT; while tracking, a tilt above 5 offers TILT_2D and
     * anything else TILT_3D, so tilt 45 gives TILT_2D and tilt 0 gives TILT_3D. When
     * isContentMapEnabled() returns false, as the base class always does, CONTENT_MAP replaces
     * every choice. The template is invalidated only when the choice changes.
     */
    private fun updateCurrentButton(isTracking: Boolean, tilt: Float) {
        val action = if (!isTracking) {
            CurrentButtonActionType.CURRENT
        } else {
             when {
                 tilt > 5.0F -> {
                     CurrentButtonActionType.TILT_2D
                 }
                 tilt <= 5.0F -> {
                     CurrentButtonActionType.TILT_3D
                 }
                 else -> {
                     CurrentButtonActionType.CURRENT
                 }
             }
        }
        val actionFixed =
            if (!isContentMapEnabled()) {
            CurrentButtonActionType.CONTENT_MAP
        } else {
                action
        }
        if (currentButtonAction != actionFixed) {
            currentButtonAction = actionFixed
            invalidateSafely()
        }
    }

    fun refreshScreen() {
        screenManager.pop()
    }

    /**
     * The strip always has four actions: pan, zoom in, zoom out, and the button chosen by
     * updateCurrentButton; a new choice shows only after the template is invalidated.
     */
    fun buildActionStrip(): ActionStrip {
        val builder = ActionStrip.Builder()
        builder.addAction(Action.PAN)
        builder.addAction(zoomInAction)
        builder.addAction(zoomOutAction)
        val action = when (currentButtonAction) {
            CurrentButtonActionType.CURRENT -> currentAction
            CurrentButtonActionType.CONTENT_MAP -> mapAction
            CurrentButtonActionType.TILT_2D -> tilt2dAction
            CurrentButtonActionType.TILT_3D -> tilt3dAction
        }
        builder.addAction(action)
        return builder.build()
    }

    fun finishScreen() {
        carContext.finishCarApp()
    }

    /**
     * pendingScreen lives in the companion object, so this clears it for every screen instance.
     */
    fun clearPendingScreen() {
        pendingScreen = null
    }

    fun isResumed(): Boolean {
        return resumed
    }

    fun isScreenVisible(): Boolean {
        return screenVisible
    }

    open fun onVisibleAreaChange(visibleArea: Rect) {
    }

    open fun onRouteResultsUpdate(result: ArrayList<RouteResultData>) {
    }

    open fun onConnectionChange(scroll: Boolean) {
    }

    open fun onNavigationStart() {
    }

    open fun onSearchResult(
        result: SearchResult?,
        guidanceRoute: GuidanceRoute?
    ) {
    }

    open fun onNetworkStateChange(via: Boolean) {
    }

    open fun onNavigationEnd() {
    }

    open fun onPositioningUpdate(positioningData: NTPositioningData?) {
    }

    open fun onNaviPartsChange(naviPartsType: NaviPartsType) {
    }

    /**
     * When this is false, updateCurrentButton forces the map button in place of the
     * current-position and tilt buttons.
     */
    open fun isContentMapEnabled(): Boolean {
        return false
    }

    open fun onMapUnloaded() {
    }

    open fun onMapLoaded() {
    }

    /**
     * The car app is finished first, then the main activity is started from the application
     * context, which needs FLAG_ACTIVITY_NEW_TASK; data becomes the intent's Uri and may be null.
     */
    fun launchApp(data: Uri? = null) {
        carContext.finishCarApp()
        Intent(Intent.ACTION_MAIN, data).apply {
            setClassName(carContext.applicationContext.packageName, NTMainSysazo::class.java.name)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.also {
            carContext.applicationContext.startActivity(it)
        }
    }

    open fun startRouteSearch(via: NTRouteSpot?, startPoint: NTRouteSpot?) {
        // Stores a RoutePauseScreen in the shared pending slot together with the current time and
        // guideTime; it appears only when pushPendingScreen is called.
        pendingScreen = RoutePauseScreen.create(autoManager, carContext, via, startPoint, System.currentTimeMillis(), guideTime)
    }

    open fun onMapPositionChange(mapPosition: MapPosition) {
        // Comparing the tilt first means frequent position events cause button updates only on
        // real tilt changes.
        if (lastTilt != mapPosition.tilt) {
            updateCurrentButton(autoManager.mapManager?.isTracking ?: false, mapPosition.tilt)
            lastTilt = mapPosition.tilt
        }
    }

    open fun onMapStateChange(mapState: MapStateType) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onChangeMapState($mapState)")
        // Any state other than PAUSE_NAVIGATION discards the pending route-pause screen.
        if (mapState != MapStateType.PAUSE_NAVIGATION) {
            pendingScreen = null
        }
    }

    open fun isNavigating(): Boolean {
        return false
    }

    open fun onGuideInfo(guideInfo: GuidanceNavigator) {
        // guideTime takes the next target point's pointId, or TIME_NO_EXISTS (0) when there is no
        // next target.
        guideInfo.findNextTargetPoint()?.pointId.also {
            guideTime = it ?: TIME_NO_EXISTS
        }
    }

    open fun onMapNaviInitialized() {
        MessageSink.requireMessage("${this::class.java.simpleName}-onMapNaviInitialized()")
    }

    open fun onScreenCreate(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenCreate()")
        lastTilt = autoManager.mapManager?.tilt ?: 0F
    }

    open fun onScreenDestroy(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenDestroy()")
    }

    open fun onScreenPause(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenPause()")
        // Writes back the map view captured on resume, so tilt, zoom, tracking and offset changes
        // made while this navigating screen was in front are undone when it pauses.
        if (isNavigating()) {
            autoManager.mapManager?.setTilt(savedTilt, false)
            if (savedZoom != -1F) {
                autoManager.mapManager?.setZoom(savedZoom, false)
            }
            autoManager.mapManager?.setTracking(savedTracking, false)
            autoManager.mapManager?.setCenterOffsetRatio(savedCenterOffset.x, savedCenterOffset.y, false)
            MessageSink.requireMessage("map restore:($savedTilt,$savedZoom,$savedTracking)")
        }
    }

    open fun onScreenResume(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenResume()")
        if (isNavigating()) {
            // The view is captured on every resume; with no mapManager the tilt falls back to 0
            // and the zoom to -1.
            savedTilt = autoManager.mapManager?.tilt ?: 0F
            savedZoom = autoManager.mapManager?.zoom ?: -1F
            savedTracking = autoManager.mapManager?.isTrackingMode ?: false
            savedCenterOffset = Point(autoManager.mapManager?.centerOffsetRatioX ?: 0, autoManager.mapManager?.centerOffsetRatioY ?: 0)
            MessageSink.requireMessage("map save:($savedTilt,$savedZoom,$savedTracking)")
        }
        // The flag is reset before launching, so a second resume during the delay does not queue
        // another push. The delayed push still goes through pushScreen's guard and passes unless
        // another push was attempted in the preceding second.
        if (pendingRouteResult) {
            pendingRouteResult = false
            // 1秒待ってからルート結果画面を表示する
            lifecycleScope.launch {
                delay(1000)
                pushScreen(RouteResultScreen.createScreen(carContext, autoManager, pendingRoutePoint))
                pendingRoutePoint = null
            }
        }
    }

    open fun onScreenShow(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenShow()")
        // Recomputes the button on each show because tracking or tilt may have changed while
        // another screen was in front.
        updateCurrentButton(autoManager.mapManager?.isTracking ?: false, autoManager.mapManager?.tilt ?: 0F)
    }

    open fun onScreenStop(owner: LifecycleOwner) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onScreenStop()")
    }

    open fun onTrackingChange(tracking: Boolean) {
        MessageSink.requireMessage("${this::class.java.simpleName}-onTrackingChange($tracking)")
        updateCurrentButton(tracking, autoManager.mapManager?.tilt ?: 0F)
    }

    /**
     * A push at t=0 is accepted; one at t=500 is dropped but still moves the timestamp, so one at
     * t=1200 sees only 700 ms and is dropped as well.
     */
    fun pushScreen(screen: Screen) {
        val elapsed = System.currentTimeMillis() - lastNavigateTime
        lastNavigateTime = System.currentTimeMillis()
        // 前回の遷移から1秒以内は遷移しない
        if (elapsed <= 1000) {
            return
        }
        // Marks this screen as covered, so the next resume runs onScreenShow.
        screenVisible = true
        screenManager.push(screen)
    }

    fun setResumed(resumed: Boolean) {
        this.resumed = resumed
    }

    fun setScreenVisible(visible: Boolean) {
        screenVisible = visible
    }

    fun pushPendingScreen() {
        pendingScreen?.also {
            pushScreen(it)
            pendingScreen = null
        }
    }

    fun pushNavigationScreen() {
        // popToRoot does not touch lastNavigateTime, so the push that follows is still subject to
        // the one-second guard.
        screenManager.popToRoot()
        pushScreen(NavigationScreen.create(carContext, autoManager))
    }

    fun popToRoot() {
        screenManager.popToRoot()
    }

    fun showRouteResult(routePoint: IRoutePoint? = null) {
        // While a route is being navigated or shown, a RouteOverwriteScreen asks first; a true
        // result sets pendingRouteResult, and the route result screen opens on the next resume.
        // pushForResult bypasses pushScreen, so neither the guard nor screenVisible is involved.
        if (autoManager.mapContext?.routeSearchManager?.isNavigatingOrShowingRoute() == true) {
            pendingRoutePoint = routePoint
            screenManager.pushForResult(RouteOverwriteScreen.create(autoManager, carContext)) { result ->
                pendingRouteResult = (result as? Boolean) ?: false
            }
        } else {
            pushScreen(RouteResultScreen.createScreen(carContext, autoManager, routePoint))
        }
    }

    /**
     * A HostException from invalidate() is swallowed, so hooks such as updateCurrentButton can
     * invalidate without handling it.
     */
    fun invalidateSafely() {
        // 例外が飛ぶケース
        try {
            invalidate()
        } catch (ignore: HostException) {
        }
    }

    companion object {
        /**
         * Shared by all BaseAutoScreen instances, so a screen stored by one instance can be pushed
         * or cleared by another.
         */
        private var pendingScreen: Screen? = null
        private const val TIME_NO_EXISTS = 0L

        private fun onZoomInClick(screen: BaseAutoScreen) {
            screen.autoManager.mapManager?.zoomIn(true)
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.ZOOM_IN)
        }

        private fun onZoomOutClick(screen: BaseAutoScreen) {
            screen.autoManager.mapManager?.zoomOut(true)
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.ZOOM_OUT)
        }

        private fun onTilt2dClick(screen: BaseAutoScreen) {
            // Tilt 0 flattens the map; once the tilt is 5 or below, onMapPositionChange swaps this
            // button for TILT_3D.
            screen.autoManager.mapManager?.setTilt(0F, true)
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.TILT_TO_2D)
        }

        private fun onTilt3dClick(screen: BaseAutoScreen) {
            // Tilt 45 is above the threshold of 5, so the next position event swaps this button
            // for TILT_2D.
            screen.autoManager.mapManager?.setTilt(45F, true)
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.TILT_TO_3D)
        }

        private fun onCurrentClick(screen: BaseAutoScreen) {
            // Once a TrackingModeEvent reports tracking, onTrackingChange replaces this button
            // with a tilt toggle.
            screen.autoManager.mapContext?.mapStateController?.setTracking(true, false)
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.CURRENT)
        }

        private fun onMapClick(screen: BaseAutoScreen) {
            screen.pushNavigationScreen()
            TruckAnalytics.AndroidAutoAnalytics.sendMenuButton(AndroidAutoMenuButtonType.MAP)
        }
    }
}
