/*
 * Turns an external route-search request's string parameters into route points and hands them to
 * the action bridge. The constructor parses the array at once through parseParams. That call fills
 * in the origin, destination, via points, basis and assign time, or sets invalid when the origin
 * or destination cannot be built. onAction later reads that state: it returns false without
 * calling the bridge when invalid; otherwise it runs the search and logs the basis label. A
 * missing origin falls back to the last known location, while destination and via points are
 * dropped when their coordinates are missing or non-numeric.
 */
package com.sysazo.intent.action.collaboration.function

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.action2.QueryParams
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import logging.AppLog

/**
 * システム連携 ルート検索実行.
 */
class RouteSearchActionRequest(
    array: Array<out String>?,
    private val activity: FragmentActivity
)
    :
    IActionRequest {

    /**
     * Stays null when the parameter array is null or empty; invalid then stays false, so onAction
     * still calls the bridge with null points.
     */
    private var originPoint: IRoutePoint? = null
    private var destinationPoint: IRoutePoint? = null
    private var viaPoints: ArrayList<IRoutePoint>? = null
    /**
     * Numeric form of basisLabel, 0 when the parameter is absent or not an integer.
     */
    private var basis = 0
    private var assignTime: String? = null
    private var invalid = false
    /**
     * Raw basis text sent to analytics, or "empty" when the parameter is missing.
     */
    private var basisLabel = ""

    init {
        // Parsing happens during construction, so all fields are settled before onAction can run.
        parseParams(array)
    }

    /**
     * 目的地ポイントを生成します.
     */
    private fun createDestinationPoint(
        latitude: String?,
        longitude: String?,
        name: String?
    ): IRoutePoint? {

        var pointName = name
        // The default name is filled in before the coordinate check, but it is used only if the
        // coordinates parse.
        if (pointName.isNullOrEmpty()) {
            pointName = activity.getString(R.string.intent_route_point_select_dialog_goal_button)
        }
        // Coordinates must be integer strings; a decimal such as "35.68" fails toInt below and
        // yields null, which makes the request invalid.
        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
            return null
        }
        try {
            // 名称はエンコードされているためデコードする
            return RoutePointCreator.create(
                Uri.decode(pointName),
                latitude.toInt(),
                longitude.toInt()
            )
        } catch (e: NumberFormatException) {
            // 数値でない場合はポイントを生成しない
        }

        return null
    }

    /**
     * 出発ポイントを生成します.
     */
    private fun createOriginPoint(
        latitude: String?,
        longitude: String?,
        name: String?
    ): IRoutePoint? {

        var pointName = name
        if (pointName.isNullOrEmpty()) {
            pointName = activity.getString(R.string.intent_route_result_start_point_name)
        }
        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
            // 緯度経度が無い場合は現在地を使用する
            return createCurrentLocationPoint()
        }
        // A decimal value such as "139.7" fails toInt and falls through to the current location
        // instead.
        try {
            // 名称はエンコードされているためデコードする
            return RoutePointCreator.create(
                Uri.decode(pointName),
                latitude.toInt(),
                longitude.toInt()
            )
        } catch (e: NumberFormatException) {
            // 数値でない場合は現在地を使用する
        }

        return createCurrentLocationPoint()
    }

    /**
     * 現在地を取得します.
     *
     * @return 現在地出発地ポイント
     */
    private fun createCurrentLocationPoint(): IRoutePoint? {
        // Returns null when there is no map fragment or no last location; for the origin, that
        // null makes parseParams mark the request invalid.
        val mapFragmentHelper = MapFragmentHelper.find(activity) ?: return null

        val lastLocation = mapFragmentHelper.lastLocation ?: return null

        // 出発地パラメータが不正である旨のメッセージ
        TruckToast.show(
            activity, R.string.intent_param_error_wrong_start,
            TruckToast.Duration.LENGTH_LONG
        )

        // 現在地ポイントを返す
        return RoutePointCreator.create(
            activity.getString(R.string.route_current_location),
            lastLocation.latitudeMillSec,
            lastLocation.longitudeMillSec
        )
    }

    /**
     * 経由ポイントを生成します.
     */
    private fun createViaPoint(
        latitude: String?,
        longitude: String?,
        name: String?,
        num: Int
    ): IRoutePoint? {

        var pointName = name
        if (pointName.isNullOrEmpty()) {
            // num is the count of already accepted via points plus one, so default names stay
            // consecutive even when an index is skipped.
            pointName = activity.getString(R.string.system_collabo_route_result_via_point_name, num)
        }
        if (latitude.isNullOrEmpty() || longitude.isNullOrEmpty()) {
            // とばす
            return null
        }
        try {
            // 名称はエンコードされているためデコードする
            return RoutePointCreator.create(
                Uri.decode(pointName),
                latitude.toInt(),
                longitude.toInt()
            )
        } catch (e: NumberFormatException) {
            // 数値でない場合はポイントを生成しない
        }

        return null
    }

    /**
     * パラメータ解析します.
     */
    private fun parseParams(params: Array<out String>?) {
        // A null or empty array leaves every field at its default and invalid false.
        if (params == null || params.isEmpty()) {
            return
        }
        val paramMap = QueryParams.parseParams(params)
        if (paramMap.isEmpty()) {
            return
        }

        // origin
        originPoint =
            createOriginPoint(paramMap["oposLat"], paramMap["oposLon"], paramMap["oposName"])
        // Returns before the destination and via points are parsed, so those fields stay null.
        if (originPoint == null) {
            invalid = true
            return
        }

        // destination
        destinationPoint =
            createDestinationPoint(paramMap["destLat"], paramMap["destLon"], paramMap["destName"])
        if (destinationPoint == null) {
            invalid = true
            return
        }

        val arrayList = ArrayList<IRoutePoint>()
        // Reads via1 through via19, because until excludes MAX_SIZE. A missing or unparsable index
        // is skipped without stopping the loop: with via1 and via3 valid and via2 missing, two
        // points result, named as via points 1 and 2 when unnamed.
        for (i in 1 until MAX_SIZE) {
            val latitude = paramMap["via%dLat".format(i)]
            val longitude = paramMap["via%dLon".format(i)]
            val name = paramMap["via%dName".format(i)]

            val viaPoint = createViaPoint(latitude, longitude, name, arrayList.size + 1)
            if (viaPoint != null) {
                arrayList.add(viaPoint)
            }
        }
        viaPoints = arrayList

        // basis
        basisLabel = paramMap["basis"] ?: "empty"
        // For example, basis "2" gives 2, while "abc" keeps the label "abc" but sets basis to 0.
        basis = basisLabel.toIntOrNull() ?: 0

        // assigntime
        assignTime = paramMap["assigntime"]
    }

    /**
     * 処理の実行.
     *
     * @param bridge AbstractActionHandlerBridge
     */
    override fun onAction(bridge: AbstractActionHandlerBridge?): Boolean {
        if (invalid) {
            // ポイントが不正な場合は何もしない
            return false
        }
        AppLog.log("システム連携：ルート検索実行")
        // When bridge is null nothing runs here, yet the analytics event is still logged and true
        // is returned.
        bridge?.execRouteSearchAction(
            originPoint,
            viaPoints,
            destinationPoint,
            basis,
            assignTime
        )

        TruckAnalytics.SystemCollabAnalytics.logRouteSearch(basisLabel)
        return true
    }

    override fun needsRestoreRouteDialog(): Boolean {
        return true
    }

    companion object {

        private const val MAX_SIZE = 20 // 上限数
    }
}
