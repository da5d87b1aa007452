/*
 * Groups the map's setting types as enums, most pairing each constant with a settingName string
 * key and some with a value for the map library as well: a font ratio, an NTDayNightMode, or a
 * palette name and display name. SpotIconCategory gives each landmark icon category its category
 * codes, an NTZoomRange built from MapConfig.ZOOM_TABLE indexes, drawable IDs and an integer
 * priority. LIVECAMERA takes its codes from LiveCameraType tags, and MY_SPOT takes its range from
 * MY_SPOT_ZOOM_RANGE, declared at the end of the object.
 */
package com.sysazo.map

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.type.NTZoomRange
import com.sysazo.local.navitimetruck.R

/**
 * 地図データに関する型の定義を一か所に集めたもの
 */
object MapDataType {

    /** 表示モード. */
    enum class MapMode(val settingName: String) {
        /** 通常モード. */
        NORMAL("normal"),
        /** 交通情報モード. */
        TRAFFIC("traffic"),
        /** 雨雲モード. */
        RAINFALL("rainfall"),
        /** 降雪モード. */
        SNOW_COVER("snow_cover"),
        /** 台風モード. */
        TYPHOON("typhoon"),
        /** 衛星モード. */
        SATELLITE("satellite"),
        /** Debugモード. */
        TEST("test")
    }

    /** 地図のフォントサイズのモード. */
    enum class MapFontSize(val settingName: String, val ratio: Float) {
        /**
         * MEDIUM is 1.0, so each ratio reads as a multiple of it; LARGE, for example, is 1.4 times
         * MEDIUM.
         */
        EXTRA_SMALL("extra_small", 0.35f),
        SMALL("small", 0.7f),
        MEDIUM("medium", 1.0f),
        LARGE("large", 1.4f),
        KING_LARGE("king_large", 1.7f)
    }

    /** 地図のテーマ(日中夜)設定の種類。 */
    enum class MapPaletteMode(val settingName: String, val dayNightMode: NTMapDataType.NTDayNightMode) {
        /**
         * settingName is the stored key, and dayNightMode is the matching NTDayNightMode value in
         * the map library; AUTO maps to AUTOMATIC.
         */
        AUTO("auto", NTMapDataType.NTDayNightMode.AUTOMATIC),
        DAY("day", NTMapDataType.NTDayNightMode.DAY),
        NIGHT("night", NTMapDataType.NTDayNightMode.NIGHT)
    }

    /** カスタムテーマーの種類。 */
    enum class CustomPaletteMode(var paletteName: String, var displayName: String) {
        /**
         * paletteName and displayName are separate strings; DEFAULT_2023 uses the same text for
         * both.
         */
        ZONE30("zone30", "ゾーン３０"),
        JIKO_MAP("truck_jikomap", "事故地点マップ"),
        DEFAULT_2023("truck_default_2023", "truck_default_2023")
    }

    /** 地図回転モード. */
    enum class MapRotateMode {
        NORTH_UP,   // 方位固定.
        HEADING_UP  // 自動車アイコン基準.
    }

    /** 現在地アイコンタイプ( GPS成功時 ). */
    enum class GpsSuccessMyLocationIcon {
        arrow,
        model_truck_red/*マイトラック 赤*/,
        model_truck_blue/*マイトラック 青*/,
        model_truck_yellow/*マイトラック 黄色*/,
        model_truck_purple/*マイトラック 紫*/,
        model_truck_green/*マイトラック 緑*/,
        model_truck_white/*マイトラック 白*/,
        model_cranetruck_white/*クレーン付きトラック白*/,
        download_files/*その他*/
    }

    /** 現在地アイコンタイプ( GPS失敗時 ). */
    enum class GpsFailureMyLocationIcon {
        /**
         * arrow and download_files appear in both icon enums, so a name from either list can match
         * these two constants.
         */
        arrow,
        model_truck_fail/*マイトラック クエスチョン*/,
        model_cranetruck_fail/*クレーン付きトラッククエスチョン*/,
        download_files/*その他*/
    }

    /** マップアイコン種別　ランドマーク */
    enum class SpotIconCategory(
        val settingName: String,
        /** カテゴリコード */
        val categoryCode: Array<String>,
        val zoomRange: NTZoomRange,
        /** リソースID */
        val iconId: Array<Int>,
        val priority: Int
    ) {
        /**
         * Zoom ranges are indexes into MapConfig.ZOOM_TABLE. Every category ends at index 15 and
         * differs only in its start index, from 1 for MY_SPOT to 11 for CONVENIENCE_STORE.
         */
        ORBIS(
            "mapicon_orbis",
            arrayOf("orbis"),
            NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_orbis),
            0
        ),
        /**
         * Both camera kinds fall under this one category and its single icon, so changing a
         * LiveCameraType tag changes this category's codes.
         */
        LIVECAMERA(
            "mapicon_livecamera",
            arrayOf(LiveCameraType.JARTIC.tag, LiveCameraType.TOKYO_PORT.tag),
            NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_livecamera),
            1
        ),
        /**
         * The code and icon arrays are both empty here, so code reading them must cope with zero
         * entries; GAS_STATION likewise has no codes but two icons.
         */
        CONVENIENCE_STORE(
            "mapicon_conveniencestore", arrayOf(), NTZoomRange(MapConfig.ZOOM_TABLE[11], MapConfig.ZOOM_TABLE[15]), arrayOf(), 10
        ),
        /**
         * Priority 12 is shared by UNLOADING_SPOT, SAPA, ROAD_STATION and TRUCK_STATION, so
         * priority alone does not tell categories apart.
         */
        UNLOADING_SPOT(
            "mapicon_unloadingspot",
            arrayOf("0506028001"),
            NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_unloading_spot),
            12
        ),
        GAS_STATION(
            "mapicon_gasstation",
            arrayOf(),
            NTZoomRange(MapConfig.ZOOM_TABLE[9], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_0801001012_0801001, R.drawable.map_icon_0801001012_0801001_0),
            11
        ),
        SAPA(
            "mapicon_sapa",
            arrayOf("sapa"),
            NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_sapa),
            12
        ),
        ROAD_STATION(
            "mapicon_roadstation",
            arrayOf("0804005001"),
            NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_0804005001),
            12
        ),
        TRUCK_STATION(
            "mapicon_truckstation",
            arrayOf("truck-station"),
            NTZoomRange(MapConfig.ZOOM_TABLE[10], MapConfig.ZOOM_TABLE[15]),
            arrayOf(R.drawable.map_icon_truck_station),
            12
        ),
        /**
         * The range object is shared with MY_SPOT_ZOOM_RANGE and spans the widest zoom, from index
         * 1 to 15.
         */
        MY_SPOT(
            "mapicon_my_spot",
            arrayOf("my_spot"),
            MY_SPOT_ZOOM_RANGE,
            arrayOf(),
            19
        );
    }

    /** カメラ種別 jartic / tokyo-port の判別をするタグ. */
    enum class LiveCameraType(var tag: String) {
        JARTIC("livecamera"),
        TOKYO_PORT("tokyo-port-livecamera")
    }

    @JvmField
    val MY_SPOT_ZOOM_RANGE = NTZoomRange(MapConfig.ZOOM_TABLE[1], MapConfig.ZOOM_TABLE[15])

    /**
     * Covers the same indexes, 7 to 15, as ORBIS, but is a separate instance from the MY_SPOT
     * range.
     */
    @JvmField
    val MY_SPOT_ZOOM_RANGE_FOR_WEATHER_MAP =
        NTZoomRange(MapConfig.ZOOM_TABLE[7], MapConfig.ZOOM_TABLE[15])
}
