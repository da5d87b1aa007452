/*
 * Keeps one MapPartsViewer overlay inside the activity's base parts layout and forwards most
 * map-part UI calls to it. Every forwarding call uses a null-safe call, so calls made before init
 * do nothing, and getters return 0 or false. The layout shown is resolved from two inputs: the
 * MapPartsType that callers request, and a MapPartsShowMode that can override it. The last
 * requested type is stored, so refreshLayout, setMapPartsShowMode and configuration changes can
 * apply it again. During guidance, updateGuideView re-centres the intersection map only when the
 * target guide point's location or entry angle changes, and then it updates the intersection
 * target and the viewer.
 */
package com.sysazo.map.manager

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.map.mapparts.MapPartsViewer
import java.util.Date

open class MapPartsManager(context: MapContext) : AbstractManager(context) {

    /**
     * Each constant carries a layout resource id. changeMapPartsLayout hands the resolved constant
     * to the viewer, and the mapPartsType property reads the current one back from the viewer.
     */
    enum class MapPartsType constructor(maLayout: Int) {
        NONE(R.layout.map_layout_none),
        DEFAULT(R.layout.map_layout_default),
        TOP(R.layout.map_layout_top),
        RAINFALL(R.layout.map_layout_rainfall),
        /** 積雪情報 */
        SNOW_COVER(R.layout.map_layout_snow_cover),
        TYPHOON(R.layout.map_layout_typhoon),
        SELECT_IC(R.layout.map_layout_select_ic),
        PASSABLE_ROUTE(R.layout.map_layout_passable_route),
        MAP_MODE(R.layout.map_layout_map_mode),
        MAP_MODE_BETA(R.layout.map_layout_map_mode_beta),
        GUIDE_MODE(R.layout.map_layout_guide_mode),
        GUIDE_MODE_BETA(R.layout.map_layout_guide_mode_beta),
        FOLLOW_MAP_MODE(R.layout.map_layout_follow_map_mode),
        FOLLOW_GUIDE_MODE(R.layout.map_layout_follow_guide_mode),
        FRIEND_LOCATION_MAP(R.layout.map_layout_friend_mode),
        TRUCK_LOG(R.layout.map_layout_truck_log),
        SHARE_LOG(R.layout.map_layout_share_log),
        ROUTE_CHECKER(R.layout.map_layout_route_checker),
        DISASTER_PREVENTION_CHECKER(R.layout.map_layout_disaster_prevention_checker),
        ROUTE_RESULT(R.layout.map_layout_route_result),
        ROUTE_CONFIRM(R.layout.map_layout_route_confirm),
        ROUTE_SIDE_SEARCH(R.layout.map_layout_route_side_search),
        COMMUNITY_SPOT_LIST(R.layout.map_layout_community_spot_list_result),
        TRAFFIC_ACCIDENT_SPOT_MAP(R.layout.map_layout_traffic_accident_spot),
        BREAK_SPOT_MAP(R.layout.map_layout_break_spot_map);

        val layoutId: Int

        init {
            this.layoutId = maLayout
        }
    }

    /**
     * In changeMapPartsLayout, every constant except DEFAULT forces the MapPartsType of the same
     * name, and DEFAULT keeps the type the caller asked for. There is no show mode for the
     * MAP_MODE, GUIDE_MODE or FOLLOW types, so those types can only be shown while the mode is
     * DEFAULT or null.
     */
    enum class MapPartsShowMode {
        NONE,
        DEFAULT,
        TOP,
        RAINFALL,
        /** 積雪情報 */
        SNOW_COVER,
        TYPHOON,
        SELECT_IC,
        PASSABLE_ROUTE,
        FRIEND_LOCATION_MAP,
        TRUCK_LOG,
        SHARE_LOG,
        ROUTE_CHECKER,
        DISASTER_PREVENTION_CHECKER,
        ROUTE_RESULT,
        ROUTE_CONFIRM,
        ROUTE_SIDE_SEARCH,
        COMMUNITY_SPOT_LIST,
        TRAFFIC_ACCIDENT_SPOT_MAP,
        BREAK_SPOT_MAP
    }

    /**
     * This stays null until init. Until then, each forwarding method is a no-op and each getter
     * returns its fallback value.
     */
    private var mapPartsViewer: MapPartsViewer? = null

    private var intersectionMapManager: IntersectionMapManager? = null

    private var autoExpressMode: Boolean = false

    /**
     * These hold the last target guide point used to move the intersection map. init resets them
     * to an empty NTGeoLocation and 0, so the first guidance update is compared against those
     * values.
     */
    private var lastLocation: NTGeoLocation? = null
    private var lastDirection: Int = 0

    /**
     * This is the type most recently requested by callers. It is kept even while a show mode
     * overrides it, so setting the mode back to DEFAULT restores it.
     */
    private var selectMapPartsType: MapPartsType? = null

    private var bundle: Bundle? = null

    /**
     * This is null before init, and init sets it to DEFAULT. When it is null, the elvis fallback
     * in changeMapPartsLayout uses the requested type directly.
     */
    private var mapPartsShowMode: MapPartsShowMode? = null

    val mapPartsType: MapPartsType? get() {
        return mapPartsViewer?.mapPartsType
    }

    /**
     * Returns 0 when there is no viewer.
     */
    val guideInformationLayoutBottom: Int get() = mapPartsViewer?.guideInformationLayoutBottom ?: 0

    /**
     * Order matters here. The viewer is created, added to base_parts_layout, and only then
     * initialised. The cast to ViewGroup throws if the activity is null or the view id is missing.
     */
    override fun init() {
        mapPartsShowMode = MapPartsShowMode.DEFAULT
        intersectionMapManager = mMapContext.intersectionMapManager

        mapPartsViewer = MapPartsViewer(mMapContext)

        val basePartsLayout = mMapContext.activity?.findViewById<View>(R.id.base_parts_layout) as ViewGroup

        basePartsLayout.addView(mapPartsViewer)

        mapPartsViewer?.init()

        lastLocation = NTGeoLocation()
        lastDirection = 0
    }

    /**
     * Returns false before init.
     */
    fun isArrivalListVisible(): Boolean = mapPartsViewer?.isArrivalListVisible ?: false

    fun resetArrivalList() {
        mapPartsViewer?.resetArrivalList()
    }

    fun setArrivalListVisible(show: Boolean) {
        mapPartsViewer?.setArrivalListVisible(show)
    }

    /**
     * ナビゲーション開始時の初期化.
     */
    fun resetForNavigationStart() {
        // Starting navigation currently only clears the arrival list.
        resetArrivalList()
    }

    /** 自動表現モードかを判定する */
    fun isAutoExpressMode(): Boolean = autoExpressMode

    /** 自動表現モードを設定する */
    fun setAutoExpressModeEnabled(enabled: Boolean) {
        autoExpressMode = enabled
    }

    /** 案内情報ウインドウが表示されているかを判定する */
    fun isShowSignboardLayout(): Boolean = mapPartsViewer?.isShowSignboardLayout ?: false

    fun setMapPartsContainerTopMargin(topMargin: Int) {
        mapPartsViewer?.setMapPartsContainerTopMargin(topMargin)
    }

    fun setMapPartsContainerBottomMargin(bottomMargin: Int) {
        mapPartsViewer?.setMapPartsContainerBottomMargin(bottomMargin)
    }

    fun setMapPartsControllerTopPadding(topPadding: Int) {
        mapPartsViewer?.setMapPartsControllerTopPadding(topPadding)
    }

    /**
     * Returns 0 before init.
     */
    fun getMapPartsControllerTopPadding(): Int = mapPartsViewer?.mapPartsControllerTopPadding ?: 0

    fun setMapPartsVisible(isVisible: Boolean) {
        // GONE is used rather than INVISIBLE, so the hidden parts also give up their layout space.
        mapPartsViewer?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setMapRegulationMemberInductionButtonVisible(visibility: Boolean) {
        mapPartsViewer?.setMapRegulationMemberInductionButtonVisible(visibility)
    }

    fun setSearchMenuVisibility(visibility: Boolean) {
        mapPartsViewer?.setSearchMenuVisibility(visibility)
    }

    /**
     * 表示モードが指定されている場合はそのモードのレイアウトを優先する.
     */
    @JvmOverloads
    fun changeMapPartsLayout(mapPartsType: MapPartsType?, isTouched: Boolean = false) {
        // The request is stored before it is resolved, so a later refresh reapplies it even if the
        // current show mode overrides it now.
        selectMapPartsType = mapPartsType

        // Example: with mode RAINFALL and a request for ROUTE_RESULT, the viewer gets RAINFALL.
        // With mode DEFAULT or a null mode, it gets ROUTE_RESULT. In DEFAULT mode with a null
        // request, null is passed to the viewer.
        val tempMapPartsType = this.mapPartsShowMode?.let { when (it) {
            MapPartsShowMode.NONE -> MapPartsType.NONE
            MapPartsShowMode.DEFAULT -> selectMapPartsType
            MapPartsShowMode.TOP -> MapPartsType.TOP
            MapPartsShowMode.RAINFALL -> MapPartsType.RAINFALL
            MapPartsShowMode.SNOW_COVER -> MapPartsType.SNOW_COVER
            MapPartsShowMode.TYPHOON -> MapPartsType.TYPHOON
            MapPartsShowMode.SELECT_IC -> MapPartsType.SELECT_IC
            MapPartsShowMode.PASSABLE_ROUTE -> MapPartsType.PASSABLE_ROUTE
            MapPartsShowMode.FRIEND_LOCATION_MAP -> MapPartsType.FRIEND_LOCATION_MAP
            MapPartsShowMode.TRUCK_LOG -> MapPartsType.TRUCK_LOG
            MapPartsShowMode.SHARE_LOG -> MapPartsType.SHARE_LOG
            MapPartsShowMode.ROUTE_CHECKER -> MapPartsType.ROUTE_CHECKER
            MapPartsShowMode.DISASTER_PREVENTION_CHECKER -> MapPartsType.DISASTER_PREVENTION_CHECKER
            MapPartsShowMode.ROUTE_RESULT -> MapPartsType.ROUTE_RESULT
            MapPartsShowMode.ROUTE_CONFIRM -> MapPartsType.ROUTE_CONFIRM
            MapPartsShowMode.ROUTE_SIDE_SEARCH -> MapPartsType.ROUTE_SIDE_SEARCH
            MapPartsShowMode.COMMUNITY_SPOT_LIST -> MapPartsType.COMMUNITY_SPOT_LIST
            MapPartsShowMode.TRAFFIC_ACCIDENT_SPOT_MAP -> MapPartsType.TRAFFIC_ACCIDENT_SPOT_MAP
            MapPartsShowMode.BREAK_SPOT_MAP -> MapPartsType.BREAK_SPOT_MAP
        } } ?: mapPartsType


        // isTouched is passed through unchanged. Refreshes triggered internally always pass false.
        mapPartsViewer?.changeLayout(tempMapPartsType, isTouched)
    }

    /**
     * 表示モードを設定し、レイアウトを更新する.
     */
    fun setMapPartsShowMode(mapPartsShowMode: MapPartsShowMode?) {
        // The stored request is reapplied under the new mode, so callers do not need to call
        // changeMapPartsLayout again.
        this.mapPartsShowMode = mapPartsShowMode
        refreshLayout()
    }

    /**
     * Uses the stored request with isTouched set to false. If nothing has been requested yet, the
     * stored type is null.
     */
    fun refreshLayout() {
        changeMapPartsLayout(selectMapPartsType, false)
    }

    /**
     * newConfig is not read. The layout is rebuilt from the stored type and show mode, and the
     * viewer is notified only when bundle is non-null.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        refreshLayout()
        bundle?.let { mapPartsViewer?.configurationChanged(it) }
    }

    /**
     * Open, so subclasses can extend the update. The base version only asks the viewer to refresh
     * its parts.
     */
    open fun updateMapParts() {
        mapPartsViewer?.updateParts()
    }

    /**
     * 地図ボタン表示を更新する
     */
    open fun updatePosition() {
        // Also open, and it only forwards the request to the viewer.
        mapPartsViewer?.updatePosition()
    }

    /**
     * マップの中心点が変更された時に通知する.
     */
    open fun notifyChangeMapPosition(mapPosition: MapPosition) {
    }

    /**
     * 戻り先のズーム値を取得する.
     * パーツから取得できない場合は現在の地図ズームを返す.
     */
    fun getBackZoom(): Float {
        // The fallback chain is the viewer's backZoom, then the map manager's current zoom, then
        // 0f if neither exists.
        return mapPartsViewer?.backZoom ?: mMapContext.mapManager?.zoom ?: 0f
    }

    fun setCopyRightMargins(left: Int, top: Int, right: Int, bottom: Int) {
        mapPartsViewer?.setCopyrightMargins(left, top, right, bottom)
    }

    /**
     * The name set may be null. It is forwarded as is, and the viewer decides how to display it.
     */
    open fun setCopyright(nameSet: Set<String>?) {
        mapPartsViewer?.setCopyright(nameSet)
    }

    /**
     * 交通情報の更新時刻更新.
     */
    open fun onUpdateTrafficTime(date: Date) {}

    /**
     * 地図ボタンの高さを取得する
     */
    val mapModeButtonHeight: Int
        get() {
            // Returns 0 before init.
            return mapPartsViewer?.mapModeTabButtonHeight ?: 0
        }

    /**
     * 地図モードタブボタンの表示・非表示から表示情報に反映する
     */
    fun resetMapModeTabButton() {
        mapPartsViewer?.resetMapModeTabButton()
    }

    /**
     * MAPモード表示の切り替え
     */
    fun setMapModeTabButtonEnable(enable: Boolean) {
        // Only forwards the enable flag to the viewer.
        mapPartsViewer?.setMapModeTabButtonEnable(enable)
    }

    /**
     * 地図モードタブのインデックスを設定する
     */
    fun setMapModeTabIndex(index: Int) {
        mapPartsViewer?.setMapModeTabIndex(index)
    }

    /**
     * コンパスサイズの取得
     */
    val mapCompassSize: Int
        get() {
            // Returns 0 before init.
            return mapPartsViewer?.compassSize ?: 0
        }

    /**
     * スクロール状態を画面に反映する.
     *
     * @param scrolling スクロール中か
     */
    open fun setScrollStatus(scrolling: Boolean) {
        // Open, so subclasses can add behaviour. The base version only forwards the flag.
        mapPartsViewer?.setScrollStatus(scrolling)
    }

    /**
     * 通過済みの周辺経由地をスキップするかの確認を表示する.
     */
    open fun showSkipPassedNearbyViaSpotConfirm(isAlready: Boolean) {
        // isAlready is forwarded unchanged. The viewer decides the wording and the handling.
        mapPartsViewer?.showSkipPassedNearbyViaSpotConfirm(isAlready)
    }

    /**
     * [LibraGuidanceInfo]を元にパーツを更新する.
     * @param info 現在の案内情報
     */
    open fun updateGuideView(info: LibraGuidanceInfo) {
        // If there is no TARGET guide point, the method returns early. In that case neither the
        // intersection map nor the viewer is updated.
        val guidePoint = info.getGuidePoint(LibraGuidanceInfo.GpGroup.TARGET)
                ?: return

        val guidePointInfo = guidePoint.guidePoint

        val location = guidePointInfo.location
        val direction = guidePointInfo.angleIn
        // Equality is checked with equals, so the map is re-centred only when the target changes.
        // Example: a point at the same location with angleIn staying 90 causes no move, but a
        // change from 90 to 180 moves the map.
        if (location != lastLocation || direction != lastDirection) {
            // 交差点変更
            // 地図を交差点中心へ変更する
            val position = MapPosition.builder().location(location).direction(direction.toFloat()).build()
            // The second argument of move is always true here, whatever the previous position was.
            intersectionMapManager?.move(position, true)
            lastLocation = location
            lastDirection = direction
        }

        // 交差点表示のターゲット変更
        intersectionMapManager?.setTargetIndex(guidePointInfo.subRouteIndex, guidePointInfo.linkIndex)

        // The viewer is updated last, after the intersection map has been moved and retargeted.
        mapPartsViewer?.updateGuideView(info)
    }

    fun setLimitSpeedEnabled(enabled: Boolean) {
        // This only sets the viewer's flag. Whether the image actually appears is decided inside
        // the viewer.
        mapPartsViewer?.needsShowLimitSpeedImage = enabled
    }

    fun setCheckersTotalAlertCount(totalAlertCount: Int) {
        // The alert count is forwarded unchanged, with no range check.
        mapPartsViewer?.setCheckersTotalAlertCount(totalAlertCount)
    }

    /**
     * ズームコントローラーを表示する.
     */
    open fun showZoomController() {
        // Open, and the base version only forwards to the viewer.
        mapPartsViewer?.showZoomController()
    }

    /**
     * ズームボタンのスケールエリアのWidthを変更する
     */
    fun updateZoomScaleBoxWidth(width: Int) {
        // The width is forwarded as given, with no bounds check.
        mapPartsViewer?.updateZoomScaleBoxWidth(width)
    }

    /**
     * 地図のスケール表示にパーツ表示を切り替える
     */
    fun changeMapZoomButtonToScaleBox() {
        mapPartsViewer?.changeZoomButtonToScaleBox()
    }

    fun showRealtimeUpdateTimeView(time: Long?) {
        // time is nullable, and it is forwarded without conversion.
        mapPartsViewer?.showRealtimeUpdateTimeView(time)
    }

    fun hideRealtimeUpdateTimeView() {
        mapPartsViewer?.hideRealtimeUpdateTimeView()
    }

    fun showRealTimeRerouteInfo(count: Int, isReentry: Boolean) {
        // Showing and hiding use different viewer calls: set here, and remove in
        // hideRealTimeRerouteInfo.
        mapPartsViewer?.setRealTimeRerouteInfo(
                count, isReentry
        )
    }

    fun hideRealTimeRerouteInfo() {
        mapPartsViewer?.removeRealTimeRerouteInfo()
    }

    /**
     * Forwards to the viewer, so it does nothing before init.
     */
    fun showNavigationEndedReviewView() {
        mapPartsViewer?.showNavigationEndedReviewView()
    }

    fun outputDebug(message: String?) {
        // Accepts null messages and forwards them unchanged.
        mapPartsViewer?.outputDebug(message)
    }

    fun outputDebug2(message: String?) {
        // Same as outputDebug, but it goes to the viewer's second debug output.
        mapPartsViewer?.outputDebug2(message)
    }

}
