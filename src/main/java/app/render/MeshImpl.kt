/*
 * Wraps a native GL3 mesh together with the draw range, primitive type and GLES3 buffers it was
 * built from. Construction goes only through MeshFactory.create. That method casts the generic
 * vertex buffer and the optional index holder to GLES3 types, so a non-GLES3 buffer throws
 * IllegalStateException before any mesh object exists.
 */
package app.render

import com.sysazo.components.map3.render.gl.NTPrimitiveType
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3Mesh

class MeshImpl private constructor(
    private val nativeMesh: NativeGL3Mesh,
    private val firstIndex: Int,
    private val vertexCount: Int,
    val primitiveType: NTPrimitiveType,
    override val vertexBuffer: Gl3VertexBuffer,
    override val indexBuffer: IndexBufferImpl?,
) : Mesh {

    override val native: NativeGL3Mesh
        get() = nativeMesh

    /**
     * Holds the GLES30 draw-mode constant for primitiveType, for example GL_TRIANGLE_FAN for
     * TRIANGLE_FAN.
     */
    private val primitiveCount = primitiveType.toGlPrimitive()

    companion object MeshFactory {
        fun create(
            nativeMesh: NativeGL3Mesh,
            firstIndex: Int,
            vertexCount: Int,
            primitiveType: NTPrimitiveType,
            vertexBuffer: VertexBuffer,
            indices: IndexBufferHolder?,
        ): MeshImpl = MeshImpl(
            nativeMesh = nativeMesh,
            firstIndex = firstIndex,
            vertexCount = vertexCount,
            primitiveType = primitiveType,
            vertexBuffer = vertexBuffer.asGl3(),
            indexBuffer = indices?.asGl3Type()
        )
    }
}
