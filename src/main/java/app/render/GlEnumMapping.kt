/*
 * Maps the engine's blend-factor and capability enums to GLES30 constants; because these `when`
 * expressions have no else, any new enum value must be mapped before the code compiles.
 */
package app.render

import android.opengl.GLES30
import com.sysazo.components.map3.render.gl.NTBlendFactor
import com.sysazo.components.map3.render.gl.NTCapability

internal fun NTBlendFactor.toGlBlendFactor(): Int = when (this) {
    NTBlendFactor.ONE -> GLES30.GL_ONE
    NTBlendFactor.SRC_ALPHA -> GLES30.GL_SRC_ALPHA
    NTBlendFactor.ONE_MINUS_SRC_ALPHA -> GLES30.GL_ONE_MINUS_SRC_ALPHA
}

internal fun NTCapability.toGlCapability(): Int = when (this) {
    NTCapability.BLEND -> GLES30.GL_BLEND
}
