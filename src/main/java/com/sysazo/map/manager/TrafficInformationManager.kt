/*
 * Controls the map's traffic layer. init builds a traffic-info condition that maps regulation
 * types to icons, hands it to the map manager, and registers click handlers that open congestion
 * or regulation dialogs and log analytics. When a remote-config flag is on at init, it also builds
 * a condition for winter and disaster closures, with its own click dialog. showTrafficInformation
 * (fixed time) and startUpdateTrafficInformation (live) start traffic updates, and
 * hideTrafficInformation stops them; two flags record the current mode and vicsTime reads from
 * them. init must run before the icon-visibility and line-mode methods, because they use a
 * lateinit field.
 */
package com.sysazo.map.manager

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationCategory
import com.sysazo.components.map3.config.NTMapDataType.NTDefinedRegulationType
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLineMode
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficRegulationType
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationCondition
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficCongestionData
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficInfoCondition
import com.sysazo.components.map3.render.manager.trafficinfo.NTTrafficRegulationData
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapConfig
import com.sysazo.map.MapContext
import com.sysazo.map.dialog.MapDialogType
import com.sysazo.map.dialog.fragment.DefinedRegulationDialog
import com.sysazo.map.dialog.fragment.TrafficCongestionDialog
import com.sysazo.map.dialog.fragment.TrafficRegulationDialogFragment
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.value.MapTrafficCongestionData
import com.sysazo.map.value.MapTrafficRegulationData
import com.sysazo.util.RemoteConfigUtils
import app.map.MapController
import java.util.Date

class TrafficInformationManager(context: MapContext?) : AbstractManager(context) {

    /**
     * Read once at construction. If the context or its map manager is null, every mapManager?.
     * call below does nothing.
     */
    private val mapManager: MapManager? = context?.mapManager

    /**
     * True while traffic is shown, for either a fixed time or live. While it is false, vicsTime
     * returns null.
     */
    var isShowTrafficInformation = false
        private set

    /**
     * True only after startUpdateTrafficInformation. showTrafficInformation and
     * hideTrafficInformation both clear it.
     */
    var isUpdateTrafficInformation = false
        private set

    /**
     * Assigned only in init. Calling isTrafficIconVisible, setTrafficIconVisible or
     * setTrafficLineInfoMode before init throws UninitializedPropertyAccessException.
     */
    private lateinit var trafficInfoCondition: NTTrafficInfoCondition

    // 定義済み規制情報（冬季閉鎖・災害閉鎖）
    private var definedRegulationCondition: NTDefinedRegulationCondition? = null

    /**
     * 規制カテゴリリストを作成します。
     */
    private fun createDefinedRegulationCategoryList(): MutableList<NTDefinedRegulationCategory> = mutableListOf(
        NTDefinedRegulationCategory.WINTER_CLOSED,
        NTDefinedRegulationCategory.DISASTER_CLOSED,
    )

    /**
     * Only CLOSED gets an icon here, and it uses the same drawable as ROAD_CLOSED in init.
     */
    private fun createDefinedRegulationIconMap(): Map<NTDefinedRegulationType, Int> = hashMapOf(
        NTDefinedRegulationType.CLOSED to R.drawable.map_traffic_regulation_closed,
    )

    /**
     * VICS情報の取得日時を取得します。
     */
    @get:Synchronized
    val vicsTime: Date?
        get() = if (isShowTrafficInformation) {
            // Only reached while traffic is shown. When hidden, the getter returns null even if
            // the map manager still holds a time.
            mapManager?.trafficInfoDateTime
        } else {
            null
        }

    /**
     * 渋滞情報/交通規制表示を非表示にします。
     */
    fun hideTrafficInformation() {
        isShowTrafficInformation = false
        isUpdateTrafficInformation = false
        mapManager?.stopTrafficUpdates()
        // The closure condition is null when the remote flag was off at init, so this line is then
        // skipped.
        definedRegulationCondition?.isVisible = false
        mapManager?.setDefinedRegulationEnabled(false)
    }

    override fun init() {
        // Resets both flags so a fresh init starts in the hidden state, whatever was shown before.
        isShowTrafficInformation = false
        isUpdateTrafficInformation = false

        // Each traffic regulation type the map may draw is paired with its icon drawable. The
        // condition receives this map at construction.
        val iconMap = hashMapOf(
            NTTrafficRegulationType.ROAD_CLOSED to R.drawable.map_traffic_regulation_closed,
            NTTrafficRegulationType.NO_ENTRY to R.drawable.map_traffic_regulation_no_entry,
            NTTrafficRegulationType.ENTRY_RAMP_CLOSED to R.drawable.map_traffic_regulation_entry_closed,
            NTTrafficRegulationType.ENTRY_RAMP_RESTRICTED to R.drawable.map_traffic_regulation_entry_restricted,
            NTTrafficRegulationType.ROAD_CLOSE_LARGE_SIZE_CAR to R.drawable.map_traffic_regulation_large_car_closed,
            NTTrafficRegulationType.CHAIN to R.drawable.map_traffic_regulation_chain,
            NTTrafficRegulationType.ONE_WAY_ALTERNATE to R.drawable.map_traffic_regulation_one_way_altemate,
            NTTrafficRegulationType.TWO_WAY_TRAFFIC to R.drawable.map_traffic_regulation_two_way_traffic,
            NTTrafficRegulationType.LANE_REGULATION to R.drawable.map_traffic_regulation_lane,
            NTTrafficRegulationType.ACCIDENT to R.drawable.map_traffic_regulation_accident,
            NTTrafficRegulationType.DISABLED_VEHICLE to R.drawable.map_traffic_regulation_disabled_vheicle,
            NTTrafficRegulationType.CONSTRUCTION_SITE to R.drawable.map_traffic_regulation_construction,
            NTTrafficRegulationType.WORK_OPERATION to R.drawable.map_traffic_regulation_work,
            NTTrafficRegulationType.ICE_ROAD to R.drawable.map_traffic_regulation_ice_road,
            NTTrafficRegulationType.TRAFFIC_OBSTACLE to R.drawable.map_traffic_regulation_obstruction,
        )

        // The apply block sets the update interval, data type, zoom range and line mode before the
        // condition is handed to the map manager on the next line.
        trafficInfoCondition = NTTrafficInfoCondition(mMapContext, iconMap).apply {
            updateInterval = MapConfig.TRAFFIC_UPDATE_INTERVAL
            trafficInfoDataType = MapConfig.TRAFFIC_DATA_TYPE
            trafficInfoZoomRange = NTZoomRange(MapConfig.TRAFFIC_MIN_ZOOM_LEVEL, MapConfig.TRAFFIC_MAX_ZOOM_LEVEL)
            trafficInfoDataType = MapConfig.TRAFFIC_DATA_TYPE
            trafficLineInfoMode = NTTrafficInfoLineMode.FIT
        }
        mapManager?.setTrafficInfoCondition(trafficInfoCondition)
        mapManager?.setTrafficCongestionClickable(true)
        mapManager?.setOnTrafficInfoClickListener(object : MapController.TrafficInfoClickListener {
            override fun onTrafficCongestionClick(data: NTTrafficCongestionData, l: NTGeoLocation) {
                // Closes any open turn-restriction popup first, so it does not stay on screen
                // under the dialog.
                mMapContext.turnRestrictionManager?.removePopup()
                mMapContext.mapActivity?.apply {
                    setDialogContent(true) {
                        TrafficCongestionDialog(
                            createCongestionData(data),
                            {
                                // The dialog's dismiss callback clears the activity's dialog
                                // content, which closes the congestion view.
                                mMapContext.mapActivity?.clearDialogContent()
                            },
                        )
                    }
                }
                TruckAnalytics.MapAnalytics.logCongestionClick()
            }

            override fun onTrafficRegulationClick(data: NTTrafficRegulationData) {
                mMapContext.turnRestrictionManager?.removePopup()
                // Regulation clicks are shown through the dialog manager as a fragment. Congestion
                // clicks are shown as activity dialog content instead.
                mMapContext.dialogManager?.showDialog(
                    TrafficRegulationDialogFragment.newInstance(createRegulationData(data)),
                    MapDialogType.TRAFFIC_REGULATION,
                )
                TruckAnalytics.MapAnalytics.logRegulationClick()
            }

            private fun createCongestionData(data: NTTrafficCongestionData): MapTrafficCongestionData {
                MapSettingsHelper.find(mMapContext.activity)
                return MapTrafficCongestionData(data)
            }

            private fun createRegulationData(data: NTTrafficRegulationData): MapTrafficRegulationData {
                MapSettingsHelper.find(mMapContext.activity)
                return MapTrafficRegulationData(data)
            }
        })

        // 定義済み規制情報（冬季閉鎖・災害閉鎖）
        if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.DEFINED_REGULATION_ENABLE)) {
            // The flag is read only here. If it was off at init, no closure condition or click
            // listener exists, and later show calls only pass the flag to
            // setDefinedRegulationEnabled.
            definedRegulationCondition = NTDefinedRegulationCondition(mMapContext, createDefinedRegulationIconMap()).apply {
                setRequestRegulationCategoryList(createDefinedRegulationCategoryList())
                zoomRange = NTZoomRange(MapConfig.TRAFFIC_MIN_ZOOM_LEVEL, MapConfig.TRAFFIC_MAX_ZOOM_LEVEL)
            }
            mapManager?.setDefinedRegulationCondition(definedRegulationCondition)
            // Unlike the traffic handlers, this one neither removes the turn-restriction popup nor
            // logs analytics.
            mapManager?.setOnDefinedRegulationClickListener { _, data ->
                mMapContext.mapActivity?.apply {
                    setDialogContent {
                        DefinedRegulationDialog(
                            data,
                            {
                                // Dismissing the closure dialog clears the activity's dialog
                                // content, the same way as the congestion dialog.
                                mMapContext.mapActivity?.clearDialogContent()
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Reads the traffic condition's own visibility, which is separate from
     * isShowTrafficInformation.
     */
    fun isTrafficIconVisible(): Boolean = trafficInfoCondition.isVisible

    fun setTrafficIconVisible(isVisible: Boolean) {
        trafficInfoCondition.isVisible = isVisible
    }

    fun setTrafficLineInfoMode(mode: NTTrafficInfoLineMode) {
        trafficInfoCondition.trafficLineInfoMode = mode
    }

    /**
     * 指定日時のVICS情報を表示します。
     *
     * @param time 表示する日時
     */
    fun showTrafficInformation(time: Date?) {
        // Starts updates for the given time. setRequestDate below gives the closure layer the same
        // time, so both layers describe one moment.
        mapManager?.startTrafficUpdates(time)
        isShowTrafficInformation = true
        isUpdateTrafficInformation = false
        definedRegulationCondition?.apply {
            isVisible = true
            setRequestDate(time)
        }
        // The flag is read again on every call, so this enabled state follows the current remote
        // config rather than its value at init.
        mapManager?.setDefinedRegulationEnabled(RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.DEFINED_REGULATION_ENABLE))
    }

    /**
     * 更新VICS情報を表示します。
     */
    fun startUpdateTrafficInformation() {
        // No time is passed here, which is the live-update mode. In the same way,
        // setRequestDate(null) below asks for current closures.
        mapManager?.startTrafficUpdates()
        isShowTrafficInformation = true
        isUpdateTrafficInformation = true
        definedRegulationCondition?.apply {
            isVisible = true
            setRequestDate(null)
        }
        // As in showTrafficInformation, the enabled state is re-read from remote config on each
        // call.
        mapManager?.setDefinedRegulationEnabled(RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.DEFINED_REGULATION_ENABLE))
    }
}
