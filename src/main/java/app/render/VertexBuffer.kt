/*
 * Defines a vertex buffer with a fixed vertex count, plus the attribute wrappers used to create
 * and update it. Strides are bytes per vertex.
 */
package app.render

import com.sysazo.components.map3.render.gl.NTBufferType
import com.sysazo.components.map3.render.ndk.mapengine.NativeIVertexBuffer
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.FloatBuffer

/**
 * 頂点バッファ
 */
interface VertexBuffer {
    // バッファ内の頂点数
    val count: Int
    // ネイティブでのバッファの実態
    val native: NativeIVertexBuffer

    /**
     * The defaults describe three floats per vertex, giving a stride of 3 * 4 = 12 bytes. type is
     * always FLOAT.
     */
    class PositionBuffer @JvmOverloads constructor(val buffer: FloatBuffer, val componentCount: Int = 3, val stride: Int = 3 * 4) {
        companion object
        val type = NTBufferType.FLOAT
    }

    /**
     * The defaults describe two floats per vertex, giving a stride of 2 * 4 = 8 bytes.
     */
    class UvBuffer @JvmOverloads constructor(val buffer: FloatBuffer, val componentCount: Int = 2, val stride: Int = 2 * 4) {
        companion object
        val type = NTBufferType.FLOAT
    }

    /**
     * The private constructor ties the element type to the buffer class. A ByteBuffer becomes
     * U_BYTE and a FloatBuffer becomes FLOAT, so no other type can be set.
     */
    class VertexData private constructor(
            val buffer: Buffer,
            val type: NTBufferType,
            val componentCount: Int,
            val stride: Int
    ) {
        companion object {}

        constructor(buffer: ByteBuffer, componentCount: Int, stride: Int) :
                this(buffer, NTBufferType.U_BYTE, componentCount, stride)

        constructor(buffer: FloatBuffer, componentCount: Int, stride: Int) :
                this(buffer, NTBufferType.FLOAT, componentCount, stride)
    }

    /**
     * In Gl3VertexBuffer these return false when the attribute is absent or its stride differs
     * from the stored one.
     */
    fun updateUvs(graphicContext: GraphicContext, uvs: UvBuffer): Boolean
    fun updatePositions(graphicContext: GraphicContext, positions: PositionBuffer): Boolean
    fun updateColors(graphicContext: GraphicContext, colors: VertexData): Boolean
}
