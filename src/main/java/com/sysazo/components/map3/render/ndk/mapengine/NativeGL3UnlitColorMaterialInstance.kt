/*
 * Drives a native unlit-color material instance. It forwards the shared matrix, mesh and draw
 * calls plus a solid flag and a single RGBA color, each with the instance handle. Instances come
 * from NativeGL3Context.createUnlitColorMaterialInstance.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.map3.type.RgbaColor

import app.math.Matrix4

class NativeGL3UnlitColorMaterialInstance(override val instance: Long) : NativeIMaterialInstance {
    override fun draw() {
        ndkDraw(instance)
    }

    override fun setMatrix(model: Matrix4, view: Matrix4, projection: Matrix4) {
        // Matrices are flattened with toFloatArray and passed in model, view, projection order.
        ndkSetMatrix(instance, model.toFloatArray(), view.toFloatArray(), projection.toFloatArray())
    }

    override fun setMesh(mesh: NativeIMesh) {
        ndkSetMesh(instance, mesh.instance)
    }

    fun setSolidFlag(enabled: Boolean) {
        ndkSetSolidFlag(instance, enabled)
    }

    fun setColor(color: RgbaColor) {
        // Channels go out red, green, blue, alpha, whereas the gradation material's setColor sends
        // alpha first.
        ndkSetColor(instance, color.red, color.green, color.blue, color.alpha)
    }

    private external fun ndkDraw(instance: Long): Boolean
    private external fun ndkSetColor(instance: Long, red: Float, green: Float, blue: Float, alpha: Float): Boolean
    private external fun ndkSetMatrix(instance: Long, model: FloatArray, view: FloatArray, projection: FloatArray): Boolean
    private external fun ndkSetMesh(instance: Long, mesh: Long): Boolean
    private external fun ndkSetSolidFlag(instance: Long, enabled: Boolean): Boolean
}
