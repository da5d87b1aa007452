/*
 * Draws a map text label from a texture: the first render rasterises the text into a bitmap, row
 * by row, outlined then filled, and caches it in a TextureHandler. The on-screen rectangle is the
 * anchor shifted by a gravity and padding offset. It is recomputed lazily when the dirty flag is
 * set by a size, gravity, anchor or padding change, and getBounds() and render() share it.
 */
package map.lettering

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import app.map.enums.GravitySwitchMap
import app.render.GraphicContext
import app.texture.TextureConstants
import app.texture.TextureHandler
import com.sysazo.components.map3.config.NTMapDataType
import com.sysazo.components.map3.render.layer.internal.math.NTVector2
import com.sysazo.components.map3.render.manager.mapspot.NTMapSpotLetteringStyleInfoModifier
import com.sysazo.components.map3.type.MapPadding
import map.view.MapCamera
import map.view.MapFrame
import kotlin.math.abs
import kotlin.math.ceil

class TextSpotLabel(private val context: Context, private val text: String?, private val textSize: Float, private val textColor: Int, private val outlineColor: Int) : BaseLabel() {
    companion object {
        /**
         * Indexed by a gravity's ordinal; the number it yields picks the branch in
         * horizontalOffset and anchorOffset.
         */
        private val gravityMap = GravitySwitchMap.`$SwitchMap$com$sysazo$components$map3$config$NTMapDataType$NTGravity`
    }

    private var cachedSpot: TextureHandler? = null

    /**
     * These hold the texture dimensions, not the measured text size, so bounds include any
     * transparent margin in the texture; both stay 0 until the first render.
     */
    private var textWidth = 0f
    private var textHeight = 0f
    private var dirty = true

    private val bounds = RectF()

    private var padding: MapPadding = MapPadding()

    private val fillPaint = Paint()
    private val strokePaint = Paint()

    /**
     * Aligns a row within the widest row. Gravity values 2, 5, 8 centre it and 1, 4, 7 right-align it. A
     * 40 px row in a 100 px block gets 30 px when centred and 60 px when right-aligned.
     */
    private fun horizontalOffset(textWidth: Float, maxWidth: Float): Float {
        // Equal widths, which include every single-row label, need no shift whatever the gravity.
        if (textWidth == maxWidth) return 0f
        return gravity?.let {
            when (gravityMap[it.ordinal]) {
                2, 5, 8 -> (maxWidth - textWidth) / 2

                1, 4, 7 -> maxWidth - textWidth

                else -> 0f
            }
        } ?: 0f
    }

    /**
     * テキストをアンカー位置にあわせるための平行移動量を作成する。
     */
    private fun anchorOffset(textWidth: Float, textHeight: Float): PointF = gravity?.let {
        // Places the texture so the anchor sits at the side or corner picked by gravity, adding
        // padding only on axes where the label is pushed away from the anchor. With a 64 x 32
        // texture and padding 4 on each side, gravity 5 gives (-32, -16), centring it, and gravity
        // 9 gives (4, 4).
        when (gravityMap[it.ordinal]) {
            1 -> PointF(
                -textWidth - padding.right,
                -textHeight - padding.bottom
            )

            2 -> PointF(
                -textWidth / 2,
                -textHeight - padding.bottom
            )

            3 -> PointF(
                0.0f + padding.left,
                -textHeight - padding.bottom
            )

            4 -> PointF(
                -textWidth - padding.right,
                -textHeight / 2
            )

            5 -> PointF(
                -textWidth / 2,
                -textHeight / 2
            )

            6 -> PointF(
                0.0f + padding.left,
                -textHeight / 2
            )

            7 -> PointF(
                -textWidth - padding.right,
                0.0f + padding.top
            )

            8 -> PointF(
                -textWidth / 2,
                0.0f + padding.top
            )

            9 -> PointF(
                0.0f + padding.left,
                0.0f + padding.top
            )

            else -> PointF(0.0f, 0.0f)
        }
    } ?: PointF(0.0f, 0.0f)

    /**
     * 文字列の描画データを作成する。
     */
    private fun renderText(text: String): Bitmap {
        val fontMetrics = strokePaint.fontMetrics
        // The baseline sits |ascent| below a row's top, and each row advances by the full
        // top-to-bottom font height.
        val offsetUpper = abs(fontMetrics.ascent)
        val fontHeight = fontMetrics.bottom - fontMetrics.top

        // split always yields at least one row, and a trailing newline adds an empty row of width
        // 0 that still takes height.
        val dst = text.split('\n').map { it to strokePaint.measureText(it) }
        val maxRowItem = dst.maxByOrNull { it.second }

        val maxWidth = maxRowItem?.second ?: 0f
        val titleHeight = dst.size * fontHeight

        val strokeWid = strokePaint.strokeWidth
        // Stroke width is added because the outline extends past the glyphs; with a widest row of
        // 100.3 px and a 6 px stroke, the value passed in is 101 + 6 = 107.
        val textureWidth = TextureConstants.nextPowerOfTwo((ceil(maxWidth) + strokeWid).toInt())
        val textureHeight =
            TextureConstants.nextPowerOfTwo((ceil(titleHeight) + strokeWid - (fillPaint.fontMetrics.bottom + .5f)).toInt())
        val bitmap = Bitmap.createBitmap(textureWidth, textureHeight, TextureConstants.BITMAP_CONFIG)
        val canvas = Canvas(bitmap)
        var offsetTop = 0f
        // Shifting every row by half the stroke keeps the outer half of the outline inside the
        // bitmap at the left and top.
        val offsetStroke = strokeWid / 2

        dst.forEach {
            val textWidth = it.second
            val offsetWidth = offsetStroke + horizontalOffset(textWidth, maxWidth)

            // Outline first, then fill over it, so only the outer part of the stroke stays
            // visible.
            canvas.drawText(it.first, offsetWidth, offsetUpper + offsetTop + offsetStroke, strokePaint)
            canvas.drawText(it.first, offsetWidth, offsetUpper + offsetTop + offsetStroke, fillPaint)

            offsetTop += fontHeight
        }

        return bitmap
    }

    /**
     * 文字列の描画データを作成する。
     */
    private fun createSpot(graphicContext: GraphicContext, text: String): TextureHandler {
        return TextureHandler(graphicContext, renderText(text))
    }

    /**
     * バウンディングボックスの再計算をする
     */
    private fun updateBounds() {
        if (!dirty) return
        val shift = anchorOffset(textWidth, textHeight)
        val left = anchor.x + shift.x
        val top = anchor.y + shift.y
        bounds.set(left, top, left + textWidth, top + textHeight)
        dirty = false
    }

    override fun drawLabel(graphicContext: GraphicContext?) {
        // Frees the texture and clears the cache, so the next render rasterises the text again and
        // takes the size afresh.
        cachedSpot?.release(graphicContext)
        cachedSpot = null
    }

    override fun getBounds(): RectF? {
        updateBounds()
        return bounds
    }

    /**
     * 描画する。
     */
    override fun render(graphicContext: GraphicContext?, mapFrame: MapFrame?, modifier: NTMapSpotLetteringStyleInfoModifier?) {
        graphicContext ?: return
        mapFrame ?: return

        if (!isVisible) return
        val text = text
        text ?: return
        if (text.isEmpty()) return

        var spot = cachedSpot

        if (spot == null) {
            spot = createSpot(graphicContext, text)
            cachedSpot = spot
            // Sizes come from the created texture, and dirty makes the bounds follow the new size.
            textWidth = spot.width.toFloat()
            textHeight = spot.height.toFloat()
            dirty = true
        }
        updateBounds()
        spot.setAlpha(this.offset)

        val camera: MapCamera = mapFrame.camera
        spot.drawRegion(
            graphicContext, camera,
            0f, 0f, textWidth, textHeight,
            bounds.left, bounds.top, textWidth, textHeight, false
        )
    }

    init {
        val resources: Resources = context.resources
        val density = resources.displayMetrics.density

        fillPaint.color = textColor
        fillPaint.textSize = textSize
        fillPaint.style = Paint.Style.FILL
        fillPaint.isAntiAlias = true

        // Copies size and anti-aliasing from the fill paint, so it must follow the fill setup;
        // only colour, style and width differ. At density 2 the stroke is 6 px wide.
        strokePaint.set(fillPaint)
        strokePaint.color = outlineColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 3 * density
    }

    override fun setGravity(gravity: NTMapDataType.NTGravity?) {
        dirty = true
        super.setGravity(gravity)
    }

    override fun setAnchor(anchor: NTVector2?) {
        dirty = true
        super.setAnchor(anchor)
    }

    /**
     * Unlike gravity and anchor, padding is stored only here; marking dirty makes the next bounds
     * request apply it.
     */
    fun setPadding(padding: MapPadding) {
        dirty = true
        this.padding = padding
    }
}
