/*
 * Shows a break spot in a bottom sheet and keeps the map centre, the map overlay and the register
 * button in step with the sheet's position. showBottomSheet builds a listener bound to the spot,
 * hands it to the behavior and fills the Compose header and body. showDetailView relies on that
 * stored listener to add the detail views and enable the register button, so it must come after
 * showBottomSheet. Behavior callbacks then write the shared sheet state and shift the map centre
 * offset as the sheet moves; isBackPressed lets a back-press hide skip the hidden analytics event.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import android.view.View
import android.view.ViewTreeObserver

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.internal.spot.detail.AdditionalSpotData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.widget.webview.DeviceActionFactory
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotBottomSheetBehavior
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotBottomSheetListener
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotDetailInfoViewHolder
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultFragment
import com.sysazo.map.helper.MapFragmentHelper

import java.util.ArrayList

import kotlin.math.max

/**
 * Each nullable view is simply skipped when absent; searchRoute is only invoked when isSearchRoute
 * is true.
 */
class BreakSpotBottomSheetViewManager(
    private val activity: FragmentActivity?,
    private val mapActivity: IMapActivity?,
    private val viewModel: BreakSpotViewModel,
    private val view: View?,
    private val mapAreaView: View?,
    private val bottomSheet: View?,
    private val header: ComposeView?,
    private val bodyMain: ComposeView?,
    private val bodyDetail: LinearLayoutCompat?,
    private val scrollView: NestedScrollView?,
    private val registerButton: View?,
    private val isSearchRoute: Boolean = false,
    private val searchRoute: ((Spot) -> Unit)? = null,
) {

    /**
     * When no helper is found, every map centre and offset call below becomes a no-op.
     */
    private val mapFragmentHelper: MapFragmentHelper? = MapFragmentHelper.find(activity)

    /**
     * Set by onBackPressed and cleared in onInitialized, so only a hide caused by back skips the
     * analytics event.
     */
    private var isBackPressed = false

    /**
     * Null when there is no bottom sheet view, which turns every scroll and peek-height call into
     * a no-op.
     */
    internal val behavior: BreakSpotBottomSheetBehavior<*>? =
        bottomSheet?.let { BreakSpotBottomSheetBehavior.from(it) }

    // Current bottom sheet state, using the BottomSheetBehavior.STATE_* values
    private val state = mutableStateOf(BottomSheetBehavior.STATE_HIDDEN)

    /**
     * Shared with the body composable and reset to true on each showBottomSheet.
     */
    private val isPageView = mutableStateOf(true)

    /**
     * Stays null until the first showBottomSheet, and showDetailView returns early while it is
     * null.
     */
    private var listener: BreakSpotBottomSheetListener? = null

    init {
        // Returning false leaves the touch unconsumed after the sheet is asked to scroll down if
        // needed.
        mapAreaView?.setOnTouchListener { _, _ ->
            behavior?.scrollToBottomIfNeed()
            mapAreaView.performClick()
            false
        }
    }

    private fun createBreakSpotBottomSheetListener(
        behavior: BreakSpotBottomSheetBehavior<*>?,
        info: BreakSpotInfo,
    ) = object : BreakSpotBottomSheetListener {
        // While the sheet slides below the collapsed position, the overlay and button are hidden
        // and the map offset is cleared.
        override fun slidingBetweenBottomAndHidden() {
            mapAreaView?.visibility = View.GONE
            registerButton?.visibility = View.GONE
            mapFragmentHelper?.setCenterOffsetRatio(0, 0, true)
        }

        override fun slidingBetweenHalfAndTop() {
            mapAreaView?.visibility = View.VISIBLE
            registerButton?.visibility = View.VISIBLE
            // Resets the body scroll to the top as the sheet passes between half and top.
            scrollView?.smoothScrollTo(0, 0)
            mapFragmentHelper?.setCenterOffsetRatio(0, getHalfRatioY(), true)
        }

        // Runs when the behavior is initialised for a new spot; it recentres the map on that spot.
        override fun onInitialized() {
            mapAreaView?.visibility = View.GONE
            bottomSheet?.visibility = View.VISIBLE
            registerButton?.visibility = View.VISIBLE
            setMapCenter(info)
            isBackPressed = false
        }

        override fun onHidden() {
            mapAreaView?.visibility = View.GONE
            bottomSheet?.visibility = View.GONE
            state.value = BottomSheetBehavior.STATE_HIDDEN
            // Detaches the behavior listener; a later showBottomSheet attaches a new one.
            behavior?.removeListener()
            if (!isBackPressed) {
                if (isRouteResult()) {
                    TruckAnalytics.RouteResultAnalytics.instance.logBreakSpotSemiModalHidden()
                } else {
                    TruckAnalytics.BreakSpotMapAnalytics.sendMapSemiModalHidden()
                }
            }
        }

        override fun onBottom() {
            mapAreaView?.visibility = View.GONE
            registerButton?.visibility = View.VISIBLE
            state.value = BottomSheetBehavior.STATE_COLLAPSED
            mapFragmentHelper?.setCenterOffsetRatio(0, getBottomRatioY(), true)
        }

        // The top position reuses the half-expanded offset, so the map centre is the same as at
        // half.
        override fun onTop() {
            mapAreaView?.visibility = View.VISIBLE
            registerButton?.visibility = View.VISIBLE
            state.value = BottomSheetBehavior.STATE_EXPANDED
            mapFragmentHelper?.setCenterOffsetRatio(0, getHalfRatioY(), true)
            setMapCenter(info)
        }

        override fun onHalf() {
            mapAreaView?.visibility = View.VISIBLE
            registerButton?.visibility = View.VISIBLE
            state.value = BottomSheetBehavior.STATE_HALF_EXPANDED
            mapFragmentHelper?.setCenterOffsetRatio(0, getHalfRatioY(), true)
            setMapCenter(info)
        }

        override fun showSpotCodeSearchResult(codeList: ArrayList<String>, jumpFlag: String?) {
            mapActivity?.spotActionHandler?.showSpotCodeSearchResult(codeList, jumpFlag, null)
        }
    }

    // Vertical map center offset, in percent of half the longer view side, for the collapsed sheet
    private fun getBottomRatioY(): Int {
        view ?: return 0
        val diameter = max(view.width, view.height) * 0.5f
        val offsetY = ToolbarHelper.getToolbarHeight(activity)
        behavior ?: return 0
        // Uses half the peek height, less the toolbar height, as the vertical shift.
        return -(((behavior.peekHeight * 0.5f - offsetY) / diameter) * 100).toInt()
    }

    // Vertical map center offset, in percent of half the longer view side, for the half expanded sheet
    private fun getHalfRatioY(): Int {
        view ?: return 0
        val diameter = max(view.width, view.height) * 0.5f
        val offsetY = ToolbarHelper.getToolbarHeight(activity)
        behavior ?: return 0
        // Division by the Float diameter keeps offsetY / diameter fractional.
        return -((behavior.halfExpandedRatio - (offsetY / diameter)) * 100).toInt()
    }

    private fun isRouteResult(): Boolean {
        // Only a MapActivity can report this; any other IMapActivity, or a null one, yields false.
        val mapActivity = mapActivity as? MapActivity
        val contentsPageController = mapActivity?.contentsPageController
        return contentsPageController != null &&
                contentsPageController.isShown(RouteResultFragment::class.java)
    }

    private fun setBottomSheetPeekHeight() {
        // The header height is only known after layout, so the peek height is computed in a global
        // layout callback.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Peek height is the header height plus the footer button height, with each part
                // falling back to 0 when unavailable.
                behavior?.peekHeight = (header?.height ?: 0) +
                        (activity?.resources?.getDimensionPixelSize(R.dimen.fragment_footer_area_button_height) ?: 0)
                // The listener removes itself, so it runs once for each setBottomSheetPeekHeight
                // call.
                header?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
        header?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    private fun setMapCenter(info: BreakSpotInfo) {
        mapFragmentHelper?.setMapCenterLocation(NTGeoLocation(info.lat, info.lon), true)
    }

    fun isShownBottomSheet(): Boolean = (bottomSheet?.visibility == View.VISIBLE)

    fun onBackPressed() {
        isBackPressed = true
        // The flag is set before scrolling so that the onHidden this scroll triggers sees it.
        behavior?.scrollTo(BreakSpotBottomSheetBehavior.Mode.HIDDEN)
    }

    fun onConfigurationChanged() {
        // The header may change size with the configuration, so the peek height is measured again
        // before the behavior adjusts.
        setBottomSheetPeekHeight()
        behavior?.onConfigurationChanged()
    }

    /**
     * Detaches the listener so later sheet movement no longer touches the map or the views.
     */
    fun removeBottomSheetViews() {
        mapFragmentHelper?.setCenterOffsetRatio(0, 0, true)
        bottomSheet?.visibility = View.GONE
        registerButton?.visibility = View.GONE
        behavior?.removeListener()
    }

    /**
     * The order matters: showDetailView needs the listener that showBottomSheet stores, and the
     * half scroll uses the new peek height.
     */
    fun restoreBottomSheet(breakSpotInfo: BreakSpotInfo, data: Spot) {
        showBottomSheet(breakSpotInfo)
        showDetailView(breakSpotInfo, data)
        behavior?.scrollTo(BreakSpotBottomSheetBehavior.Mode.HALF)
    }

    fun showBottomSheet(info: BreakSpotInfo) {
        // Drops detail views left from the previous spot.
        bodyDetail?.removeAllViews()
        val listener = createBreakSpotBottomSheetListener(behavior, info).apply {
            behavior?.initialize(this)
        }
        this.listener = listener
        header?.apply {
            // Disposing first discards the previous spot's composition before new content is set.
            disposeComposition()
            setContent {
                BreakSpotDetailBottomSheet(
                    info,
                    { behavior?.scrollToNext() },
                )
            }
        }
        setBottomSheetPeekHeight()
        bodyMain?.apply {
            disposeComposition()
            setContent {
                BreakSpotBottomSheetBodyMain(
                    viewModel,
                    info,
                    {
                        // Popup web view actions get an extra query parameter appended; this
                        // assumes the URL already has a query string.
                        val url = if (it.contains("device:popupwebview")) {
                            "$it&needShowTop=false"
                        } else {
                            it
                        }
                        val request: IActionRequest = DeviceActionFactory.create(url, activity)
                        AbstractActionHandlerBridge(activity, mapActivity).startAction(request)
                    },
                    {
                        // Opens the review list through the activity's action handler.
                        mapActivity?.actionHandler?.showBreakSpotReviewList(it)
                    },
                    isRouteResult(),
                    state,
                    isPageView,
                )
            }
        }
        // Kept disabled until showDetailView attaches a click action for this spot.
        registerButton?.isEnabled = false
        isPageView.value = true
    }

    fun showDetailView(info: BreakSpotInfo, data: Spot) {
        // Returns without any change when showBottomSheet has not run yet.
        val listener = listener ?: return
        val detailData = AdditionalSpotData(data)
        bodyDetail?.apply {
            removeAllViews()
            addView(
                BreakSpotDetailInfoViewHolder.create(
                    this,
                    context,
                    listener,
                    detailData,
                )
            )
        }
        // Each call replaces the click action, so the button acts on the latest spot and info.
        registerButton?.setOnClickListener {
            if (isSearchRoute) {
                // In route search mode the spot goes to the caller's callback; otherwise the view
                // model adds it to the route plan.
                searchRoute?.invoke(data)
                TruckAnalytics.RouteResultAnalytics.instance.logBreakSpotAdded(
                    info.spotName,
                    info.breakSpotCategory,
                )
            } else {
                viewModel.addRoutePlanSpot(data)
                TruckAnalytics.BreakSpotMapAnalytics.sendMapAddRoutePlan(
                    info.spotName,
                    info.breakSpotCategory,
                )
            }
        }
        registerButton?.isEnabled = true
    }

}
