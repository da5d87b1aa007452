/*
 * Shows a Compose-based pause screen after arrival at a route spot, driven by
 * DestinationArrivedPausingViewModel. newInstance packs the arrived and next spots, an arrival
 * timestamp and a map flag into arguments. onCreate reads these back from saved state or arguments
 * and starts collecting view-model actions. onViewCreated looks up the map helpers, swaps the
 * footer map button for the current-location button, may start a restoration route search, and
 * then hands the spots to the view model. Each action is turned into an analytics event plus a
 * call on the hosting activity's handlers, and onRemoveView undoes the footer changes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.pause.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.appcompattheme.AppCompatTheme
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.map.CurrentAddressManager
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.StringUtils
import kotlinx.coroutines.launch

class DestinationArrivedPausingFragment : BaseFragment() {

    /**
     * Scoped to this fragment; onCreate also registers it as a lifecycle observer, so it sees this
     * fragment's lifecycle events.
     */
    private val viewModel by viewModels<DestinationArrivedPausingViewModel>()

    private var arrivedDestination: NTRouteSpot? = null
    private var nextDestination: NTRouteSpot? = null
    /**
     * Epoch milliseconds stamped once in newInstance and carried through saved state, so
     * recreation keeps the original arrival time instead of taking a new one.
     */
    private var arrivedTime: Long = 0
    /**
     * On StartNavigation, true pops back a page; false marks the fragment removed and calls
     * showMap(false).
     */
    private var isShowingMap: Boolean = false
    /**
     * Set true only when onViewCreated starts a restoration route search; it selects
     * startNavigation over resumeNavigation and is passed to the start-navigation analytics event.
     */
    private var isRestorationRouteSearch: Boolean = false

    /**
     * These helpers and views stay null until onViewCreated assigns them, which is why every use
     * goes through a safe call.
     */
    private var routeHelper: MapRouteHelper? = null
    private var currentAddressManager: CurrentAddressManager? = null
    private var mapButton: ImageView? = null
    private var footerCurrentLocationButton: ImageView? = null
    private var mapHelper: MapFragmentHelper? = null

    companion object {
        const val TAG = "DestinationArrivedPausingFragment"
        const val JAPANESE_TAG = "経由目的地到着ポーズ画面"
        private const val KEY_ARRIVED_DESTINATION = "key_arrived_destination"
        private const val KEY_NEXT_DESTINATION = "key_next_destination"
        private const val KEY_ARRIVED_TIME = "key_arrived_time"
        private const val KEY_IS_SHOWING_MAP = "key_is_showing_map"
        private const val KEY_SAVED_IS_RESTORATION = "key_is_restoration_route_search"

        /**
         * The arrival time is taken from the clock here, at creation, and the restoration flag
         * always starts false.
         */
        fun newInstance(
            arrivedDestination: NTRouteSpot?,
            nextDestination: NTRouteSpot?,
            showMap: Boolean
        ): DestinationArrivedPausingFragment {
            val argBundle = Bundle()
            argBundle.putSerializable(KEY_ARRIVED_DESTINATION, arrivedDestination)
            argBundle.putSerializable(KEY_NEXT_DESTINATION, nextDestination)
            argBundle.putLong(KEY_ARRIVED_TIME, System.currentTimeMillis())
            argBundle.putBoolean(KEY_IS_SHOWING_MAP, showMap)
            argBundle.putBoolean(KEY_SAVED_IS_RESTORATION, false)
            return DestinationArrivedPausingFragment().apply {
                this.arguments = argBundle
            }
        }
    }

    /**
     * Called once from onCreate; repeatOnLifecycle cancels the collection when the fragment drops
     * below RESUMED and starts a new one on the next resume, so actions are handled only while the
     * screen is resumed.
     */
    private fun receiveAction() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.action.collect {
                    when (it) {
                        DestinationArrivedPausingViewModel.Action.Close -> {
                            TruckAnalytics.ArrivalFooterAnalytics.sendFooterClose()
                            mapActivity?.actionHandler?.showMap(false)
                        }

                        DestinationArrivedPausingViewModel.Action.GoToRouteTop -> {
                            TruckAnalytics.ArrivalFooterAnalytics.sendFooterRoutePlan()
                            mapActivity?.routeActionHandler?.showTop(true)
                        }

                        DestinationArrivedPausingViewModel.Action.StartNavigation -> {
                            TruckAnalytics.ArrivalFooterAnalytics.sendFooterStartNavi(
                                isRestorationRouteSearch
                            )
                            // Example: after onViewCreated starts a restoration search (flag
                            // true), navigation is started fresh; when the existing navigation was
                            // only paused (flag false), it is resumed.
                            if (this@DestinationArrivedPausingFragment.isRestorationRouteSearch) {
                                routeHelper?.startNavigation()
                            } else {
                                routeHelper?.resumeNavigation()
                            }
                            // The map flag from newInstance decides how this screen is left once
                            // navigation is running again.
                            if (this@DestinationArrivedPausingFragment.isShowingMap) {
                                mapActivity?.actionHandler?.backPage()
                            } else {
                                setFragmentRemoved(true)
                                mapActivity?.actionHandler?.showMap(false)
                            }
                        }

                        DestinationArrivedPausingViewModel.Action.CurrentLocation -> {
                            // A press while the map is already tracking shows the current-address
                            // toast; otherwise it logs the press and switches tracking on.
                            if (mapHelper?.isTrackingMode() == true) {
                                currentAddressManager?.showCurrentAddressToast(
                                    javaClass.name,
                                    false
                                )
                            } else {
                                val simpleClassName =
                                    StringUtils.getSimpleClassName(javaClass.name)
                                TruckAnalytics.FooterButtonAnalytics.logCurrent(simpleClassName)
                                mapHelper?.setTrackingMode(true, false)
                            }
                        }

                        is DestinationArrivedPausingViewModel.Action.PostBreakSpot -> {
                            TruckAnalytics.ArrivalFooterAnalytics.sendBreakSpotCampaign(
                                it.destinationName,
                                it.stayTime
                            )
                            mapActivity?.actionHandler?.showPostBreakSpot(
                                this@DestinationArrivedPausingFragment.javaClass
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
        receiveAction()
        // Saved state takes precedence, so arguments are read only on first creation and the
        // restoration flag survives recreation.
        if (savedInstanceState != null) {
            arrivedDestination =
                savedInstanceState.getSerializable(KEY_ARRIVED_DESTINATION) as? NTRouteSpot
            nextDestination =
                savedInstanceState.getSerializable(KEY_NEXT_DESTINATION) as? NTRouteSpot
            // If the key is missing, the arrival time falls back to the current time.
            arrivedTime =
                savedInstanceState.getLong(KEY_ARRIVED_TIME, System.currentTimeMillis())
            isShowingMap = savedInstanceState.getBoolean(KEY_IS_SHOWING_MAP)
            isRestorationRouteSearch = savedInstanceState.getBoolean(KEY_SAVED_IS_RESTORATION)
        } else {
            arrivedDestination =
                arguments?.getSerializable(KEY_ARRIVED_DESTINATION) as? NTRouteSpot
            nextDestination = arguments?.getSerializable(KEY_NEXT_DESTINATION) as? NTRouteSpot
            arrivedTime =
                arguments?.getLong(KEY_ARRIVED_TIME, System.currentTimeMillis())
                    ?: System.currentTimeMillis()
            // A missing arguments bundle gives false, because the comparison with true turns null
            // into false.
            isShowingMap = arguments?.getBoolean(KEY_IS_SHOWING_MAP, false) == true
            // Always false on first creation; onViewCreated may set it true.
            isRestorationRouteSearch = false
        }
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed,
            // instead of when the ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppCompatTheme {
                    // Reading uiState through the delegate makes the content recompose whenever
                    // the view model's state changes.
                    val uiState by viewModel.uiState

                    DestinationArrivedPausingView(
                        viewModel = viewModel,
                        uiState = uiState,
                        modifier = Modifier
                            .fillMaxWidth(),
                    )
                }
            }
        }
    }

    /**
     * Reverses the footer changes made in onViewCreated and cancels any pending current-address
     * work.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        mapButton?.visibility = View.VISIBLE
        footerCurrentLocationButton?.visibility = View.GONE
        currentAddressManager?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Leaves the screen only when routeHelper reports navigation as not running; a null helper
        // gives null, not false, so nothing happens then.
        if (routeHelper?.isDuringNavigation() == false) {
            mapActivity?.actionHandler?.backPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_ARRIVED_DESTINATION, arrivedDestination)
        outState.putSerializable(KEY_NEXT_DESTINATION, nextDestination)
        outState.putLong(KEY_ARRIVED_TIME, arrivedTime)
        outState.putBoolean(KEY_IS_SHOWING_MAP, isShowingMap)
        // The restoration flag is written with putSerializable, and onCreate reads it back with
        // getBoolean.
        outState.putSerializable(KEY_SAVED_IS_RESTORATION, isRestorationRouteSearch)
        AnyBundleSink.accept(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both helpers are looked up from the hosting activity each time the view is created, and
        // either may be null.
        routeHelper = MapRouteHelper.find(activity)
        mapHelper = MapFragmentHelper.find(activity)
        mapHelper?.setMapDisplayMode(MapDisplayMode.NAVIGATION_PAUSE_CONTENTS)
        // A paused navigation needs nothing more; if navigation is not running at all, a
        // restoration route search is started and the flag is set so StartNavigation will call
        // startNavigation. If routeHelper is null, neither branch runs.
        if (routeHelper?.isPauseNavigation() == true) {
            // 処理なし
        } else if (routeHelper?.isDuringNavigation() == false) {
            isRestorationRouteSearch = true
            routeHelper?.startRestorationRouteSearch(false)
        }

        // Hidden for as long as this screen is shown; onRemoveView makes it visible again.
        mapButton = activity?.findViewById<View>(R.id.footer_map_btn) as? ImageView
        mapButton?.visibility = View.GONE

        // Shown while this screen is up and hidden again in onRemoveView; its click is forwarded
        // to the view model instead of being handled here.
        footerCurrentLocationButton = activity?.findViewById<View>(R.id.footer_map_current_btn) as ImageView
        footerCurrentLocationButton?.visibility = View.VISIBLE

        currentAddressManager = CurrentAddressManager(context, activity)

        footerCurrentLocationButton?.setOnClickListener {
            viewModel.onClickFooterCurrentLocationButton()
        }

        // Called after the restoration decision, with the spots and arrival time restored in
        // onCreate.
        viewModel.onStart(
            arrivedSpot = arrivedDestination,
            nextSpot = nextDestination,
            arrivedTimeMillis = arrivedTime
        )
        // Clears the removed mark, which the StartNavigation branch sets when it leaves through
        // showMap.
        setFragmentRemoved(false)
        TruckAnalytics.ArrivalFooterAnalytics.sendFooterShown()
    }
}
