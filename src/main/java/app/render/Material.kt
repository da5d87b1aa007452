/*
 * Wraps a native material instance that accepts a mesh and model, view and projection matrices,
 * and draws them.
 */
package app.render

import app.math.Matrix4
import com.sysazo.components.map3.render.ndk.mapengine.NativeIMaterialInstance

interface Material {
    val native: NativeIMaterialInstance
    fun setMesh(mesh: Mesh?)
    fun setMatrices(gl: GraphicContext, modelMatrix: Matrix4?, viewMatrix: Matrix4?, projectionMatrix: Matrix4?)
    fun draw(gl: GraphicContext)
}
