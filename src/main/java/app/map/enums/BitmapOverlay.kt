/*
 * Supplies OverlayUi with textures drawn from either an Android drawable resource ID or a Bitmap.
 * Setting one kind of source clears every stored value of the other kind and then calls
 * invalidate. The next render therefore drops the old texture and asks createTexture again, and
 * buildTexture wraps whichever source is set in a SpriteHandler.
 */
package app.map.enums

import android.content.Context
import android.graphics.Bitmap
import app.render.GraphicContext
import app.texture.SpriteHandler
import com.sysazo.components.map3.render.layer.internal.widget.NTGLView.NTGLTextureType
import map.view.MapFrame

open class BitmapOverlay(
    context: Context
) : OverlayUi(context) {

    private var normalBitmap: Bitmap? = null
    /**
     * -1 marks no resource; any other value is treated as a resource ID.
     */
    private var normalResId: Int = -1
    private var pressedBitmap: Bitmap? = null
    private var pressedResId: Int = -1

    override fun isTextureReady(texType: NTGLTextureType): Boolean {
        return when (texType) {
            // A type counts as ready when either source is held; if PRESSED is not ready,
            // OverlayUi draws the NORMAL texture while pressed.
            NTGLTextureType.NORMAL -> (normalResId != -1 || normalBitmap != null)
            NTGLTextureType.PRESSED -> (pressedResId != -1 || pressedBitmap != null)
            else -> false
        }
    }

    /**
     * Locks the same instance as OverlayUi.render, so the source swap and the dirty flag are never
     * seen half done during a draw.
     */
    @Synchronized
    fun setNormalBitmap(bitmap: Bitmap) {
        clearResIds()
        normalBitmap = bitmap
        invalidate()
    }

    @Synchronized
    fun setNormalResId(resId: Int) {
        clearBitmaps()
        this.normalResId = resId
        invalidate()
    }

    override fun createTexture(
        gcontext: GraphicContext,
        env: MapFrame,
        texType: NTGLTextureType
    ): SpriteHandler? {
        return when (texType) {
            NTGLTextureType.NORMAL -> createNormalTexture(gcontext, env)
            NTGLTextureType.PRESSED -> createPressedTexture(gcontext, env)
            else -> null
        }
    }

    private fun createNormalTexture(
        gcontext: GraphicContext,
        env: MapFrame
    ): SpriteHandler? {
        return buildTexture(gcontext, env, normalResId, normalBitmap)
    }

    private fun createPressedTexture(
        gcontext: GraphicContext,
        env: MapFrame
    ): SpriteHandler? {
        return buildTexture(gcontext, env, pressedResId, pressedBitmap)
    }

    private fun buildTexture(
        gcontext: GraphicContext,
        env: MapFrame,
        resId: Int,
        bitmap: Bitmap?
    ): SpriteHandler? {
        return when {
            // A resource ID is checked before the bitmap, and only the resource path is given the
            // map frame's texture cache.
            resId != -1 -> SpriteHandler(
                context,
                gcontext,
                resId,
                env.getTextureCache()
            )
            bitmap != null -> SpriteHandler(
                gcontext,
                bitmap
            )
            else -> null
        }
    }

    private fun clearBitmaps() {
        normalBitmap = null
        pressedBitmap = null
    }

    private fun clearResIds() {
        normalResId = -1
        pressedResId = -1
    }
}
