/*
 * Gives map screens one place to add, find, hide and remove map markers. It passes most calls on
 * to the MarkerManager, the MapManager, and the break-spot and friend-location managers held by
 * the MapContext. Spot, traffic and interchange markers are built by MapMarkerUtils and matched
 * later by equality of their data objects. Route-plan markers are built here, with an image chosen
 * from each via point's setting type and its number. getPassableRoutePointList later reads those
 * markers back from the MarkerManager to list the route points in order.
 */
package com.sysazo.map.helper

import androidx.fragment.app.FragmentActivity
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.map.MapFragment
import com.sysazo.local.navitimetruck.ui.fragment.passableroute.RoutePointInfo
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.MapContext
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.map.helper.type.MapSpotPointData
import com.sysazo.map.helper.type.TrafficSpotData
import com.sysazo.map.manager.BreakSpotMapMarkerManager
import com.sysazo.map.manager.FriendsLocationMarkerManager
import com.sysazo.map.manager.MapManager
import com.sysazo.map.manager.MarkerManager
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.MapMarkerUtils
import com.sysazo.map.marker.RouteSpotMarkerType
import com.sysazo.map.marker.widget.MapMarker
import com.sysazo.map.marker.widget.RouteSpotMarker
import com.sysazo.map.marker.widget.SelectInterchangePointMarker
import com.sysazo.map.marker.widget.SimplifiedInterchangePointMarker
import com.sysazo.map.marker.widget.SpotPinMarker
import com.sysazo.map.marker.widget.SpotPointMarker
import com.sysazo.map.marker.widget.TrafficPinMarker
import com.sysazo.map.marker.widget.TrafficPointMarker
import com.sysazo.share.data.ShareData
import java.util.LinkedList

/**
 * マーカーやバルーンを管理するヘルパークラス
 */
class MapMarkerHelper(private val mapContext: MapContext) {

    /**
     * Both managers are read from mapContext once, when the helper is built, and may be null;
     * every use goes through ?. so a missing manager turns each call into a no-op.
     * createRoutePointInfoList does not use the cached field and reads mapContext.markerManager on
     * each call.
     */
    private val mapManager: MapManager? = mapContext.mapManager
    private val markerManager: MarkerManager? = mapContext.markerManager

    /**
     * 休憩スポットのマーカーを追加する.
     */
    fun addBreakSpotMarker(infoList: List<BreakSpotInfo>) {
        mapContext.breakSpotMapMarkerManager?.addMarker(infoList)
    }

    /**
     * 経由地追加機能のマーカーを追加する.
     *
     * @param mapCode マップコード
     * @param viaList 経由地リスト
     */
    fun addRoutePlanMarker(mapCode: IRoutePoint?, viaList: List<MasterViaPoint>?, isMapCodeSelect: Boolean) {
        // A non-null mapCode is drawn with number -1, which the private overload turns into the
        // start image when the wrapped point's settingType is NO_SETTING.
        if (mapCode != null) addRoutePlanMarker(MasterViaPoint(mapCode), -1, false)
        if (viaList.isNullOrEmpty()) return

        // selectNumber counts entries that do not get a number of their own: interchange or
        // junction entries and non-target entries. Subtracting it keeps the via numbers in an
        // unbroken run.
        var selectNumber = 0
        viaList.forEach {
            // The skip test groups as (!isMapCodeSelect && settingType != NO_SETTING) ||
            // !isTarget. Non-target entries are always skipped, and IC/JCT entries are skipped
            // only when isMapCodeSelect is false. The counter is bumped before this test, so the
            // current entry counts itself.
            if (it.settingType != InterchangeSettingType.NO_SETTING || !it.isTarget) selectNumber++
            if (!isMapCodeSelect && it.settingType != InterchangeSettingType.NO_SETTING || !it.isTarget) return@forEach


            // The number is the index plus 1, minus the count so far. Example: for [A target, B IC
            // target, C target] with isMapCodeSelect true, A gets 1. B gets 1, but draws the IC
            // icon and ignores it. C gets 3 - 1 = 2, and as the last element it is the goal. If
            // the last element is skipped, no goal marker is drawn.
            addRoutePlanMarker(
                it,
                viaList.indexOf(it) + 1 - selectNumber,
                viaList.indexOf(it) == viaList.size - 1
            )
        }
    }

    /**
     * 選択されたICのマーカーをマップに追加します.
     *
     * @param data          ICのデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addSelectInterchangePointMarker(data: InterchangePointData?, isMoveVisible: Boolean) {
        // A null IC is ignored here. The other add methods pass a possibly null data straight to
        // MapMarkerUtils.
        data ?: return

        val addMarker = MapMarkerUtils.createSelectInterchangePointMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        // Only this add method passes true as the second argument of setCenterLocation; the spot
        // and traffic variants pass false.
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, true)
    }

    /**
     * 簡易ICのマーカーをマップに追加します.
     *
     * @param data          ICのデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addSimplifiedInterchangePointMarker(data: InterchangePointData?, isMoveVisible: Boolean) {
        // The other add methods follow the same build, add and optional-centre sequence, and
        // differ only in the MapMarkerUtils factory they call.
        val addMarker = MapMarkerUtils.createSimplifidInterchangePointMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, false)
    }

    /**
     * スポット（ピン）のマーカーをマップに追加します.
     *
     * @param data          スポットのデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addSpotPinMarker(data: MapSpotPinData?, isMoveVisible: Boolean) {
        val addMarker = MapMarkerUtils.createSpotPinMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, false)
    }

    /**
     * スポット（ポイント）のマーカーをマップに追加します
     *
     * @param data          ポイントのデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addSpotPointMarker(data: MapSpotPointData?, isMoveVisible: Boolean) {
        val addMarker = MapMarkerUtils.createSpotPointMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, false)
    }

    /**
     * 交通規制（ピン）のマーカーをマップに追加します
     *
     * @param data          規制のデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addTrafficPinMarker(data: TrafficSpotData?, isMoveVisible: Boolean) {
        val addMarker = MapMarkerUtils.createTrafficPinMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, false)
    }

    /**
     * 交通規制（ポイント）のマーカーをマップに追加します
     *
     * @param data          規制のデータ
     * @param isMoveVisible カメラをマーカーを中心に移動するかどうか
     */
    fun addTrafficPointMarker(data: TrafficSpotData?, isMoveVisible: Boolean) {
        val addMarker = MapMarkerUtils.createTrafficPointMarker(mapContext, data)
        markerManager?.addMarker(addMarker)
        if (isMoveVisible) mapManager?.setCenterLocation(addMarker.location, false)
    }

    /**
     * The friend-marker methods below pass calls on to friendsLocationMarkerManager. When it is
     * absent they fall back to 0, -1, null or false.
     */
    fun clearFriendsMarkers() {
        mapContext.friendsLocationMarkerManager?.clearLocationMarkers()
    }

    fun getFriendsMarkerCount(): Int {
        return mapContext.friendsLocationMarkerManager?.getLocationMarkerCount() ?: 0
    }

    fun getFriendsMarkerLocations(): List<NTGeoLocation>? {
        return mapContext.friendsLocationMarkerManager?.getMarkerLocations()
    }

    fun getLocationMarkerIndex(userId: String?): Int {
        return mapContext.friendsLocationMarkerManager?.getLocationMarkerIndex(userId) ?: -1
    }

    fun getLocationMarkerUser(index: Int): String? {
        return mapContext.friendsLocationMarkerManager?.getLocationMarkerUser(index)
    }

    /**
     * 経由通過のリストを生成する.
     */
    fun getPassableRoutePointList(): List<RoutePointInfo> {
        // The result is ordered as departure markers, then the filtered via markers, then
        // destination markers. Within each group, the order is the one returned by getMarkerList.
        val passableRoutePointList = LinkedList<RoutePointInfo>()
        passableRoutePointList.addAll(createRoutePointInfoList(MapMarkerType.DEPARTURE))
        val routePointList = createRoutePointInfoList(MapMarkerType.VIA)
        val iterator = routePointList.iterator()
        // The explicit iterator allows in-place removal from the LinkedList. Only VIA and
        // VIA_DESTINATION markers survive, and every other route-spot type in the via group is
        // dropped.
        while (iterator.hasNext()) {
            val routeSpotMarkerType = iterator.next().routeSpotMarkerType
            if (routeSpotMarkerType == RouteSpotMarkerType.VIA || routeSpotMarkerType == RouteSpotMarkerType.VIA_DESTINATION) continue
            iterator.remove()
        }
        passableRoutePointList.addAll(routePointList)
        passableRoutePointList.addAll(createRoutePointInfoList(MapMarkerType.DESTINATION))
        return passableRoutePointList
    }

    fun getSpotPinMarkerList(): List<MapMarker>? {
        return markerManager?.getMarkerList(MapMarkerType.SPOT_PIN)
    }

    fun hideAllCallout() {
        markerManager?.hideAllCallout()
    }

    /**
     * A null userId short-circuits to false before the manager is consulted. The manager is never
     * asked about a null id.
     */
    fun isExistsFriendsMarker(userId: String?): Boolean {
        return if (userId == null) {
            false
        } else mapContext.friendsLocationMarkerManager?.isExistsLocationMarker(userId) ?: false
    }

    fun isValidFriendsMarker(userId: String?): Boolean {
        return if (userId == null) {
            false
        } else mapContext.friendsLocationMarkerManager?.isValidLocationMarker(userId) ?: false
    }

    fun notifyBreakSpotMarkerStateCheck(
        onVisibleMarker: () -> Unit,
        onInvisibleMarker: () -> Unit
    ) {
        mapContext.breakSpotMapMarkerManager?.notifyMarkerStateCheck(onVisibleMarker, onInvisibleMarker)
    }

    fun removeAllInterchangePointMarker() {
        // Each removeAll method clears a whole MapMarkerType group at once. The per-item remove
        // methods below match single markers by data instead.
        markerManager?.removeMarkerType(MapMarkerType.INTERCHANGE)
    }

    fun removeAllSpotPinMarker() {
        markerManager?.removeMarkerType(MapMarkerType.SPOT_PIN)
    }

    fun removeAllSpotPointMarker() {
        markerManager?.removeMarkerType(MapMarkerType.SPOT_POINT)
    }

    fun removeAllTrafficPinMarker() {
        markerManager?.removeMarkerType(MapMarkerType.TRAFFIC_PIN)
    }

    fun removeAllTrafficPointMarker() {
        markerManager?.removeMarkerType(MapMarkerType.TRAFFIC_POINT)
    }

    fun removeBreakSpotMarkerAll() {
        // The true argument is passed on to removeMarkerAll as given.
        mapContext.breakSpotMapMarkerManager?.removeMarkerAll(true)
    }

    /**
     * 選択された IC のマーカーをマップから削除します.
     */
    fun removeInterchangePointMarker(data: InterchangePointData?) {
        data ?: return

        // Markers in the INTERCHANGE group are removed only if they are
        // SelectInterchangePointMarker instances whose data equals the given one, so simplified IC
        // markers in that group stay. Every equal match is removed, not just the first.
        markerManager?.getMarkerList(MapMarkerType.INTERCHANGE)?.forEach {
            if (it is SelectInterchangePointMarker && data == it.interchangePointData) {
                // Inside the lambda, markerManager is already known to be non-null because it is a
                // private val checked by the ?. above.
                markerManager.removeMarker(it)
            }
        }
    }

    /**
     * スポットのマーカーをマップから削除します.
     */
    fun removeSpotPinMarker(data: MapSpotPinData?) {
        data ?: return

        markerManager?.getMarkerList(MapMarkerType.SPOT_PIN)?.forEach {
            // Matching uses ==, so the data class's equals decides which pins go. Two different
            // instances with equal contents both match.
            if (it is SpotPinMarker && data == it.mapSpotPinData) {
                markerManager.removeMarker(it)
            }
        }
    }

    fun removeSpotPointMarker(data: MapSpotPointData?) {
        data ?: return

        markerManager?.getMarkerList(MapMarkerType.SPOT_POINT)?.forEach {
            if (it is SpotPointMarker && data == it.mapSpotPointData) {
                markerManager.removeMarker(it)
            }
        }
    }

    /**
     * 交通規制のマーカーをマップから削除します.
     */
    fun removeTrafficPinMarker(data: TrafficSpotData?) {
        data ?: return

        markerManager?.getMarkerList(MapMarkerType.TRAFFIC_PIN)?.forEach {
            if (it is TrafficPinMarker && data == it.trafficSpotData) {
                markerManager.removeMarker(it)
            }
        }
    }

    /**
     * Unlike the remove methods, this one keeps matching traffic point markers on the map and only
     * flips isVisible. A later call can show them again.
     */
    fun setTrafficPointMarkerVisible(data: TrafficSpotData?, isVisible: Boolean) {
        data ?: return

        markerManager?.getMarkerList(MapMarkerType.TRAFFIC_POINT)?.forEach {
            if (it is TrafficPointMarker && data == it.trafficSpotData) {
                it.isVisible = isVisible
            }
        }
    }

    fun setVisibleSpotPointMarker(data: MapSpotPointData?, isVisible: Boolean) {
        data ?: return

        markerManager?.getMarkerList(MapMarkerType.SPOT_POINT)?.forEach {
            if (it is SpotPointMarker && data == it.mapSpotPointData) {
                it.isVisible = isVisible
            }
        }
    }

    fun updateFriendsMarkers(
        markerList: List<ShareData>?,
        myLocationWatchingList: List<FriendData>?,
        displayDensityDpi: Float,
        friendDistanceLimitMarker: Int,
        onMarkerClick: (Int) -> Unit
    ): Boolean {
        // Returns the manager's result, or false when no friend manager exists.
        return mapContext.friendsLocationMarkerManager?.updateLocationMarkers(
            markerList,
            myLocationWatchingList,
            displayDensityDpi,
            friendDistanceLimitMarker,
            onMarkerClick
        ) ?: false
    }

    fun updateFriendsMarkersBalloonPosition(displayDensityDpi: Float) {
        mapContext.friendsLocationMarkerManager?.updateLocationMarkersBalloonPosition(displayDensityDpi)
    }

    fun updateFriendsMarkersState(
        myLocationWatchingList: List<ShareData>?,
        displayDensityDpi: Float,
        friendDistanceLimitMarker: Int
    ) {
        mapContext.friendsLocationMarkerManager?.updateLocationMarkersState(
            myLocationWatchingList,
            displayDensityDpi,
            friendDistanceLimitMarker
        )
    }


    /**
     * Only RouteSpotMarker instances in the requested group become RoutePointInfo entries,
     * carrying their location, route-spot type and index. Any other marker in that group is
     * ignored, and a missing manager or list gives an empty list.
     */
    private fun createRoutePointInfoList(markerType: MapMarkerType): MutableList<RoutePointInfo> {
        return LinkedList<RoutePointInfo>().apply {
            mapContext.markerManager?.getMarkerList(markerType)?.forEach {
                if (it is RouteSpotMarker) {
                    val routePointInfo = RoutePointInfo(mapContext, it.location, it.routeSportMarketType, it.index)
                    add(routePointInfo)
                }
            }
        }
    }

    /**
     * A null via draws nothing.
     */
    private fun addRoutePlanMarker(via: MasterViaPoint?, number: Int, isGoal: Boolean) {
        via ?: return

        // For plain points, number -1 is checked before isGoal, so the start image wins even if
        // isGoal were true. Otherwise the numbered image depends on both the number and
        // via.isPassing. Any setting type other than NO_SETTING and VIA_JUNCTION gets the IC icon.
        val image: Int = if (via.settingType == InterchangeSettingType.NO_SETTING) {
            if (number == -1) R.drawable.map_marker_route_spot_start
            else if (isGoal) R.drawable.map_marker_route_spot_goal
            else MapMarkerUtils.selectNumberedViaImage(number, via.isPassing)
        } else if (via.settingType == InterchangeSettingType.VIA_JUNCTION) {
            R.drawable.icon_map_jct_normal
        } else {
            R.drawable.icon_map_ic_normal
        }

        var markerPosition: NTGeoLocation? = null
        // Points flagged isMyLocation take the activity's last location instead of their stored
        // coordinates. This can be null when mapActivity is absent.
        if (via.point.isMyLocation) {
            markerPosition = mapContext.mapActivity?.getLastLocation()
        } else {
            markerPosition = NTGeoLocation(via.point.getLatitude(), via.point.getLongitude())
        }
        // Route-plan markers are registered under MapMarkerType.SPOT_POINT, the same type that
        // removeAllSpotPointMarker passes to removeMarkerType.
        val marker = MapMarker(mapContext, MapMarkerType.SPOT_POINT, image, markerPosition).apply {
            setTitle(via.point.name)
            setOnMarkerClickListener(object : InteractiveMarker.ClickListener {
                override fun onMarkerClick(interactiveMarker: InteractiveMarker) {
                    // Tapping a marker passes true to setCenterLocation for the tapped location
                    // and then shows its title in a short toast.
                    mapManager?.setCenterLocation(interactiveMarker.location, true)
                    TruckToast.show(
                        mapContext.activity,
                        interactiveMarker.title,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                }

                // The drag callbacks are left empty, so dragging changes no route data here.
                override fun onMarkerDragStart(marker: InteractiveMarker) {
                }

                override fun onMarkerDrag(marker: InteractiveMarker, x: Float, y: Float) {
                }

                override fun onMarkerDragEnd(marker: InteractiveMarker) {
                }

                override fun onMarkerDragCancel(marker: InteractiveMarker) {
                }
            })
        }
        markerManager?.addMarker(marker)
    }

    companion object {
        @JvmStatic
        fun find(activity: FragmentActivity?): MapMarkerHelper? {
            // A null activity gives null. Otherwise the helper is taken from the MapFragment
            // registered under R.id.map_fragment.
            activity ?: return null
            return try {
                (activity.supportFragmentManager.findFragmentById(R.id.map_fragment) as MapFragment?)?.mapMarkerHelper
            } catch (e: NullPointerException) {
                // A NullPointerException during the lookup is turned into a null result instead of
                // reaching the caller.
                null
            }
        }
    }
}
