/*
 * Adapts a native GLES3 unlit texture material to TextureTarget. It forwards texture, colour,
 * mesh, matrices and draw calls to the native instance, and keeps Kotlin-side references to the
 * last texture, colour and mesh.
 */
package app.render

import app.math.Matrix4
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3UnlitTextureMaterialInstance
import com.sysazo.components.map3.type.RgbaColor

class UnlitTextureMaterial(
    override val native: NativeGL3UnlitTextureMaterialInstance,
) : TextureTarget {

    private var mesh: MeshImpl? = null
    private var texture: GlTexture2D? = null
    private var color: RgbaColor? = null

    /**
     * The native handle is forwarded before asGl3Type narrows the texture. A Texture2D that is not
     * a GlTexture2D therefore throws IllegalStateException after native.setTexture has already
     * run. Null is stored only locally.
     */
    override fun bindTexture(texture: Texture2D?) {
        if (texture != null) {
            native.setTexture(texture.native)
        }
        this.texture = texture?.asGl3Type()
    }

    /**
     * Sets the material colour: a non-null value goes to native.setColor, while null is kept only
     * locally.
     */
    override fun setViewport(color: RgbaColor?) {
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
        // Null matrices fall back, one by one, to the shared DEFAULT_MATRIX.
        val nativeModelMatrix = modelMatrix ?: DEFAULT_MATRIX
        val nativeViewMatrix = viewMatrix ?: DEFAULT_MATRIX
        val nativeProjectionMatrix = projectionMatrix ?: DEFAULT_MATRIX
        native.setMatrix(nativeModelMatrix, nativeViewMatrix, nativeProjectionMatrix)
    }

    /**
     * Null clears only the local reference and leaves native untouched.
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

    companion object {
        // 行列未指定時に使う共有の行列
        private val DEFAULT_MATRIX = Matrix4.create()
    }

}
