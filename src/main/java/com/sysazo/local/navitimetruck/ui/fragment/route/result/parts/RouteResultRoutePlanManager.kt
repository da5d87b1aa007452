/*
 * Controls the route plan part of the route result screen. initialize builds a ViewHolder holding
 * the plan layout and a report button. setListener passes the same listener both to the plan
 * layout, which handles IC change and list callbacks, and to the holder, which uses it for the
 * report button. setRouteData forwards all of its arguments to the plan layout. Because the
 * listener is stored in the holder, setListener must be called after initialize with a non-null
 * view, or the listener is dropped.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.parts

import android.view.View
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.RouteResultPage
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultRoutePlanLayout
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData

/**
 * 経路結果画面の経路プラン表示パーツの制御マネージャー.
 */
class RouteResultRoutePlanManager {

    private var page: RouteResultPage? = null
    private var routeInfoHolder: ViewHolder? = null

    /**
     * 経路プラン用リスナ.
     */
    interface RouteResultRoutePlanLayoutListener {
        /**
         * Receives two list indices together with the detail objects at those positions.
         */
        fun onClickIcChange(firstIndex: Int, secondIndex: Int, firstDetail: RoutePointDetailData, secondDetail: RoutePointDetailData)
        /**
         * Carries the scroll position of the route list.
         */
        fun onClickRouteList(scrollPosition: Int)
        fun onClickRouteReport()
    }

    /**
     * 初期化する.
     */
    fun initialize(page: RouteResultPage?, view: View?) {
        this.page = page
        if (view != null) {
            routeInfoHolder = ViewHolder(view)
        }
    }

    /**
     * リスナを設定する.
     */
    fun setListener(listener: RouteResultRoutePlanLayoutListener?) {
        // If the holder does not exist yet, the call does nothing and the listener is not kept for
        // later.
        routeInfoHolder?.setListener(listener)
    }

    /**
     * 経路データをもとに情報を設定する.
     */
    fun setRouteData(routeSearchParameter: RouteSearchParameter?, routeResultData: RouteResultData, advantageSummaryData: AdvantageSummaryData?, checkPassViaList: ArrayList<MasterViaPoint>) {
        routeInfoHolder?.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData, checkPassViaList)
    }

    private inner class ViewHolder(view: View) {
        private val routeResultRoutePlanLayout = view.findViewById<View>(R.id.route_result_route_plan_layout) as RouteResultRoutePlanLayout
        private val routeResultRouteReportButton = view.findViewById<View>(R.id.route_result_route_report_button)
        /**
         * Read inside the click lambda, so a listener set after init still takes effect.
         */
        private var listener: RouteResultRoutePlanLayoutListener? = null

        init {
            // A tap while no listener is set does nothing.
            routeResultRouteReportButton.setOnClickListener { listener?.onClickRouteReport() }
        }

        fun setListener(listener: RouteResultRoutePlanLayoutListener?) {
            // The plan layout gets the same instance, so its callbacks and the report button reach
            // a single listener.
            this.routeResultRoutePlanLayout.setListener(listener)
            this.listener = listener
        }

        fun setRouteData(routeSearchParameter: RouteSearchParameter?, routeResultData: RouteResultData, advantageSummaryData: AdvantageSummaryData?, checkPassViaList: ArrayList<MasterViaPoint>) {
            // routeResultData is non-null here, unlike the other managers, which accept null.
            routeResultRoutePlanLayout.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData, checkPassViaList)
        }
    }
}
