/*
 * Wraps a native vertex buffer handle produced by NativeGL3VertexBufferBuilder.build; getCount
 * asks the native side on each call.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeGL3VertexBuffer(override val instance: Long) : NativeIVertexBuffer {
    fun getCount(): Int {
        return ndkGetCount(instance)
    }

    private external fun ndkGetCount(instance: Long): Int
}
