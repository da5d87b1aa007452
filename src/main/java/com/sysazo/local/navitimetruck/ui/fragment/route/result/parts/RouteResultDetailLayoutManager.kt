/*
 * Controls the route detail panel of the route result screen. initialize builds an inner
 * ViewHolder, and until it gets a non-null view every other public method does nothing.
 * setRouteData switches between the no-route views and the toll section, then picks either the
 * route-side search button or the long-drive alert button. The long-drive threshold and the
 * listener are stored on the outer class and read only when setRouteData runs or a click arrives.
 * Clicks go both to the listener and to an analytics log, and the street view balloon is anchored
 * to the route point list button.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result.parts

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.util.DeviceInfo

/**
 * 経路結果画面の経路詳細情報の各パーツの制御マネージャー.
 */
class RouteResultDetailLayoutManager {

    /**
     * Read at click time by the ViewHolder, so it may be set before or after initialize.
     */
    private var listener: RouteResultDetailLayoutListener? = null
    /**
     * Null until initialize receives a non-null view; every forwarding method below uses a safe
     * call and does nothing while it is null.
     */
    private var routeDetailViewHolder: ViewHolder? = null

    /**
     * 長時間運転判定の閾値. -1 の場合は判定しない.
     */
    private var longDriveTimeThreshold = -1

    /**
     * 経路詳細情報画面用リスナ.
     */
    interface RouteResultDetailLayoutListener {
        /**
         * Fired by the route point list button.
         */
        fun onClickRouteDetail()
        /**
         * Fired by a tap on the route info header layout.
         */
        fun onClickRouteDetailHeader()
        /**
         * Fired by both the normal route-side search button and the long-drive alert button; only
         * the analytics event tells the two apart.
         */
        fun onClickRouteSideSearch()
    }

    /**
     * ストリートビューバルーンを閉じる.
     */
    fun hideStreetViewBalloon() {
        // Does nothing if no balloon has been created yet.
        routeDetailViewHolder?.hideStreetViewBalloon()
    }

    /**
     * 初期化する.
     */
    fun initialize(view: View?) {
        if (view != null) {
            // A null view keeps the previous holder, so a second call with null does not clear it.
            routeDetailViewHolder = ViewHolder(view)
        }
    }

    /**
     * リスナを設定する.
     */
    fun setListener(listener: RouteResultDetailLayoutListener?) {
        this.listener = listener
    }

    /**
     * 長時間運転判定の閾値を設定する.
     */
    fun setLongDriveTimeThreshold(longDriveTimeThreshold: Int) {
        // Only stored here; visibility is not re-evaluated until the next setRouteData call.
        this.longDriveTimeThreshold = longDriveTimeThreshold
    }

    /**
     * 経路データをもとに情報を設定する.
     */
    fun setRouteData(routeResultData: RouteResultData?, isSearchSaBypass: Boolean) {
        // Passing null shows the no-route header and body instead of toll info.
        routeDetailViewHolder?.setRouteData(routeResultData, isSearchSaBypass)
    }

    /**
     * 経路詳細画面の経路ポイントリストの高さを変更する
     */
    fun setRouteDetailLayoutBodyHeight(height: Int) {
        routeDetailViewHolder?.setRouteDetailLayoutBodyHeight(height)
    }

    /**
     * 半モーダル時のレイアウトサイズ調整.
     */
    fun setSemiModalWidth() {
        routeDetailViewHolder?.setSemiModalWidth()
    }

    /**
     * ストリートビューバルーンを表示する.
     */
    fun showStreetViewBalloon() {
        routeDetailViewHolder?.showStreetViewBalloon()
    }

    /**
     * Looks up every child view once, at construction. The `as` casts throw if the layout holds a
     * different widget type under those ids.
     */
    private inner class ViewHolder(view: View): View.OnClickListener {
        /**
         * May be used as nullable below; when it is null, setRouteData and setSemiModalWidth
         * return early.
         */
        private val context = view.context

        private val routeListButton = view.findViewById<View>(R.id.route_result_route_point_list_button)
        private val routeSideSearchButton = view.findViewById<View>(R.id.route_result_route_info_route_side_search_button)
        /**
         * Shares the side-search callback but is shown only when a leg exceeds the long-drive
         * threshold, and then in place of routeSideSearchButton.
         */
        private val alertLongDriveButton = view.findViewById<View>(R.id.route_result_route_alert_info_route_side_search_button)
        private val noRouteLayout = view.findViewById<View>(R.id.route_result_route_detail_no_route_header) as LoadingLayout
        private val noRouteBody = view.findViewById<View>(R.id.route_result_route_detail_no_route_body)
        private val routeDetailLayout = view.findViewById<View>(R.id.route_result_route_detail_layout)
        private val routeDetailHeader = view.findViewById<View>(R.id.route_result_route_info_header_layout)
        private val routeDetailScrollView = view.findViewById<View>(R.id.route_result_route_detail_scroll_view) as NestedScrollView

        // 料金情報。
        private val totalTallLayout = view.findViewById<View>(R.id.route_result_additional_info_total_tall_layout)
        private val totalTallDescription = view.findViewById<View>(R.id.route_result_additional_info_total_tall_description) as TextView
        private val detailTallDescription = view.findViewById<View>(R.id.route_result_additional_info_detail_tall_description) as TextView

        /**
         * Holds the most recently created balloon; each showStreetViewBalloon call replaces it.
         */
        private var streetViewBalloon: TutorialBalloon? = null

        init {
            routeListButton.setOnClickListener(this)
            routeSideSearchButton.setOnClickListener(this)

            // 警告ボタンはデフォルトで非表示にする。
            alertLongDriveButton.setOnClickListener(this)
            // Stays hidden until setAlertLongDriveButton finds a leg over the threshold.
            alertLongDriveButton.visibility = View.GONE

            // Puts the no-route header into its NO_RESULT state once; setRouteData only toggles
            // its visibility afterwards.
            noRouteLayout.changeState(LoadingLayout.State.NO_RESULT)

            routeDetailHeader.setOnClickListener(this)
        }

        /**
         * 「警告」ボタン表示フラグを渡し、状態を切り替える.
         *
         * @param detailDataList 経路詳細リスト
         * @param isSearchSaBypass SA・PA回避の結果であるかのフラグ
         */
        private fun setAlertLongDriveButton(detailDataList: List<RoutePointDetailData>, isSearchSaBypass: Boolean) {
            // SA・PA回避経路であれば、必ず非表示。
            if (isSearchSaBypass) {
                // The bypass result hides both buttons, whatever the threshold is.
                alertLongDriveButton.visibility = View.GONE
                routeSideSearchButton.visibility = View.GONE
                return
            }

            // 経路区間ごとを確認。
            for (detailData in detailDataList.filter { it.targetPointType != 38 }) {
                // 経路詳細から、各経路区間の秒数を取得する。
                val index = detailDataList.indexOf(detailData)
                // Leg time is the difference in timeFromFirstGp between this point and the entry
                // just before it in the filtered list, which also contains type 38 points.
                val previousDistance = detailDataList[index - 1].timeFromFirstGp
                val currentDistance = detailData.timeFromFirstGp
                // Example: previous 1200 s and current 9000 s give a diff of 7800 s. With a
                // threshold of 7200 the alert shows; with 8000 it does not.
                val diffTime = currentDistance - previousDistance

                // 1つでも閾値を超える区間があれば、警告ボタンを表示する。
                if (longDriveTimeThreshold > -1 && diffTime > longDriveTimeThreshold) {
                    // The first leg over the threshold swaps the buttons and stops the scan. A
                    // threshold of -1 never matches, so the loop always ends in the else branch
                    // below.
                    alertLongDriveButton.visibility = View.VISIBLE
                    routeSideSearchButton.visibility = View.GONE
                    return
                }
            }
            // 閾値を超える区間がなかったため、非表示にする。
            alertLongDriveButton.visibility = View.GONE
            // Reached when no leg is over the threshold, or when the threshold is -1.
            routeSideSearchButton.visibility = View.VISIBLE
        }

        /**
         * ストリートビューバルーンを閉じる.
         */
        fun hideStreetViewBalloon() {
            streetViewBalloon?.dismiss()
        }

        /**
         * クリックイベント処理.
         */
        override fun onClick(v: View) {
            // Dispatches by view id. Ids not listed here are ignored.
            when (v.id) {
                R.id.route_result_route_point_list_button -> {
                    listener?.onClickRouteDetail()
                    TruckAnalytics.RouteResultAnalytics.instance.logRouteDetail()
                }
                R.id.route_result_route_info_route_side_search_button -> {
                    listener?.onClickRouteSideSearch()
                    TruckAnalytics.RouteSideSearchAnalytics.instance.logRouteResultInfo()
                }
                R.id.route_result_route_alert_info_route_side_search_button -> {
                    listener?.onClickRouteSideSearch()
                    TruckAnalytics.RouteSideSearchAnalytics.instance.logRouteResultAlertInfo()
                }
                R.id.route_result_route_info_header_layout -> {
                    listener?.onClickRouteDetailHeader()
                }
                else -> {
                }
            }
        }

        /**
         * Both the no-route branch and the toll branch run before the button logic, so the button
         * visibility set at the end wins over any earlier setting.
         */
        fun setRouteData(routeData: RouteResultData?, isSearchSaBypass: Boolean) {
            // contextがnullならUI処理はできない。
            val modifyContext: Context = context ?: return

            // With no data, the toll layout, the alert button and the toll texts keep whatever
            // state they had before.
            if (routeData == null) {
                // データがない場合。
                // NO DATA表示にする。
                noRouteLayout.visibility = View.VISIBLE
                noRouteBody.visibility = View.VISIBLE
            }
            else {
                // データがある場合。
                // NO DATA表示は常に非表示にする。
                noRouteLayout.visibility = View.GONE
                noRouteBody.visibility = View.GONE

                // An empty toll detail list hides the whole toll section, even if totalToll is
                // set.
                if (routeData.tollDetailDataList.isEmpty()) {
                    totalTallLayout.visibility = View.GONE
                }
                else {
                    totalTallLayout.visibility = View.VISIBLE

                    // Fills a format string with the title text and the fare text that
                    // RouteResultUtils builds from totalToll.
                    totalTallDescription.text =
                            modifyContext.getString(
                                    R.string.route_result_toll_fare_format,
                                    modifyContext.getString(R.string.route_result_additional_info_total_tall_title),
                                    RouteResultUtils.createFareString(modifyContext, routeData.totalToll))
                    detailTallDescription.text =
                            RouteResultUtils
                                    .createTollInfoString(modifyContext, routeData.tollDetailDataList)
                }
            }

            // This is a default choice only; when routeData is non-null, setAlertLongDriveButton
            // runs next and may override it.
            if (isSearchSaBypass) {
                // SA・PA 回避の結果表示時は、経路ボタンを必ず非表示にする。
                routeSideSearchButton.visibility = View.GONE
            }
            else {
                // それ以外は経路ボタンを表示する。
                routeSideSearchButton.visibility = View.VISIBLE
            }

            // 経路データがある場合のみ警告ボタンの表示を判定する。
            if (routeData != null) {
                // 対象の地点種別の経路情報だけが含まれたリストを抽出する。
                val detailDataList = ArrayList<RoutePointDetailData>()
                // Keeps only points of types 38, 2 and 1, in their original order, because the leg
                // times are measured between neighbours in this reduced list.
                routeData.routePointDetailDataList
                        .filter {
                            it.targetPointType == 38
                                    || it.targetPointType == 2
                                    || it.targetPointType == 1
                        }
                        .forEach { detailDataList.add(it) }

                setAlertLongDriveButton(detailDataList, isSearchSaBypass)
            }
        }

        /**
         * 経路詳細画面の経路ポイントリストの高さを変更する
         */
        fun setRouteDetailLayoutBodyHeight(height: Int) {
            // Reassigns layoutParams only when the height actually changes, which avoids an extra
            // layout request.
            val params = routeDetailScrollView.layoutParams
            if (params.height == height) {
                return
            }

            params.height = height
            routeDetailScrollView.layoutParams = params
        }

        /**
         * 半モーダル時のレイアウトサイズ調整.
         */
        fun setSemiModalWidth() {
            val context = context ?: return
            // The width comes from DeviceInfo; the params are reassigned only if the width
            // differs.
            val fixedWidth = DeviceInfo.getSemiModalWidth(context)
            val params = routeDetailLayout.layoutParams
            if (params.width == fixedWidth) {
                return
            }

            params.width = fixedWidth
            routeDetailLayout.layoutParams = params
        }

        /**
         * ストリートビューバルーンを表示する.
         */
        fun showStreetViewBalloon() {
            // Builds a balloon anchored above the route point list button.
            val builder = TutorialBalloon.Builder(Shape.ROUTE_RESULT_DETAIL_STREET_VIEW)
            streetViewBalloon = TutorialBalloon.create(
                    context,
                    builder.anchor(routeListButton, TutorialBalloon.Gravity.TOP)
                        .setOverlay(!RouteResultUtils.isRouteResultDetailStreetViewBalloonShown(context))
                        .done())
            // Whether it really appears is decided by showIfNeeded.
            streetViewBalloon?.showIfNeeded()
        }
    }
}
