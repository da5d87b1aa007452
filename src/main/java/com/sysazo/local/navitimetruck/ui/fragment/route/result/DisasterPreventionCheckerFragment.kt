/*
 * Shows the disaster alerts along one searched route, on the map and in a swipeable footer pager
 * with one page per alert. The pager, map marker taps and route taps all lead to selectMarker,
 * which records the selected index and fits the map around the marker. The map is given margins
 * that clear the toolbar, the tabs and the pager. The isSelectedFromMap flag stops the pager
 * listener from selecting again when the map already started the selection. onViewCreated prepares
 * the map helpers and loads the alerts, and onRemoveView undoes that setup unless
 * isModeChangeToRouteChecker shows a switch to the route checker is under way.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import app.databinding.DisasterPreventionCheckerFragmentBinding

import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.RouteResultCheckerDisplayMode
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType
import com.sysazo.local.navitimetruck.ui.widget.AppTabStyleRadioButton
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.map.route.disasteralert.DisasterAlertRouteInfo
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.MemberUtils

/**
 * 防災チェッカー画面
 */
class DisasterPreventionCheckerFragment : BaseFragment(), IMapEvent.IDisasterAlertMarkerEvent,
    IMapEvent.IDisasterAlertRouteEvent, IMapEvent.IMapMode, OnBackPressedListener {

    /**
     * Assigned in onCreateView, so any access before that throws.
     */
    private lateinit var binding: DisasterPreventionCheckerFragmentBinding

    /**
     * Looked up in onViewCreated only after an alert is confirmed to exist, so it stays null when
     * the fragment leaves early.
     */
    private var mapFragmentHelper: MapFragmentHelper? = null

    private var mapRouteHelper: MapRouteHelper? = null

    /**
     * Filled by setup in the order the helper returns. Pager positions and
     * selectedAlertRouteInfoIndex both index this list directly.
     */
    private val alertRouteInfoList: MutableList<DisasterAlertRouteInfo> = ArrayList()

    /**
     * Stays -1 until a marker is selected; onConfigurationChanged restores the selection only when
     * it differs from -1.
     */
    private var selectedAlertRouteInfoIndex = INVALID_LAST_ALERT_INFO_INDEX

    /**
     * チェッカーモード切り替え中フラグ
     */
    var isModeChangeToRouteChecker = false

    /**
     * マップクリックからの遷移
     */
    private var isSelectedFromMap = false

    /**
     * RouteSearchResultのIdentifier
     */
    lateinit var identifier: RouteSearchResultIdentifier

    private val onPagerChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // The pages are built one per list item in list order, so position maps straight to
        // alertRouteInfoList.
        override fun onPageSelected(position: Int) {
            // マップクリックからの選択の場合は、スキップ
            if (isSelectedFromMap) {
                // The map handler has already called selectMarker, so handling this again would
                // select and log twice.
                return
            }
            val info = alertRouteInfoList[position]
            selectMarker(info)
            TruckAnalytics.RouteCheckerAlertAnalytics.instance.logDisasterFooterSwipe()
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // The from-map flag is cleared only once the programmatic scroll has settled, so
                // onPageSelected calls fired during that scroll are still skipped.
                isSelectedFromMap = false
            }
        }
    }

    /**
     * マーカーを選択します。
     *
     * @param info 選択するマーカーの情報
     */
    private fun selectMarker(info: DisasterAlertRouteInfo) {
        // 選択インデックス更新
        selectedAlertRouteInfoIndex = alertRouteInfoList.indexOf(info)
        // The first-time description is shown until the first selection. After that the pager
        // takes its place, and the flag is cleared the same one time.
        if (binding.disasterPreventionCheckerFooterFirstDescription.visibility == View.VISIBLE) {
            binding.disasterPreventionCheckerFooterFirstDescription.visibility = View.GONE
            isSelectedFromMap = false
        }
        binding.disasterPreventionCheckerPager.visibility = View.VISIBLE
        // Posting waits until the pager, just made visible, has been laid out, so its height is
        // measured before it is added to the bottom margin.
        binding.disasterPreventionCheckerPager.post {
            mapRouteHelper?.selectDisasterAlertMarker(info, createMargin().apply {
                bottom += binding.disasterPreventionCheckerPager.height
            })
        }
    }

    /**
     * A missing helper gives an empty list. The pager is still rebuilt, with no pages, and the
     * no-data toast is shown.
     */
    private fun setup() {
        alertRouteInfoList.clear()
        alertRouteInfoList.addAll(mapRouteHelper?.getDisasterAlertRouteInfoList(identifier).orEmpty())
        setupPager()
        if (alertRouteInfoList.isEmpty()) {
            TruckToast.show(activity, R.string.route_checker_no_data_error_text, TruckToast.Duration.LENGTH_LONG)
        }
    }

    private fun setupPager() {
        // For three alerts, page 0 gets isFirst and page 2 gets isLast; a single alert gets both.
        val pages = ArrayList(alertRouteInfoList.mapIndexed { index, info ->
            DisasterPreventionCheckerAlertInfoPage(
                fragment = this,
                alertRouteInfo = info,
                routeSearchTime = RouteResultUtils.routeSearchTime,
                isFirst = index == 0,
                isLast = index == alertRouteInfoList.size - 1
            )
        })
        val pageAdapter = PageAdapter(context, pages)
        binding.disasterPreventionCheckerPager.apply {
            adapter = pageAdapter
            addOnPageChangeListener(onPagerChangeListener)
        }
        pageAdapter.notifyDataSetChanged()
    }

    private fun createMargin(): ContentsMargin {
        val contentsMargin = ContentsMargin()
        // Without a context or resources, the new margin is returned unchanged.
        context ?: return contentsMargin
        resources ?: return contentsMargin

        // ToolBarHeight + ToolBar Margin + タブボタン高さ + スペース
        contentsMargin.top = ToolbarHelper.getToolbarHeight(context) + 14 +
                resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall) +
                (mapFragmentHelper?.getMapModeButtonHeight() ?: 0) +
                resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium)

        // Portrait leaves room for the mode tab spacing and the compass on the left. Landscape
        // uses only the xsmall space on both sides. A fixed 14 is added on every side.
        val isLandscape = context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        // 横向きの場合は、space_xsmallだけ
        contentsMargin.left = 14 + if (!isLandscape) {
            resources.getDimensionPixelSize(R.dimen.map_mode_tab_button_left_space) +
                    (mapFragmentHelper?.getMapCompassSize() ?: 0)
        } else {
            resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
        }
        contentsMargin.right = 14 + if (!isLandscape) {
            resources.getDimensionPixelSize(R.dimen.map_mode_tab_button_right_space)
        } else {
            resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
        }
        // The bottom margin clears the checker mode tab button, so the tab button must already be
        // laid out for its height to count.
        contentsMargin.bottom = 14 +
                resources.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_xsmall) +
                binding.checkerModeTabButton.height +
                resources.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
        return contentsMargin
    }

    /**
     * 防災チェッカー用の全経路表示を行います。
     */
    internal fun showCurrentOverallRouteForRouteChecker() {
        context ?: return
        // Adds the route checker footer height to the bottom, so the whole route fits above that
        // footer after the switch.
        mapRouteHelper?.showCurrentOverallRoute(createMargin().apply {
            bottom += requireContext().resources.getDimensionPixelSize(R.dimen.route_checker_footer_height)
        })
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return DisasterPreventionCheckerFragment::class.java.simpleName
    }

    /**
     * Always returns true, so the activity treats back as handled after returning to the result
     * list.
     */
    override fun onBackPressed(): Boolean {
        mapActivity?.routeActionHandler?.backToRouteResultListPage()
        return true
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, selectedIndex: Int) {
        super.onClickDialogFragment(dialog, requestCode, selectedIndex)
        when (requestCode) {
            DIALOG_PASSABLE_ROUTE_SELECT -> {
                // An index past the enum values is ignored.
                if (selectedIndex >= PassableRouteTermType.values().size) {
                    return
                }
                val term = PassableRouteTermType.values()[selectedIndex]
                // The NORMAL term is for Truck Pro members only. Other users get the introduction
                // dialog instead of the route.
                if (term === PassableRouteTermType.NORMAL && !MemberUtils.isTruckPro(context)) {
                    mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null)
                    return
                }
                mapActivity?.routeActionHandler?.showPassableRoute(identifier, -1, term)
            }
        }
    }

    override fun onClickDisasterAlertMarker(routeInfo: DisasterAlertRouteInfo) {
        // The flag is set before setCurrentItem so the pager listener skips the selection that
        // selectMarker makes directly here.
        val index = alertRouteInfoList.indexOf(routeInfo)
        isSelectedFromMap = true
        binding.disasterPreventionCheckerPager.setCurrentItem(index)
        selectMarker(alertRouteInfoList[index])
        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logDisasterMarkerSelect()
    }

    /**
     * On rotation the pager is rebuilt and the last selection is reselected, which recomputes the
     * margins for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity ?: return
        mapFragmentHelper?.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(requireActivity()))
        setupPager()
        if (selectedAlertRouteInfoIndex != INVALID_LAST_ALERT_INFO_INDEX) {
            binding.disasterPreventionCheckerPager.setCurrentItem(selectedAlertRouteInfoIndex)
            selectMarker(alertRouteInfoList[selectedAlertRouteInfoIndex])
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // identifier is set only when the arguments carry it; otherwise later reads of the
        // lateinit field throw.
        arguments?.getParcelable<RouteSearchResultIdentifier>(BUNDLE_KEY_IDENTIFIER)?.let { identifier = it }
        // Records in shared state that the disaster checker is the active checker mode.
        RouteResultUtils.checkerDisplayMode = RouteResultCheckerDisplayMode.DISASTER_PREVENTION_CHECKER
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DisasterPreventionCheckerFragmentBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        super.onDismissDialogFragment(dialog, requestCode)
        mapFragmentHelper?.setMapModeTabIndex(2)
    }

    override fun onPause() {
        val activity = activity
        // 次の画面に遷移しない場合に送信
        if (activity != null && !isModeChangeToRouteChecker) {
            RouteResultUtils.sendRoadLinkedAdImpIfNeed(activity, RoadLinkedAdScreenType.ROUTE_RESULT_MAP)
        }
        super.onPause()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Checker items are always hidden from the map. Map config, padding, drawer and footer are
        // restored only when not switching modes.
        mapRouteHelper?.hideDisasterPreventionCheckerItem()
        // 画面切り替え時は、各設定をリセットしない
        if (isModeChangeToRouteChecker) {
            return
        }
        mapFragmentHelper?.restoreDisasterPreventionCheckerMapConfig()
        mapFragmentHelper?.setMapPartsControllerTopPadding(0)
        mapActivity?.actionHandler?.drawerUnLock()
        mapActivity?.actionHandler?.showFooterBtn()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(BUNDLE_KEY_IDENTIFIER, identifier)
        AnyBundleSink.accept(this, outState)
    }

    override fun onSelectDisasterAlertRoute(index: Int) {
        // Same flow as a marker tap, but the index comes straight from the route event and is not
        // looked up.
        isSelectedFromMap = true
        binding.disasterPreventionCheckerPager.setCurrentItem(index)
        selectMarker(alertRouteInfoList[index])
        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logDisasterRouteSelect()
    }

    override fun onSelectMapMode(mode: Int) {
        // Cleared before the map mode switch; onViewCreated sets it true again.
        RouteResultUtils.shouldSendRoadLinkedAdImpLog = false
        RouteResultUtils.switchMapMode(this, identifier, DIALOG_PASSABLE_ROUTE_SELECT, mode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapRouteHelper = MapRouteHelper.find(activity)
        // Without an alert for this identifier the fragment goes back, and none of the map setup
        // below runs.
        if (mapRouteHelper?.isExistDisasterAlert(identifier) != true) {
            mapActivity?.actionHandler?.backPage()
            return
        }
        // The normal route result items are replaced by the checker items, and the map is then
        // switched into the checker display mode and config.
        mapRouteHelper?.removeRouteResultItem()
        mapRouteHelper?.showDisasterPreventionCheckerItem(identifier)
        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_DISASTER_PREVENTION_CHECKER)
        mapFragmentHelper?.setupDisasterPreventionCheckerMapConfig()
        mapFragmentHelper?.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))
        mapActivity?.actionHandler?.drawerLock()
        mapActivity?.actionHandler?.hideFooterBtn()
        setToolbar(view)?.toolbar?.setNavigationOnClickListener {
            mapActivity?.routeActionHandler?.backToRouteResultListPage()
        }
        binding.root.findViewById<AppTabStyleRadioButton>(R.id.checker_mode_tab_button)?.apply {
            setOnCheckedListener(object : AppTabStyleRadioButton.OnCheckedListener {
                override fun onChecked(index: Int) {
                    // Only a tab other than the initial one starts the switch.
                    if (index != initCheckedIndex) {
                        // Note: 切り替え中フラグを立てる
                        isModeChangeToRouteChecker = true
                        showCurrentOverallRouteForRouteChecker()
                        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logDisasterSwitchToRoute()
                        RouteResultUtils.switchCheckerMode(this@DisasterPreventionCheckerFragment, identifier, index) {
                            isModeChangeToRouteChecker = false
                            resetChecked()
                        }
                    }
                }
            })
        }
        // Must run after mapRouteHelper is found, because setup reads the alert list from it.
        setup()
        RouteResultUtils.shouldSendRoadLinkedAdImpLog = true
        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logDisasterPv()
    }

    companion object {
        /**
         * Request code passed to switchMapMode and checked again in onClickDialogFragment.
         */
        private const val DIALOG_PASSABLE_ROUTE_SELECT = 2000

        private const val JAPANESE_TAG = "防災チェッカー画面"

        private const val BUNDLE_KEY_IDENTIFIER = "bundle_key_identifier"

        private const val INVALID_LAST_ALERT_INFO_INDEX = -1

        /**
         * インスタンス生成.
         * @return 生成したインスタンス
         */
        fun newInstance(identifier: RouteSearchResultIdentifier): DisasterPreventionCheckerFragment {
            // Stores the identifier in the arguments, where onCreate reads it back.
            return DisasterPreventionCheckerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_KEY_IDENTIFIER, identifier)
                }
            }
        }
    }
}
