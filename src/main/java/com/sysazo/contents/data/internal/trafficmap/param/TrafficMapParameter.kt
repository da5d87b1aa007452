/*
 * Builds tile-map parameters for a selected area by passing TileImageMapParameter the area
 * config's id, name, scale range, base position, image path and grid size, together with fixed
 * scale and zoom constants, the caller's zoom level and the caller's image path. The tile size
 * passed up comes from getMatchedTileSize. getAreaFrameImageZoom uses the same zoom-to-size
 * formula to give the magnification needed when that size would be 256 or less.
 */
package com.sysazo.contents.data.internal.trafficmap.param

import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter
import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapAreaConfig

/**
 * 交通規制マップ用のパラメータ.
 *
 * @param zoomLevel 地図のズームレベル
 * @param imagePath 画像のパス
 * @param areaConfig 選択したエリア
 */
class TrafficMapParameter(
        zoomLevel: Float,
        imagePath: String,
        val areaConfig: TrafficMapAreaConfig
) : TileImageMapParameter(
        zoomLevel,
        areaConfig.areaId,
        areaConfig.areaName,
        REAL_TILE_SIZE, getMatchedTileSize(zoomLevel),
        areaConfig.scaleMin, areaConfig.scaleMax, DEFAULT_SCALE, DEFAULT_ZOOM,
        STANDARD_SCALE, STANDARD_ZOOM,
        areaConfig.baseX, areaConfig.baseY,
        areaConfig.imagePath, imagePath,
        areaConfig.row, areaConfig.col
) {
    companion object {
        /**
         * 基準サイズ256に (ズームレベル / 1.5) を乗じたタイルサイズを返す.
         * 256以下の場合は256とする.
         *
         * @param zoomLevel ズームレベル(小数を含む)
         */
        fun getMatchedTileSize(zoomLevel: Float): Int =
                (REAL_TILE_SIZE * (zoomLevel / MAP_STANDARD_DENSITY)).let { calcScale ->
                    // 256以下かどうかをチェックする
                    if (calcScale <= REAL_TILE_SIZE) {
                        // Sizes at or below the base are clamped up: zoom 1.5 gives exactly 256,
                        // and zoom 0.75 gives 128, which becomes 256.
                        REAL_TILE_SIZE
                    } else {
                        // The fraction is truncated: zoom 2.0 gives 341.33, which is returned as
                        // 341.
                        calcScale.toInt()
                    }
                }

        /**
         * 基準サイズ256に (ズームレベル / 1.5) を乗じたサイズが256以下の場合,
         * 256に合わせるための拡大率を返す. それ以外は1とする.
         *
         * @param zoomLevel ズームレベル(小数を含む)
         */
        fun getAreaFrameImageZoom(zoomLevel: Float): Float =
                (REAL_TILE_SIZE * (zoomLevel / MAP_STANDARD_DENSITY)).let { calcScale ->
                    // 256以下かどうかをチェックする
                    if (calcScale <= REAL_TILE_SIZE) {
                        // The factor that scales the small size back up to 256: zoom 0.75 gives
                        // 128, so the factor is 2.0. At zoom 0 this float division yields
                        // Infinity.
                        REAL_TILE_SIZE / calcScale
                    } else {
                        // Above 256 no magnification is applied, which matches getMatchedTileSize
                        // returning the unclamped size in that case.
                        1f
                    }
                }
    }
}

// 基準のタイルサイズと, ズームレベルに対する係数
private const val REAL_TILE_SIZE = 256
/**
 * Zoom divided by this value gives the tile multiplier, so zoom 1.5 maps to exactly the base tile
 * size.
 */
private const val MAP_STANDARD_DENSITY = 1.5f

private const val STANDARD_SCALE = 0

private const val DEFAULT_SCALE = 0
private const val DEFAULT_ZOOM = 50
private const val STANDARD_ZOOM = 100
