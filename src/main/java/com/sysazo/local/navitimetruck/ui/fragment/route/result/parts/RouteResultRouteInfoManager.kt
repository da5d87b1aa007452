/*
 * Controls the route info header and the no-route view on the route result screen. initialize
 * builds a ViewHolder that looks up both views. setRouteData hands the search parameters, the
 * result and the advantage summary straight to the header layout. setNoDataViewVisible either
 * shows the header or hides it and restyles the no-route view, choosing margins by orientation and
 * window width.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.parts

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.sysazo.consts.route.AdvantageSummaryData
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.widget.RouteResultRouteInfoLayout
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.util.DeviceInfo

/**
 * 経路結果画面の経路情報表示パーツの制御マネージャー.
 */
class RouteResultRouteInfoManager {

    private var routeInfoHolder: ViewHolder? = null

    /**
     * 初期化する.
     */
    fun initialize(view: View?) {
        if (view != null) {
            routeInfoHolder = ViewHolder(view)
        }
    }

    /**
     * 経路無しレイアウトの表示設定.
     */
    fun setNoDataViewVisible(context: Context?, isVisibility: Boolean) {
        // Passing true shows the route info header; passing false hides it and restyles the
        // no-route view, provided context is non-null.
        routeInfoHolder?.setNoDataViewVisible(context, isVisibility)
    }

    /**
     * 経路情報を渡す.
     */
    fun setRouteData(routeSearchParameter: RouteSearchParameter?, routeResultData: RouteResultData?, advantageSummaryData: AdvantageSummaryData?) {
        routeInfoHolder?.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData)
    }

    private inner class ViewHolder(view: View) {
        /**
         * The cast throws if that id resolves to a different view type.
         */
        private val routeInfoLayout: RouteResultRouteInfoLayout = view.findViewById<View>(R.id.route_result_route_info_header_layout) as RouteResultRouteInfoLayout
        private val noDataLayout: LoadingLayout

        init {
            // This id is the same one RouteResultDetailLayoutManager uses for its no-route header.
            noDataLayout = view.findViewById<View>(R.id.route_result_route_detail_no_route_header) as LoadingLayout
        }

        /**
         * Only applies sizes and styling; it does not change the no-route view's visibility.
         */
        fun setNoDataView(context: Context?) {
            if (context == null) {
                return
            }
            val resources = context.resources

            val noResultImageTopMargin: Int
            val noResultTextTopMargin: Int
            // Landscape, or a window at least as wide as route_result_tab_host_enough_width,
            // counts as wide and gets the smaller spacing pair; every other case gets the larger
            // pair.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    || DeviceInfo.getWindowSize(context).x >= resources.getDimensionPixelSize(R.dimen.route_result_tab_host_enough_width)) {
                noResultImageTopMargin = resources.getDimensionPixelSize(R.dimen.design_space_xsmall)
                noResultTextTopMargin = resources.getDimensionPixelSize(R.dimen.design_space_xxsmall)
            } else {
                noResultImageTopMargin = resources.getDimensionPixelSize(R.dimen.design_space_medium)
                noResultTextTopMargin = resources.getDimensionPixelSize(R.dimen.design_space_xsmall)
            }

            // Image size is the system icon dimension by WRAP_CONTENT, with no horizontal margins
            // and the chosen top margins for the image and the text.
            noDataLayout.setNoResultImage(resources.getDimensionPixelSize(R.dimen.design_icon_size_system),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0,
                    noResultImageTopMargin,
                    0,
                    noResultTextTopMargin)
            // Bold default typeface, medium text size, light primary text colour and a 1.2f
            // multiplier.
            noDataLayout.setNoResultMessage(
                    Typeface.DEFAULT_BOLD,
                    resources.getDimension(R.dimen.design_text_size_medium),
                    resources.getColor(R.color.primary_text_light),
                    1.2f)
            // Called last so the layout uses the values set just above.
            noDataLayout.layoutNoResultViews()
        }

        fun setNoDataViewVisible(context: Context?, isVisibility: Boolean) {
            if (isVisibility) {
                routeInfoLayout.visibility = View.VISIBLE
            } else {
                // Restyling happens only on the hide path; showing the header leaves the no-data
                // styling untouched.
                routeInfoLayout.visibility = View.GONE
                setNoDataView(context)
            }
        }

        fun setRouteData(routeSearchParameter: RouteSearchParameter?, routeResultData: RouteResultData?, advantageSummaryData: AdvantageSummaryData?) {
            routeInfoLayout.setRouteData(routeSearchParameter, routeResultData, advantageSummaryData)
        }
    }
}
