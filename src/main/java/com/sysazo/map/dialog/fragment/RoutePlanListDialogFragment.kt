/*
 * Shows the selected route's point-by-point plan in a dialog built around RoutePlanListLayout. The
 * point list is read from the fragment arguments if an earlier creation stored it there. Otherwise
 * it is built from the route manager's master route information through RouteDetailDataHelper and
 * written back into the arguments, so recreating the dialog reuses it. When shown, the dialog
 * closes itself if no route is displayed, and the layout's close button also dismisses it.
 * newInstance supplies the arguments Bundle this caching depends on.
 */
package com.sysazo.map.dialog.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.dialog.view.RoutePlanListLayout
import com.sysazo.map.helper.contents.RouteDetailDataHelper
import com.sysazo.map.helper.type.RoutePointDetailData

/**
 * ルートの経路情報リスト
 */
class RoutePlanListDialogFragment : AbstractMapDialogFragment() {

    override val japaneseTag = JAPANESE_TAG

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // データ作成
        val routePointList: ArrayList<RoutePointDetailData?>? = arguments?.getSerializable(KEY_ROUTE_POINT_LIST) as ArrayList<RoutePointDetailData?>?
                ?: run {
                    val masterRouteInformation = mapContext.routeManager?.masterRouteInformation
                    masterRouteInformation?.let {
                        val helper = RouteDetailDataHelper(mapContext, it)
                        val guidanceRoute = it.libraGuidanceRoute.findRouteForIdentifier(it.libraGuidanceRoute.selectedIdentifier)
                        val guidePointInfoList = it.libraGuidanceRoute.currentGuidanceInfos
                        // With no selected identifier, let returns null, which skips both the
                        // helper call and the caching into the arguments.
                        val requestInfo = masterRouteInformation.libraGuidanceRoute.selectedIdentifier
                                ?: return@let null
                        (helper.createRouteResultData(
                                RouteSearchResultIdentifier(requestInfo),
                                guidanceRoute?.routeData,
                                guidePointInfoList
                        ).routePointDetailDataList as ArrayList<RoutePointDetailData?>).apply {

                            // 次回のために取得した情報を保持しておく
                            arguments?.putSerializable(KEY_ROUTE_POINT_LIST, this)
                        }
                    }
                }

        val layout = LayoutInflater.from(mapContext).inflate(R.layout.map_dialog_route_plan_list, null) as RoutePlanListLayout
        layout.init(mapContext, routePointList, ArrayList<String>(), false)

        val builder = AlertDialog.Builder(requireActivity()).apply {
            setView(layout)
        }
        val dialog = builder.create()

        // This is checked at show time, so a route cleared before the dialog appears closes it at
        // once; a null routeManager gives null, which is not false, so the dialog stays open.
        dialog.setOnShowListener {
            // ルートがクリアされていた場合は閉じる
            if (mapContext.routeManager?.isShowingRoute() == false) {
                dismiss()
            }
        }

        val closeButton = layout.findViewById<TextView>(R.id.navi_route_plan_list_close_button)
        closeButton?.setOnClickListener { dismiss() }

        return dialog
    }

    companion object {

        private val JAPANESE_TAG = "ルートプランリストダイアログ"

        private val KEY_ROUTE_POINT_LIST = "KEY_ROUTE_POINT_LIST"

        @JvmStatic
        fun newInstance(): RoutePlanListDialogFragment {
            return RoutePlanListDialogFragment().apply {
                // An empty Bundle is needed for onCreateDialog to store the built list; with null
                // arguments, putSerializable is skipped and the list is rebuilt every time.
                arguments = Bundle()
            }
        }

    }
}
