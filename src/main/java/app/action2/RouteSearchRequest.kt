/*
 * Builds a route request from "key=value" strings by parsing them into a map, then turning the
 * origin, destination and up to 19 via points into route points. The origin falls back to the
 * map's last known location, with a toast, when its coordinates are missing or not integers. A
 * destination that cannot be parsed becomes null, and an unusable via point is dropped. onAction
 * checks the function name and destination, showing a toast and returning false on failure;
 * otherwise it passes everything to the bridge's route search action.
 */
package app.action2

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.AbstractActionHandlerBridge
import com.sysazo.local.navitimetruck.ui.activity.IActionRequest
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper

/**
 * 出発地,目的地などを指定しての経路検索リクエスト
 */
class RouteSearchRequest(args: Array<String>, private val context: Context) : IActionRequest {

    // 現状はルートのみ対応
    private var function: String? = null

    /**
     * Set whenever parsing reaches the point builders, either from the parameters or from the
     * current location.
     */
    private var startPoint: IRoutePoint? = null

    private var goalPoint: IRoutePoint? = null

    /**
     * Holds only the accepted via points, in key order, with gaps closed up.
     */
    private var viaPoints: ArrayList<IRoutePoint>? = null

    /**
     * Stays 0 when "basis" is missing or not an integer.
     */
    private var basis: Int = 0

    private var assignTime: String? = null

    init {
        parseParams(args)
    }

    /**
     * 出発地RoutePointの構築
     */
    private fun createStartPoint(lat: String?, lon: String?, subject: String?): IRoutePoint {
        // An empty or missing name is replaced with the default start label from resources.
        val routeSubject = if (TextUtils.isEmpty(subject)) {
            context.getString(R.string.intent_route_result_start_point_name)
        } else {
            subject
        }

        // 1つでもnullである場合は、現在地を起点とする
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            // This fallback casts the context to FragmentActivity and asserts that a map fragment
            // helper exists; either failure throws.
            val activity = context as FragmentActivity
            val mapFragmentHelper = MapFragmentHelper.find(activity)!!
            val myLocation = mapFragmentHelper.lastLocation
            TruckToast.show(context as Activity, R.string.intent_param_error_wrong_start, TruckToast.Duration.LENGTH_LONG)
            // The point is named as the current location and uses the last location's coordinates
            // in milliseconds.
            return RoutePointCreator.create(context.getString(R.string.route_current_location), myLocation.latitudeMillSec, myLocation.longitudeMillSec)
        }
        // lat and lon are non-empty here, so the "?: 0" defaults never apply. A value such as
        // "35.6" fails toInt and lands in the catch block below.
        try {
            // 空値が許可されるパラメータ (例:名称) が未指定だった場合、初期値を設定する
            // 緯度経度が不明だった場合、現在地を起点とする
            return RoutePointCreator.create(Uri.decode(routeSubject), lat?.toInt() ?: 0, lon?.toInt() ?: 0)
        } catch (ignore: NumberFormatException) {
            // Same current-location fallback and toast as the empty-coordinate case above.
            val activity = context as FragmentActivity
            val mapFragmentHelper = MapFragmentHelper.find(activity)!!
            val myLocation = mapFragmentHelper.lastLocation
            TruckToast.show(context as Activity, R.string.intent_param_error_wrong_start, TruckToast.Duration.LENGTH_LONG)
            return RoutePointCreator.create(context.getString(R.string.route_current_location), myLocation.latitudeMillSec, myLocation.longitudeMillSec)
        }
    }

    /**
     * 目的地RoutePointの構築
     */
    private fun createGoalPoint(lat: String?, lon: String?, subject: String?): IRoutePoint? {
        // An empty or missing name is replaced with the default goal label.
        val routeSubject = if (TextUtils.isEmpty(subject)) {
            context.getString(R.string.intent_route_point_select_dialog_goal_button)
        } else {
            subject
        }
        // Unlike the start point, missing coordinates are not rejected here. If destLat is absent,
        // the point is created at 0,0. Only a non-integer value returns null, and onAction then
        // refuses the request.
        return try {
            // 空値が許可されるパラメータ (例:名称) が未指定だった場合、初期値を設定する
            // 緯度経度が不明だった場合、0を設定する
            RoutePointCreator.create(Uri.decode(routeSubject), lat?.toInt() ?: 0, lon?.toInt() ?: 0)
        } catch (ignore: NumberFormatException) {
            null
        }
    }

    /**
     * 経由地RoutePointの構築
     */
    private fun createViaPoint(lat: String?, lon: String?, subject: String?, viaPointIndex: Int): IRoutePoint? {
        // サブタイトルの未入力時、初期値を設定する
        val routeSubject = if (TextUtils.isEmpty(subject)) {
            // Numbering follows accepted points, not key numbers. If only via1 and via3 are given,
            // via3's default name uses 2.
            context.getString(R.string.intent_route_result_via_point_name, viaPointIndex + 1)
        } else {
            subject
        }

        // 1つでもnullである経由地は無視する
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            // A via point needs both coordinates; a missing one drops the point silently, with no
            // toast.
            return null
        }
        try {
            // 緯度経度が不明なものは、無視する
            return RoutePointCreator.create(Uri.decode(routeSubject), lat?.toInt() ?: 0, lon?.toInt() ?: 0)
        } catch (ignore: NumberFormatException) {
            return null
        }
    }

    /**
     * パラメータ文字列を抽出する
     */
    private fun parseParams(urlParams: Array<String>?) {
        // Every field keeps its default, so onAction later rejects the request because function is
        // null.
        if (urlParams.isNullOrEmpty()) return

        // action=value形式の文字列をkey,値というString配列に再格納後、モデルに保持
        val convData = QueryParams.parseParams(urlParams)
        // Keeps the same defaults as an empty input.
        if (convData.isEmpty()) return

        // key-valueパラメータ値を取得
        // 起点・終点・経由地は、仕組みが異なるため、動的に解析
        function = convData[FUNC_KEY]
        // The start point is built first, and building it can show its fallback toast even when
        // the goal turns out to be invalid.
        startPoint = createStartPoint(convData[OPOS_LAT_KEY], convData[OPOS_LON_KEY], convData[OPOS_NAME_KEY])
        goalPoint = createGoalPoint(convData[DEST_LAT_KEY], convData[DEST_LON_KEY], convData[DEST_NAME_KEY])
        run {
            viaPoints = ArrayList()
            var i = 0
            var viaPointIndex = 0
            // The increment comes before use, so i runs from 1 to 19 and reads via1Lat through
            // via19Lat.
            while (i < 19) {
                ++i
                val lat: String? = convData[java.lang.String.format(VIA_LAT_FORMAT, i)]
                val lon: String? = convData[java.lang.String.format(VIA_LON_FORMAT, i)]
                val subject = convData[java.lang.String.format(VIA_NAME_FORMAT, i)]
                // The running count of accepted points, not i, is passed for default naming.
                val viaPoint = createViaPoint(lat, lon, subject, viaPointIndex)
                if (viaPoint != null) {
                    viaPoints?.add(viaPoint)
                    viaPointIndex++
                }
            }
        }
        // A non-integer value such as "1.5" falls back to 0.
        basis = try {
            convData[BASIS_KEY]?.toInt() ?: 0
        } catch (ignore: NumberFormatException) {
            0
        }
        // Passed through as raw text, without validation.
        assignTime = convData[ASSIGN_TIME_KEY]
    }

    /**
     * 経路表示アクション実行
     */
    override fun onAction(handlerBridge: AbstractActionHandlerBridge?): Boolean {
        // The function must be exactly "route"; a missing "func" also fails here.
        if (function != "route") {
            TruckToast.show(context, R.string.intent_param_error_wrong_function, TruckToast.Duration.LENGTH_LONG)
            return false
        }
        // Null only when a destination coordinate is present but not an integer.
        if (goalPoint == null) {
            TruckToast.show(context, R.string.intent_param_error_wrong_goal, TruckToast.Duration.LENGTH_LONG)
            return false
        }
        // Returns true even when handlerBridge is null and nothing runs.
        handlerBridge?.execRouteSearchAction(startPoint, viaPoints, goalPoint, basis, assignTime)
        return true
    }

    /**
     * Parameter names read from the parsed map.
     */
    companion object {
        // パラメータキー
        private const val FUNC_KEY = "func"
        private const val OPOS_NAME_KEY = "oposName"
        private const val OPOS_LAT_KEY = "oposLat"
        private const val OPOS_LON_KEY = "oposLon"
        private const val DEST_NAME_KEY = "destName"
        private const val DEST_LAT_KEY = "destLat"
        private const val DEST_LON_KEY = "destLon"
        private const val VIA_NAME_FORMAT = "via%dName" //via1Name-via19Name
        private const val VIA_LAT_FORMAT = "via%dLat"
        private const val VIA_LON_FORMAT = "via%dLon"
        private const val BASIS_KEY = "basis"
        private const val ASSIGN_TIME_KEY = "assigntime"
    }

}
