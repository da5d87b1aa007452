/*
 * Adapts a native GLES3 unlit colour material to RenderStateSetter. It forwards colour, mesh,
 * matrices, the solid flag and draw calls to the native instance, and keeps Kotlin-side copies of
 * the last values set.
 */
package app.render

import app.math.Matrix4
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3UnlitColorMaterialInstance
import com.sysazo.components.map3.type.RgbaColor

class UnlitColorMaterial(
    override val native: NativeGL3UnlitColorMaterialInstance,
) : RenderStateSetter {

    private var mesh: MeshImpl? = null
    private var color: RgbaColor? = null
    private var solid: Boolean = false

    /**
     * A null colour is recorded locally but not forwarded to native.
     */
    override fun setBounds(color: RgbaColor?) {
        if (color != null) {
            native.setColor(color)
        }
        this.color = color
    }

    override fun setMatrices(
        graphicContext: GraphicContext,
        modelMatrix: Matrix4?,
        viewMatrix: Matrix4?,
        projectionMatrix: Matrix4?
    ) {
        // Each null matrix is replaced separately by the shared DEFAULT_MATRIX, so
        // native.setMatrix always receives three matrices.
        val nativeModelMatrix = modelMatrix ?: DEFAULT_MATRIX
        val nativeViewMatrix = viewMatrix ?: DEFAULT_MATRIX
        val nativeProjectionMatrix = projectionMatrix ?: DEFAULT_MATRIX
        native.setMatrix(nativeModelMatrix, nativeViewMatrix, nativeProjectionMatrix)
    }

    /**
     * Null clears only the local reference; native.setMesh is not called for it.
     */
    override fun setMesh(mesh: Mesh?) {
        if (mesh != null) {
            native.setMesh(mesh.native)
        }
        this.mesh = mesh?.asGl3Mesh()
    }

    override fun draw(graphicContext: GraphicContext) {
        native.draw()
    }

    override fun setEnabled(isEnabled: Boolean) {
        native.setSolidFlag(isEnabled)
        this.solid = isEnabled
    }

    companion object {
        // 行列未指定時に使う共有の行列
        private val DEFAULT_MATRIX = Matrix4.create()
    }

}
