/*
 * Shows the Android Auto screen for a paused route as a route-preview navigation template with one
 * row, which names the next spot with a duration and adds stay-end and stay-length text when the
 * destination has a stay time. The init block builds the resume action, which resumes navigation,
 * turns map tracking on, refreshes this screen and logs "resume". The lifecycle callbacks switch
 * the map into the pause display mode on resume and back to default on pause. On pause, "close" is
 * logged if navigation is still paused. The companion create function builds an instance and
 * returns it typed as a plain Screen.
 */
package auto.routepause

import android.text.Spannable
import android.text.SpannableString
import androidx.car.app.CarContext
import androidx.car.app.model.Action
import androidx.car.app.model.DurationSpan
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.car.app.navigation.model.RoutePreviewNavigationTemplate
import androidx.car.app.Screen
import androidx.lifecycle.LifecycleOwner
import app.action.ActionStripHelper
import app.guidance.GuideIconInfo
import com.sysazo.auto.manager.AutoManager
import com.sysazo.auto.screen.BaseAutoScreen
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapHelper
import com.sysazo.map.helper.util.RouteSectionUtil
import com.sysazo.util.DateUtils
import java.util.Date

class RoutePauseScreen(
    carContext: CarContext,
    manager: AutoManager,
    private val destinationSpot: NTRouteSpot?,
    private val spot: NTRouteSpot?,
    private val startTimeMillis: Long,
    private val duration: Long
) : BaseAutoScreen(carContext, manager) {

    /**
     * Assigned in the init block rather than at declaration, from the same manager that is passed
     * to the base class.
     */
    private val autoManager: AutoManager
    /**
     * Built once in init and reused by every onGetTemplate call as the template's navigate action.
     */
    private val resumeAction: Action

    private fun buildStayTimeRow(): Row {
        val name = RouteSectionUtil.restoreViaMarkedPointName(spot?.spotName)
        // The DurationSpan covers only index 0 (end 1 is exclusive), so the duration in seconds
        // replaces the first placeholder space, followed by a space, a dot and the spot name.
        val spannable = SpannableString("  · $name").apply {
            setSpan(
                DurationSpan.create(duration),
                0,
                1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return Row.Builder()
            .setTitle(spannable).apply {
                // A missing destination, location or stay time falls back to 0, which skips the
                // extra text line.
                val stayTimeSec = destinationSpot?.spotLocation?.stayTime ?: 0
                if (stayTimeSec > 0) {
                    // With stayTimeSec = 1800, the end time is startTimeMillis + 1,800,000 ms
                    // formatted with a colon, and the length passed on is 1800 / 60 = 30 minutes.
                    // 90 seconds would become 1 minute because the integer division truncates. The
                    // 1000L literal keeps the product in Long.
                    addText(
                        carContext.getString(
                            R.string.navigationui_destination_arrived_pausing_stay_time_format,
                            DateUtils.formatDate(
                                Date(
                                    startTimeMillis
                                            + stayTimeSec * 1000L
                                ), DateUtils.DateFormat.TIME_SPLIT_COLON
                            ),
                            RouteResultUtils.createTimeString(carContext, stayTimeSec / 60)
                        )
                    )
                }
            }.build()
    }

    override fun onScreenResume(owner: LifecycleOwner) {
        super.onScreenResume(owner)
        // The map display mode changes only when a map context exists; with none, resume leaves
        // the map untouched.
        autoManager.mapContext?.let {
            MapHelper(it).setMapDisplayMode(MapDisplayMode.NAVIGATION_PAUSE_CONTENTS_FOR_AUTO)
        }
    }

    override fun onScreenPause(owner: LifecycleOwner) {
        super.onScreenPause(owner)
        clearPendingScreen()
        autoManager.mapContext?.let {
            MapHelper(it).setMapDisplayMode(MapDisplayMode.DEFAULT)
        }
        // Logged as "close" only when navigation is still in the paused state at the moment this
        // screen pauses.
        autoManager.navigationManager?.let {
            if (it.isPauseNavigation) {
                TruckAnalytics.AndroidAutoAnalytics.sendArrivedPausingAction("close")
            }
        }
    }

    override fun onGetTemplate(): Template {
        val list = ItemList.Builder().apply {
            setOnSelectedListener { i -> onItemClick(index = i) }
            addItem(buildStayTimeRow())
        }.build()
        // The header shows Back, the resume action serves as the navigate button, and the shared
        // action strip sits on the map.
        val routePreviewNavigationTemplate = RoutePreviewNavigationTemplate.Builder().apply {
            setTitle(carContext.getString(R.string.route_pause_next_destination_title))
            setHeaderAction(Action.BACK)
            setItemList(list)
            setNavigateAction(resumeAction)
            setMapActionStrip(buildActionStrip())
        }.build()
        return routePreviewNavigationTemplate
    }

    private fun onItemClick(index: Int) {}

    /**
     * The init block passes this same instance as the screen to refresh. Navigation resumes
     * through the map context's navigation manager, not through autoManager.navigationManager, and
     * each null step is skipped silently.
     */
    private fun resumeNavigation(screen: RoutePauseScreen) {
        autoManager.mapContext?.let {
            it.navigationManager?.resumeNavigation()
        }
        autoManager.mapManager?.let {
            it.setTracking(true, true)
        }
        screen.refreshScreen()
        TruckAnalytics.AndroidAutoAnalytics.sendArrivedPausingAction("resume")
    }

    /**
     * Runs after the constructor properties are set, so autoManager is assigned before any click
     * can reach resumeNavigation; the onClick lambda captures this screen.
     */
    init {
        this.autoManager = manager
        resumeAction = ActionStripHelper.buildAction(
            carContext,
            GuideIconInfo(
                R.string.route_pause_start_navigation,
                R.drawable.auto_menu_my_spot,
                onClick = {
                    resumeNavigation(this)
                }
            )
        )
    }

    companion object RoutePauseScreenFactory {
        fun create(
            autoManager: AutoManager,
            context: CarContext,
            destinationSpot: NTRouteSpot?,
            spot: NTRouteSpot?,
            startTimeMillis: Long,
            duration: Long
        ): Screen {
            // Reorders the arguments so that the context comes first, as the constructor expects.
            return RoutePauseScreen(
                context,
                autoManager,
                destinationSpot,
                spot,
                startTimeMillis,
                duration
            )
        }
    }
}
