/*
 * Wraps a native index buffer handle made by NativeGL3Context.wrapIndexBuffer or read from a mesh.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeGL3IndexBuffer(override val instance: Long) : NativeIIndexBuffer {

    private external fun ndkGetCount(instance: Long): Int
}
