/*
 * Owns one OpenGL ES 3 texture built from a bitmap and exposes it to the native engine through a
 * NativeGL3Texture2D that wraps the same texture id. Because the constructor is private, wrap is
 * the only entry point. The allocated size (texWidth/texHeight) stays fixed, while width/height
 * track the last uploaded bitmap. The GL calls need a GL context current on the calling thread.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES30
import android.opengl.GLUtils
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3Context
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3Texture2D

class GlTexture2D private constructor(
    private val glTextureId: Int,
    private val nativeTexture: NativeGL3Texture2D,
    override val texWidth: Int,
    override val texHeight: Int,
    override val options: Texture2D.TextureOptions
) : Texture2D {

    /**
     * Starts at the allocated size and is changed only by uploadBitmap.
     */
    override var width: Int = 0
        private set
    override var height: Int = 0
        private set

    init {
        width = texWidth
        height = texHeight
    }

    override val native: NativeGL3Texture2D
        get() = nativeTexture

    /**
     * Overwrites pixels from the origin without reallocating, so the bitmap must fit the allocated
     * size. For example, a 256x256 texture accepts a 200x100 bitmap, leaving width 200 and height
     * 100. A 300x100 bitmap returns false and changes nothing. graphicContext is not used.
     */
    override fun uploadBitmap(graphicContext: GraphicContext, bitmap: Bitmap): Boolean {
        if (texWidth >= bitmap.width && texHeight >= bitmap.height) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId)
            GLUtils.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, bitmap)
            // Leaves no texture bound to unit 0 after the upload.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            width = bitmap.width
            height = bitmap.height
            GlDebugUtil.check()
            return true
        } else {
            return false
        }
    }

    companion object {

        /**
         * Generates one texture name and sets its wrap and filter parameters through the
         * Gl3TypesKt mappings. It then defines level 0 from the bitmap, so the allocated size
         * equals the bitmap size.
         */
        private fun createTexture(bitmap: Bitmap, textureOptions: Texture2D.TextureOptions): Int {
            val textures = IntArray(1)
            GLES30.glGenTextures(1, textures, 0)
            val textureId = textures[0]
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId)
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_S,
                textureOptions.wrapS.toGlWrap()
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_WRAP_T,
                textureOptions.wrapT.toGlWrap()
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MIN_FILTER,
                textureOptions.minFilter.toGlFilter()
            )
            GLES30.glTexParameteri(
                GLES30.GL_TEXTURE_2D,
                GLES30.GL_TEXTURE_MAG_FILTER,
                textureOptions.magFilter.toGlFilter()
            )
            GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, bitmap, 0)
            GLUtils.texSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, bitmap)
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
            GlDebugUtil.check()
            return textureId
        }

        fun wrap(
            nativeGL3Context: NativeGL3Context,
            bitmap: Bitmap,
            textureOptions: Texture2D.TextureOptions
        ): GlTexture2D {
            val textureId = createTexture(bitmap, textureOptions)
            val width = bitmap.width
            val height = bitmap.height
            // The native wrapper gets the same id, size and options, so both sides refer to one GL
            // texture.
            val wrapTexture2D = nativeGL3Context.wrapTexture2D(textureId, width, height, textureOptions)
            return GlTexture2D(textureId, wrapTexture2D, width, height, textureOptions)
        }
    }
}
