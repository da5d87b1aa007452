/*
 * Shows a route's road alerts on the map and in a swipeable footer pager, and keeps the selected
 * map marker and the current page in step. onViewCreated fetches the alert lists for the
 * identifier from MapRouteHelper, sets up the map and builds one page per alert. If there are no
 * alert points, it goes back instead. Marker taps, pager swipes and picks in the multi-alert
 * dialog all end in selectMarker, which records the selected point and updates the map.
 * isSelectedMarkerDirectly stops a page change made by code from selecting the marker a second
 * time. isModeChangeToDisasterPrevention keeps the map settings and skips the ad log while
 * switching to the disaster-prevention checker.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.sysazo.consts.app.InductionType
import com.sysazo.consts.route.RouteResultCheckerDisplayMode
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.intent.StreetViewIntentHelper
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.route.result.dialog.RouteCheckerSelectInfoDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RoadLinkedAdScreenType
import com.sysazo.local.navitimetruck.ui.widget.AppTabStyleRadioButton
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.ContentsMargin
import com.sysazo.map.passableroute.PassableRouteTermType
import com.sysazo.map.route.roadalert.RoadAlertGPInfo
import com.sysazo.map.route.roadalert.RoadAlertInfo
import com.sysazo.map.route.roadalert.RoadAlertType
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import com.sysazo.util.RemoteConfigUtils

/**
 * ルートチェッカー画面.
 */
class RouteCheckerFragment : BaseFragment(), IMapEvent.IRoadAlertMarkerEvent, IMapEvent.IMapMode,
        OnBackPressedListener {

    companion object {

        private const val TAG = "RouteCheckerFragment"
        private const val JAPANESE_TAG = "ルートチェッカー画面"
        private const val BUNDLE_KEY_IDENTIFIER = "bundle_key_identifier"
        /**
         * Request codes for showDialogFragment that are matched in onClickDialogFragment; 2000 is
         * handed to RouteResultUtils.switchMapMode, so the passable-route term choice comes back
         * through the same callback.
         */
        private const val DIALOG_ROUTE_CHECKER_INFO_SELECT = 1000
        private const val DIALOG_PASSABLE_ROUTE_SELECT = 2000
        /** 無効な選択中のアラート情報インデックス. */
        private const val INVALID_LAST_ALERT_INFO_INDEX = -1

        /**
         * Puts the identifier in the arguments under the same key that onCreate reads and
         * onSaveInstanceState writes.
         */
        @JvmStatic
        fun newInstance(identifier: RouteSearchResultIdentifier): RouteCheckerFragment {
            val fragment = RouteCheckerFragment()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_KEY_IDENTIFIER, identifier)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Identifier.
    lateinit var identifier: RouteSearchResultIdentifier

    // 回避アラート情報リスト
    private var alertInfoList: ArrayList<RoadAlertInfo> = ArrayList()
    // 回避アラート地点情報リスト
    private var alertGpInfoList: ArrayList<RoadAlertGPInfo> = ArrayList()
    // 選択中のアラート情報地点インデックス
    private var selectedGpIndex: Int = 0
    // 選択中のアラート情報リストのインデックス
    private var selectedAlertInfoIndex: Int = INVALID_LAST_ALERT_INFO_INDEX
    // 選択可能な回避種別のリスト(複数回避地点選択ダイアログ表示用)
    private var typeList: ArrayList<RoadAlertType> = ArrayList()
    /**
     * Set to true just before pager.currentItem is changed after a marker tap or dialog pick, so
     * onPageSelected does not call selectMarker again with isDirect false; it is cleared when
     * scrolling goes idle or on the first selection.
     */
    private var isSelectedMarkerDirectly: Boolean = false

    // Toolbar.
    private var toolbarHelper: ToolbarHelper? = null
    // マップHelper
    private lateinit var mapFragmentHelper: MapFragmentHelper
    // ルートHelper
    private var mapRouteHelper: MapRouteHelper? = null
    // ストリートビューHelper
    private lateinit var streetViewHelper: StreetViewIntentHelper

    // ストリートビューボタン
    private lateinit var streetViewButton: View

    // 画面下部第1フッター
    private lateinit var firstFooterView: View

    // ViewPager.
    private lateinit var pager: ViewPager
    /**
     * pages is handed to the adapter while still empty; setupPager fills it with one page per
     * entry of alertInfoList, so a page position equals an index in that list.
     */
    private lateinit var pageAdapter: PageAdapter
    private val pages = ArrayList<Page>()

    // 防災チェッカーへの遷移中か否か
    var isModeChangeToDisasterPrevention = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, identifier is not assigned here, and reading a lateinit
        // property that was never assigned throws.
        arguments?.getParcelable<RouteSearchResultIdentifier>(BUNDLE_KEY_IDENTIFIER)?.let {
            identifier = it
        }
        // Sets a shared mode in RouteResultUtils rather than state kept by this fragment.
        RouteResultUtils.checkerDisplayMode = RouteResultCheckerDisplayMode.ROUTE_CHECKER
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.route_checker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbarHelper = setToolbar(view)
        // Without a MapFragmentHelper, setup stops after the toolbar, so no pager, listeners or
        // map settings are applied.
        mapFragmentHelper = MapFragmentHelper.find(activity) ?: return
        mapRouteHelper = MapRouteHelper.find(activity)
        streetViewHelper = StreetViewIntentHelper(activity)

        // 回避アラートない場合、ルートチェッカーを表示しない
        val alertCount = mapRouteHelper?.getRoadAlertGpInfoList(identifier)?.size ?: 0
        // Both a null route helper and an empty point list give 0, and the fragment goes back
        // before any map or drawer settings are changed.
        if (alertCount <= 0) {
            mapActivity?.actionHandler?.backPage()
            return
        }

        // マップ設定
        mapFragmentHelper.setMapDisplayMode(MapDisplayMode.CONTENTS_ROUTE_CHECKER)
        mapFragmentHelper.setupRouteCheckerMapConfig()
        mapFragmentHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))

        // ドロワーを無効化とフッターボタンを無効化
        mapActivity?.actionHandler?.drawerLock()
        mapActivity?.actionHandler?.hideFooterBtn()

        // Pages, marker selection and the Street View lookup all index into these two lists, so
        // they must be set before setupPager runs.
        alertInfoList = mapRouteHelper?.getAlertInfoList(identifier) as ArrayList<RoadAlertInfo>
        alertGpInfoList = mapRouteHelper?.getRoadAlertGpInfoList(identifier) as ArrayList<RoadAlertGPInfo>

        firstFooterView = view.findViewById(R.id.route_checker_footer_first_description)

        setupPager(view)
        // ストリートビュー遷移ボタン設定
        streetViewButton = view.findViewById(R.id.route_checker_street_view_button)
        // Uses selectedGpIndex as it stands at click time; before any selection that is 0, and
        // showStreetView returns when no point has that index.
        streetViewButton.setOnClickListener {
            showStreetView(selectedGpIndex)
        }

        // 防災チェッカー遷移ボタン設定
        val modeTapButton = view.findViewById<AppTabStyleRadioButton>(R.id.checker_mode_tab_button)
        modeTapButton?.setOnCheckedListener(object : AppTabStyleRadioButton.OnCheckedListener {
            override fun onChecked(checkedIndex: Int) {
                // Only a tab other than the initial one starts a switch; the trailing lambda
                // clears the flag and resets the tab when RouteResultUtils calls it.
                if (checkedIndex != modeTapButton.initCheckedIndex) {
                    isModeChangeToDisasterPrevention = true
                    showCurrentOverallRouteForDisasterPreventionChecker(modeTapButton)
                    TruckAnalytics.RouteCheckerAlertAnalytics.instance.logRouteSwitchToDisaster()
                    RouteResultUtils.switchCheckerMode(this@RouteCheckerFragment, identifier, checkedIndex) {
                        isModeChangeToDisasterPrevention = false
                        modeTapButton.resetChecked()
                    }
                }
            }
        })
        // Replaces the route result map items with the checker items; onRemoveView hides them
        // again.
        mapRouteHelper?.removeRouteResultItem()
        mapRouteHelper?.showRouteCheckerItem(identifier)

        // The point list was non-empty above, but the alert list can still be empty; a toast is
        // then shown and the pager has no pages.
        if (alertInfoList.isEmpty()) {
            TruckToast.show(activity, R.string.route_checker_no_data_error_text, TruckToast.Duration.LENGTH_LONG)
        }
        toolbarHelper?.toolbar?.setNavigationOnClickListener {
            mapActivity?.routeActionHandler?.backToRouteResultListPage()
        }
        // Turns on the ad impression log that onPause sends; onSelectMapMode turns it off again.
        RouteResultUtils.shouldSendRoadLinkedAdImpLog = true
        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logRoutePv()
    }

    /**
     * indexOf gives -1 when info is not in alertInfoList. The Street View button is only ever
     * shown here, never hidden, and only when the remote config flag is on.
     */
    private fun selectMarker(info: RoadAlertInfo, isDirect: Boolean) {
        selectedGpIndex = info.gpIndex
        selectedAlertInfoIndex = alertInfoList.indexOf(info)

        // The first footer description is visible only until the first selection, so this branch,
        // including the flag reset, runs only once per view.
        if (firstFooterView.visibility == View.VISIBLE) {
            firstFooterView.visibility = View.GONE
            isSelectedMarkerDirectly = false
        }

        pager.visibility = View.VISIBLE
        mapRouteHelper?.selectRoadAlertMarker(info, isDirect)
        if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.GOOGLE_STREET_VIEW_ENABLE)) {
            streetViewButton.visibility = View.VISIBLE
        }
    }

    /**
     * ページ設定
     */
    private fun setupPager(view: View) {

        pager = view.findViewById(R.id.pager)
        pageAdapter = PageAdapter(context, pages)
        pager.adapter = pageAdapter

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no-op.
            }

            override fun onPageSelected(position: Int) {
                // Skips positions outside alertInfoList and page changes that came from a marker
                // tap or a dialog pick.
                if (alertInfoList.indices.contains(position) && !isSelectedMarkerDirectly) {
                    val selectedInfo = alertInfoList[position]
                    // 画面下部のページ内をスワイプ切り替えた場合のみ、地図上のマーカーも選択
                    selectMarker(selectedInfo, false)
                    TruckAnalytics.RouteCheckerAlertAnalytics.instance.logRouteFooterSwipe()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // When scrolling settles, later swipes are treated as user swipes again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isSelectedMarkerDirectly = false
                }
            }
        })

        pages.clear()
        // For each alert, collects every alert at the same gpIndex. For example, alerts at points
        // 3, 3 and 5 give pages 0 and 1 a group of size 2 (multi flag true), and page 2 a group of
        // size 1. An empty list makes 0..-1 an empty range, so no pages are built.
        for (index in 0..alertInfoList.lastIndex) {
            val info = alertInfoList[index]

            val infoList = ArrayList<RoadAlertInfo>()
            for (alertInfo in alertInfoList) {
                if (info.gpIndex == alertInfo.gpIndex) {
                    infoList.add(alertInfo)
                }
            }

            // The lambda keeps only the alerts in the group whose type differs from this page's
            // type. For a page of type A at a point with types A and B, typeList becomes [B]. The
            // dialog gets gpIndex so the chosen index can be mapped back to an alert.
            pages.add(RouteCheckerAlertInfoPage(this, info, infoList.size >= 2, index == 0, index == alertInfoList.lastIndex) {
                val otherInfoList = ArrayList<RoadAlertInfo>()
                infoList
                        .filter { info.type != it.type }
                        .mapTo(otherInfoList) { it }
                typeList = ArrayList(otherInfoList.map { it.type })
                showDialogFragment(RouteCheckerSelectInfoDialogFragment.newInstance(typeList, R.string.route_checker_other_alert_text, info.gpIndex),
                        DIALOG_ROUTE_CHECKER_INFO_SELECT)
            })
        }
        pageAdapter.notifyDataSetChanged()
    }

    /**
     * Builds a ContentsMargin in pixels and calls showCurrentOverallRoute with it. Each side adds
     * a fixed 14. The top also adds the toolbar and map mode button heights. In portrait, the left
     * adds the compass size. The bottom adds the given view's height and the disaster footer
     * height. With no context, the margin keeps its defaults.
     */
    fun showCurrentOverallRouteForDisasterPreventionChecker(view: View) {
        mapRouteHelper?.run {
            val margin = ContentsMargin().apply {
                this@RouteCheckerFragment.context?.resources?.let { res ->

                    // 上部
                    top = 14 +
                            ToolbarHelper.getToolbarHeight(this@RouteCheckerFragment.context) +
                            res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
                    top += mapFragmentHelper.mapModeButtonHeight +
                            res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_medium)

                    // 左部
                    val isPortrait: Boolean
                    // Any orientation other than landscape, including undefined, counts as
                    // portrait.
                    isPortrait = this@RouteCheckerFragment.context?.resources?.configuration?.orientation != Configuration.ORIENTATION_LANDSCAPE
                    left = 14 +
                            0 +
                            if (isPortrait) {
                                res.getDimensionPixelSize(R.dimen.map_mode_tab_button_left_space) +
                                        mapFragmentHelper.mapCompassSize
                            } else {
                                res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
                            }

                    // 右部
                    right = 14 +
                            0 +
                            if (isPortrait) {
                                res.getDimensionPixelSize(R.dimen.map_mode_tab_button_right_space)
                            } else {
                                res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall)
                            }

                    // 下部
                    bottom = 14 +
                            view.height +
                            res.getDimensionPixelOffset(R.dimen.considered_tablet_design_space_xsmall) +
                            res.getDimensionPixelSize(R.dimen.considered_tablet_design_space_xsmall) +
                            res.getDimensionPixelSize(R.dimen.disaster_prevention_first_footer_height)
                }
            }
            showCurrentOverallRoute(margin)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the top padding again, using the toolbar height read after the configuration
        // change.
        mapFragmentHelper.setMapPartsControllerTopPadding(ToolbarHelper.getToolbarHeight(activity))
    }

    /**
     * ストリートビュー表示
     * @param gpIndex GPインデックス
     */
    private fun showStreetView(gpIndex: Int) {

        // When offline, an error is shown and nothing opens.
        if (OfflineUtils.showOfflineErrorIfNeeded(mapActivity as MapActivity?)) {
            return
        }

        // Looks the point up by its gpIndex, not by list position; no match means no Street View.
        val index = alertGpInfoList.indexOfFirst { it.gpIndex == gpIndex }
        if (index == -1) {
            return
        }
        val info = alertGpInfoList[index]
        streetViewHelper.openStreetView(info.location.latitudeMillSec, info.location.longitudeMillSec, info.viewAngle)
        TruckAnalytics.StreetViewAnalytics.instance.showFromRouteChecker()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // The checker items are always hidden. When switching to disaster mode, the method returns
        // early and leaves the map config, padding, drawer lock and hidden footer as they are.
        mapRouteHelper?.hideRouteCheckerItem()
        if (isModeChangeToDisasterPrevention) {
            return
        }
        mapFragmentHelper.restoreRouteCheckerMapConfig()
        mapFragmentHelper.setMapPartsControllerTopPadding(0)

        // ドロワーを有効化とフッターボタンを有効化
        mapActivity?.actionHandler?.drawerUnLock()
        mapActivity?.actionHandler?.showFooterBtn()
    }

    override fun onPause() {
        val activity = activity
        // The ad impression is sent only when an activity is attached and no disaster-mode switch
        // is in progress, and before super.onPause runs.
        if (activity != null && !isModeChangeToDisasterPrevention) {
            RouteResultUtils.sendRoadLinkedAdImpIfNeed(activity, RoadLinkedAdScreenType.ROUTE_RESULT_MAP)
        }
        super.onPause()
    }

    override fun getScreenName(): String = TAG
    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the identifier under the arguments key and also hands the bundle to
        // AnyBundleSink.
        outState.putParcelable(BUNDLE_KEY_IDENTIFIER, identifier)
        AnyBundleSink.accept(this, outState)
    }

    /**
     * A point with one alert jumps to its page. Two or more open a type-choice dialog unless that
     * point's page is already showing. An empty list does nothing but still logs analytics, as the
     * other paths do except the early return.
     */
    override fun onClickRoadAlertMarker(gpInfo: RoadAlertGPInfo) {

        val gpAlertCount = gpInfo.roadAlertInfoList.size
        if (gpAlertCount == 1) {
            val info = gpInfo.roadAlertInfoList.single()
            val selectedIndex = alertInfoList.indexOf(info)
            isSelectedMarkerDirectly = true
            // The flag is set before the page changes so that onPageSelected does not select the
            // marker again.
            pager.currentItem = selectedIndex
            selectMarker(alertInfoList[selectedIndex], true)
        } else if (gpInfo.roadAlertInfoList.size >= 2) {
            // 同じ地点でページが開かれている場合は何もしない
            if (gpInfo.gpIndex == selectedGpIndex && pager.visibility == View.VISIBLE) {
                return
            }
            // ダイアログ選択表示
            typeList = ArrayList(gpInfo.roadAlertInfoList.map { it.type })
            showDialogFragment(RouteCheckerSelectInfoDialogFragment.newInstance(typeList, R.string.route_checker_multi_alert_text, gpInfo.gpIndex),
                    DIALOG_ROUTE_CHECKER_INFO_SELECT)
        }
        TruckAnalytics.RouteCheckerAlertAnalytics.instance.logRouteMarkerSelect()
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, index: Int) {
        super.onClickDialogFragment(dialog, requestCode, index)
        when (requestCode) {
            DIALOG_ROUTE_CHECKER_INFO_SELECT -> {

                if (dialog is RouteCheckerSelectInfoDialogFragment) {
                    val dialogGpIndex = dialog.gpIndex

                    // The bounds check sits inside the predicate, so a bad index matches nothing.
                    // With typeList [A, B] and index 1, the result is the first alert at that
                    // point with type B. typeList is cleared afterwards in both cases.
                    val selectedIndex = alertInfoList.indexOfFirst {
                        dialogGpIndex == it.gpIndex && index > -1 && index < typeList.size && it.type == typeList[index]
                    }
                    if (selectedIndex in alertInfoList.indices) {
                        isSelectedMarkerDirectly = true
                        pager.currentItem = selectedIndex
                        selectedGpIndex = dialogGpIndex
                        selectMarker(alertInfoList[selectedIndex], true)
                    }
                    typeList.clear()
                }
            }
            DIALOG_PASSABLE_ROUTE_SELECT -> {
                // The index is used as an ordinal of PassableRouteTermType; only indexes below the
                // number of values are handled.
                if (index < PassableRouteTermType.values().size) {
                    val passableRouteTermType = PassableRouteTermType.values()[index]
                    // 通行規制：ベーシック版の時はイントロ画面表示.
                    if (passableRouteTermType == PassableRouteTermType.NORMAL && !MemberUtils.isTruckPro(context)) {
                        mapActivity?.actionHandler?.showIntroductionDialog(InductionType.MAP_PASSABLE_ROUTE, null)
                        return
                    }
                    mapActivity?.routeActionHandler?.showPassableRoute(identifier, -1, passableRouteTermType)
                }
            }
        }
    }

    override fun onDismissDialogFragment(dialog: BaseDialogFragment, requestCode: Int) {
        super.onDismissDialogFragment(dialog, requestCode)
        // Every dismissal clears the pending type choices and sets the map mode tab index to 2.
        typeList.clear()
        mapFragmentHelper.setMapModeTabIndex(2)
    }

    override fun onSelectMapMode(mode: Int) {
        // stop sending road-linked ad imp log
        RouteResultUtils.shouldSendRoadLinkedAdImpLog = false
        RouteResultUtils.switchMapMode(this, identifier, DIALOG_PASSABLE_ROUTE_SELECT, mode)
    }

    override fun onBackPressed(): Boolean {
        // Always goes back to the route result list and consumes the back press.
        mapActivity?.routeActionHandler?.backToRouteResultListPage()
        return true
    }
}
