/*
 * Shows traffic accident spots on the map through a spot-lettering condition whose style mapper
 * decides, spot by spot, whether to draw it and which icon to use. init() must run first: it takes
 * the map manager, loads the hide filters from shared preferences into displayStateMap, and builds
 * dataPatternToTypeMap from each category enum's data patterns. show() picks detail or simple
 * icons from the current zoom and hands a new condition to the map manager,
 * notifyChangeMapPosition swaps the condition when the zoom crosses 17, and hide() clears it.
 * Filters are stored as comma-joined enum names of the hidden types under five keys, written by
 * setDisplayTypes and reread by getDisplayTypes.
 */
package com.sysazo.map.manager

import android.content.Context

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.manager.mapspot.INTMapSpotLetteringStyleMapper
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringCondition
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringLabelStyle
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringSimpleStyleMapper
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfo
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotAccidentInfo
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.components.map3.type.MapPosition
import com.sysazo.contents.data.internal.trafficaccident.ITrafficAccidentSpotType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotDayNightType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotPartyType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadAlignmentType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotRoadConditionType
import com.sysazo.contents.data.internal.trafficaccident.TrafficAccidentSpotWeatherType
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext
import com.sysazo.util.SharedPrefsUtils

/**
 * マップ上への交通事故スポット表示を司るクラス.
 */
class TrafficAccidentSpotManager(
        val mapContext: MapContext
) : AbstractManager(mapContext) {

    /**
     * Zoom constants set two ranges: detail icons span 17 to 19 and simple icons span 15 to 19,
     * and 17 is also the point at which notifyChangeMapPosition swaps between the two conditions.
     */
    companion object {

        /** プレファレンスキー（非表示とする交通事故地点 - 当事者). */
        private const val PREFERENCES_KEY_NOT_SELECTED_PARTIES = "preferences_key_not_selected_parties"
        /** プレファレンスキー（非表示とする交通事故地点 - 昼夜). */
        private const val PREFERENCES_KEY_NOT_SELECTED_DAY_NIGHTS = "preferences_key_not_selected_day_nights"
        /** プレファレンスキー（非表示とする交通事故地点 - 道路状態). */
        private const val PREFERENCES_KEY_NOT_SELECTED_ROAD_CONDITIONS = "preferences_key_not_selected_road_conditions"
        /** プレファレンスキー（非表示とする交通事故地点 - 天気). */
        private const val PREFERENCES_KEY_NOT_SELECTED_WEATHERS = "preferences_key_not_selected_weathers"
        /** プレファレンスキー（非表示とする交通事故地点 - 線形). */
        private const val PREFERENCES_KEY_NOT_SELECTED_ROAD_ALIGNMENTS = "preferences_key_not_selected_road_alignments"

        /** パターン文字列のデリミタ. */
        const val DATA_PATTERN_DELIMITER = ","

        /** アイコン切り替え境界ズームレベル. */
        private const val CHANGE_ICON_BORDER_ZOOM = 17f
        /** スポット表示の下限ズームレベル(小サイズ用アイコン). */
        private const val SMALL_ICON_MIN_ZOOM = 15f
        /** スポットの通常アイコン表示の最大ズームレベル. */
        private const val LARGE_ICON_MAX_ZOOM = 19f

        /** スポット情報の出力モード(デバッグ用). */
        private const val SPOT_INFO_OUTPUT_MODE_FOR_DEBUG = false

        /**
         * デバッグ用に出力.
         *
         * @param output 出力文字列.
         */
        @Suppress("ConstantConditionIf")
        private fun printForDebug(output: String) {
            // With the flag set to false as it is here, neither this block nor the one in
            // printSpotForDebug ever prints anything.
            if (SPOT_INFO_OUTPUT_MODE_FOR_DEBUG) {
                println("[nt-debug] --------")
                println("[nt-debug] $output")
            }
        }

        /**
         * デバッグ用スポット情報出力.
         *
         * @param spot スポット情報.
         */
        @Suppress("KotlinConstantConditions")
        fun printSpotForDebug(spot: NTMapSpotData) {
            // Called from the style mapper once for each spot it styles, so turning the flag on
            // logs every spot the map asks about; a spot without accident info logs a single line
            // instead.
            if (SPOT_INFO_OUTPUT_MODE_FOR_DEBUG) {
                spot.accidentInfo?.let {
                    printForDebug("accidentInfo = {")
                    println("[nt-debug] dayNight = ${it.dayNight}")
                    println("[nt-debug] weather = ${it.weather}")
                    println("[nt-debug] accident = {")
                    println("[nt-debug] \t partyA = ${it.accident?.partyA}")
                    println("[nt-debug] \t partyB = ${it.accident?.partyB}")
                    println("[nt-debug] }")
                    it.roadInfo?.let { road ->
                        println("[nt-debug] roadInfo = {")
                        println("[nt-debug] \t alignment = ${road.alignment}")
                        println("[nt-debug] \t condition = ${road.condition}")
                        println("[nt-debug] }")
                    }
                } ?: run {
                    printForDebug("accidentInfo = null")
                }
            }
        }
    }

    /**
     * Stays null until init() runs; every use goes through a safe call, so map calls made before
     * init() do nothing.
     */
    private var mapManager: MapManager? = null
    /** データパターン→交通事故スポット種別のマップ. */
    private val dataPatternToTypeMap = HashMap<String, ITrafficAccidentSpotType>()
    /** 交通事故スポット種別毎の表示設定. */
    private val displayStateMap = HashMap<ITrafficAccidentSpotType, Boolean>()

    /** 現在マップに表示中の交通事故地点を構成するMapSpotLettering条件. */
    private var settingCondition: NTMapSpotLetteringCondition? = null
    /** 最後に取得したマップのズーム値. */
    private var lastZoomLevel: Float = 0f

    /**
     * マップ画面に表示する事故地点スタイルの一致状態を返却するMapperを作成.
     */
    private fun createMapSpotMapper(isZoomIn: Boolean): NTMapSpotLetteringSimpleStyleMapper {
        // Registers a single style mapper under the key "accident"; createCondition then uses the
        // tag set of this simple mapper as the condition's tags.
        val result = NTMapSpotLetteringSimpleStyleMapper()
        result.putMapping(
                "accident",
                createStyleMapper(isZoomIn)
        )
        return result
    }

    /**
     * スポット画像マッパーの作成.
     */
    private fun createStyleMapper(isZoomIn: Boolean) = INTMapSpotLetteringStyleMapper {
        // Runs for each spot the map styles and reads displayStateMap at that moment; spots that
        // fail the filters get null, so they receive no style.
        printSpotForDebug(it)
        if (needsDisplay(it.accidentInfo)) {
            if (isZoomIn) {
                createDetailIconStyle(it)
            } else {
                createSimpleIconStyle(it)
            }
        } else {
            null
        }
    }

    /**
     * スポット条件の構築.
     */
    private fun createCondition(isZoomIn: Boolean): NTMapSpotLetteringCondition {
        // The mapper's tag set is copied into a new mutable set before being passed, with the
        // literal "truck" as the second argument; the condition is made visible, with culling set
        // to NONE and animation on.
        val mapper = createMapSpotMapper(isZoomIn)
        return NTMapSpotLetteringCondition(
                mapper.tagSet.toMutableSet(),
                "truck",
                mapper
        ).apply {
            isVisible = true
            setCullingType(NTMapDataType.NTMapSpotLetteringCullingType.NONE)
            isAnimationEnable = true
        }
    }

    /**
     * 地図画面に表示する交通事故地点表示用の通常アイコンのスタイルを作成.
     */
    private fun createDetailIconStyle(spotData: NTMapSpotData): NTMapSpotLetteringStyleInfo {
        // スポット詳細情報に応じて、アイコン画像を切り替える
        val targetDrawable = if (containsLargeCar(spotData.accidentInfo)) {
            // The large-car icon is chosen when either party resolves to a large-car type; unknown
            // or missing parties fall back to the small-car icon.
            R.drawable.traffic_accident_spot_detail_large_car
        } else {
            R.drawable.traffic_accident_spot_detail_small_car
        }
        // アイコン画像指定箇所.
        val labelStyle = NTMapSpotLetteringLabelStyle.icon(targetDrawable)
        // The 17 to 19 range starts at the same boundary at which show() and
        // notifyChangeMapPosition choose this detail style.
        return NTMapSpotLetteringStyleInfo.builder()
                .labelStyle(labelStyle)
                .zoomRange(NTZoomRange(CHANGE_ICON_BORDER_ZOOM, LARGE_ICON_MAX_ZOOM))
                .priority(0)
                .build()
    }

    /**
     * 地図画面に表示する交通事故地点表示用の小サイズアイコンのスタイルを作成.
     */
    private fun createSimpleIconStyle(spotData: NTMapSpotData): NTMapSpotLetteringStyleInfo {
        // スポット詳細情報に応じて、アイコン画像を切り替える
        val targetDrawable = if (containsLargeCar(spotData.accidentInfo)) {
            R.drawable.traffic_accident_spot_simple_large_car
        } else {
            R.drawable.traffic_accident_spot_simple_small_car
        }
        // アイコン画像指定箇所.
        val labelStyle = NTMapSpotLetteringLabelStyle.icon(targetDrawable)
        // The range starts at 15, but once the zoom reaches 17 the condition is replaced with the
        // detail style, so these icons are seen mainly from 15 up to just below 17.
        return NTMapSpotLetteringStyleInfo.builder()
                .labelStyle(labelStyle)
                .zoomRange(NTZoomRange(SMALL_ICON_MIN_ZOOM, LARGE_ICON_MAX_ZOOM))
                .priority(0)
                .build()
    }

    /**
     * データパターンに対応する交通事故スポット種別を取得.
     */
    private fun getType(dataPattern: String?): ITrafficAccidentSpotType? = dataPatternToTypeMap[dataPattern]

    /**
     * 大車種が事故に関わっているかどうかを調べる.
     * @param accidentInfo 事故情報.
     * @return 大車種が事故に関わっている場合のみtrue.
     */
    private fun containsLargeCar(accidentInfo: NTMapSpotAccidentInfo?): Boolean {
        // Returns false for null info. An unmapped or null pattern becomes a null type, which is
        // never contained in the large-car list. For example, partyA unmapped and partyB mapped to
        // a large-car value gives true.
        return accidentInfo?.let {
            val comparedTypes = TrafficAccidentSpotPartyType.largeCarValues()
            // 当事者AまたはBに大車種が含まれているか否かで決める
            return@let comparedTypes.contains(getType(it.accident?.partyA)) ||
                    comparedTypes.contains(getType(it.accident?.partyB))
        } ?: false
    }

    /**
     * 地図への表示条件の設定.
     */
    private fun setSpotCondition(isZoomIn: Boolean) {
        // The condition is stored before it is handed over, so isShowing() turns true even when
        // mapManager is still null and nothing reaches the map.
        createCondition(isZoomIn).also {
            settingCondition = it
            mapManager?.setMapSpotCondition(it, isZoomIn)
        }
    }

    /**
     * spotDataに紐づくAccidentInfoの当事者・DayNight要素・RoadInfo要素・Weather要素が表示対象かどうかを判定する
     * @param accidentInfo 交通事故情報.
     * @return 全ての判定条件に合致する場合のみtrue.
     */
    private fun needsDisplay(accidentInfo: NTMapSpotAccidentInfo?): Boolean {
        // 当事者.
        return accidentInfo?.let {
            // Each party string is resolved through dataPatternToTypeMap. An unmapped string gives
            // a null key, whose displayStateMap lookup is null and therefore counts as not shown.
            val partyA = getType(it.accident?.partyA)
            val partyB = getType(it.accident?.partyB)

            // The party test passes if at least one party is shown. For example, with partyA shown
            // and partyB hidden, the check moves on to the other categories. Each of the other
            // four must be shown on its own.
            if (displayStateMap[partyA] != true &&
                    displayStateMap[partyB] != true) {
                return@let false
            }
            // 昼夜区分.
            if (displayStateMap[getType(it.dayNight)] != true) {
                // A missing dayNight value, or one missing from the pattern map, hides the spot,
                // just as an explicitly hidden type does.
                return@let false
            }
            // 道路状態区分.
            if (displayStateMap[getType(it.roadInfo?.condition)] != true) {
                // A null roadInfo makes both the condition and alignment lookups null, so such a
                // spot is always hidden.
                return@let false
            }
            // 天気区分.
            if (displayStateMap[getType(it.weather)] != true) {
                return@let false
            }
            // 道路線形.
            if (displayStateMap[getType(it.roadInfo?.alignment)] != true) {
                return@let false
            }
            // Reached only when all five checks pass; null accident info falls through to the
            // elvis and yields false.
            return@let true
        } ?: false
    }

    /**
     * 表示するスポットタイプを読み込む.
     *
     */
    private fun loadDisplayTypes(context: Context) {
        // Clearing first means the map ends up with an entry for every value of all five enums,
        // each rebuilt only from preferences.
        displayStateMap.clear()
        // 当事者.
        val notSelectedPartiesString = SharedPrefsUtils.getString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_PARTIES,
                ""
        )
        // The default "" splits into a single empty item, which matches no enum name, so every
        // type starts shown. The trailing comma written by saveDisplayTypes likewise adds only an
        // empty item.
        val notSelectedParties = notSelectedPartiesString.split(DATA_PATTERN_DELIMITER)
        for (party in TrafficAccidentSpotPartyType.values()) {
            // Matching is by exact enum constant name, so a stored name that matches no current
            // constant is simply ignored.
            displayStateMap[party] = !(notSelectedParties.contains(party.name))
        }
        // 昼夜区分.
        val notSelectedDayNightsString = SharedPrefsUtils.getString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_DAY_NIGHTS,
                ""
        )
        // Same scheme as the parties: a value is shown unless its name appears in the stored comma
        // list.
        val notSelectedDayNights = notSelectedDayNightsString.split(DATA_PATTERN_DELIMITER)
        for (dayNight in TrafficAccidentSpotDayNightType.values()) {
            displayStateMap[dayNight] = !(notSelectedDayNights.contains(dayNight.name))
        }
        // 道路状態区分.
        val notSelectedRoadConditionsString = SharedPrefsUtils.getString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_ROAD_CONDITIONS,
                ""
        )
        // Road conditions use the same name-list scheme under their own key.
        val notSelectedRoadConditions = notSelectedRoadConditionsString.split(DATA_PATTERN_DELIMITER)
        for (roadCondition in TrafficAccidentSpotRoadConditionType.values()) {
            displayStateMap[roadCondition] = !(notSelectedRoadConditions.contains(roadCondition.name))
        }
        // 天気区分.
        val notSelectedWeathersString = SharedPrefsUtils.getString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_WEATHERS,
                ""
        )
        // Weather types use the same name-list scheme under their own key.
        val notSelectedWeathers = notSelectedWeathersString.split(DATA_PATTERN_DELIMITER)
        for (weather in TrafficAccidentSpotWeatherType.values()) {
            displayStateMap[weather] = !(notSelectedWeathers.contains(weather.name))
        }
        // 道路線形.
        val notSelectedRoadAlignmentsString = SharedPrefsUtils.getString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_ROAD_ALIGNMENTS,
                ""
        )
        // Road alignments use the same name-list scheme under their own key.
        val notSelectedRoadAlignments = notSelectedRoadAlignmentsString.split(DATA_PATTERN_DELIMITER)
        for (roadAlignment in TrafficAccidentSpotRoadAlignmentType.values()) {
            displayStateMap[roadAlignment] = !(notSelectedRoadAlignments.contains(roadAlignment.name))
        }
    }

    /**
     * パターンマップの作成.
     */
    private inline fun <reified E : Enum<E>> createTypePatternMap(context: Context): Map<String, ITrafficAccidentSpotType> {
        // Each value of E that implements ITrafficAccidentSpotType has its data pattern split on
        // commas, and every piece becomes a key pointing to that value. For example, a pattern
        // "a,b" adds both "a" and "b". Pieces are not trimmed, a null pattern adds nothing, and a
        // piece repeated later overwrites the earlier mapping.
        return HashMap<String, ITrafficAccidentSpotType>().apply {
            enumValues<E>().forEach {
                (it as? ITrafficAccidentSpotType)?.let { type ->
                    type.getDataPattern(context)?.split(DATA_PATTERN_DELIMITER)?.forEach { string ->
                        put(string, type)
                    }
                }
            }
        }
    }

    /**
     * 表示するスポットタイプを保存.
     *
     */
    private fun saveDisplayTypes(context: Context) {
        // 当事者.
        val partyBuilder = StringBuilder()
        // A type is written as hidden when its entry is false or missing. For example, hiding two
        // parties X and Y stores "X,Y,", and when all are shown an empty string is stored.
        for (party in TrafficAccidentSpotPartyType.values()) {
            if (displayStateMap[party] == null || displayStateMap[party] == false) {
                partyBuilder.append(party.name)
                partyBuilder.append(DATA_PATTERN_DELIMITER)
            }
        }
        // All five lists go into the preference file "traffic_accident_spot", each under its own
        // key, matching what loadDisplayTypes reads.
        SharedPrefsUtils.putString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_PARTIES,
                partyBuilder.toString()
        )
        // 昼夜区分.
        val dayNightBuilder = StringBuilder()
        // Day/night values are written with the same hidden-name scheme.
        for (dayNight in TrafficAccidentSpotDayNightType.values()) {
            if (displayStateMap[dayNight] == null || displayStateMap[dayNight] == false) {
                dayNightBuilder.append(dayNight.name)
                dayNightBuilder.append(DATA_PATTERN_DELIMITER)
            }
        }
        SharedPrefsUtils.putString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_DAY_NIGHTS,
                dayNightBuilder.toString()
        )
        // 道路状態区分.
        val roadConditionBuilder = StringBuilder()
        // Road conditions are written with the same hidden-name scheme.
        for (roadCondition in TrafficAccidentSpotRoadConditionType.values()) {
            if (displayStateMap[roadCondition] == null || displayStateMap[roadCondition] == false) {
                roadConditionBuilder.append(roadCondition.name)
                roadConditionBuilder.append(DATA_PATTERN_DELIMITER)
            }
        }
        SharedPrefsUtils.putString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_ROAD_CONDITIONS,
                roadConditionBuilder.toString()
        )
        // 天気区分.
        val weatherBuilder = StringBuilder()
        // Weather values are written with the same hidden-name scheme.
        for (weather in TrafficAccidentSpotWeatherType.values()) {
            if (displayStateMap[weather] == null || displayStateMap[weather] == false) {
                weatherBuilder.append(weather.name)
                weatherBuilder.append(DATA_PATTERN_DELIMITER)
            }
        }
        SharedPrefsUtils.putString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_WEATHERS,
                weatherBuilder.toString()
        )
        // 道路線形.
        val roadAlignmentBuilder = StringBuilder()
        // Road alignments are written with the same hidden-name scheme.
        for (roadAlignment in TrafficAccidentSpotRoadAlignmentType.values()) {
            if (displayStateMap[roadAlignment] == null || displayStateMap[roadAlignment] == false) {
                roadAlignmentBuilder.append(roadAlignment.name)
                roadAlignmentBuilder.append(DATA_PATTERN_DELIMITER)
            }
        }
        SharedPrefsUtils.putString(
                context,
                "traffic_accident_spot",
                PREFERENCES_KEY_NOT_SELECTED_ROAD_ALIGNMENTS,
                roadAlignmentBuilder.toString()
        )
    }

    /**
     * マップ上の表示中のスポットをクリアする.
     */
    fun hide() {
        // Nulling the condition makes isShowing() false and makes notifyChangeMapPosition return
        // early until show() is called again.
        mapManager?.clearMapSpotLettering()
        settingCondition = null
    }

    /**
     * マップ上に交通事故地点を表示する.
     */
    fun show() {
        // 現在のズームレベルに応じたアイコンで表示する
        lastZoomLevel = mapManager?.zoomLevel ?: 0f
        // The boundary is inclusive: a zoom of exactly 17 gives detail icons. Without a map
        // manager, the zoom is taken as 0, so simple icons are chosen.
        setSpotCondition(lastZoomLevel >= CHANGE_ICON_BORDER_ZOOM)
    }

    /**
     * マップ上に交通事故地点が表示されているかどうかを返却.
     */
    fun isShowing() = settingCondition != null

    /**
     * マップの表示座標変更通知.
     */
    fun notifyChangeMapPosition(mapPosition: MapPosition) {
        // While hidden, lastZoomLevel is not updated here; show() records the zoom it used.
        if (settingCondition == null) {
            return
        }
        // With no map manager nothing happens, and lastZoomLevel keeps its previous value.
        mapManager?.let { manager ->
            val zoomLevel = manager.zoomLevel
            // ズーム値が前回と変化しているかを判定.
            if (zoomLevel != lastZoomLevel) {
                // The condition is rebuilt only when the zoom crosses 17. For example, 16.5 to
                // 17.2 switches to detail icons, while 17.2 to 18.0 does nothing. lastZoomLevel
                // is set by show(), so the first report is judged from the zoom show() used.
                if (lastZoomLevel < CHANGE_ICON_BORDER_ZOOM && zoomLevel >= CHANGE_ICON_BORDER_ZOOM) {
                    // 下位ズームから上位ズームへ
                    setSpotCondition(true)
                } else if (lastZoomLevel >= CHANGE_ICON_BORDER_ZOOM && zoomLevel < CHANGE_ICON_BORDER_ZOOM) {
                    // 上位ズームから下位ズームへ
                    setSpotCondition(false)
                }
            }
            // Updated on every report, even when no boundary was crossed, so each comparison is
            // made against the most recent zoom.
            lastZoomLevel = zoomLevel
        }
    }

    /**
     * マップ上の表示中のスポットアイコンを再描画する.
     */
    fun refresh() {
        // Keeps the current condition. Because the style mapper reads displayStateMap each time it
        // runs, filter changes need no new condition.
        mapManager?.refreshMapSpotLettering()
    }

    /**
     * 交通地点表示フィルター情報をローカルの永続領域に保存.
     */
    fun setDisplayTypes(displayTypes: ArrayList<ITrafficAccidentSpotType>) {
        // Replaces the whole filter state: every enum value missing from displayTypes becomes
        // hidden, so an empty list hides every spot.
        displayStateMap.clear()
        // 当事者.
        for (party in TrafficAccidentSpotPartyType.values()) {
            displayStateMap[party] = displayTypes.contains(party)
        }
        // 昼夜区分.
        for (dayNight in TrafficAccidentSpotDayNightType.values()) {
            displayStateMap[dayNight] = displayTypes.contains(dayNight)
        }
        // 道路状態区分.
        for (roadCondition in TrafficAccidentSpotRoadConditionType.values()) {
            displayStateMap[roadCondition] = displayTypes.contains(roadCondition)
        }
        // 天気区分.
        for (weather in TrafficAccidentSpotWeatherType.values()) {
            displayStateMap[weather] = displayTypes.contains(weather)
        }
        // 道路線形.
        for (roadAlignment in TrafficAccidentSpotRoadAlignmentType.values()) {
            displayStateMap[roadAlignment] = displayTypes.contains(roadAlignment)
        }
        // Persists immediately. Only false entries are written, and they are written as names of
        // hidden types.
        saveDisplayTypes(mapContext)
    }

    /**
     * マップ上に表示されている交通地点フィルター情報を取得.
     */
    fun getDisplayTypes(): List<ITrafficAccidentSpotType> {
        // Reloading from preferences first overwrites the in-memory state, so the result reflects
        // what was saved; its order follows HashMap iteration rather than enum order.
        loadDisplayTypes(mapContext)
        // Only entries whose value is true are kept, so every type that is hidden, or was never
        // loaded, is left out of the returned list.
        return displayStateMap.filterValues { it }.keys.toList()
    }

    /**
     * Must run before show() and before spots are styled. The pattern map is cleared before it is
     * rebuilt, so a repeated init() drops stale entries, and a pattern string shared by two enums
     * keeps the mapping from the later putAll.
     */
    override fun init() {
        mapManager = mapContext.mapManager
        loadDisplayTypes(mapContext)
        dataPatternToTypeMap.clear()
        dataPatternToTypeMap.putAll(createTypePatternMap<TrafficAccidentSpotPartyType>(mapContext))
        dataPatternToTypeMap.putAll(createTypePatternMap<TrafficAccidentSpotDayNightType>(mapContext))
        dataPatternToTypeMap.putAll(createTypePatternMap<TrafficAccidentSpotRoadConditionType>(mapContext))
        dataPatternToTypeMap.putAll(createTypePatternMap<TrafficAccidentSpotWeatherType>(mapContext))
        dataPatternToTypeMap.putAll(createTypePatternMap<TrafficAccidentSpotRoadAlignmentType>(mapContext))
    }
}
