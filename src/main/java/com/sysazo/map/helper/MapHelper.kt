/*
 * Configures the map for a given display mode by switching the relevant managers taken from
 * MapContext. setMapDisplayMode handles four modes itself, each setting map parts, scroll cursor,
 * traffic icons, location marker, map icons, parts show mode, palette, layer type and tilt. Any
 * other mode, null included, is passed to MapFragmentHelper. The three stop overrides halt the
 * rainfall, snow cover and typhoon handlers, and three of the handled modes call them. Every
 * manager is nullable and reached through safe calls, so a missing manager simply skips its step.
 */
package com.sysazo.map.helper

import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.map.MapContext
import com.sysazo.map.MapDataType
import com.sysazo.map.manager.MapPartsManager
import com.sysazo.map.setting.MapSetting

internal class MapHelper(val mapContext: MapContext) : MapFragmentHelper(mapContext) {

    /**
     * The managers are read once into locals at the start, so each branch works on the same
     * instances.
     */
    public override fun setMapDisplayMode(mapDisplayMode: MapDisplayMode?) {
        val mapManager = mapContext.mapManager
        val scrollCursorManager = mapContext.scrollCursorManager
        val myLocationManager = mapContext.myLocationManager
        val trafficInformationManager = mapContext.trafficInformationManager
        val mapPartsManager = mapContext.mapPartsManager
        val mapStateController = mapContext.mapStateController
        val mapIconManager = mapContext.mapIconManager

        when (mapDisplayMode) {
            MapDisplayMode.DEFAULT -> {
                // 配信を全て終了する
                stopRainfall()
                stopSnowCover()
                stopTyphoon()
                // マップパーツを表示する
                mapPartsManager?.setMapPartsVisible(true)
                // スクロールカーソルを表示する
                scrollCursorManager?.setIsDrawScrollCursorMode(true)
                // 渋滞情報を表示する
                trafficInformationManager?.setTrafficIconVisible(true)
                // 位置マーカーを表示する
                myLocationManager?.setIsMyLocationVisible(true)
                // 渋滞情報パレット以外ではマップアイコンを表示する
                if (mapManager?.paletteType != NTMapDataType.NTPaletteType.TRAFFIC_INFO
                    && mapIconManager != null
                ) {
                    // Map icons are turned on only outside the traffic palette and are otherwise
                    // left as they were; when mapManager is null the comparison is still true, so
                    // icons are shown whenever mapIconManager exists.
                    mapIconManager.setMapIconVisible(true)
                }
                // マップパーツ設定を変更する
                mapStateController?.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT)
                // デフォルトパレットに戻す
                mapManager?.clearCustomPalette()
                // The layer type is applied again from MapSetting right after the custom palette
                // is cleared.
                mapStateController?.changeMapLayerType(MapSetting.getInstance(mapContext).mapLayerType)
                // チルト操作を有効にする
                mapManager?.setTouchTiltEnable(true)
            }
            // Route result view: tracking is off, the cursor, location marker and map icons are
            // hidden, the ZONE30 custom palette is set and tilt is disabled. This is also the only
            // branch that enables the map mode tab button.
            MapDisplayMode.CONTENTS_ROUTE_RESULT -> {
                // 配信を全て終了する
                stopRainfall()
                stopSnowCover()
                stopTyphoon()
                // マップパーツを表示する
                mapPartsManager?.setMapPartsVisible(true)
                mapPartsManager?.setMapModeTabButtonEnable(true)
                // 渋滞情報を表示する
                trafficInformationManager?.setTrafficIconVisible(true)
                // 追従状態を設定する
                mapStateController?.setTracking(false, false)
                // スクロールカーソルを表示しない
                scrollCursorManager?.setIsDrawScrollCursorMode(false)
                // 位置マーカーを表示しない
                myLocationManager?.setIsMyLocationVisible(false)
                // ルート結果用のパーツ表示モードにする
                mapStateController?.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.ROUTE_RESULT)
                // 地図レイヤータイプを設定する
                mapStateController?.changeMapLayerType(MapSetting.getInstance(mapContext).mapLayerType)
                // マップアイコンは非表示にする
                mapIconManager?.setMapIconVisible(false)

                // Zone30用のパレットを設定する
                mapManager?.setCustomPalette(MapDataType.CustomPaletteMode.ZONE30)

                // チルト操作を無効化する
                mapManager?.setTouchTiltEnable(false)
            }
            // Unlike the other handled modes, this one leaves weather overlays running and
            // tracking unchanged, hides the map parts and closes every dialog.
            MapDisplayMode.NAVIGATION_PAUSE_CONTENTS_FOR_AUTO -> {
                // マップパーツを非表示にする
                mapPartsManager?.setMapPartsVisible(false)
                // 渋滞情報を表示する
                trafficInformationManager?.setTrafficIconVisible(true)
                // スクロールカーソルを表示しない
                scrollCursorManager?.setIsDrawScrollCursorMode(false)
                // 位置マーカーを表示する
                myLocationManager?.setIsMyLocationVisible(true)

                // 渋滞情報パレット以外ではマップアイコンを表示する
                if (mapManager?.paletteType != NTMapDataType.NTPaletteType.TRAFFIC_INFO
                    && mapIconManager != null
                ) {
                    mapIconManager.setMapIconVisible(true)
                }
                // マップパーツ設定を変更する
                mapStateController?.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT)

                // デフォルトパレットに戻す
                mapManager?.clearCustomPalette()

                mapStateController?.changeMapLayerType(MapSetting.getInstance(mapContext).mapLayerType)

                // すべてのダイアログを閉じる
                mapContext.dialogManager?.closeAll()

                // チルト操作を有効にする
                mapManager?.setTouchTiltEnable(true)
            }
            // Spot selection stops the overlays, turns tracking off, hides the map parts and sets
            // the map north-up, then restores the normal palette and layer type.
            MapDisplayMode.CONTENTS_SPOT_SELECT -> {
                // 配信を全て終了する
                stopRainfall()
                stopSnowCover()
                stopTyphoon()
                // マップパーツを表示しない
                mapPartsManager?.setMapPartsVisible(false)
                // 渋滞情報を表示する
                trafficInformationManager?.setTrafficIconVisible(true)
                // 追従状態を設定する
                mapStateController?.setTracking(false, false)
                // スクロールカーソルを表示しない
                scrollCursorManager?.setIsDrawScrollCursorMode(false)
                // 位置マーカーは表示する
                myLocationManager?.setIsMyLocationVisible(true)
                // マップ方角を北に設定する
                mapManager?.setDirection(0f, false)
                // スポット選択時にはマップアイコンを表示する
                if (mapManager?.paletteType != NTMapDataType.NTPaletteType.TRAFFIC_INFO
                    && mapIconManager != null
                ) {
                    mapIconManager.setMapIconVisible(true)
                }

                // 既存のパレットに戻す
                mapManager?.clearCustomPalette()
                mapStateController?.changeMapLayerType(MapSetting.getInstance(mapContext).mapLayerType)

                // マップパーツ設定を変更する
                mapStateController?.setMapPartsShowMode(MapPartsManager.MapPartsShowMode.DEFAULT)
                // チルト操作を有効にする
                mapManager?.setTouchTiltEnable(true)
            }
            else -> super.setMapDisplayMode(mapDisplayMode)
        }
    }

    /**
     * Does nothing when the rainfall manager or its handler is null; the snow cover and typhoon
     * versions below follow the same pattern.
     */
    override fun stopRainfall() {
        mapContext.rainfallManager?.rainfallHandler?.stop()
    }

    override fun stopSnowCover() {
        mapContext.snowCoverManager?.snowCoverHandler?.stop()
    }

    override fun stopTyphoon() {
        mapContext.typhoonManager?.typhoonHandler?.stop()
    }

}
