package com.sysazo.local.navitimetruck.ui.fragment.route.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.consts.route.RouteSearchPriority
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.parts.RouteResultDetailLayoutManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.parts.RouteResultOtherInfoManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.parts.RouteResultRouteInfoManager
import com.sysazo.local.navitimetruck.ui.fragment.route.result.parts.RouteResultRoutePlanManager
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData

class RouteResultPage(
        context: Context,
        private val routeSearchParameter: RouteSearchParameter?,
        val priority: RouteSearchPriority,
        val routeResultData: RouteResultData,
        private val advantageSummaryData: AdvantageSummaryData?
) : Page(context, priority.TAG, priority.getLabel(context)) {

    companion object {
        /**
         * 4 * 60 * 60 = 14400, passed to the detail manager as its long-drive threshold.
         */
        const val LONG_DRIVE_TIME_THRESHOLD = 4 * 60 * 60
    }

    /**
     * Every callback is forwarded from one of the page's part managers, with this page's
     * routeResultData added where the signature takes it.
     */
    interface RouteResultPageListener {
        fun onClickRouteList(index: Int, routeResultData: RouteResultData?)
        fun onClickRouteDetailHeader()
        fun onClickIcChange(
                startIndex: Int,
                endIndex: Int,
                startPoint: RoutePointDetailData,
                endPoint: RoutePointDetailData
        )

        fun onClickEtcDiscount(routeResultData: RouteResultData?)
        fun onClickRouteSideSearch(routeResultData: RouteResultData?)
        fun onClickRouteReport()
    }

    /**
     * Construction throws if the via list isn't an ArrayList. A null parameter gives an empty list.
     */
    private val viaList = (routeSearchParameter?.viaRoutePoint ?: ArrayList<MasterViaPoint>()) as ArrayList<MasterViaPoint>
    /**
     * These four managers stay null until onViewCreated assigns them.
     */
    private var routeInfoManager: RouteResultRouteInfoManager? = null
    private var routeDetailManager: RouteResultDetailLayoutManager? = null
    private var routePlanManager: RouteResultRoutePlanManager? = null
    private var otherInfoManager: RouteResultOtherInfoManager? = null
    private var providerMap: TextView? = null
    private var copyrightString: String? = null
    private var routeResultPageListener: RouteResultPageListener? = null

    fun exitsRoute(): Boolean {
        return routeResultData != null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.route_result_page_layout, container, false)
    }

    override fun onViewCreated() {
        val view = view

        routeInfoManager = RouteResultRouteInfoManager().also { routeInfoManager ->
            routeInfoManager.initialize(view)
            routeInfoManager.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData)
        }
        routeDetailManager = RouteResultDetailLayoutManager().also { routeDetailManager ->
            routeDetailManager.initialize(view)
            routeDetailManager.setLongDriveTimeThreshold(LONG_DRIVE_TIME_THRESHOLD)
            // A null search parameter counts as interchange selection off.
            routeDetailManager.setRouteData(routeResultData, routeSearchParameter?.isSelectInterchangeEnabled
                    ?: false)
            routeDetailManager.setListener(object : RouteResultDetailLayoutManager.RouteResultDetailLayoutListener {
                override fun onClickRouteDetail() {
                    // A tap on the route detail reports index -1, while plan-list taps report the
                    // row's own index.
                    routeResultPageListener?.onClickRouteList(-1, routeResultData)
                }

                override fun onClickRouteDetailHeader() {
                    routeResultPageListener?.onClickRouteDetailHeader()
                }

                override fun onClickRouteSideSearch() {
                    routeResultPageListener?.onClickRouteSideSearch(routeResultData)
                }
            })
        }
        routePlanManager = RouteResultRoutePlanManager().also { planManager ->
            planManager.initialize(this, view)
            planManager.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData, viaList)
            planManager.setListener(object : RouteResultRoutePlanManager.RouteResultRoutePlanLayoutListener {
                override fun onClickRouteList(index: Int) {
                    routeResultPageListener?.onClickRouteList(index, routeResultData)
                }

                override fun onClickIcChange(startIndex: Int, endIndex: Int, startPoint: RoutePointDetailData, endPoint: RoutePointDetailData) {
                    routeResultPageListener?.onClickIcChange(startIndex, endIndex, startPoint, endPoint)
                }

                override fun onClickRouteReport() {
                    routeResultPageListener?.onClickRouteReport()
                }
            })
        }

        // The ETC discount entry needs a parameter with ETC enabled and a non-empty toll detail
        // list; a null list counts as empty.
        val hasEtcDiscountData = routeSearchParameter != null && routeSearchParameter.isEtcEnabled
                && (routeResultData?.tollDetailDataList?.isNotEmpty() == true)
        otherInfoManager = RouteResultOtherInfoManager().also { otherInfoManager ->
            otherInfoManager.initialize(this, view)
            otherInfoManager.hasEtcDiscountData(hasEtcDiscountData)
            otherInfoManager.setListener(object : RouteResultOtherInfoManager.RouteResultOtherInfoListener {
                override fun onClickEtcDiscount() {
                    routeResultPageListener?.onClickEtcDiscount(routeResultData)
                }
            })
        }

        // Kept in a field so updateCopyright can rewrite the text after creation.
        providerMap = view.findViewById<View>(R.id.route_result_page_provider_map) as TextView

        updateCopyright()

        setRouteResultPageMode()

        // Only default-priority results report their total distance, once each time the view is
        // created.
        routeResultData?.let {
            if (it.priority == RouteSearchPriority.DEFAULT) {
                TruckAnalytics.trackRouteSearchDistance(it.totalDistance.toLong())
            }
        }
    }

    /**
     * Only stores the text; nothing is shown until updateCopyright runs.
     */
    fun setCopyright(copyrightString: String?) {
        this.copyrightString = copyrightString
    }

    /**
     * Passes the header height on to the detail manager.
     */
    fun setPageBodyHeight(headerHeight: Int) {
        routeDetailManager?.setRouteDetailLayoutBodyHeight(headerHeight)
    }

    fun setPageBodyWidth() {
        routeDetailManager?.setSemiModalWidth()
    }

    fun setRouteResultPageListener(routeResultPageListener: RouteResultPageListener?) {
        this.routeResultPageListener = routeResultPageListener
    }

    fun setRouteResultPageMode() {
        routeInfoManager?.setNoDataViewVisible(context, routeResultData != null)
    }

    fun showStreetViewBalloon() {
        routeDetailManager?.showStreetViewBalloon()
    }

    fun hideStreetViewBalloon() {
        routeDetailManager?.hideStreetViewBalloon()
    }

    public fun updateCopyright() {
        if (copyrightString.isNullOrEmpty()) {
            return
        }
        providerMap?.also { provider ->
            provider.text = context.getString(R.string.spot_detail_provider_map).format(copyrightString)
        }
    }
}
