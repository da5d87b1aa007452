/*
 * Owns a native GL3 graphics context and is the factory for native meshes, material instances,
 * index buffers and textures. Each factory returns a Kotlin wrapper around the Long handle that
 * its native call yields. The MapEngine library is loaded in init before ndkCreate, because the
 * external functions here are bound from it. Objects made here are handed back through the
 * matching destroy methods, which pass both this context's handle and the object's handle. The
 * context's own destroy then sets its handle to 0.
 */
package com.sysazo.components.map3.render.ndk.mapengine

import app.render.Texture2D

import com.sysazo.components.map3.render.gl.NTBufferType
import com.sysazo.components.map3.render.gl.NTPrimitiveType

class NativeGL3Context : NativeGraphicContext {
    /**
     * Handle read by every factory and destroy method below; only this class can write it, and
     * destroy sets it to 0.
     */
    override var instance: Long = 0
        private set

    init {
        System.loadLibrary("MapEngine")
        instance = ndkCreate()
    }

    fun destroy() {
        ndkDestroy(instance)
        instance = 0
    }

    fun refresh() {
        ndkRefresh(instance)
    }

    fun unload() {
        ndkUnload(instance)
    }

    fun createGradationTextureMaterialInstance(): NativeGL3GradationTextureMaterialInstance {
        val materialInstance = ndkCreateGradationTextureMaterialInstance(instance)
        return NativeGL3GradationTextureMaterialInstance(materialInstance)
    }

    // Indexed mesh: drawing always starts at the first index
    fun createMesh(count: Int, primitive: NTPrimitiveType, vertexBuffer: NativeIVertexBuffer, indexBuffer: NativeIIndexBuffer) : NativeGL3Mesh {
        // The indexed overload always passes first as 0, while the non-indexed one takes first
        // from the caller. primitive.native supplies the Int code that the native signature takes.
        val mesh = ndkCreateMesh(instance, 0, count, primitive.native, vertexBuffer.instance, indexBuffer.instance)
        return NativeGL3Mesh(mesh)
    }

    // Non-indexed mesh: no index buffer is passed to the native side
    fun createMesh(first: Int, count: Int, primitive: NTPrimitiveType, vertexBuffer: NativeIVertexBuffer) : NativeGL3Mesh {
        // 0 stands in the index-buffer slot; NativeGL3Mesh.getIndexBuffer maps a 0 handle read
        // back from the native side to null.
        val mesh = ndkCreateMesh(instance, first, count, primitive.native, vertexBuffer.instance, 0)
        return NativeGL3Mesh(mesh)
    }

    fun createUnlitColorMaterialInstance(): NativeGL3UnlitColorMaterialInstance {
        val materialInstance = ndkCreateUnlitColorMaterialInstance(instance)
        return NativeGL3UnlitColorMaterialInstance(materialInstance)
    }

    fun createUnlitTextureMaterialInstance(): NativeGL3UnlitTextureMaterialInstance {
        val materialInstance = ndkCreateUnlitTextureMaterialInstance(instance)
        return NativeGL3UnlitTextureMaterialInstance(materialInstance)
    }

    /**
     * The destroy methods take the wrapper rather than the raw handle and only read its instance.
     * Because instance is a val or has a private setter, the wrapper still holds its old handle
     * after the call.
     */
    fun destroyIndexBuffer(indexBuffer: NativeIIndexBuffer) {
        ndkDestroyIndexBuffer(instance, indexBuffer.instance)
    }

    fun destroyMaterialInstance(materialInstance: NativeIMaterialInstance) {
        ndkDestroyMaterialInstance(instance, materialInstance.instance)
    }

    fun destroyMesh(mesh: NativeIMesh) {
        ndkDestroyMesh(instance, mesh.instance)
    }

    fun destroyTexture(texture: NativeITexture2D) {
        ndkDestroyTexture(instance, texture.instance)
    }

    fun destroyVertexBuffer(vertexBuffer: NativeIVertexBuffer) {
        ndkDestroyVertexBuffer(instance, vertexBuffer.instance)
    }

    /**
     * Only numbers reach the native side: count, offset, capacity, usage and the Int code from
     * type.native. No Kotlin buffer contents are passed, and the returned handle is wrapped as a
     * NativeGL3IndexBuffer.
     */
    fun wrapIndexBuffer(count: Int, offset: Int, type: NTBufferType, capacity: Int, usage: Int) : NativeGL3IndexBuffer {
        val indexBuffer = ndkWrapIndexBuffer(instance, count, offset, type.native, capacity, usage)
        return NativeGL3IndexBuffer(indexBuffer)
    }

    /**
     * width, height and format pass through unchanged. wrapS, wrapT, minFilter and magFilter are
     * each converted with .native, so the native call receives seven Ints after the context
     * handle.
     */
    fun wrapTexture2D(width: Int, height: Int, format: Int, options: Texture2D.TextureOptions) : NativeGL3Texture2D {
        val texture = ndkWrapTexture2D(instance, width, height, format,
                options.wrapS.native,
                options.wrapT.native,
                options.minFilter.native,
                options.magFilter.native)
        return NativeGL3Texture2D(texture)
    }

    private external fun ndkCreate(): Long
    private external fun ndkDestroy(instance: Long): Boolean

    private external fun ndkRefresh(instance: Long): Boolean
    private external fun ndkUnload(instance: Long): Boolean

    private external fun ndkCreateGradationTextureMaterialInstance(instance: Long): Long
    private external fun ndkDestroyMaterialInstance(instance: Long, materialInstance: Long): Long

    private external fun ndkCreateMesh(instance: Long, first: Int, count: Int, primitive: Int, vertexBuffer: Long, indexBuffer: Long): Long
    private external fun ndkDestroyMesh(instance: Long, mesh: Long): Boolean

    private external fun ndkCreateUnlitColorMaterialInstance(instance: Long): Long
    private external fun ndkCreateUnlitTextureMaterialInstance(instance: Long): Long

    private external fun ndkDestroyTexture(instance: Long, texture: Long): Boolean
    private external fun ndkDestroyVertexBuffer(instance: Long, vertexBuffer: Long): Boolean
    private external fun ndkDestroyIndexBuffer(instance: Long, indexBuffer: Long): Boolean

    private external fun ndkWrapIndexBuffer(instance: Long, count: Int, offset: Int, type: Int, capacity: Int, usage: Int): Long
    private external fun ndkWrapTexture2D(instance: Long, width: Int, height: Int, format: Int, wrapS: Int, wrapT: Int, minFilter: Int, magFilter: Int): Long
}
