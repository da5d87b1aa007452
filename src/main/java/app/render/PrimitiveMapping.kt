/*
 * Maps each NTPrimitiveType to its GLES30 draw-mode constant, with no else branch. Also casts a
 * Mesh to MeshImpl, applying the same check as asGl3Mesh and throwing IllegalStateException for
 * other types.
 */
package app.render

import android.opengl.GLES30
import com.sysazo.components.map3.render.gl.NTPrimitiveType

internal fun NTPrimitiveType.toGlPrimitive(): Int = when (this) {
    NTPrimitiveType.POINTS -> GLES30.GL_POINTS
    NTPrimitiveType.LINES -> GLES30.GL_LINES
    NTPrimitiveType.LINE_LOOP -> GLES30.GL_LINE_LOOP
    NTPrimitiveType.LINE_STRIP -> GLES30.GL_LINE_STRIP
    NTPrimitiveType.TRIANGLES -> GLES30.GL_TRIANGLES
    NTPrimitiveType.TRIANGLE_STRIP -> GLES30.GL_TRIANGLE_STRIP
    NTPrimitiveType.TRIANGLE_FAN -> GLES30.GL_TRIANGLE_FAN
}

internal fun Mesh.asGl3Type(): MeshImpl =
    this as? MeshImpl ?: throw IllegalStateException("$this is not GLES3 type.")
