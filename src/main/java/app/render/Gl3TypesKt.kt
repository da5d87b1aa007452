/*
 * Maps engine texture enums to GLES30 constants and narrows a Texture2D to the GLES3
 * implementation. The when expressions have no else branch, so each one covers every constant of
 * its enum.
 */
package app.render

import android.opengl.GLES30
import com.sysazo.components.map3.render.gl.NTTextureFilterMode
import com.sysazo.components.map3.render.gl.NTTextureWrapMode

internal fun NTTextureFilterMode.toGlFilter(): Int =
    when (this) {
        NTTextureFilterMode.LINEAR -> GLES30.GL_LINEAR
        NTTextureFilterMode.NEAREST -> GLES30.GL_NEAREST
    }

internal fun NTTextureWrapMode.toGlWrap(): Int =
    when (this) {
        NTTextureWrapMode.REPEAT -> GLES30.GL_REPEAT
        NTTextureWrapMode.CLAMP_TO_EDGE -> GLES30.GL_CLAMP_TO_EDGE
    }

/**
 * Throws IllegalStateException for any Texture2D that is not a GlTexture2D.
 */
internal fun Texture2D.asGl3Type(): GlTexture2D =
    this as? GlTexture2D ?: throw IllegalStateException("$this is not GLES3 type.")
