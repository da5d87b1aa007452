/*
 * Describes a tile image map: fixed size, scale and grid settings plus mutable display options and
 * the last view state.
 */
package com.sysazo.contents.data.internal.tileimageparam

import android.graphics.Color
import android.graphics.Point

import java.io.Serializable

open class TileImageMapParameter constructor(
    val density: Float,
    val mapId: Int,
    val mapName: String,
    val realTileSize: Int,
    val matchedTileSize: Int,
    val minScale: Int,
    val maxScale: Int,
    val defaultScale: Int,
    val defaultZoom: Int,
    val standardScale: Int,
    val standardZoom: Int,
    val baseX: Int,
    val baseY: Int,
    val tileImageName: String,
    val tileImageParentDirPath: String,
    val rowNum: Int,
    val colNum: Int,
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }

    var bgColor: Int = Color.WHITE
    var emptyTileColor: Int = Color.WHITE

    var grayScaleCacheDirName: String? = null

    var isAssets = false

    var tileImageZipFileName: String? = null

    var emptyTileImageName: String? = null

    /**
     * Ratio of matched to real tile size, e.g. 512 over 256 gives 2.0; a zero realTileSize yields
     * Infinity or NaN.
     */
    val tileSizeDensity: Float
        get() = matchedTileSize.toFloat() / realTileSize

    var lastScale: Int = defaultScale
    var lastZoom: Int = defaultZoom
    /**
     * Base point scaled into matched tile units, e.g. baseX 100 at ratio 2.0 gives 200.
     */
    var lastCenterX: Int = (baseX * tileSizeDensity).toInt()
    var lastCenterY: Int = (baseY * tileSizeDensity).toInt()

    var isUseLastState = false

    /**
     * Stores the point as given, without scaling, so callers pass coordinates already in matched
     * tile units.
     */
    fun setLastCenterPoint(point: Point) {
        lastCenterX = point.x
        lastCenterY = point.y
    }

    var layoutMargin = 0
}
