/*
 * Shared contract for the native material wrappers: a Long handle plus draw, matrix and mesh
 * calls, which each implementation forwards to its own external functions.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import app.math.Matrix4

interface NativeIMaterialInstance {
    val instance: Long

    fun draw()

    fun setMatrix(model: Matrix4, view: Matrix4, projection: Matrix4)

    fun setMesh(mesh: NativeIMesh)
}
