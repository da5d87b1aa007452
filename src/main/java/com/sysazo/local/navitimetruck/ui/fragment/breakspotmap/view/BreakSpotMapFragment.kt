/*
 * Shows a map of break spots with a Compose main view and a bottom sheet, both driven by
 * BreakSpotViewModel. The view model's actions are collected from onCreate onward, and doAction
 * sends each one to the map helper (markers) or to the bottom sheet manager. Each time the view is
 * created, onViewCreated builds a new helper and sheet manager and then calls onInit. Marker taps
 * and map moves report back to the view model. isBackFromPost carries one flag across a trip to
 * the post screen and back.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import android.content.ActivityNotFoundException
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.BreakSpotMapFragmentBinding
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.marker.widget.BreakSpotMarker
import com.sysazo.navi.NaviConfig
import com.sysazo.util.MemberUtils
import kotlinx.coroutines.launch

class BreakSpotMapFragment :
  BaseFragment(),
  OnBackPressedListener,
  IMapEvent.IBreakSpotMarker,
  IMapEvent.IMapStatus {

  companion object {
    private const val JAPANESE_TAG = "休憩地点マップ"

    fun newInstance(): BreakSpotMapFragment {
      return BreakSpotMapFragment().apply {
        // arguments is set to an empty Bundle rather than left null.
        arguments = Bundle()
      }
    }
  }

  override fun getJapaneseScreenName() = JAPANESE_TAG

  override fun getScreenName() = BreakSpotMapFragment::class.java.simpleName

  override fun isLimitedWhileDrivingPage(): Boolean = true

  private val viewModel by viewModels<BreakSpotViewModel>()

  private var binding: BreakSpotMapFragmentBinding? = null

  private var mapViewHelper: BreakSpotMapViewHelper? = null

  private var bottomSheetManager: BreakSpotBottomSheetViewManager? = null

  /**
   * Set true when the post button is tapped, and read by the next onInit in onViewCreated, which
   * then clears it. Only the first init after coming back from posting sees true.
   */
  private var isBackFromPost: Boolean = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model receives this fragment's lifecycle events.
    lifecycle.addObserver(viewModel)
    // Collection starts before any view exists, and the helpers are called through ?., so an
    // action that arrives while mapViewHelper or bottomSheetManager is null does nothing.
    receiveAction()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    binding = BreakSpotMapFragmentBinding.inflate(inflater)
    binding?.breakSpotMapMainView?.apply {
      setContent {
        // With no carType, the narrow button shows the "all" string resource instead of a car type
        // tag.
        val breakSpot = mapActivity?.dataManager?.truck?.carType
        val textBreakSpot = breakSpot?.let { CarTypeUtil.getTagTextFrom(it) }
          ?: resources.getString(R.string.break_spot_map_narrow_button_text_all)
        // Retry calls onInit again with the current isBackFromPost. Like onViewCreated, it
        // forwards a null carType as the truck id.
        BreakSpotMapMainView(
          viewModel = viewModel,
          narrowButtonText = textBreakSpot,
          isMember = MemberUtils.isTruckPro(context),
          onClickPostButton = {
            isBackFromPost = true
            mapActivity?.actionHandler?.showPostBreakSpot(this@BreakSpotMapFragment.javaClass)
          },
          onClickNarrowButton = {
            mapActivity?.dataManager?.truck?.carType.let { viewModel.onClickNarrowButton(it) }
          },
          onClickBack = { onBackPressed() },
          onClickRetry = {
            mapActivity?.dataManager?.truck?.carType.let { viewModel.onInit(isBackFromPost, truckId = it) }
          }
        )
      }
    }
    return this.binding?.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A view built again on return from a page on top (posting, reviews) keeps what the first init
    // captured, as the map and the footer already show this screen's own state by then.
    val helperState = savedInstanceState ?: mapViewHelper?.let { Bundle().apply { it.saveMapState(this) } }
    // A new helper is built for every view, so the old one's map state is captured in helperState
    // first.
    mapViewHelper = BreakSpotMapViewHelper(activity, mapActivity)
    // The second argument is true only when a view is built again, because bottomSheetManager is
    // assigned only after this call.
    mapViewHelper?.init(helperState, bottomSheetManager != null)
    // The manager is rebuilt around the new binding's views. The old manager held views from the
    // previous layout.
    bottomSheetManager = BreakSpotBottomSheetViewManager(
      activity,
      mapActivity,
      viewModel,
      view,
      binding?.breakSpotMapArea,
      binding?.breakSpotMapBottomSheet,
      binding?.breakSpotMapBottomSheetHeader,
      binding?.breakSpotMapBottomSheetBodyMain,
      binding?.breakSpotMapBottomSheetBodyDetail,
      binding?.breakSpotMapBottomSheetScrollview,
      binding?.breakSpotDetailRegisterButton
    )
    // The plain let, with no ?., means a null carType still reaches onInit, as truckId = null.
    mapActivity?.dataManager?.truck?.carType.let { viewModel.onInit(isBackFromPost, truckId = it) }
    // Cleared after init so that a later view rebuild is not treated as a return from posting.
    isBackFromPost = false
    TruckAnalytics.BreakSpotMapAnalytics.sendMapPv()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Lets a later onViewCreated give the helper its saved map state.
    mapViewHelper?.saveMapState(outState)
  }

  override fun onRemoveView() {
    super.onRemoveView()
    // Map state is restored and markers are removed before leaving, and any pending request in the
    // view model is cancelled.
    mapViewHelper?.restoreState()
    mapViewHelper?.removeMapMarker()
    viewModel.cancelRequest()
  }

  override fun onScrollStatusChanged(isScrolling: Boolean) = Unit

  override fun onBackPressed(): Boolean {
    // A shown sheet is closed first, and only a second back press leaves the page. Returning true
    // always reports the press as handled.
    if (bottomSheetManager?.isShownBottomSheet() == true) {
      bottomSheetManager?.onBackPressed()
    } else {
      mapActivity?.actionHandler?.backPage()
    }
    return true
  }

  private fun receiveAction() {
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.CREATED) {
        viewModel.action.collect {
          doAction(it)
        }
      }
    }
  }

  private fun doAction(action: BreakSpotViewModel.Action) {
    when (action) {
      is BreakSpotViewModel.Action.AddMapMarker -> {
        mapViewHelper?.addMapMarker(action.infoList)
      }

      is BreakSpotViewModel.Action.RemoveMarker -> {
        mapViewHelper?.removeMapMarker()
      }

      is BreakSpotViewModel.Action.ShowBottomSheet -> {
        bottomSheetManager?.showBottomSheet(action.info)
      }

      is BreakSpotViewModel.Action.RestoreBottomSheet -> {
        bottomSheetManager?.restoreBottomSheet(action.info, action.data)
      }

      is BreakSpotViewModel.Action.ShowBottomSheetDetail -> {
        bottomSheetManager?.showDetailView(action.info, action.data)
      }

      is BreakSpotViewModel.Action.TieupCampaign2023AppLink -> {
        // startActivity throws when nothing can handle the intent. Instead of crashing, a short
        // toast is shown.
        try {
          activity?.startActivity(action.intent)
        } catch (exception: ActivityNotFoundException) {
          val text = getString(R.string.common_not_found_browser)
          val duration = TruckToast.Duration.LENGTH_SHORT
          TruckToast.show(activity, text, duration)
        }
      }

      is BreakSpotViewModel.Action.ShowRoutePlanTop -> {
        mapActivity?.routeActionHandler?.showTop(true)
      }

      is BreakSpotViewModel.Action.ShowLimitErrorToast -> {
        // The message is formatted with NaviConfig.VIA_MAX.
        val text = getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX)
        val duration = TruckToast.Duration.LENGTH_SHORT
        TruckToast.show(activity, text, duration)
      }
    }
  }

  override fun onClickBreakSpot(marker: BreakSpotMarker) {
    // Only the view model decides what a tap shows. Analytics records the spot's name, category
    // and icon colour.
    viewModel.onClickMarker(marker.info)
    TruckAnalytics.BreakSpotMapAnalytics
      .sendMapTapMarker(marker.info.spotName, marker.info.breakSpotCategory, marker.info.iconColor)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The sheet manager is told about every configuration change, such as a rotation.
    bottomSheetManager?.onConfigurationChanged()
  }

  override fun onPositionChanged(position: MapPosition?) {
    // On every map move, the helper checks marker visibility and reports the result to the view
    // model through one of the two callbacks.
    mapViewHelper?.notifyBreakSpotMarkerStateCheck(
      onVisibleMarker = { viewModel.onVisibleMarker() },
      onInvisibleMarker = { viewModel.onInvisibleMarker() }
    )
  }
}
