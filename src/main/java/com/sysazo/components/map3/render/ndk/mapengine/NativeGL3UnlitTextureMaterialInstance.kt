/*
 * Drives a native unlit-texture material instance. It forwards the shared matrix, mesh and draw
 * calls plus a tint color and a texture. Instances come from
 * NativeGL3Context.createUnlitTextureMaterialInstance, and the texture is referenced only by its
 * handle.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import com.sysazo.components.map3.type.RgbaColor

import app.math.Matrix4

class NativeGL3UnlitTextureMaterialInstance(override val instance: Long) : NativeIMaterialInstance {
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

    fun setColor(color: RgbaColor) {
        // Same red, green, blue, alpha order as the unlit color material.
        ndkSetColor(instance, color.red, color.green, color.blue, color.alpha)
    }

    fun setTexture(texture: NativeITexture2D) {
        ndkSetTexture(instance, texture.instance)
    }

    private external fun ndkDraw(instance: Long): Boolean
    private external fun ndkSetColor(instance: Long, red: Float, green: Float, blue: Float, alpha: Float): Boolean
    private external fun ndkSetMatrix(instance: Long, model: FloatArray, view: FloatArray, projection: FloatArray): Boolean
    private external fun ndkSetMesh(instance: Long, mesh: Long): Boolean
    private external fun ndkSetTexture(instance: Long, texture: Long): Boolean
}
