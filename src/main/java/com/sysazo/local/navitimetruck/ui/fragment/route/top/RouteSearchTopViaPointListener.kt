/*
 * Handles route point list events for RouteSearchTopFragment. A tap opens the route point search
 * only in NORMAL show mode: as a start search for index 0, or as a via search for other indices.
 * Dropping a dragged item refreshes all points and logs a manual sort. The more-info button opens
 * a dialog that reports back to the fragment under request code 10. Passing switches pass the
 * fragment's via list back to it. The fragment's allPoints and viaPoints lists are read directly,
 * and the adapter's index maps to viaPoints at index - 1.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.sysazo.application.AppDataManager
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RoutePointParameter
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.RouteSearchTopFragment.ShowMode
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteSpotMoreInfoDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RoutePointListAdapter

class RouteSearchTopViaPointListener(
    private val context: Context,
    private val routeFragment: RouteSearchTopFragment,
    private val activity: FragmentActivity
) : RoutePointListAdapter.RoutePointEventListener {

    override fun onItemClickListener(index: Int) {
        // Taps in any show mode other than NORMAL are ignored.
        when (routeFragment.showMode) {
            ShowMode.NORMAL -> {
                // Index 0 is the start point and every other index is a via point, so index 3
                // searches via index 2.
                if (index == 0) {
                    val dataManager: AppDataManager? = routeFragment.mapActivity?.dataManager
                    val routePointParam: RoutePointParameter? = dataManager?.routePoint
                    if (routePointParam == null) {
                        // 始点が正しく入れられない場合はそもそもPOI検索をしない。
                        return
                    }
                    routePointParam.countAddedViaPoint(context)

                    val spotSearchOptions: SpotSearchOptions = SpotSearchOptions().apply {
                        routePointSearchType = RoutePointType.START
                        fromRoutePlan = true
                    }
                    routeFragment.mapActivity?.routeActionHandler?.showRoutePointSearch(
                        spotSearchOptions
                    )
                } else {
                    val spotSearchOptions: SpotSearchOptions = SpotSearchOptions().apply {
                        routePointSearchType = RoutePointType.VIA_1
                        routePointViaIndex = index - 1
                        fromRoutePlan = true
                    }
                    // Without an adapter the tap returns before any search opens.
                    val adapter: RoutePointListAdapter = routeFragment.routeSearchTopListAdapter ?: return
                    // If this guard fails, the search still opens with only the type, via index
                    // and route-plan flag set.
                    if (index > 0
                        && adapter.pointCount > 0
                        && adapter.pointCount > index - 1
                    ) {

                        //未設定(初期値) or (情報なし は ICID を除外する
                        if (adapter.getPoint(index).settingType == InterchangeSettingType.NO_SETTING) {
                            // With no interchange setting, only the point's passing flag is
                            // carried into the search.
                            spotSearchOptions.isPassingRoutePoint = adapter.getPoint(index).isPassing
                        } else {
                            // Otherwise the interchange id and setting type come from viaPoints at
                            // index - 1, and passing is forced off.
                            spotSearchOptions.icId = routeFragment.viaPoints[index - 1].icId
                            spotSearchOptions.settingType = routeFragment.viaPoints[index - 1].settingType
                            spotSearchOptions.isPassingRoutePoint = false
                        }
                    }
                    routeFragment.mapActivity?.routeActionHandler?.showRoutePointSearch(
                        spotSearchOptions
                    )
                }
            }

            else -> {
            }
        }
    }

    /**
     * Nothing happens while an item moves; the new order is applied only when it is dropped.
     */
    override fun onSwapItemChanged(from: Int, to: Int) {
    }

    override fun onSwapItemDropped() {
        routeFragment.updateAllPoints()
        //経由地のリスト順変更 イベントの送信
        TruckAnalytics.RoutePlanAnalytics.instance.logSortManual(RoutePlanType.RoutePlan)
    }

    override fun onClickRouteSpotMoreInfo(type: RoutePointType, index: Int) {
        // Precondition: allPoints[index] must be a MasterViaPoint or the cast throws. The dialog
        // also receives the index and the total point count.
        val dialog: BaseDialogFragment = RouteSpotMoreInfoDialogFragment.newInstance(
            context,
            index,
            routeFragment.allPoints.size,
            routeFragment.allPoints[index] as MasterViaPoint
        ).apply {
            // The same code 10 is set on the dialog and on its callback, so the result reaches
            // routeFragment under that code.
            setRequestCode(10)
            setCallbackFragment(
                routeFragment,
                10
            )
        }
        dialog.show(activity)
    }

    /**
     * viaIndex only gates the update against the allPoints size: with 4 points, viaIndex 3
     * re-applies the list and viaIndex 4 does nothing. The whole viaPoints list is passed back,
     * not a single point.
     */
    override fun onSwitchViaPointPassing(type: RoutePointType, viaIndex: Int) {
        val viaPoints = routeFragment.viaPoints
        if (routeFragment.allPoints.size > viaIndex) {
            routeFragment.setViaRoutePoint(viaPoints)
        }
    }
}
