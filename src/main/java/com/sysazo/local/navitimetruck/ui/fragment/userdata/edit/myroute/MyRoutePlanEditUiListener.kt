/*
 * Handles touch events from the route point list on the my-route-plan edit screen and writes their
 * effects back into the owning fragment. A drag-reorder rebuilds the edit data from the fragment's
 * full point list on each swap, then on drop marks the last via point as the destination. Taps
 * open the spot search flow, the more-info button opens a dialog tied to the fragment, and passing
 * toggles only flag the plan as modified.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import android.content.Context
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MyRoutePlanEditCellTapType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.dialog.RouteSpotMoreInfoDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.route.top.parts.RoutePointListAdapter

class MyRoutePlanEditUiListener internal constructor(
        private val context: Context,
        private val fragment: MyRoutePlanEditFragment,
        result: MyRoutePlanEditData,
) : RoutePointListAdapter.RoutePointEventListener {

    private val result: MyRoutePlanEditData = result
    /**
     * The positions are ignored; the whole data set is rebuilt from allPoints, using the edit data
     * captured at construction.
     */
    override fun onSwapItemChanged(fromPosition: Int, toPosition: Int) {
        //詰め替え処理
        fragment.updateEditDataWithAllPoints(result, fragment.allPoints)
    }

    override fun onSwapItemDropped() {
        //最後の地点を目的地として扱う
        val result = fragment.myRoutePlanEditData ?: return
        if (result.viaPoints.size < 1) return
        // With via points A, B and C, C becomes non-passing and the target; A and B are not
        // touched here.
        result.viaPoints[result.viaPoints.size - 1].isPassing = false
        result.viaPoints[result.viaPoints.size - 1].isTarget = true
        fragment.listAdapter?.notifyDataSetChanged()
        fragment.isModified = true
    }

    override fun onItemClickListener(position: Int) {
        // Taps are acted on only in the NORMAL display status; every other status ignores them.
        when (fragment.displayStatus) {
            MyRoutePlanEditFragment.DisplayStatus.NORMAL -> {
                if (position == 0) {
                    //出発地
                    fragment.goSpotSearchFlow(RoutePointType.START,
                            -1,
                            false,
                            false,
                            InterchangeSettingType.NO_SETTING,
                            "")
                } else {
                    //経由地
                    val type = fragment.listAdapter?.getPoint(position)?.settingType
                            ?: InterchangeSettingType.NO_SETTING
                    val icId = fragment.listAdapter?.getPoint(position)?.icId
                            ?: ""
                    val isPassing = position > 0 && fragment.listAdapter?.getPoint(position)?.isPassing == true
                    // The list position counts the start point, so position 3 edits via index 2.
                    fragment.goSpotSearchFlow(RoutePointType.VIA_1,
                            position - 1,
                            isPassing,
                            false,
                            type,
                            icId)
                }

                TruckAnalytics.MyRoutePlanAnalytics.logEditCellTap(
                        if (fragment.isEditTemplate) RoutePlanType.MyRoutePlanTemplate else RoutePlanType.MyRoutePlanSchedule,
                        MyRoutePlanEditCellTapType.Change,
                )
            }
            else -> {}
        }
    }

    override fun onClickRouteSpotMoreInfo(type: RoutePointType, position: Int) {
        val lengthAllRouteSpot = fragment.allPoints.size
        // The cast throws ClassCastException if the point at this position is not a
        // MasterViaPoint.
        val routeSpot = fragment.allPoints[position] as MasterViaPoint
        val moreInfoDialogFragment: BaseDialogFragment = RouteSpotMoreInfoDialogFragment.newInstance(
                context,
                position,
                lengthAllRouteSpot,
                routeSpot,
        )
        // The same code is used for the request and for the callback to the fragment.
        moreInfoDialogFragment.setRequestCode(104)
        moreInfoDialogFragment.setCallbackFragment(fragment, 104)
        moreInfoDialogFragment.show(fragment.activity)
    }

    override fun onSwitchViaPointPassing(type: RoutePointType, index: Int) {
        // Only marks the plan as modified, and only for an index inside allPoints; the passing
        // flag itself is not changed here.
        if (fragment.allPoints.size > index) {
            fragment.isModified = true
        }
    }
}
