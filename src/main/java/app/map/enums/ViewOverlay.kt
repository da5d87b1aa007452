/*
 * Makes overlay textures by drawing Android Views offscreen into bitmaps. setNormalView stores the
 * view and invalidates. At the next render, createTexture measures, lays out and draws the view
 * for the requested state. The texture therefore shows the view as it was at that moment, and
 * later changes to the view only appear after another invalidate.
 */
package app.map.enums

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import app.render.GraphicContext
import app.texture.SpriteHandler
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType
import map.view.MapFrame

open class ViewOverlay(
    context: Context
) : OverlayUi(context) {

    private var normalView: View? = null
    private var pressedView: View? = null

    override fun isTextureReady(texType: NTGLTextureType): Boolean {
        return when (texType) {
            // PRESSED is ready only once a pressed view is held; until then OverlayUi draws NORMAL
            // while pressed.
            NTGLTextureType.NORMAL -> normalView != null
            NTGLTextureType.PRESSED -> pressedView != null
            else -> false
        }
    }

    @Synchronized
    fun setNormalView(view: View) {
        normalView = view
        invalidate()
    }

    override fun createTexture(
        gcontext: GraphicContext,
        env: MapFrame,
        texType: NTGLTextureType
    ): SpriteHandler? {
        return when (texType) {
            NTGLTextureType.NORMAL -> createNormalTexture(gcontext)
            NTGLTextureType.PRESSED -> createPressedTexture(gcontext)
            else -> null
        }
    }

    private fun createNormalTexture(gcontext: GraphicContext): SpriteHandler? {
        val bitmap = renderViewToBitmap(normalView)
        return if (bitmap != null) {
            SpriteHandler(gcontext, bitmap)
        } else {
            null
        }
    }

    private fun createPressedTexture(gcontext: GraphicContext): SpriteHandler? {
        val bitmap = renderViewToBitmap(pressedView)
        return if (bitmap != null) {
            SpriteHandler(gcontext, bitmap)
        } else {
            null
        }
    }

    private fun renderViewToBitmap(animView: View?): Bitmap? {
        var bitmap: Bitmap? = null
        if (animView != null) {
            val container = FrameLayout(animView.context)
            container.addView(animView)
            // UNSPECIFIED on both axes lets the view take its natural size.
            container.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // A view measuring zero on either side yields no bitmap, so createTexture returns
            // null.
            if (container.measuredWidth > 0 && container.measuredHeight > 0) {
                // A view measuring 120 by 48 gives a 120 by 48 ARGB_8888 bitmap at 4 bytes per
                // pixel, 23040 bytes.
                bitmap = Bitmap.createBitmap(
                    container.measuredWidth,
                    container.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap!!)
                container.layout(
                    0, 0, container.measuredWidth, container.measuredHeight
                )
                container.draw(canvas)
            }
            // Detached again because addView throws if the view already has a parent, which would
            // break the next call.
            container.removeView(animView)
        }
        return bitmap
    }
}
