/*
 * Wraps a native mesh handle. Every call reads first, count and the attached buffers back from the
 * native side, and nothing is cached in Kotlin.
 */
package com.sysazo.components.map3.render.ndk.mapengine

class NativeGL3Mesh(override val instance: Long) : NativeIMesh {

    fun getCount(): Int {
        return ndkGetCount(instance)
    }

    fun getFirst(): Int {
        return ndkGetFirst(instance)
    }

    fun getIndexBuffer(): NativeGL3IndexBuffer? {
        val indexBuffer = ndkGetIndexBuffer(instance)
        // A 0 handle is reported as no index buffer, as with meshes built by the non-indexed
        // createMesh, so null is returned instead of a wrapper.
        if (indexBuffer == 0L) {
            return null
        }
        return NativeGL3IndexBuffer(indexBuffer)
    }

    fun getVertexBuffer(): NativeGL3VertexBuffer? {
        // A nonzero handle gets a new wrapper on each call, so two results are distinct objects
        // around the same handle.
        val vertexBuffer = ndkGetVertexBuffer(instance)
        if (vertexBuffer == 0L) {
            return null
        }
        return NativeGL3VertexBuffer(vertexBuffer)
    }

    private external fun ndkGetCount(instance: Long): Int
    private external fun ndkGetFirst(instance: Long): Int
    private external fun ndkGetIndexBuffer(instance: Long): Long
    private external fun ndkGetVertexBuffer(instance: Long): Long
}
