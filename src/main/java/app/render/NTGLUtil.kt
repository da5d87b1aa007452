package app.render

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Buffers in the form GL reads them.
 */
object NTGLUtil {

    /** A direct, native-order buffer holding the values, positioned at 0. */
    @JvmStatic
    fun makeFloatBuffer(values: FloatArray): FloatBuffer {
        val buffer = ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        buffer.put(values)
        buffer.position(0)
        return buffer
    }
}
