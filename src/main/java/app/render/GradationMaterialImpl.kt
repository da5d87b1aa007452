/*
 * Adapts a native gradation-texture material to MapMaterial, forwarding each setter to a single
 * native call. Several setters drive grid-line settings: setColor sets the line color, setOpacity
 * its gap, setScale its width and setVisible turns it on or off. setViewport sets the data and
 * draw areas, and setOffset sets the split points. Null textures, colors and meshes leave the
 * native value unchanged.
 */
package app.render

import app.math.Matrix4
import com.sysazo.components.common.graphics.NTPoint
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3GradationTextureMaterialInstance
import com.sysazo.components.map3.type.RgbaColor

class GradationMaterialImpl(
    private val nativeMaterial: NativeGL3GradationTextureMaterialInstance,
) : MapMaterial {

    override val native: NativeGL3GradationTextureMaterialInstance
        get() = nativeMaterial

    override fun setTexture(texture: Texture2D?) {
        if (texture != null) native.setTexture(texture.native)
        // A null argument clears this reference while the native side keeps its last texture.
        this.texture = texture?.asGl3Type()
    }

    override fun setColorAt(index: Int, color: RgbaColor?) {
        // index is passed straight through to the native setColor.
        if (color != null) native.setColor(index, color)
    }

    override fun setColor(color: RgbaColor?) {
        color?.let { native.setGridLineColor(it) }
    }

    override fun setOpacity(gap: Float) {
        native.setGridLineGap(gap)
    }

    override fun setViewport(dataArea: NTGeoRect, drawArea: NTGeoRect) {
        native.setArea(dataArea, drawArea)
    }

    override fun setVisible(visible: Boolean) {
        native.setGridLineEnabled(visible)
    }

    override fun setCamera(camera: NTNvProjectionCamera) {
        native.setCamera(camera)
    }

    override fun setOffset(dataSplit: NTPoint, textureSplit: NTPoint) {
        native.setSplit(dataSplit, textureSplit)
    }

    override fun setScale(scale: Float) {
        native.setGridLineWidth(scale)
    }

    override fun setMatrices(
        gl: GraphicContext,
        modelMatrix: Matrix4?,
        viewMatrix: Matrix4?,
        projectionMatrix: Matrix4?
    ) {
        // A null matrix falls back to the shared identity matrix.
        native.setMatrix(modelMatrix ?: resources, viewMatrix ?: resources, projectionMatrix ?: resources)
    }

    override fun setMesh(mesh: Mesh?) {
        // A null mesh keeps the native side's previous mesh.
        if (mesh != null) {
            native.setMesh(mesh.native)
        }
    }

    override fun draw(gl: GraphicContext) {
        native.draw()
    }

    companion object MaterialFactory {
        /**
         * A single matrix shared by every GradationMaterialImpl and substituted for each null
         * argument in setMatrices.
         */
        private val resources = Matrix4.create()
    }

    private var texture: GlTexture2D? = null
}
