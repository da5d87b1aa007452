/*
 * Uploads vertex attributes into OpenGL ES 3 buffer objects and wraps them for the native engine.
 * Factory.create calls allocateBuffer once for each attribute it is given. It then unbinds
 * GL_ARRAY_BUFFER and hands each BufferInfo to the native builder. Positions are required, while
 * colors and UVs are optional. Later, the update methods overwrite a whole attribute in place
 * using the stored buffer name, so the vertex count fixed at creation stays the same. Every GL
 * call here needs a current GL context on the calling thread.
 */
package app.render

import android.opengl.GLES30
import com.sysazo.components.map3.render.gl.NTBufferType
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3Context
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3VertexBuffer
import com.sysazo.components.map3.render.ndk.mapengine.NativeGL3VertexBufferBuilder
import java.nio.Buffer

/**
 * OpenGL ES3による頂点バッファ
 */
class Gl3VertexBuffer private constructor(
        private val nativeBuffer: NativeGL3VertexBuffer,
        override val count: Int,
        private val positions: BufferInfo,
        private val colors: BufferInfo?,
        private val uvs: BufferInfo?
) : VertexBuffer {

    /**
     * Describes one uploaded attribute. stride is bytes per vertex, so count * stride is the byte
     * size given to the buffer object.
     */
    data class BufferInfo(
            val vboPtr: Int, // 頂点バッファオブジェクトのポインタ
            val coordsPerVertex: Int, // 一頂点内の座標数
            val stride: Int, // 一頂点内のサイズ
            val bufferType: NTBufferType
    ) {
        /**
         * Maps the buffer type to its GLES enum. Because this is a when expression without else,
         * it must cover every NTBufferType value.
         */
        val glType: Int
            get() = when (bufferType) {
                NTBufferType.BYTE -> GLES30.GL_BYTE
                NTBufferType.U_BYTE -> GLES30.GL_UNSIGNED_BYTE
                NTBufferType.SHORT -> GLES30.GL_SHORT
                NTBufferType.U_SHORT -> GLES30.GL_UNSIGNED_SHORT
                NTBufferType.INT -> GLES30.GL_INT
                NTBufferType.FLOAT -> GLES30.GL_FLOAT
            }
    }

    companion object Factory {
        /**
         * A colors or uvs argument left null yields a null BufferInfo, which is still passed to
         * the builder. The unbind after allocation keeps later GL_ARRAY_BUFFER calls from writing
         * into the last allocated buffer, which allocateBuffer leaves bound.
         */
        fun create(
            nativeGL3Context: NativeGL3Context,
            count: Int,
            positions: VertexBuffer.PositionBuffer,
            colors: VertexBuffer.VertexData? = null,
            uvs: VertexBuffer.UvBuffer? = null
        ): Gl3VertexBuffer {
            // 位置情報のバッファを作成
            val positionBufferInfo = allocateBuffer(
                    count,
                    positions.componentCount,
                    positions.stride,
                    positions.type,
                    false,
                    positions.buffer
            )
            val colorsBufferInfo = colors?.run {
                allocateBuffer(count, componentCount, stride, type, false, buffer)
            }
            val uvsBufferInfo = uvs?.run {
                allocateBuffer(count, componentCount, stride, type, false, buffer)
            }
            // バッファをunbindする
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
            GlDebugUtil.check()

            val builder = NativeGL3VertexBufferBuilder
                    .builder(count)
                    .positions(positionBufferInfo)
                    .colors(colorsBufferInfo)
                    .uvs(uvsBufferInfo)
            return Gl3VertexBuffer(
                    builder.build(nativeGL3Context),
                    count,
                    positionBufferInfo,
                    colorsBufferInfo,
                    uvsBufferInfo
            )
        }

        /**
         * Generates one buffer name, binds it and uploads count * stride bytes. For example, 100
         * positions at the default 12-byte stride take 1200 bytes. create always passes isStatic
         * false, so GL_DYNAMIC_DRAW is used.
         */
        private fun allocateBuffer(
                count: Int,
                coordsPerVertex: Int,
                stride: Int,
                type: NTBufferType,
                isStatic: Boolean,
                buffer: Buffer
        ): BufferInfo {
            // 新しいbufferIdを作成
            val vboId = IntArray(1)
            GLES30.glGenBuffers(1, vboId, 0)

            // bufferIdをbindする
            val vboPtr = vboId[0]
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboPtr)

            // bindしたbufferに値を代入する
            val glUsage = if (isStatic) GLES30.GL_STATIC_DRAW else GLES30.GL_DYNAMIC_DRAW
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, count * stride, buffer, glUsage)
            GlDebugUtil.check()

            return BufferInfo(vboPtr, coordsPerVertex, stride, type)
        }
    }

    override val native: NativeGL3VertexBuffer
        get() = nativeBuffer

    /**
     * Returns false when no UV buffer was created or the stride differs. The rewrite always covers
     * count times the stored stride from offset 0. On success the UV buffer is left bound to
     * GL_ARRAY_BUFFER.
     */
    override fun updateUvs(graphicContext: GraphicContext, uvs: VertexBuffer.UvBuffer): Boolean {
        this.uvs?.run {
            if (stride != uvs.stride) return false
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboPtr)
            val size = count * uvs.stride
            GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, size, uvs.buffer)
            GlDebugUtil.check()
        }
        return this.uvs != null
    }

    override fun updatePositions(graphicContext: GraphicContext, positions: VertexBuffer.PositionBuffer): Boolean {
        // The qualified this is needed because the parameter shadows the property. Positions
        // always exist, so only a stride mismatch returns false.
        if (this@Gl3VertexBuffer.positions.stride != positions.stride) return false
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this@Gl3VertexBuffer.positions.vboPtr)
        val size = count * positions.stride
        GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, size, positions.buffer)
        GlDebugUtil.check()
        return true
    }

    override fun updateColors(graphicContext: GraphicContext, colors: VertexBuffer.VertexData): Boolean {
        colors.run {
            this@Gl3VertexBuffer.colors?.apply {
                // Inside apply, stride and vboPtr belong to the stored BufferInfo, while colors is
                // the parameter. Only the stride is compared.
                if (stride != colors.stride) return false
                GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vboPtr)
                val size = count * colors.stride
                GLES30.glBufferSubData(GLES30.GL_ARRAY_BUFFER, 0, size, colors.buffer)
                GlDebugUtil.check()
            }
            return this@Gl3VertexBuffer.colors != null
        }
    }
}
