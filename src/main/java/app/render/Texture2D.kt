/*
 * Describes a 2D texture by its options, its native handle and two pairs of sizes,
 * texWidth/texHeight and width/height. Its contents can be uploaded again from a Bitmap.
 */
package app.render

import android.graphics.Bitmap
import com.sysazo.components.map3.render.gl.NTTextureFilterMode
import com.sysazo.components.map3.render.gl.NTTextureWrapMode
import com.sysazo.components.map3.render.ndk.mapengine.NativeITexture2D

interface Texture2D {
    val options: TextureOptions
    val native: NativeITexture2D
    val texWidth: Int
    val texHeight: Int
    val width: Int
    val height: Int

    /**
     * The defaults clamp both axes to the edge and use nearest filtering for both minification and
     * magnification.
     */
    data class TextureOptions(
            val wrapS: NTTextureWrapMode = NTTextureWrapMode.CLAMP_TO_EDGE,
            val wrapT: NTTextureWrapMode = NTTextureWrapMode.CLAMP_TO_EDGE,
            val minFilter: NTTextureFilterMode = NTTextureFilterMode.NEAREST,
            val magFilter: NTTextureFilterMode = NTTextureFilterMode.NEAREST
    )

    fun uploadBitmap(graphicContext: GraphicContext, bitmap: Bitmap): Boolean
}
