/*
 * Builds the route plan list for a route result into two child layouts, and passes list taps and
 * IC-change taps on to a listener. setRouteData stores the data, and onFinishInflate looks up the
 * target layouts. Both then call updateRouteInfo, so the list is built no matter which of the two
 * runs first. Until both the route result and the via list are set, nothing is built.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.parts.RouteResultRoutePlanManager
import com.sysazo.map.dialog.view.RoutePlanListLayout
import com.sysazo.map.dialog.view.helper.RoutePlanListLayoutData
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData

import java.util.ArrayList

class RouteResultRoutePlanLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var routeSearchParameter: RouteSearchParameter? = null
    private var routeResultData: RouteResultData? = null
    private var advantageSummaryData: AdvantageSummaryData? = null
    /**
     * Holds the last values passed to setRouteData; updateRouteInfo reads the route result and via
     * list from here.
     */
    private var viaList: ArrayList<MasterViaPoint>? = null
    private var bodyList: LinearLayout? = null
    private var adLayout: LinearLayout? = null

    private var listener: RouteResultRoutePlanManager.RouteResultRoutePlanLayoutListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The non-null casts throw if either id is missing from the inflated layout or is not a
        // LinearLayout.
        bodyList = findViewById<View>(R.id.route_result_route_plan_body_layout) as LinearLayout
        adLayout = findViewById<View>(R.id.route_result_route_plan_ad_layout) as LinearLayout
        // Needed when setRouteData ran before inflation finished, because bodyList and adLayout
        // were still null on that earlier call.
        updateRouteInfo()
    }

    fun setListener(listener: RouteResultRoutePlanManager.RouteResultRoutePlanLayoutListener?) {
        this.listener = listener
    }

    fun setRouteData(
        routeSearchParameter: RouteSearchParameter?,
        routeResultData: RouteResultData,
        advantageSummaryData: AdvantageSummaryData?,
        viaList: ArrayList<MasterViaPoint>?
    ) {
        this.routeSearchParameter = routeSearchParameter
        this.routeResultData = routeResultData
        this.advantageSummaryData = advantageSummaryData
        this.viaList = viaList
        // Rebuilds with the new data once the child layouts are known.
        updateRouteInfo()
    }

    private fun updateRouteInfo() {
        // A null route result or via list ends the call here, so no list is created.
        val routeResult = routeResultData ?: return
        val tmpViaList = viaList ?: return

        val pointForDetailDataList = routeResult.routePointDetailDataList
        // The road names and the priority label both come from the same route result as the point
        // details, so the list stays consistent with one route.
        val officialRoadNameList = RoadLinkedAdManager.extractOfficialRoadNameList(routeResult)
        val priorityLabel = routeResult.priority.getLabel(context)
        val layoutData = RoutePlanListLayoutData(
            pointForDetailDataList,
            tmpViaList,
            -1,
            officialRoadNameList,
            priorityLabel,
            true
        )

        RoutePlanListLayout.addCreatedLayout(
            context,
            layoutData,
            bodyList,
            adLayout,
            object : RoutePlanListLayout.PointItemClickedListener {

                // Logs the tap to analytics first, then forwards the position unchanged; with no
                // listener set, only the log happens.
                override fun onItemClicked(position: Int) {
                    TruckAnalytics.RouteResultAnalytics.instance.logRoutePlanPoint()
                    listener?.onClickRouteList(position)
                }

                override fun onIcChangeButtonClicked(
                    vicsId: Int,
                    cameraId: Int,
                    prevPosData: RoutePointDetailData,
                    nextPosData: RoutePointDetailData
                ) {
                    // Forwards the IC-change tap with its ids and the points on either side; with
                    // no listener set, it is dropped.
                    listener?.onClickIcChange(vicsId, cameraId, prevPosData, nextPosData)
                }
            }
        )
    }
}
