/*
 * Paints a traffic overlay over the tile map and turns taps and map moves into listener calls.
 * Setters feed the state: setDrawShape stores shape lists per TrafficMapTime, dateIndex picks the
 * time drawn, setCurrent, setMapIcSapa and setIsTracking recenter the map, and
 * setHighLightPathCodeSetList builds highlight groups. Each frame draws area move buttons, a grey
 * mask, lines and polylines, TrafficMapIcSapa circles, the highlight, regulation icons, a pulsing
 * circle and the current-position icon, in that order. A tap goes to the area move buttons first,
 * then to nearby lines and icons, else to onTap. Scroll ends and zoom changes request traffic info
 * for the areas on screen.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import com.sysazo.contents.data.gson.traffic.fullmap.current.TrafficMapCurrent
import com.sysazo.contents.data.internal.tileimageparam.TileImageMapParameter
import com.sysazo.contents.data.internal.trafficmap.icsapa.TrafficMapIcSapa
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapDateType
import com.sysazo.contents.data.internal.trafficmap.info.TrafficMapTime
import com.sysazo.contents.data.internal.trafficmap.param.TrafficMapParameter
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDraw
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawIcon
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawShape
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawShapeLine
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapDrawShapePolyline
import com.sysazo.contents.data.internal.trafficmap.shape.TrafficMapPathCodeInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapUtils
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.TileImageMapFunction
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.TileImageMapListener
import com.sysazo.local.navitimetruck.ui.widget.tileimagemap.TileImageMapView
import java.util.Locale
import java.util.TreeMap
import kotlin.math.sqrt

/**
 * Traffic tile map view.
 */
class TrafficMapTileView(context: Context?, attrs: AttributeSet?) :
    TileImageMapView(
        context,
        attrs
    ), TileImageMapListener {

    companion object {
        /**
         * These bound the position pulse in drawPositionCircle. The circle starts at alpha 32 and
         * radius 50 and grows one unit per frame. From radius 120 it loses one alpha step per
         * frame, from 150 it is no longer drawn, and once radius reaches 200 it resets to the
         * start.
         */
        private const val DEFAULT_CIRCLE_ALPHA = 32
        private const val DEFAULT_CIRCLE_RADIUS = 50f
        private const val MAX_RADIUS = 200f
        private const val MAX_DRAW_RADIUS = 150f
        private const val FADE_OUT_RADIUS = 120f
        /**
         * Base radius of each TrafficMapIcSapa circle, before drawIcSapaCircle scales it by tile
         * density and zoom/50.
         */
        private const val IC_SAPA_RADIUS = 5f
        /**
         * Only move areas of parameters with this area tag get buttons drawn and hit-tested.
         */
        const val AREA_TAG_ZENKOKU = "zenkoku"
        /**
         * A tap selects a line or icon only when its distance to the compared shape coordinates is
         * strictly below this value.
         */
        private const val TRAFFIC_LINE_TAP_JUDGMENT_THRESHOLD = 30.0
        private const val TRAFFIC_LINE_TAP_DETECTION = 60 //交通線をタップとした検出範囲(/2)
        private const val TRAFFIC_LINE_TAP_AROUND_PATH_CODE_MAX = 400// 交通線のタップ地点から周囲のパスコードを取得する上限数
        private const val TRAFFIC_LINE_TAP_GETTING_RADIUS = 1500 // 交通線のタップ地点から周囲を取得する
    }

    /**
     * Card backgrounds for the area move buttons, keyed by move-area id; each entry remembers the
     * zoom it was built for. drawAreaMoveButton rebuilds an entry when the zoom changes, and
     * recycleBitmapDrawable frees them all.
     */
    private val areaBgImageInfo = TreeMap<Int, AreaBgImageInfo>()
    /**
     * One bitmap serves every area move button and is built for lastZoom. checkAreaMoveButtonClick
     * also uses its size, and returns false until the first draw has created it.
     */
    private var areaMoveButtonBitmap: Bitmap? = null
    /**
     * The button label size is intercept minus slope*100/zoom. Both dimensions are truncated to
     * Int, and 7 and 0 are used when there is no context.
     */
    private val moveToUrbanButtonTextSizeSlope =
        context?.resources?.getDimension(R.dimen.traffic_map_move_to_urban_expressway_button_text_size_slope)
            ?.toInt() ?: 7
    private val moveToUrbanButtonTextSizeIntercept =
        context?.resources?.getDimension(R.dimen.traffic_map_move_to_urban_expressway_button_text_size_intercept)
            ?.toInt() ?: 0
    /**
     * -1 matches no real zoom, so the first draw always builds the button bitmap.
     */
    private var lastZoom = -1
    private var listener: TrafficMapTileViewListener? = null

    /**
     * Insertion order is kept, so dateIndex picks the key at that position in the order
     * setDrawShape received them.
     */
    private val trafficDrawShapeMap =
        LinkedHashMap<TrafficMapTime, List<TrafficMapDraw>>()
    /**
     * setPaint reconfigures this paint for every shape and drawPositionCircle sets its colour for
     * the pulse, so it carries whatever the last user set.
     */
    private val paint = Paint()
    /**
     * Pulse state advances once per drawPositionCircle call, so the animation speed follows the
     * frame rate.
     */
    private var alpha = DEFAULT_CIRCLE_ALPHA
    private var radius = DEFAULT_CIRCLE_RADIUS
    private val icSapaPaint = Paint().apply {
        color = Color.argb(80, 0, 0, 0)
    }

    /**
     * Fallback position and its area tag. Centering and the pulse return early while this is null,
     * even when current supplies the position.
     */
    private var mapIcInfo: TrafficMapIcSapa? = null
    /**
     * drawIcSapaCircle draws each of these points as a small translucent circle.
     */
    private var mapIcInfoList: List<TrafficMapIcSapa>? = null
    private var current: TrafficMapCurrent? = null
    /**
     * While false, setMapCenterPosition does nothing, so the map stays where the user left it.
     */
    private var isTracking = false

    /**
     * Passed as the offset point to moveRealPointAnimation when the map jumps to a highlight
     * group.
     */
    private var moveOffsetY = 0 //y方向の表示のずれ
    /**
     * Each group is a list of either lines or icons. Only the group at the focus index is masked,
     * drawn and moved to; an out-of-range index shows none.
     */
    private val highLightDrawShapeLineList =
        ArrayList<List<TrafficMapDraw>>()
    private var highLightDrawShapeLineFocusIndex = 0
    /**
     * Position among the trafficDrawShapeMap keys that is drawn; 0 is also the only value for
     * which line taps are handled.
     */
    private var dateIndex = DEFAULT_DATE_INDEX

    /**
     * Registers this view for the map callbacks overridden below and turns on the after-map
     * drawing that calls onDrawAfterDrawMap.
     */
    init {
        mMapFunction.setMinScaleZoom(MAP_ZOOM_MIN)
        mMapFunction.setEnableDoubleTapZoom(MAP_DOUBLE_TAP_ZOOM_ENABLE)
        mMapFunction.setTileImageMapListener(this)
        mMapFunction.setDrawAfterDrawMap(true)
    }

    /**
     * 地図の中心位置を自車位置へ設定する
     */
    private fun setMapCenterPosition() {
        // Recenters only while tracking, and only when the IC point belongs to the area now shown.
        // The center is the path-code center of current when it is set, otherwise the IC point.
        if (!isTracking) return
        val displayMapIcInfo = mapIcInfo ?: return
        val parameter = mMapFunction.parameter ?: return
        // The cast requires the map parameter to be a TrafficMapParameter; any other type throws
        // ClassCastException.
        val areaTag = (parameter as TrafficMapParameter).areaConfig.areaTag
        if (displayMapIcInfo.areaTag != areaTag) {
            // 地図に表示している領域のICではないので処理しない
            return
        }

        val x = current?.let {
            it.pathCodeCenterPosX.toInt()
        } ?: displayMapIcInfo.cx
        val y = current?.let {
            it.pathCodeCenterPosY.toInt()
        } ?: displayMapIcInfo.cy
        mMapFunction.setMapCenterPointForReal(x, y)
        postInvalidate()
    }

    /**
     * Returns the listener's parameters for the shown area tag whose base area overlaps the
     * screen, dropping those without a base area. Returns null when there is no listener.
     */
    private fun getParameterInDisplayMap(): List<TrafficMapParameter>? {
        val areaTag =
            (mMapFunction.parameter as TrafficMapParameter).areaConfig.areaTag
        val parameterList = listener?.getParameterList(areaTag) ?: return null
        return parameterList.filter { parameter ->
            val areaRect = parameter.areaConfig.baseArea ?: return@filter false
            isMapRectInDisplay(areaRect.x1, areaRect.y1, areaRect.x2, areaRect.y2)
        }
    }

    /**
     * Inclusive bounds check; it expects x1 <= x2 and y1 <= y2.
     */
    private fun isPointInAreaRect(px: Int, py: Int, x1: Int, y1: Int, x2: Int, y2: Int): Boolean {
        return (px >= x1 && py >= y1 && px <= x2 && py <= y2)
    }

    /**
     * An area counts as visible when any of its corners is on screen or any corner of the real map
     * rect lies inside it. The second half catches areas larger than the screen: an area covering
     * the whole view has no corner on screen but contains all four screen corners.
     */
    private fun isMapRectInDisplay(x1: Int, y1: Int, x2: Int, y2: Int): Boolean {
        if (mMapFunction.isMapPointInDisplayForReal(x1, y1)) {
            return true
        }
        if (mMapFunction.isMapPointInDisplayForReal(x1, y2)) {
            return true
        }
        if (mMapFunction.isMapPointInDisplayForReal(x2, y1)) {
            return true
        }
        if (mMapFunction.isMapPointInDisplayForReal(x2, y2)) {
            return true
        }
        val realMapRect = mMapFunction.realMapRect
        if (isPointInAreaRect(
                realMapRect.left,
                realMapRect.top,
                x1,
                y1,
                x2,
                y2
            )
        ) {
            return true
        }
        if (isPointInAreaRect(
                realMapRect.left,
                realMapRect.bottom,
                x1,
                y1,
                x2,
                y2
            )
        ) {
            return true
        }
        if (isPointInAreaRect(
                realMapRect.right,
                realMapRect.top,
                x1,
                y1,
                x2,
                y2
            )
        ) {
            return true
        }
        if (isPointInAreaRect(
                realMapRect.right,
                realMapRect.bottom,
                x1,
                y1,
                x2,
                y2
            )
        ) {
            return true
        }
        return false
    }

    /**
     * For each move area of every on-screen zenkoku parameter, draws a background card centred on
     * the button coordinate, then the shared button bitmap and the area's display name, all scaled
     * for the current zoom.
     */
    private fun drawAreaMoveButton(
        canvas: Canvas,
        parameterInDisplayMap: List<TrafficMapParameter>,
        scale: Int,
        zoom: Int,
        cx: Int,
        cy: Int,
        drawRect: Rect
    ) {
        if (parameterInDisplayMap.isEmpty()) {
            return
        }
        //領域移動ボタンのキャッシュ
        val cachedButtonBitmap = areaMoveButtonBitmap
        // Rebuilds the shared button bitmap when it is missing, recycled or built for another
        // zoom. The old bitmap is recycled first, so nothing may draw it after this point.
        if (cachedButtonBitmap == null || cachedButtonBitmap.isRecycled || lastZoom != zoom) {
            lastZoom = zoom
            cachedButtonBitmap?.recycle()
            areaMoveButtonBitmap = createBitmapDrawable(
                R.drawable.traffic_map_moveto_urban_expressway_normal,
                zoom
            )
        }

        parameterInDisplayMap.forEach { parameter ->
            val areaConfig = parameter.areaConfig
            if (areaConfig.areaTag != AREA_TAG_ZENKOKU) {
                return@forEach
            }
            areaConfig.moveArea?.forEach { moveArea ->
                val moveAreaCoord = moveArea.buttonCoord ?: return@forEach
                val moveAreaCoordInDisplay = mMapFunction.getDisplayPointFromReal(
                    moveAreaCoord.x,
                    moveAreaCoord.y,
                    cx,
                    cy,
                    scale,
                    zoom
                )
                //カード背景
                var bgImageInfo = areaBgImageInfo[moveArea.areaId]
                // Creates the card entry when it is missing or its bitmap is null, and replaces
                // it, recycling the old bitmap, when it was built for another zoom. The map is
                // read again below because either branch may have replaced the entry.
                if (bgImageInfo?.bgBitmap == null) {
                    areaBgImageInfo[moveArea.areaId] = AreaBgImageInfo(resources, zoom, moveArea)
                } else if (areaBgImageInfo[moveArea.areaId]?.zoom != zoom) {
                    areaBgImageInfo[moveArea.areaId]?.bgBitmap?.recycle()
                    areaBgImageInfo.remove(moveArea.areaId)
                    areaBgImageInfo[moveArea.areaId] = AreaBgImageInfo(resources, zoom, moveArea)
                }
                bgImageInfo = areaBgImageInfo[moveArea.areaId]
                // When the card bitmap is missing or recycled, the whole move area is skipped,
                // button included.
                bgImageInfo?.let { info ->
                    if (info.bgBitmap == null || info.bgBitmap!!.isRecycled) {
                        return@forEach
                    }
                    canvas.drawBitmap(
                        info.bgBitmap!!,
                        (moveAreaCoordInDisplay.x - info.bgBitmap!!.width / 2).toFloat(),
                        (moveAreaCoordInDisplay.y - info.bgBitmap!!.height / 2).toFloat(),
                        null
                    )
                    //ボタン左上座標
                    //ボタン内にテキストの中心が来るよう調整
                    val buttonBitmap = areaMoveButtonBitmap
                    if (buttonBitmap == null || buttonBitmap.isRecycled) {
                        return@forEach
                    }
                    // The button is offset from the anchor by TRANSLATE_BUTTON_RATE_X and
                    // TRANSLATE_BUTTON_RATE_Y percent of its width and height, so the label drawn
                    // at the anchor sits inside it. The button is drawn only when at least one of
                    // its corners is inside drawRect.
                    val left = moveAreaCoordInDisplay.x -
                            buttonBitmap.width * TRANSLATE_BUTTON_RATE_X / 100
                    val right = left + buttonBitmap.width
                    val top = moveAreaCoordInDisplay.y -
                            buttonBitmap.height * TRANSLATE_BUTTON_RATE_Y / 100
                    val bottom = top + buttonBitmap.height
                    if (drawRect.contains(left, top).or(drawRect.contains(left, bottom))
                            .or(drawRect.contains(right, top)).or(drawRect.contains(right, bottom))
                    ) {
                        canvas.drawBitmap(
                            buttonBitmap,
                            left.toFloat(),
                            top.toFloat(),
                            null
                        )
                        canvas.drawText(
                            moveArea.displayName,
                            moveAreaCoordInDisplay.x.toFloat(),
                            moveAreaCoordInDisplay.y.toFloat(),
                            Paint().apply {
                                color = Color.WHITE
                                // The integer slope*100/zoom truncates before the subtraction, so
                                // the label size changes in steps; with slope 7 and zoom 60,
                                // 700/60 becomes 11.
                                textSize =
                                    (moveToUrbanButtonTextSizeIntercept - moveToUrbanButtonTextSizeSlope * 100 / zoom).toFloat()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Scales the decoded resource by zoom/60 in integer math, so a 90-pixel image at zoom 40
     * becomes 60 pixels.
     */
    private fun createBitmapDrawable(int: Int, zoom: Int): Bitmap {
        val bmpOriginal = BitmapFactory.decodeResource(resources, int, null)
        return Bitmap.createScaledBitmap(
            bmpOriginal,
            bmpOriginal.width * zoom / 60,
            bmpOriginal.height * zoom / 60,
            true
        )
    }

    /**
     * Draws one frame of a blue pulse around current, or around the IC point when current is null,
     * then requests the next frame with invalidate. The pulse therefore keeps animating as long as
     * an IC point of the shown area is set.
     */
    private fun drawPositionCircle(
        canvas: Canvas,
        parameter: TileImageMapParameter,
        scale: Int,
        zoom: Int,
        cx: Int,
        cy: Int
    ) {
        val displayMapIcInfo = mapIcInfo ?: return
        val displayParameter = mMapFunction.parameter ?: return
        val areaTag = (displayParameter as TrafficMapParameter).areaConfig.areaTag
        if (displayMapIcInfo.areaTag != areaTag) {
            // 地図に表示している領域のICではないので処理しない
            return
        }

        val x = current?.let {
            it.pathCodeCenterPosX.toInt()
        } ?: displayMapIcInfo.cx

        val y = current?.let {
            it.pathCodeCenterPosY.toInt()
        } ?: displayMapIcInfo.cy

        val displayPosition = mMapFunction.getDisplayPointFromReal(x, y, cx, cy, scale, zoom)

        // 半径が最大に達したのでリセットする
        if (radius >= MAX_RADIUS) {
            alpha = DEFAULT_CIRCLE_ALPHA
            radius = DEFAULT_CIRCLE_RADIUS
        }
        // From radius 150 to 199 only the radius grows, giving a pause before the reset at 200.
        // Below 150 the circle is drawn with radius tileSizeDensity*radius/2. From 120 the alpha
        // drops each frame, so the 30 frames from 120 to 149 take it from 32 down to 2.
        if (radius >= MAX_DRAW_RADIUS) {
            ++radius
        } else {
            // Alpha値を下げて半径を大きくする
            if (radius >= FADE_OUT_RADIUS) {
                --alpha
            }
            paint.color = Color.argb(alpha, 0, 0, 255)
            canvas.drawCircle(
                displayPosition.x.toFloat(),
                displayPosition.y.toFloat(),
                parameter.tileSizeDensity * radius / 2,
                paint
            )
            ++radius
        }

        invalidate()
    }

    /**
     * Draws the car icon centred on the current position and rotated by carAngle. The bitmap is
     * decoded, scaled and rotated again on every frame.
     */
    private fun drawCurrentIcon(canvas: Canvas, scale: Int, zoom: Int, cx: Int, cy: Int) {
        val displayCurrent = current ?: return

        val bitmap = createCurrentBitmap(displayCurrent.carAngle, zoom)
        val displayPosition = mMapFunction.getDisplayPointFromReal(displayCurrent.pathCodeCenterPosX.toInt(), displayCurrent.pathCodeCenterPosY.toInt(), cx, cy, scale, zoom)
        canvas.drawBitmap(bitmap, displayPosition.x.toFloat()-bitmap.width/2, displayPosition.y.toFloat()-bitmap.height/2, null)
    }

    /**
     * Draws each regulation icon centred on its point, building a RegulationImageInfo from the
     * icon code and zoom on every frame.
     */
    private fun drawRegulationIcon(
        canvas: Canvas,
        parameter: TileImageMapParameter,
        scale: Int,
        zoom: Int,
        cx: Int,
        cy: Int,
        icons: List<TrafficMapDrawIcon>
    ) {
        icons.forEach { trafficMapDrawIcon ->

            val displayPosition = mMapFunction.getDisplayPointFromReal(trafficMapDrawIcon.cx, trafficMapDrawIcon.cy, cx, cy, scale, zoom)

            val regulationImageInfo =
                RegulationImageInfo(resources, zoom, trafficMapDrawIcon.code)

            canvas.drawBitmap(
                regulationImageInfo.iconBitmap,
                (displayPosition.x - regulationImageInfo.iconBitmap.width / 2).toFloat(),
                (displayPosition.y - regulationImageInfo.iconBitmap.height / 2).toFloat(),
                null
            )
        }
    }

    /**
     * Scales by zoom/120 and then rotates. Rotation enlarges the bitmap to the turned image's
     * bounding box, so at 45 degrees a 40x40 icon becomes about 57x57. drawCurrentIcon centres on
     * the enlarged size, so the icon stays centred.
     */
    private fun createCurrentBitmap(angle: Int,zoom: Int): Bitmap {

        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())

        val bitmapOrg = BitmapFactory.decodeResource(resources, R.drawable.map_location_success, null)
        val bitmap = Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.width * zoom / 120, bitmapOrg.height * zoom / 120, true)
        return Bitmap.createBitmap(bitmap, 0, 0 , bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Each point gets a translucent black circle of radius tileSizeDensity*5*zoom/50, for example
     * 20 at density 2 and zoom 100. Points are not checked against drawRect.
     */
    private fun drawIcSapaCircle(
        canvas: Canvas,
        parameter: TileImageMapParameter,
        scale: Int,
        zoom: Int,
        cx: Int,
        cy: Int
    ) {
        val displayMapIcInfoList = mapIcInfoList ?: return
        displayMapIcInfoList.forEach { mapIcInfo ->
            val displayPosition =
                mMapFunction.getDisplayPointFromReal(mapIcInfo.cx, mapIcInfo.cy, cx, cy, scale, zoom)

            canvas.drawCircle(
                displayPosition.x.toFloat(),
                displayPosition.y.toFloat(),
                parameter.tileSizeDensity * IC_SAPA_RADIUS * zoom / 50,
                icSapaPaint
            )
        }
    }

    /**
     * Darkens the whole canvas only while a highlight group is focused. It runs after the area
     * buttons and before the traffic shapes, so only the buttons and the map beneath are dimmed.
     */
    private fun drawHighLightGrayMask(canvas: Canvas) {
        val trafficMapDrawList = highLightDrawShapeLineList.getOrNull(highLightDrawShapeLineFocusIndex) ?: return
        canvas.drawARGB(80, 0, 0, 0)
    }

    /**
     * Draws the focused group's lines twice: first a white copy with stroke width 18, scaled like
     * other lines, then the lines in their own style on top, which leaves a white outline. Icons
     * in the group are not drawn here, and lines with both ends outside drawRect are skipped in
     * both passes.
     */
    private fun drawHighLight(
        canvas: Canvas,
        scale: Int,
        zoom: Int,
        scaleDensity: Float,
        cx: Int,
        cy: Int,
        drawRect: Rect
    ) {
        val trafficMapDrawList = highLightDrawShapeLineList.getOrNull(highLightDrawShapeLineFocusIndex) ?: return
        trafficMapDrawList.forEach { draw ->
            if (draw is TrafficMapDrawShapeLine) {
                val startPosition = mMapFunction.getDisplayPointFromReal(
                    draw.x1, draw.y1, cx, cy,
                    scale, zoom
                )
                val endPosition = mMapFunction.getDisplayPointFromReal(
                    draw.x2, draw.y2, cx, cy,
                    scale, zoom
                )
                if (!drawRect.contains(startPosition.x, startPosition.y)
                    && !drawRect.contains(endPosition.x, endPosition.y)
                ) {
                    return@forEach
                }
                val copyHighLightDraw = draw.copy(color = Color.WHITE, strokeWidth = 18)
                setPaint(copyHighLightDraw, scaleDensity)
                canvas.drawLine(
                    startPosition.x.toFloat(),
                    startPosition.y.toFloat(),
                    endPosition.x.toFloat(),
                    endPosition.y.toFloat(),
                    paint
                )
            }
        }
        trafficMapDrawList.forEach { draw ->
            if (draw is TrafficMapDrawShapeLine) {
                val startPosition = mMapFunction.getDisplayPointFromReal(
                    draw.x1, draw.y1, cx, cy,
                    scale, zoom
                )
                val endPosition = mMapFunction.getDisplayPointFromReal(
                    draw.x2, draw.y2, cx, cy,
                    scale, zoom
                )
                if (!drawRect.contains(startPosition.x, startPosition.y)
                    && !drawRect.contains(endPosition.x, endPosition.y)
                ) {
                    return@forEach
                }
                setPaint(draw, scaleDensity)
                canvas.drawLine(
                    startPosition.x.toFloat(),
                    startPosition.y.toFloat(),
                    endPosition.x.toFloat(),
                    endPosition.y.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * The colour starts from color, is replaced by fill unless it is "none", then by stroke unless
     * it is "none", so stroke wins. parseColor throws on text it cannot parse. Opacity from 0 to 1
     * becomes alpha, so 0.5 gives 127. Width is scaled by scaleDensity. Linecap and linejoin names
     * are uppercased to enum names, so "round" becomes ROUND, and an unknown name makes valueOf
     * throw.
     */
    private fun setPaint(
        trafficMapDraw: TrafficMapDrawShape,
        scaleDensity: Float
    ) {
        paint.color = trafficMapDraw.color
        if (trafficMapDraw.fill != "none") {
            paint.color = Color.parseColor(trafficMapDraw.fill)
        }

        if (trafficMapDraw.stroke != "none") {
            paint.color = Color.parseColor(trafficMapDraw.stroke)
        }
        paint.alpha =
            (trafficMapDraw.opacity * 255).toInt()
        paint.strokeWidth =
            trafficMapDraw.strokeWidth * scaleDensity
        paint.strokeCap =
            Paint.Cap.valueOf(trafficMapDraw.strokeLinecap.uppercase(Locale.ENGLISH))
        trafficMapDraw.strokeLinejoin?.let {
            paint.strokeJoin =
                Paint.Join.valueOf(it.uppercase(Locale.ENGLISH))
        }
        paint.isAntiAlias = true
    }

    /**
     * Synchronized with the synchronized setters, so a frame never runs while they replace the
     * shapes, the IC data or the highlight groups.
     */
    @Synchronized
    override fun onDrawAfterDrawMap(
        canvas: Canvas,
        antialias: Boolean,
        parameter: TileImageMapParameter,
        scale: Int,
        zoom: Int,
        cx: Int,
        cy: Int,
        inCtx: Int,
        inCty: Int,
        outCtx: Int,
        outCty: Int
    ) {
        // Nothing is drawn, not even the position icon, until setDrawShape has supplied shapes.
        if (trafficDrawShapeMap.isEmpty()) {
            return
        }
        val mapInRect = mMapFunction.getDisplayPointFromReal(
            inCtx, inCty, cx, cy,
            scale, zoom
        )
        val mapOutRect = mMapFunction.getDisplayPointFromReal(
            outCtx, outCty, cx, cy,
            scale, zoom
        )
        // drawRect spans the display positions of the in and out corners given by the map; shapes
        // are culled against it.
        val drawRect = Rect(
            mapInRect.x, mapInRect.y,
            mapOutRect.x, mapOutRect.y
        )
        // Stroke widths scale with tile density and zoom, for example density 2 at zoom 150 gives
        // 3.
        val scaleDensity =
            parameter.tileSizeDensity * zoom / 100
        // dateIndex picks a key by position, then the list is looked up by that key's date, so the
        // first entry with that date wins. dateIndex must be below the number of keys, or this
        // line throws.
        val dates = trafficDrawShapeMap.keys.map { it.date }
        val displayMapDateTime = dates[dateIndex]
        val trafficDrawShapeListByTime =
            trafficDrawShapeMap.entries.find { it.key.date == displayMapDateTime }?.value
                ?: return
        val trafficDrawShapeList =
            trafficDrawShapeListByTime.filterIsInstance<TrafficMapDrawShape>()
        val iconList =
            trafficDrawShapeListByTime.filterIsInstance<TrafficMapDrawIcon>()

        // Without a listener, nothing after this point is drawn.
        val parameterInDisplayMap = getParameterInDisplayMap() ?: return

        drawAreaMoveButton(
            canvas,
            parameterInDisplayMap,
            scale,
            zoom,
            cx,
            cy,
            drawRect
        )

        drawHighLightGrayMask(canvas)

        // A line is drawn when at least one of its ends is inside drawRect. Other shape kinds only
        // configure the paint.
        trafficDrawShapeList.forEach { trafficMapDraw ->
            setPaint(
                trafficMapDraw,
                scaleDensity
            )
            if (trafficMapDraw is TrafficMapDrawShapeLine) {
                val startPosition = mMapFunction.getDisplayPointFromReal(
                    trafficMapDraw.x1,
                    trafficMapDraw.y1,
                    cx,
                    cy,
                    scale,
                    zoom
                )
                val endPosition = mMapFunction.getDisplayPointFromReal(
                    trafficMapDraw.x2,
                    trafficMapDraw.y2,
                    cx,
                    cy,
                    scale,
                    zoom
                )
                if (!drawRect.contains(startPosition.x, startPosition.y)
                    && !drawRect.contains(endPosition.x, endPosition.y)
                ) {
                    return@forEach
                }
                canvas.drawLine(
                    startPosition.x.toFloat(),
                    startPosition.y.toFloat(),
                    endPosition.x.toFloat(),
                    endPosition.y.toFloat(),
                    paint
                )
            } else if (trafficMapDraw is TrafficMapDrawShapePolyline) {
                // Points are space-separated "x,y" pairs, so "0,0 10,0 10,10" gives two segments.
                // All segments are drawn once any point lands inside drawRect, and a malformed
                // pair throws.
                val points = trafficMapDraw.points.split(" ")
                val floatArray = FloatArray(2 * points.size)
                var isDrawLine = false
                points.forEachIndexed { index, point ->
                    val x = point.split(",")[0].toInt()
                    val y = point.split(",")[1].toInt()
                    val drawPoint = mMapFunction.getDisplayPointFromReal(x, y, cx, cy, scale, zoom)
                    floatArray[index * 2] = drawPoint.x.toFloat()
                    floatArray[index * 2 + 1] = drawPoint.y.toFloat()
                    if (drawRect.contains(drawPoint.x, drawPoint.y)) {
                        isDrawLine = true
                    }
                }
                if (isDrawLine) {
                    for (i in 0 until points.size - 1) {
                        canvas.drawLine(
                            floatArray[i * 2],
                            floatArray[i * 2 + 1],
                            floatArray[i * 2 + 2],
                            floatArray[i * 2 + 3],
                            paint
                        )
                    }
                }
            }
        }

        // The remaining layers stack in call order, each drawn on top of the last.
        drawIcSapaCircle(canvas, parameter, scale, zoom, cx, cy)

        drawHighLight(canvas, scale, zoom, scaleDensity, cx, cy, drawRect)
        drawRegulationIcon(canvas, parameter, scale, zoom, cx, cy, iconList)

        drawPositionCircle(canvas, parameter, scale, zoom, cx, cy)

        drawCurrentIcon(canvas, scale, zoom, cx, cy)
    }

    /**
     * Every kind of scroll start reports startMoveMap and every stop goes through onEndMoveMap, so
     * inertia and animated moves are treated like drags.
     */
    override fun onStartScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onStartMoveMap()
    }

    override fun onStopScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onEndMoveMap()
    }

    override fun onStartInertiaScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onStartMoveMap()
    }

    override fun onStopInertiaScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onEndMoveMap()
    }

    override fun onStartMovingScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onStartMoveMap()
    }

    override fun onStopMovingScroll(mapFunction: TileImageMapFunction?, x: Int, y: Int) {
        onEndMoveMap()
    }

    private fun onStartMoveMap() {
        listener?.startMoveMap()
    }

    /**
     * After notifying endMoveMap, collects the area codes of parameters whose base area overlaps
     * the screen and requests traffic info for them. No request is made when there is no listener
     * or no area is visible.
     */
    private fun onEndMoveMap() {
        listener?.endMoveMap()
        val displayTileImageMapParameter = mMapFunction.parameter
        val areaTag =
            (displayTileImageMapParameter as TrafficMapParameter).areaConfig.areaTag
        val parameterList = listener?.getParameterList(areaTag) ?: return
        val displayParameterMap = parameterList.filter { parameter ->
            val areaRect = parameter.areaConfig.baseArea ?: return@filter false
            isMapRectInDisplay(areaRect.x1, areaRect.y1, areaRect.x2, areaRect.y2)
        }.map { it.areaConfig.areaCode }
        if (displayParameterMap.isEmpty()) {
            return
        }
        listener?.requestTrafficInfo(displayParameterMap)
    }

    /**
     * A zoom change is treated as the end of a move, so traffic info is requested for the areas
     * now visible.
     */
    override fun onChangedZoom(
        mapFunction: TileImageMapFunction?,
        zoom: Int,
        scale: Int,
        status: TileImageMapFunction.ZoomStatus?
    ) {
        onEndMoveMap()
    }

    /**
     * Looks at the shapes of every time, not only the Real one. Returns true if any line is within
     * the threshold of the tap or, failing that, any icon is; it changes no state.
     */
    private fun checkAnyTrafficLineClick(x: Int, y: Int): Boolean {

        val trafficLineList = trafficDrawShapeMap.values.flatten()
            .filterIsInstance<TrafficMapDrawShapeLine>()
        val trafficIconList = trafficDrawShapeMap.values.flatten()
            .filterIsInstance<TrafficMapDrawIcon>()

        val nearestLineList = trafficLineList.filter { line ->
            distanceToSegment(
                x.toDouble(),
                y.toDouble(),
                line.x1.toDouble(),
                line.y1.toDouble(),
                line.x2.toDouble(),
                line.y2.toDouble()
            ) < TRAFFIC_LINE_TAP_JUDGMENT_THRESHOLD
        }
        TrafficMapUtils.printForDebug("判定-タップ座標の線の数:${nearestLineList.size}")
        val nearestLine = nearestLineList.minByOrNull { line ->
            distanceToSegment(
                x.toDouble(),
                y.toDouble(),
                line.x1.toDouble(),
                line.y1.toDouble(),
                line.x2.toDouble(),
                line.y2.toDouble()
            )
        }?.pathCode

        return nearestLine ?: trafficIconList.filter { icon ->
                sqrt(
                    (icon.cx.toDouble() - x) * (icon.cx.toDouble() - x) + (icon.cy.toDouble() - y) * (icon.cy.toDouble() - y)
                ) < TRAFFIC_LINE_TAP_JUDGMENT_THRESHOLD
            }
                .also {
                    TrafficMapUtils.printForDebug("判定-タップ座標のアイコンの数:${it.size}")
                }
                .minByOrNull { icon ->
                sqrt(
                    (icon.cx.toDouble() - x) * (icon.cx.toDouble() - x) + (icon.cy.toDouble() - y) * (icon.cy.toDouble() - y)
                )
            }?.pathCode != null
    }

    /**
     * Handles taps only while dateIndex is 0, looking only at Real-type entries. Picks the nearest
     * line under the threshold, else the nearest icon. On a hit, passes that path code, a map from
     * each path code to a point, and the map size to requestTrafficTextInfo. With no hit, clears
     * the highlight and hides the text info. Returns whether a hit was found.
     */
    private fun checkTrafficLineClick(x: Int, y: Int): Boolean {
        if (dateIndex != 0) {
            // 現況以外はタップするようにしない
            return false
        }
        TrafficMapUtils.printForDebug("================================================")
        TrafficMapUtils.printForDebug("<##### タップ検出($x,$y) #####>")
        TrafficMapUtils.printForDebug("地図サイズ:(${mapFunction.mapWidth},${mapFunction.mapHeight}) zoom:${mapFunction.zoom} scale:${mapFunction.scale}")
        val trafficDrawShapeCurrent =
            trafficDrawShapeMap.filter { it.key.type == TrafficMapDateType.Real }
        val trafficLineList =
            trafficDrawShapeCurrent.values.flatten()
                .filterIsInstance<TrafficMapDrawShapeLine>()
        val trafficIconList =
            trafficDrawShapeCurrent.values.flatten()
                .filterIsInstance<TrafficMapDrawIcon>()

        // Each line maps its path code to TrafficMapUtils.minPoint of its two ends. Icons are
        // added afterwards, so an icon overwrites a line with the same code, and among lines the
        // last one with a code wins.
        val trafficLinePathCodeToPoint: MutableMap<String, Point> = mutableMapOf()
        trafficLineList.forEach { trafficDrawShapeLine ->
            trafficLinePathCodeToPoint[trafficDrawShapeLine.pathCode] =
                TrafficMapUtils.minPoint(
                    Point(
                        trafficDrawShapeLine.x1,
                        trafficDrawShapeLine.y1
                    ),
                    Point(
                        trafficDrawShapeLine.x2,
                        trafficDrawShapeLine.y2
                    )
                )
        }
        trafficIconList.forEach { trafficMapDrawIcon ->
            trafficLinePathCodeToPoint[trafficMapDrawIcon.pathCode] =
                Point(trafficMapDrawIcon.cx, trafficMapDrawIcon.cy)
        }
        TrafficMapUtils.printForDebug("全描画済み line=${trafficLineList.size},icon=${trafficIconList.size}")

        val nearestLine = trafficLineList.filter { line ->
            distanceToSegment(
                x.toDouble(),
                y.toDouble(),
                line.x1.toDouble(),
                line.y1.toDouble(),
                line.x2.toDouble(),
                line.y2.toDouble()
            ) < TRAFFIC_LINE_TAP_JUDGMENT_THRESHOLD
        }
        TrafficMapUtils.printForDebug("タップ座標の線の数:${nearestLine.size}")
        val pathCode = nearestLine.minByOrNull { line ->
            distanceToSegment(
                x.toDouble(),
                y.toDouble(),
                line.x1.toDouble(),
                line.y1.toDouble(),
                line.x2.toDouble(),
                line.y2.toDouble()
            )
        }?.pathCode ?: trafficIconList.filter { icon ->
                sqrt(
                    (icon.cx.toDouble() - x) * (icon.cx.toDouble() - x) + (icon.cy.toDouble() - y) * (icon.cy.toDouble() - y)
                ) < TRAFFIC_LINE_TAP_JUDGMENT_THRESHOLD
            }
                .also {
                    TrafficMapUtils.printForDebug("タップ座標のアイコンの数:${it.count()}")
                }
                .minByOrNull { icon ->
                    sqrt(
                        (icon.cx.toDouble() - x) * (icon.cx.toDouble() - x) + (icon.cy.toDouble() - y) * (icon.cy.toDouble() - y)
                    )
                }?.pathCode
        if (pathCode != null) {
            listener?.requestTrafficTextInfo(
                pathCode,
                trafficLinePathCodeToPoint,
                Point(mapFunction.mapWidth, mapFunction.mapHeight)
            )
        } else {
            highLightDrawShapeLineList.clear()
            highLightDrawShapeLineFocusIndex = 0
            postInvalidate()
            listener?.hideTrafficTextInfo()
        }
        return pathCode != null
    }

    /**
     * Computes the distance from a point to a segment. t projects the point onto the line; below 0
     * or above 1 the nearer endpoint is used, otherwise the projection. Point (5,5) against
     * (0,0)-(10,0) gives t 0.5 and distance 5, and (-3,4) gives t -0.3 and distance 5 to (0,0). A
     * zero-length segment makes t 0/0, which is NaN, so the distance is NaN and never passes the
     * threshold.
     */
    private fun distanceToSegment(
        px: Double,
        py: Double,
        x1: Double,
        y1: Double,
        x2: Double,
        y2: Double
    ): Double {
        val dx = x2 - x1
        val dy = y2 - y1
        val t = ((px - x1) * dx + (py - y1) * dy) / (dx * dx + dy * dy)

        return when {
            t < 0 -> sqrt((px - x1) * (px - x1) + (py - y1) * (py - y1))
            t > 1 -> sqrt((px - x2) * (px - x2) + (py - y2) * (py - y2))
            else -> {
                val projX = x1 + t * dx
                val projY = y1 + t * dy
                sqrt((px - projX) * (px - projX) + (py - projY) * (py - projY))
            }
        }
    }

    /**
     * Hit-tests the tap against each zenkoku move area's button rectangle, placed around
     * buttonCoord with the shared bitmap's size and strict bounds. The first match reports its
     * areaCode to onClickMoveToButton and ends the search.
     */
    private fun checkAreaMoveButtonClick(x: Int, y: Int): Boolean {
        val buttonBitmap = areaMoveButtonBitmap ?: return false
        val parameterInDisplayMap = getParameterInDisplayMap() ?: return false
        if (parameterInDisplayMap.isEmpty()) {
            return false
        }
        parameterInDisplayMap.forEach { parameter ->
            val areaConfig = parameter.areaConfig
            if (areaConfig.areaTag != AREA_TAG_ZENKOKU) {
                return@forEach
            }
            areaConfig.moveArea?.forEach { moveArea ->
                val moveAreaCoord = moveArea.buttonCoord ?: return@forEach
                val left = moveAreaCoord.x -
                        buttonBitmap.width * TRANSLATE_BUTTON_RATE_X / 100
                val right = left + buttonBitmap.width
                val top = moveAreaCoord.y -
                        buttonBitmap.height * TRANSLATE_BUTTON_RATE_Y / 100
                val bottom = top + buttonBitmap.height
                if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
                    listener?.onClickMoveToButton(moveArea.areaCode)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Order: area move button, then traffic line or icon. Only when neither handles the tap is
     * onTap called, with whether any shape of any time lies near it.
     */
    override fun onSingleTap(
        mapFunction: TileImageMapFunction?,
        x: Int,
        y: Int,
        mapPointX: Int,
        mapPointY: Int
    ) {
        if (checkAreaMoveButtonClick(x, y)) {
            return
        }
        if (checkTrafficLineClick(x, y)) {
            return
        }
        listener?.onTap(checkAnyTrafficLineClick(x, y))
    }

    override fun onChangedParameter(
        mapFunction: TileImageMapFunction?,
        param: TileImageMapParameter?
    ) {

    }

    /**
     * Frees the cached button and card bitmaps after the base view is destroyed.
     */
    override fun destroy() {
        super.destroy()
        recycleBitmapDrawable()
    }

    /**
     * 使用済みのBitmapを開放する
     */
    private fun recycleBitmapDrawable() {
        // Loops over a copy of the card map so that entries can be removed inside the loop. The
        // button bitmap is recycled but kept, and drawAreaMoveButton rebuilds it when it sees it
        // is recycled.
        areaMoveButtonBitmap?.recycle()
        areaBgImageInfo.toMap().forEach { (moveAreaId, info) ->
            info.bgBitmap!!.recycle()
            areaBgImageInfo.remove(moveAreaId)
        }
    }

    /**
     * A new position recenters the map when tracking is on.
     */
    @Synchronized
    fun setCurrent(current: TrafficMapCurrent?) {
        this.current = current
        setMapCenterPosition()
    }

    /**
     * Applies the parameter through the base view, then lets the map adjust its zoom and recenters
     * if tracking.
     */
    @Synchronized
    fun setParameter(param: TrafficMapParameter) {
        super.setParameter(param)
        mapFunction.adjustZoom(false)
        setMapCenterPosition()
    }

    fun setListener(listener: TrafficMapTileViewListener) {
        this.listener = listener
    }

    /**
     * Replaces all shapes but keeps dateIndex and the highlight groups, so the highlight shows the
     * shapes it was built from until setHighLightPathCodeSetList runs again.
     */
    @Synchronized
    fun setDrawShape(drawShapeList: Map<TrafficMapTime, List<TrafficMapDraw>>) {
        trafficDrawShapeMap.clear()
        trafficDrawShapeMap.putAll(drawShapeList)
        postInvalidate()
    }

    @Synchronized
    fun setMapIcSapa(mapIcInfo: TrafficMapIcSapa?) {
        this.mapIcInfo = mapIcInfo
        setMapCenterPosition()
    }

    @Synchronized
    fun setIsTracking(isTracking: Boolean) {
        this.isTracking = isTracking
        setMapCenterPosition()
    }

    @Synchronized
    fun setMapIcSapaList(mapIcInfoList: List<TrafficMapIcSapa>?) {
        this.mapIcInfoList = mapIcInfoList
        postInvalidate()
    }

    /**
     * Only stored for the next highlight jump; the current view does not move.
     */
    fun setMoveOffsetY(moveOffsetY: Int) {
        this.moveOffsetY = moveOffsetY
        postInvalidate()
    }

    /**
     * Animates the map to the first shape of the group: a line's first endpoint or an icon's
     * centre, with offset (0, moveOffsetY) and 400 as the last argument. An invalid index or an
     * empty group does nothing.
     */
    private fun moveHighLightLineMapPosition(index: Int) {
        TrafficMapUtils.printForDebug("moveHighLightLineMapPosition($index)")
        val edge = highLightDrawShapeLineList.getOrNull(index)?.firstOrNull() ?: return
        if (edge is TrafficMapDrawShapeLine) {
            mapFunction.moveRealPointAnimation(
                Point(
                    edge.x1,
                    edge.y1
                ), Point(0, moveOffsetY), 400
            )
        } else if (edge is TrafficMapDrawIcon) {
            mapFunction.moveRealPointAnimation(
                Point(
                    edge.cx,
                    edge.cy
                ), Point(0, moveOffsetY), 400
            )
        }
    }

    /**
     * The index is not range-checked. An index with no group moves nothing and hides the mask and
     * highlight until a valid index is set.
     */
    fun setHighLightIndex(highLightDrawShapeLineFocusIndex: Int) {
        TrafficMapUtils.printForDebug("setHighLightIndex($highLightDrawShapeLineFocusIndex)")
        this.highLightDrawShapeLineFocusIndex = highLightDrawShapeLineFocusIndex
        moveHighLightLineMapPosition(highLightDrawShapeLineFocusIndex)
        postInvalidate()
    }

    /**
     * Builds highlight groups from Real-type shapes. For each set of path codes, matching lines
     * form one group and matching icons another, each added only when non-empty. A set that
     * matches both adds two groups and a set that matches nothing adds none. Group positions can
     * therefore differ from positions in pathCodeList, yet selectedIndex is used unchanged as a
     * group index.
     */
    @Synchronized
    fun setHighLightPathCodeSetList(pathCodeSetList: TrafficMapPathCodeInfo) {
        TrafficMapUtils.printForDebug("setHighLightPathCodeSetList(${pathCodeSetList.pathCodeList.size},${pathCodeSetList.selectedIndex})")
        val trafficDrawShapeCurrent =
            trafficDrawShapeMap.filter { it.key.type == TrafficMapDateType.Real }
        val allTrafficLineList = trafficDrawShapeCurrent.values.flatten()
            .filterIsInstance<TrafficMapDrawShapeLine>()
        val allTrafficIconList = trafficDrawShapeCurrent.values.flatten()
            .filterIsInstance<TrafficMapDrawIcon>()
        highLightDrawShapeLineList.clear()
        highLightDrawShapeLineFocusIndex = pathCodeSetList.selectedIndex
        pathCodeSetList.pathCodeList.forEach { pathCodeSet ->
            allTrafficLineList.filter { trafficDrawShapeLine ->
                pathCodeSet.contains(trafficDrawShapeLine.pathCode)
            }.let { trafficDrawShapeLineList ->
                if (trafficDrawShapeLineList.isEmpty()) {
                    return@let
                }
                highLightDrawShapeLineList.add(trafficDrawShapeLineList)
            }

            allTrafficIconList.filter { trafficDrawShapeLine ->
                pathCodeSet.contains(trafficDrawShapeLine.pathCode)
            }.let { trafficDrawShapeLineList ->
                if (trafficDrawShapeLineList.isEmpty()) {
                    return@let
                }
                highLightDrawShapeLineList.add(trafficDrawShapeLineList)
            }
        }
        postInvalidate()
        moveHighLightLineMapPosition(pathCodeSetList.selectedIndex)
    }

    /**
     * Not range-checked: an index at or beyond the number of times throws on the next draw, and
     * any value other than 0 turns off line taps.
     */
    fun setDateIndex(dateIndex: Int) {
        this.dateIndex = dateIndex
        postInvalidate()
    }
}
