/*
 * Drives a native gradation-texture material instance through its Long handle. It provides the
 * shared matrix, mesh and draw calls plus setters for data and draw areas, a camera, indexed
 * colors, grid lines, split counts and a texture. Each setter unpacks Kotlin value types into
 * primitives before the external call, so the native side sees only doubles, floats, ints,
 * booleans and handles. Instances come from
 * NativeGL3Context.createGradationTextureMaterialInstance and are handed back to its
 * destroyMaterialInstance.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.common.graphics.NTPoint
import com.sysazo.components.common.location.NTGeoRect
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.type.RgbaColor

import app.math.Matrix4

class NativeGL3GradationTextureMaterialInstance(override val instance: Long) : NativeIMaterialInstance {
    override fun draw() {
        ndkDraw(instance)
    }

    override fun setMatrix(model: Matrix4, view: Matrix4, projection: Matrix4) {
        // Each Matrix4 is flattened with toFloatArray, and the three arrays are passed in model,
        // view, projection order.
        ndkSetMatrix(instance, model.toFloatArray(), view.toFloatArray(), projection.toFloatArray())
    }

    override fun setMesh(mesh: NativeIMesh) {
        ndkSetMesh(instance, mesh.instance)
    }

    fun setArea(dataArea: NTGeoRect, drawArea: NTGeoRect) {
        // Each rectangle is reduced to its min and max corners, and each corner is sent latitude
        // first, then longitude. This gives eight doubles in the order data min, data max, draw
        // min, draw max.
        val dataMinLocation = dataArea.minLocation
        val dataMaxLocation = dataArea.maxLocation
        val drawMinLocation = drawArea.minLocation
        val drawMaxLocation = drawArea.maxLocation
        ndkSetArea(instance,
                dataMinLocation.latitude, dataMinLocation.longitude,
                dataMaxLocation.latitude, dataMaxLocation.longitude,
                drawMinLocation.latitude, drawMinLocation.longitude,
                drawMaxLocation.latitude, drawMaxLocation.longitude)
    }

    fun setCamera(camera: NTNvProjectionCamera) {
        // The camera contributes only the handle returned by getNative.
        ndkSetCamera(instance, camera.getNative())
    }

    fun setColor(index: Int, color: RgbaColor) {
        // Channels go out alpha first, then red, green, blue, which differs from the unlit
        // materials' red, green, blue, alpha order. index is passed unchanged.
        ndkSetColor(instance, index, color.alpha, color.red, color.green, color.blue)
    }

    fun setGridLineColor(color: RgbaColor) {
        // Same alpha-first channel order as setColor, but without an index.
        ndkSetGridLineColor(instance, color.alpha, color.red, color.green, color.blue)
    }

    fun setGridLineEnabled(enabled: Boolean) {
        ndkSetGridLineEnabled(instance, enabled)
    }

    fun setGridLineGap(gap: Float) {
        ndkSetGridLineGap(instance, gap)
    }

    fun setGridLineWidth(width: Float) {
        ndkSetGridLineWidth(instance, width)
    }

    fun setSplit(dataSplit: NTPoint, textureSplit: NTPoint) {
        // Each NTPoint is split into its Int x and y, with the data pair sent before the texture
        // pair.
        ndkSetSplit(instance, dataSplit.x, dataSplit.y, textureSplit.x, textureSplit.y)
    }

    fun setTexture(texture: NativeITexture2D) {
        // Only the texture's handle is passed, not the wrapper.
        ndkSetTexture(instance, texture.instance)
    }

    private external fun ndkDraw(instance: Long): Boolean
    private external fun ndkSetArea(instance: Long, dataAreaMinLatitude: Double, dataAreaMinLongitude: Double, dataAreaMaxLatitude: Double, dataAreaMaxLongitude: Double, drawAreaMinLatitude: Double, drawAreaMinLongitude: Double, drawAreaMaxLatitude: Double, drawAreaMaxLongitude: Double): Long
    private external fun ndkSetCamera(instance: Long, camera: Long): Boolean
    private external fun ndkSetColor(instance: Long, index: Int, alpha: Float, red: Float, green: Float, blue: Float): Boolean
    private external fun ndkSetGridLineColor(instance: Long, alpha: Float, red: Float, green: Float, blue: Float): Boolean
    private external fun ndkSetGridLineEnabled(instance: Long, enabled: Boolean): Boolean
    private external fun ndkSetGridLineGap(instance: Long, gap: Float): Boolean
    private external fun ndkSetGridLineWidth(instance: Long, width: Float): Boolean
    private external fun ndkSetMatrix(instance: Long, model: FloatArray, view: FloatArray, projection: FloatArray): Boolean
    private external fun ndkSetMesh(instance: Long, mesh: Long): Boolean
    private external fun ndkSetSplit(instance: Long, dataSplitX: Int, dataSplitY: Int, textureSplitX: Int, textureSplitY: Int): Boolean
    private external fun ndkSetTexture(instance: Long, texture: Long): Boolean
}
