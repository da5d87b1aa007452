/*
 * Assembles a native vertex buffer from existing GL buffer descriptions. builder(capacity) creates
 * the native builder, and the attribute methods register position, color, normal and UV sources.
 * build(context) then produces the buffer and calls ndkDestroy on the builder handle. The
 * attribute methods return this, so they chain in any order before build. build must come last,
 * because the builder handle has already been passed to ndkDestroy by the time it returns.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import app.render.Gl3VertexBuffer

class NativeGL3VertexBufferBuilder private constructor(capacity: Int) {

    companion object {
        fun builder(capacity: Int): NativeGL3VertexBufferBuilder {
            return NativeGL3VertexBufferBuilder(capacity)
        }
    }

    /**
     * Native builder handle, created during construction from the capacity passed to builder().
     */
    var instance = ndkCreate(capacity)
        private set

    fun build(gl3Context: NativeGL3Context): NativeGL3VertexBuffer {
        // The context handle is supplied only at this point, not at creation, so the buffer is
        // built for whichever context build receives.
        val vertexBuffer = ndkBuild(instance, gl3Context.instance)
        // The native builder is released once the vertex buffer has been built
        ndkDestroy(instance)
        return NativeGL3VertexBuffer(vertexBuffer)
    }

    fun colors(bufferInfo: Gl3VertexBuffer.BufferInfo?): NativeGL3VertexBufferBuilder {
        // colors, normals and uvs accept null and then skip the native call, leaving that
        // attribute unregistered. positions has no such null path. Each registered attribute sends
        // the same four BufferInfo fields: vboPtr, glType, coordsPerVertex and stride.
        if (bufferInfo != null) {
            ndkColors(instance, bufferInfo.vboPtr, bufferInfo.glType, bufferInfo.coordsPerVertex, bufferInfo.stride)
        }
        return this
    }

    fun normals(bufferInfo: Gl3VertexBuffer.BufferInfo?): NativeGL3VertexBufferBuilder {
        if (bufferInfo != null) {
            ndkNormals(instance, bufferInfo.vboPtr, bufferInfo.glType, bufferInfo.coordsPerVertex, bufferInfo.stride)
        }
        return this
    }

    fun positions(buffer: Gl3VertexBuffer.BufferInfo): NativeGL3VertexBufferBuilder {
        ndkPositions(instance, buffer.vboPtr, buffer.glType, buffer.coordsPerVertex, buffer.stride)
        return this
    }

    fun uvs(bufferInfo: Gl3VertexBuffer.BufferInfo?): NativeGL3VertexBufferBuilder {
        if (bufferInfo != null) {
            ndkUvs(instance, bufferInfo.vboPtr, bufferInfo.glType, bufferInfo.coordsPerVertex, bufferInfo.stride)
        }
        return this
    }

    private external fun ndkCreate(capacity: Int): Long
    private external fun ndkDestroy(instance: Long): Boolean
    private external fun ndkBuild(instance: Long, gl3Context: Long): Long
    private external fun ndkColors(instance: Long, vboPtr: Int, glType: Int, coordsPerVertex: Int, stride: Int): Long
    private external fun ndkNormals(instance: Long, vboPtr: Int, glType: Int, coordsPerVertex: Int, stride: Int): Long
    private external fun ndkPositions(instance: Long, vboPtr: Int, glType: Int, coordsPerVertex: Int, stride: Int): Long
    private external fun ndkUvs(instance: Long, vboPtr: Int, glType: Int, coordsPerVertex: Int, stride: Int): Long
}
