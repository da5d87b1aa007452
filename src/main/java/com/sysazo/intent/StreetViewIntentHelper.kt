/*
 * Opens Google Maps Street View for a map spot or a route guide point, choosing a camera position
 * and heading first. For a spot, requestSpotEntranceView tries the cached arrival point, then an
 * arrival-point search, then a nearest-road search, then the spot itself. Every point found that
 * way goes through openStreetViewFacing, which derives the heading from that point and the spot.
 * For a route point, findViewPointInfo derives FROM and TO viewpoints from the route links, and
 * showStreetView picks one by saved preference or heading difference, or asks through
 * StreetViewSelectDialogFragment. Each request then reaches openStreetViewWithConfirm, which opens
 * Maps directly once the confirm flag is set and otherwise shows StreetViewConfirmDialogFragment.
 * The chosen view type and that confirm flag persist in the street_view shared preferences file.
 */
package com.sysazo.intent

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.common.location.NTLocationUtil
import com.sysazo.components.routesearch.route.NTNvSubRoute
import com.sysazo.contents.action.arrivalpoint.ArrivalPointCacheManager
import com.sysazo.contents.data.gson.other.ConvertCode
import com.sysazo.contents.data.gson.road.RoadTypeRecord
import com.sysazo.contents.data.gson.road.RoadTypeResult
import com.sysazo.contents.url.builder.ArrivalPointSearchUrlBuilder
import com.sysazo.contents.url.builder.RoadTypeUrlBuilder
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.SharedPrefsUtils
import logging.AppLog
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale
import kotlin.math.abs

/**
 * ストリートビュー表示補助クラス
 */
class StreetViewIntentHelper(private val activity: Activity?) {

    /**
     * Holds the latest arrival-point search started by requestSpotEntranceView; each new search
     * replaces it.
     */
    private var spotEntranceRequest: JsonObjectRequest? = null
    /**
     * Holds the latest nearest-road request; requestNearestRoad cancels it before starting another
     * one.
     */
    private var roadTypeRequest: GsonRequest<RoadTypeResult>? = null

    /**
     * 指定された地点から最寄りの道路ポイントを検索する。
     * @param lat 緯度
     * @param lon 経度
     * @param callback コールバック
     */
    private fun requestNearestRoad(
        lat: Int,
        lon: Int,
        callback: (Boolean) -> Unit
    ) {
        // Without an activity neither the URL builder nor the request can be made, so the method
        // returns without ever calling callback.
        val activity = activity ?: return

        // Used for the heading and as the fallback viewpoint when the search returns no road link.
        val originPoint = NTGeoLocation(lat, lon)

        // URL構築
        val roadTypeUrlBuilder = RoadTypeUrlBuilder(activity)
        roadTypeUrlBuilder.setCoordinates(lat, lon)
        val url = roadTypeUrlBuilder.buildUrl()

        // リクエスト生成
        roadTypeRequest?.cancel()
        roadTypeRequest = GsonRequest.createGetInstance(activity, url, RoadTypeResult::class.java)
        roadTypeRequest?.setRequestListener(object : GsonRequest.GsonListener<RoadTypeResult> {
            override fun onStartRequest() {
                // Do nothing.
            }

            // Content and HTTP failures both report false and open nothing.
            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                callback.invoke(false)
            }

            // On both branches the callback gets true before Street View is opened, so the caller
            // learns of success even if the confirm dialog is later cancelled.
            override fun onComplete(result: RoadTypeResult) {
                // 検索結果が存在した場合、ストリートビュー用パラメータを設定した上で画面遷移する。
                if (result.items.size > 0) {
                    // Only the first record is used; its nearest-link coordinate becomes the
                    // camera position.
                    val record = result.items[0] as RoadTypeRecord

                    // 検索結果の中で最寄り道路のポイントを設定
                    val nearestPoint = NTGeoLocation(
                        record.point.nearestLink.coord.lat,
                        record.point.nearestLink.coord.lon
                    )
                    callback.invoke(true)

                    // ログ出力
                    AppLog.log(
                        "最寄りの道路座標:%d,%d",
                        record.point.nearestLink.coord.lat,
                        record.point.nearestLink.coord.lon
                    )
                    openStreetViewFacing(originPoint, nearestPoint)
                } else {
                    // 道路リンクの検索結果がない場合は別処理を行う
                    callback.invoke(true)

                    AppLog.log("地点の座標:%d,%d", originPoint.latitudeMillSec, originPoint.longitudeMillSec)
                    // With no road link, the spot itself is both the camera position and the
                    // second point of the heading.
                    openStreetViewFacing(originPoint, originPoint)
                }
            }

            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                callback.invoke(false)
            }

            // Cancellation passes true, the same value as a found road, unlike the two failure
            // callbacks.
            override fun onCancel() {
                callback.invoke(true)
            }
        })
        roadTypeRequest?.start(activity)
    }

    /**
     * The camera is placed at nearestPoint, and the heading comes from nearestPoint and
     * originPoint in that order, with each point's longitude passed before its latitude.
     */
    private fun openStreetViewFacing(originPoint: NTGeoLocation, nearestPoint: NTGeoLocation) {
        // ストリートビュー表示
        val angle = NTLocationUtil.getGPSDirection(
            nearestPoint.longitudeMillSec,
            nearestPoint.latitudeMillSec,
            originPoint.longitudeMillSec,
            originPoint.latitudeMillSec
        )
        StreetViewLauncher.openStreetViewWithConfirm(
            activity,
            nearestPoint.latitudeMillSec,
            nearestPoint.longitudeMillSec,
            angle
        )
    }

    /**
     * 指定された地点から一番近いスポットの到着地点を取得してストリートビューを表示する。
     * @param lat 緯度
     * @param lon 経度
     * @param result コールバック
     */
    fun requestSpotEntranceView(
        lat: Int,
        lon: Int,
        result: (Boolean) -> Unit
    ) {
        // 到着地点キャッシュを参照して取得した地点のストリートビューを表示する。
        // キャッシュが存在しない場合は到着地点一括検索をしてストリートビューを表示する。
        // 一括検索でも取得できない場合は最寄りの道路ポイントを取得してストリートビューを表示する。
        // それもできない場合は指定された地点の座標を中心にストリートビューを表示する。
        val manager = ArrivalPointCacheManager.getInstanceOrCreate()
        // A null manager skips the cache, so the lookup result is null and the network search
        // runs.
        val spotCoordinates = manager?.getCachedCoordinates(lat, lon)
        if (!spotCoordinates.isNullOrEmpty()) {
            // キャッシュが残っている場合
            val coordinator = spotCoordinates[0]
            AppLog.log("到着地点座標（キャッシュ）:%d,%d", coordinator.lat, coordinator.lon)
            // As in every success path below, true is reported before the viewer opens.
            result.invoke(true)
            openStreetViewFacing(
                NTGeoLocation(lat, lon),
                NTGeoLocation(coordinator.lat, coordinator.lon)
            )
        } else {
            // キャッシュが無い場合は通信を行う
            val coordinates = ArrayList<List<Int>>()
            // The search takes a list of [lat, lon] pairs; one pair is built here, so coordinates
            // always holds exactly one entry and the isNotEmpty check always passes.
            val coordinate = ArrayList<Int>()
            coordinate.add(lat)
            coordinate.add(lon)
            coordinates.add(coordinate)
            if (coordinates.isNotEmpty()) {
                val urlBuilder = ArrivalPointSearchUrlBuilder(activity)
                urlBuilder.setCoords(coordinates)
                val url = urlBuilder.buildUrl()
                spotEntranceRequest =
                    JsonObjectRequest.createJsonGetInstance(activity, url)
                spotEntranceRequest?.setJsonRequestListener(object :
                    JsonObjectRequest.JsonObjectListener {
                    override fun onStartRequest() {
                        // Do nothing.
                    }

                    override fun onContentsFail(errorValue: ContentsErrorValue?) {
                        result.invoke(false)
                    }

                    // A null dataObject ends the handler without calling result.
                    override fun onComplete(dataObject: JSONObject?) {
                        if (dataObject != null) {
                            // Each pair has its own entry under ConvertCode.createKey; since only
                            // one pair is sent, its pass always returns from onComplete, and
                            // result(false) after the loop is reached only if every pair has fewer
                            // than two values.
                            for (coordinate in coordinates) {
                                if (coordinate.size < 2) {
                                    continue
                                }

                                try {
                                    val key = ConvertCode.createKey(
                                        coordinate[0],
                                        coordinate[1]
                                    )
                                    // getJSONObject throws JSONException when the response has no
                                    // entry for this key. The exception is caught, and the
                                    // nearest-road search takes over.
                                    val childResponse =
                                        dataObject.getJSONObject(key)
                                    // The entry is turned back into JSON text and parsed into
                                    // ConvertCode with a new Gson instance.
                                    val convertCode = Gson().fromJson(
                                        childResponse.toString(),
                                        ConvertCode::class.java
                                    )
                                    // A null coord, or an empty exactCoords list, falls through to
                                    // the nearest-road search.
                                    if (convertCode?.coord != null) {
                                        AppLog.log("-- 代表地点:%d,%d", coordinate[0], coordinate[1])
                                        // Only the first exact coordinate is used, because the
                                        // loop returns from onComplete on its first pass.
                                        for (exactCoord in convertCode.exactCoords) {
                                            AppLog.log(
                                                "到着地点座標:%d,%d",
                                                exactCoord.lat,
                                                exactCoord.lon
                                            )
                                            result.invoke(true)
                                            openStreetViewFacing(
                                                NTGeoLocation(lat, lon),
                                                NTGeoLocation(exactCoord.lat, exactCoord.lon)
                                            )
                                            return
                                        }
                                    }
                                    // From here the nearest-road search decides the outcome, and
                                    // its callback value is forwarded to result unchanged.
                                    AppLog.log("-- 到着地点なし")

                                    // 最寄りの道路ポイントをさがす
                                    requestNearestRoad(lat, lon) {
                                        result.invoke(it)
                                    }

                                    return
                                } catch (e: JSONException) {
                                    // A missing or non-object entry lands here and, like a point
                                    // with no arrival coordinate, falls back to the nearest-road
                                    // search.
                                    e.printStackTrace()
                                    requestNearestRoad(lat, lon) {
                                        result.invoke(it)
                                    }
                                    return
                                }
                            }
                            result.invoke(false)
                        }
                    }

                    override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                        result.invoke(false)
                    }

                    // Cancellation reports true, matching the nearest-road request.
                    override fun onCancel() {
                        result.invoke(true)
                    }
                })
                // With a null activity the request is built but never started, and result is never
                // called.
                activity?.let { spotEntranceRequest?.start(it) }
            }
        }
    }

    /**
     * ストリートビュー表示
     */
    fun openStreetView(
        lat: Int,
        lon: Int,
        angle: Int
    ) {
        // Still honours the confirm preference; the angle is handed to Maps unchanged as the
        // heading.
        StreetViewLauncher.openStreetViewWithConfirm(activity, lat, lon, angle)
    }

    /**
     * ビュータイプが設定されていればそれに従い、無ければ角度差が小さい場合はFROM側の視点を表示。
     * 差が大きければビュー選択ダイアログを表示。
     */
    fun showStreetView(
        fromViewPointInfo: StreetViewPointInfo, toViewPointInfo: StreetViewPointInfo
    ) {
        // A saved type skips both the angle test and the selection dialog; it is set by the
        // selection dialog's checkbox and removed by clearSelectViewType.
        val viewType = StreetViewLauncher.getSavedViewType(activity)
        if (viewType != null) {
            when (viewType) {
                StreetViewType.FROM -> {
                    openStreetView(
                        fromViewPointInfo.lat,
                        fromViewPointInfo.lon,
                        fromViewPointInfo.angle
                    )
                }
                StreetViewType.TO -> {
                    openStreetView(
                        toViewPointInfo.lat,
                        toViewPointInfo.lon,
                        toViewPointInfo.angle
                    )
                }
            }
        } else {
            // 角度差をもとにビュー地点を表示
            val diff = abs(fromViewPointInfo.angle - toViewPointInfo.angle) % 360
            // The threshold is compared with the smaller angle between the two headings, in the
            // same unit as StreetViewPointInfo.angle. For example, from 100 and to 110 give 10, which is below
            // 15, so the FROM view opens directly. From 100 and to 130 give 30, so the selection
            // dialog is shown.
            if (minOf(diff, 360 - diff) < StreetViewLauncher.TO_VIEW_DISPLAY_MIN_VALUE) {
                // The minOf step handles wrap-around: from 350 and to 5 give 345, then minOf(345,
                // 15) = 15, which is not below 15, so the dialog opens; 350 and 355 give 5 and
                // open the FROM view here.
                openStreetView(
                    fromViewPointInfo.lat,
                    fromViewPointInfo.lon,
                    fromViewPointInfo.angle
                )
            } else {
                // activity must be a FragmentActivity; the cast throws otherwise, including when
                // activity is null.
                StreetViewSelectDialogFragment.create(
                    fromViewPointInfo,
                    toViewPointInfo
                ).show(activity as FragmentActivity)
            }
        }
    }

    /**
     * stringRes labels each choice, and name is what saveViewType stores, so renaming a constant
     * makes getSavedViewType's valueOf throw for values saved earlier.
     */
    enum class StreetViewType(@StringRes val stringRes: Int) {
        FROM(R.string.street_view_select_from_text), TO(R.string.street_view_select_to_text)
    }

    /**
     * Serializable so the selection dialog can carry both points in its arguments Bundle; angle is
     * the heading later passed to Maps.
     */
    data class StreetViewPointInfo(
        val lat: Int,
        val lon: Int,
        val angle: Int
    ) : Serializable

    /**
     * Holds the preference and Bundle keys and the launch steps shared by the outer class and both
     * dialog fragments.
     */
    companion object StreetViewLauncher {

        private const val SHARED_PREFERENCE_NAME = "street_view"
        private const val SHARED_PREFERENCE_VIEW_TYPE =
            "pref_key_street_view_select_view_type"
        /**
         * Stores the confirm dialog's checkbox; openStreetViewWithConfirm opens Maps directly only
         * once this is true.
         */
        private const val SHARED_PREFERENCE_CONFIRM =
            "pref_key_street_view_show_confirm_check"

        /**
         * Exclusive lower bound on the heading difference at which showStreetView asks the user
         * instead of opening the FROM view.
         */
        private const val TO_VIEW_DISPLAY_MIN_VALUE = 15

        /**
         * Argument keys written by the dialog factories and read back in onSetView.
         */
        private const val BUNDLE_KEY_LAT = "bundle_key_lat"
        private const val BUNDLE_KEY_LON = "bundle_key_lon"
        private const val BUNDLE_KEY_ANGLE = "bundle_key_angle"
        private const val BUNDLE_KEY_FROM_VIEW_POINT_INFO = "bundle_key_from_view_point_info"
        private const val BUNDLE_KEY_TO_VIEW_POINT_INFO = "bundle_key_to_view_point_info"

        /**
         * With a guide point, returns the TO heading from findViewPointInfo. Otherwise it returns
         * the direction from the first to the second coordinate of the first link of the first
         * subroute, or 0 when there is no subroute, no link or fewer than two coordinates.
         */
        fun getInitialViewAngle(
            gp: LibraGuidePointInfo?, subRouteList: List<NTNvSubRoute>
        ): Int {
            return if (gp != null) {
                // 案内地点のデータがある場合は、案内地点の方角を優先する。
                val subRouteIndex = gp.subRouteIndex
                val linkIndex = gp.linkIndex
                val loc = gp.location
                StreetViewIntentHelper.StreetViewLauncher.findViewPointInfo(
                    subRouteIndex,
                    linkIndex,
                    loc,
                    subRouteList,
                    StreetViewType.TO
                ).angle
            } else {
                if (subRouteList.isEmpty()) {
                    return 0
                }
                if (subRouteList[0].getLinkCount() > 0) {
                    val targetLink = subRouteList[0].getLink(0)
                    // the second point below needs at least two points on the link.
                    if ((targetLink?.getCoordCount() ?: 0) < 2) {
                        return 0
                    }
                    // Both points come from the same link, which was checked above to have at
                    // least two coordinates.
                    val start = subRouteList[0].getLink(0)?.coordinates?.get(0)
                    val end = subRouteList[0].getLink(0)?.coordinates?.get(1)
                    NTLocationUtil.getGPSDirection(start, end)
                } else 0
            }
        }

        /**
         * ストリートビューを表示する。
         * @param lat 緯度
         * @param lon 経度
         * @param angle 向き
         */
        private fun openStreetViewWithConfirm(
            activity: Activity?, lat: Int, lon: Int, angle: Int
        ) {
            // The stored flag defaults to false, so the confirm dialog shows until its checkbox
            // has been saved as true; after that Maps opens at once.
            if (!shouldShowConfirm(activity)) {
                showConfirmDialog(activity, lat, lon, angle)
            } else {
                launchGoogleMapsStreetView(activity, lat, lon, angle)
            }
        }

        /**
         * 共有プリファレンスに保存されたビュータイプを返却する。
         * 無ければnullを返す。
         */
        fun getSavedViewType(context: Context?): StreetViewType? {
            // null means nothing is saved, since null is the default given here.
            val viewType = SharedPrefsUtils.getString(context, SHARED_PREFERENCE_NAME,
                SHARED_PREFERENCE_VIEW_TYPE, null)
            return if (viewType != null) {
                // valueOf throws IllegalArgumentException for a string that matches no constant.
                return StreetViewType.valueOf(viewType)
            } else {
                null
            }
        }

        /**
         * After this, showStreetView again decides by heading difference.
         */
        fun clearSelectViewType(context: Context) {
            SharedPrefsUtils.removeKey(context, SHARED_PREFERENCE_NAME, SHARED_PREFERENCE_VIEW_TYPE)
        }

        fun saveViewType(context: Context, viewType: StreetViewType) {
            SharedPrefsUtils.putString(context, SHARED_PREFERENCE_NAME,
                SHARED_PREFERENCE_VIEW_TYPE, viewType.name)
        }

        private fun shouldShowConfirm(context: Context?): Boolean {
            return SharedPrefsUtils.getBoolean(context, SHARED_PREFERENCE_NAME,
                SHARED_PREFERENCE_CONFIRM, false)
        }

        /**
         * Within this code, only the confirm dialog writes this flag, and only with true.
         */
        private fun saveConfirmCheck(context: Context?, isCheck: Boolean) {
            SharedPrefsUtils.putBoolean(context, SHARED_PREFERENCE_NAME,
                SHARED_PREFERENCE_CONFIRM, isCheck)
        }

        /**
         * Like showStreetView, this needs a FragmentActivity; the cast throws for any other value,
         * including null.
         */
        private fun showConfirmDialog(
            activity: Activity?, lat: Int, lon: Int, angle: Int
        ) {
            val dialogFragment =
                StreetViewConfirmDialogFragment.create(lat, lon, angle)
            dialogFragment.show(activity as FragmentActivity)
        }

        /**
         * ビューポイントを見つける
         */
        fun findViewPointInfo(
            targetSubRouteIndex: Int,
            targetLinkIndex: Int,
            location: NTGeoLocation,
            subRouteList: List<NTNvSubRoute>,
            viewType: StreetViewType
        ): StreetViewPointInfo {

            // 指定された座標を含むサブルート数がルート全体に満たないかチェック
            if (targetSubRouteIndex >= subRouteList.size) {
                // A subroute index at or past the end falls back to the guide point with heading
                // 0, as does the link check below.
                return StreetViewPointInfo(
                    location.latitudeMillSec,
                    location.longitudeMillSec,
                    0
                )
            }

            // Two candidates are built below: a leaving view at the guide point looking along the
            // next link, and an approaching view at the end of the target link.
            val linkCount = subRouteList[targetSubRouteIndex].getLinkCount()

            // リンク番号が範囲外の場合は向き0で案内地点の座標を返却する
            if (targetLinkIndex >= linkCount) {
                return StreetViewPointInfo(
                    location.latitudeMillSec,
                    location.longitudeMillSec,
                    0
                )
            }

            // 案内地点から進行時の方向
            val nextLinkIndex = targetLinkIndex + 1
            // For a next link with coordinates [P0, P1, ...], the heading runs from location to P1
            // and the camera stays at location. This is null when the target link is the last one
            // or the next link has fewer than two coordinates.
            val firstPointInfo = run {
                if (nextLinkIndex < linkCount) {
                    val nextLink = subRouteList[targetSubRouteIndex].getLink(nextLinkIndex)
                    if ((nextLink?.getCoordCount() ?: 0) > 1) {
                        val firstLastPoint = subRouteList[targetSubRouteIndex].getLink(nextLinkIndex)?.coordinates?.get(1)
                        val heading = NTLocationUtil.getGPSDirection(
                            location, firstLastPoint
                        )
                        return@run StreetViewPointInfo(
                            location.latitudeMillSec,
                            location.longitudeMillSec,
                            heading
                        )
                    }
                }
                null
            }

            // 案内地点へ接近する方向
            val lastPointInfo = run {
                // For a target link ending [..., B, C], the camera stands at C and the heading
                // runs from B to location. This is null when the link has fewer than two
                // coordinates, and the location fallbacks apply only if a link or coordinate reads
                // as null.
                val link = subRouteList[targetSubRouteIndex].getLink(targetLinkIndex)
                if ((link?.getCoordCount() ?: 0) >= 2) {
                    val start = subRouteList[targetSubRouteIndex].getLink(targetLinkIndex)
                        ?.coordinates?.get((subRouteList[targetSubRouteIndex].getLink(targetLinkIndex)?.getCoordCount()!! - 2))
                        ?: location
                    val stop = subRouteList[targetSubRouteIndex].getLink(targetLinkIndex)
                        ?.coordinates?.get((subRouteList[targetSubRouteIndex].getLink(targetLinkIndex)?.getCoordCount()!! - 1))
                        ?: location
                    val angle = NTLocationUtil.getGPSDirection(start, location)
                    return@run StreetViewPointInfo(stop.latitudeMillSec, stop.longitudeMillSec, angle)
                }
                null
            }

            // TO指定で進行方向の地点があればそれを、無ければ接近方向の地点を返却する
            // 接近方向の地点も存在しない場合は案内地点の座標を返却する
            return if (viewType == StreetViewType.TO && firstPointInfo != null) {
                // FROM always takes the approaching view; TO takes the leaving view whenever one
                // exists.
                firstPointInfo
            } else lastPointInfo ?: StreetViewPointInfo(
                location.latitudeMillSec,
                location.longitudeMillSec,
                0
            )
        }

        /**
         * Google Mapsでストリートビューを表示する。
         * @param lat 緯度
         * @param lon 経度
         * @param angle 向き
         */
        private fun launchGoogleMapsStreetView(
            activity: Activity?, lat: Int, lon: Int, angle: Int
        ) {
            // Only a missing handler for the view intent is caught; with a null activity nothing
            // is started and no toast is shown.
            try {
                // Google Mapsへ渡すパラメータの場合は世界測地系(WGS84)なので変換
                val wgsPoint = NTLocationUtil.changedLocationWGS(
                    NTGeoLocation(lat, lon)
                )

                // 視点、ヘッドディレクション、ピッチでの表示
                val locationUri = String.format(
                    Locale.US,
                    "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%f,%f&heading=%d&pitch=15",
                    wgsPoint.latitude,
                    wgsPoint.longitude,
                    angle
                )
                // Locale.US keeps a period as the decimal separator in %f, which prints six
                // decimals; pitch is fixed at 15 and the heading is the integer angle.
                val uri = Uri.parse(locationUri)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Shown when no installed app can handle the Maps URL.
                TruckToast.show(
                    activity,
                    R.string.street_view_disable_google_maps_message,
                    TruckToast.Duration.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Confirmation shown before Maps opens; its checkbox lets the user skip it on later launches.
     */
    class StreetViewConfirmDialogFragment : BaseDialogFragment() {

        companion object ConfirmDialogFactory {

            private class ConfirmDialogFragmentBuilder : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return StreetViewConfirmDialogFragment()
                }
            }

            /**
             * Relies on the builder having set an arguments Bundle; without one the coordinates
             * are not stored and OK opens nothing.
             */
            fun create(lat: Int, lon: Int, angle: Int): StreetViewConfirmDialogFragment {
                val dialog = ConfirmDialogFragmentBuilder()
                    .setTitleResId(R.string.street_view_confirm_dialog_title)
                    .create() as StreetViewConfirmDialogFragment
                val args = dialog.arguments
                if (args != null) {
                    args.putInt(BUNDLE_KEY_LAT, lat)
                    args.putInt(BUNDLE_KEY_LON, lon)
                    args.putInt(BUNDLE_KEY_ANGLE, angle)
                }
                return dialog
            }
        }

        private var confirmCheck: CheckBox? = null

        /**
         * The tag is the simple runtime class name of the instance.
         */
        private val tag: String = javaClass.simpleName
        override fun getDialogFragmentTag() = tag

        override fun getDialogFragmentJapaneseTag() = "ストリートビュー表示確認ダイアログ"

        override fun onSetView(builder: AlertDialog.Builder) {
            val context = context ?: return

            val view = LayoutInflater.from(activity).inflate(R.layout.street_view_confirm_dialog, null)

            confirmCheck = view.findViewById(R.id.street_view_confirm_check)
            // Preset from the stored flag, which is normally false here because
            // openStreetViewWithConfirm shows this dialog only while the flag is false.
            confirmCheck?.isChecked = StreetViewLauncher.shouldShowConfirm(context)

            builder.setPositiveButton(
                R.string.common_text_ok
            ) { _: DialogInterface, _: Int ->
                if (confirmCheck?.isChecked == true) {
                    // An unchecked box leaves the stored flag as it was.
                    StreetViewLauncher.saveConfirmCheck(context, true)
                }
                // Maps opens directly here, not through openStreetViewWithConfirm, so the dialog
                // does not reappear; without arguments nothing opens.
                val bundle: Bundle? = arguments
                if (bundle != null) {
                    val lat: Int = bundle.getInt(BUNDLE_KEY_LAT)
                    val lon: Int = bundle.getInt(BUNDLE_KEY_LON)
                    val angle: Int = bundle.getInt(BUNDLE_KEY_ANGLE)

                    // ストリートビュー表示
                    StreetViewLauncher.launchGoogleMapsStreetView(activity, lat, lon, angle)
                }
            }
            // Cancel only dismisses; no flag is saved and nothing opens.
            builder.setNegativeButton(
                R.string.common_text_cancel
            ) { _: DialogInterface?, _: Int ->
                dismiss()
            }

            builder.setView(view)
        }
    }

    /**
     * Lets the user choose between the FROM and TO viewpoints, optionally remembering the choice.
     */
    class StreetViewSelectDialogFragment : BaseDialogFragment() {

        private var fromButton: Button? = null
        private var toButton: Button? = null
        private var checkBox: CheckBox? = null

        private val tag: String = javaClass.simpleName
        override fun getDialogFragmentTag() = tag

        override fun getDialogFragmentJapaneseTag() = "ストリートビュー視点選択ダイアログ"

        override fun onSetView(builder: AlertDialog.Builder) {
            val context = context ?: return

            // The two choices are buttons inside the inflated layout, not dialog buttons, so each
            // listener dismisses the dialog itself.
            val view = LayoutInflater.from(activity).inflate(R.layout.street_view_select_view_type_dialog, null)

            fromButton = view.findViewById(R.id.street_view_select_view_type_from_button)
            toButton = view.findViewById(R.id.street_view_select_view_type_to_button)
            checkBox = view.findViewById(R.id.street_view_select_view_type_check)

            // Without arguments no listener is set on either button, and only Cancel acts.
            val bundle: Bundle? = arguments
            if (bundle != null) {
                // Both entries must hold StreetViewPointInfo values; the cast throws if either is
                // missing.
                val fromViewPointInfo = bundle.getSerializable(BUNDLE_KEY_FROM_VIEW_POINT_INFO) as StreetViewPointInfo
                val toViewPointInfo = bundle.getSerializable(BUNDLE_KEY_TO_VIEW_POINT_INFO) as StreetViewPointInfo

                fromButton?.setOnClickListener {
                    dismiss()

                    // The chosen point still goes through the confirm step.
                    StreetViewLauncher.openStreetViewWithConfirm(
                        activity, fromViewPointInfo.lat, fromViewPointInfo.lon,
                        fromViewPointInfo.angle
                    )

                    // Saving FROM makes later showStreetView calls open the FROM view without this
                    // dialog until clearSelectViewType runs.
                    if (checkBox?.isChecked == true) {
                        StreetViewLauncher.saveViewType(context, StreetViewType.FROM)
                    }
                }
                toButton?.setOnClickListener {
                    dismiss()

                    StreetViewLauncher.openStreetViewWithConfirm(
                        activity, toViewPointInfo.lat,
                        toViewPointInfo.lon, toViewPointInfo.angle
                    )

                    if (checkBox?.isChecked == true) {
                        StreetViewLauncher.saveViewType(context, StreetViewType.TO)
                    }
                }
            }

            builder.setNegativeButton(
                R.string.common_text_cancel
            ) { _: DialogInterface?, _: Int ->
                dismiss()
            }

            builder.setView(view)
        }

        companion object SelectDialogFactory {

            private class SelectDialogFragmentBuilder : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return StreetViewSelectDialogFragment()
                }
            }

            /**
             * Stores both points as Serializable arguments; as with the confirm factory, nothing
             * is stored when the builder provides no Bundle.
             */
            fun create(
                fromViewPointInfo: StreetViewPointInfo, toViewPointInfo: StreetViewPointInfo
            ): StreetViewSelectDialogFragment {
                val dialog = SelectDialogFragmentBuilder()
                    .setTitleResId(R.string.street_view_select_dialog_title)
                    .create() as StreetViewSelectDialogFragment
                val args = dialog.arguments
                if (args != null) {
                    args.putSerializable(BUNDLE_KEY_FROM_VIEW_POINT_INFO, fromViewPointInfo)
                    args.putSerializable(BUNDLE_KEY_TO_VIEW_POINT_INFO, toViewPointInfo)
                }
                return dialog
            }
        }
    }
}
