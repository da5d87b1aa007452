package com.sysazo.map.setting

import com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon.GasStationSpotIconInfo.GasStation
import com.sysazo.map.MapConfig
import com.sysazo.map.MapDataType
import com.sysazo.map.icon.MapIconType
import com.sysazo.navi.NaviDataType

/**
 * マップ関連のデフォルト値を定義するオブジェクト
 */
object DefaultValue {

    /** 自車位置測位(GPS)成功時のアイコン */
    @JvmField
    val MAP_MY_LOCATION_ICON_SUCCESS = MapDataType.GpsSuccessMyLocationIcon.arrow

    /** 自車位置測位(GPS)失敗時のアイコン */
    @JvmField
    val MAP_MY_LOCATION_ICON_FAILURE = MapDataType.GpsFailureMyLocationIcon.arrow

    /** マップの配色 */
    @JvmField
    val MAP_PALETTE_MODE = MapDataType.MapPaletteMode.AUTO

    /** マップのフォントサイズ */
    @JvmField
    val MAP_FONT_SIZE = MapConfig.DEFAULT_FONT_SIZE

    /** 地図上に表示するスポットアイコンカテゴリ */
    @JvmField
    val SPOT_ICON: Set<MapDataType.SpotIconCategory> = HashSet(listOf(
        MapDataType.SpotIconCategory.UNLOADING_SPOT, // 荷卸し
        MapDataType.SpotIconCategory.GAS_STATION, // ガソリンスタンド
        MapDataType.SpotIconCategory.SAPA, // サービスエリア
        MapDataType.SpotIconCategory.LIVECAMERA, // ライブカメラ
        MapDataType.SpotIconCategory.ROAD_STATION, // 道の駅
        MapDataType.SpotIconCategory.ORBIS, // オービスアイコン
        MapDataType.SpotIconCategory.TRUCK_STATION, // トラックステーション
    ))

    /** 地図上に表示するガソリンスタンドカテゴリ */
    @JvmField
    val GAS_STATION_SPOT_ICON: Set<String> = HashSet(listOf(
        GasStation.ENEXFLEET.categoryCode,
        GasStation.NISHIFLEET.categoryCode,
        GasStation.TAIYOKOYU.categoryCode,
        GasStation.ENEOSWING.categoryCode,
        GasStation.KITASEKI.categoryCode,
        GasStation.APOLLOSTATION.categoryCode,
        GasStation.IDEMITSU.categoryCode,
        GasStation.ENEOS.categoryCode,
        GasStation.COSMO.categoryCode,
        GasStation.KYGNUS.categoryCode,
        GasStation.SHELL.categoryCode,
        GasStation.SOLATO.categoryCode,
        GasStation.JASS.categoryCode,
        GasStation.ITOCHU.categoryCode,
        GasStation.USAMI.categoryCode,
        GasStation.OTHER.categoryCode, // その他
    ))

    /** 地図上に表示するマイスポットアイコン */
    @JvmField
    val SPOT_ICON_MARKER: Set<MapIconType> = HashSet(listOf(MapIconType.MY_SPOT))

    /** マップのレイヤー種別 */
    @JvmField
    val MAP_LAYER_TYPE = MapDataType.MapMode.NORMAL

    /** ナビゲーション時のマップ角度制御 */
    @JvmField
    val MAP_NAVIGATION_MODE = NaviDataType.NavigationTiltMode.OFF

    /** 交通情報を表示するかどうか */
    const val MAP_TRAFFIC_INFO = false

    /** 案内画像を表示するかどうか */
    const val MAP_GUIDANCE_IMAGE = true

    /** 規制情報を表示するかどうか */
    const val MAP_REGULATION_INFO = true

    /** ズーム表示をするかどうか */
    const val MAP_ZOOM_DISPLAY = false

    /** ランドマークを表示するかどうか */
    const val MAP_LANDMARK = true

    /** マップモード */
    @JvmField
    val MAP_MODE = MAP_LAYER_TYPE

    /** スカイビュー角度 */
    const val MAP_SKYVIEW_TILT = 0f

    /** スイープパスを表示するかどうか */
    const val MAP_SWEPT_PATH = true

    /** 時刻を表示するかどうか */
    const val MAP_CURRENT_TIME = true

    /** 道なり案内リストを表示するかどうか */
    const val MAP_FOLLOW_ROAD_GUIDANCE_LIST = true

    /** 制限速度を表示するかどうか */
    const val MAP_LIMIT_SPEED = true

    /** NORTH_UPをするかどうか */
    const val MAP_NOURH_UP = false

    /** NORTH_UP_FRONT_WIDEをするかどうか */
    const val MAP_NORTH_UP_FRONT_WIDE = true

    /** 目的地方向線を表示するかどうか */
    const val MAP_DESTINATION_DIRECTION_LINE = true

    /** 高速モードの自動切り替えをするかどうか */
    const val MAP_AUTO_EXPRESS_MODE = true

    /** 交差点の自動ズームをするかどうか */
    const val MAP_AUTO_INTERSECTION_ZOOM = false

    /** 停止標識アイコン表示をするかどうか */
    const val MAP_STOP_ICON = true

    /** 右左折規制を表示するかどうか */
    const val MAP_TURN_RESTRICTION = true

}
