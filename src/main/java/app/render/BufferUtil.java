/*
 * Copies Java arrays into direct NIO buffers in native byte order, rewound to position 0 so a
 * reader starts at the first element.
 */
package app.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BufferUtil {

    public static ByteBuffer toByteBuffer(byte[] byteBuffer) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(byteBuffer.length);

        buffer.order(ByteOrder.nativeOrder());

        buffer.put(byteBuffer);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] floatBuffer) {
        // Each float takes four bytes, so an array of eight floats needs a 32-byte direct buffer.
        ByteBuffer buffer = ByteBuffer.allocateDirect(floatBuffer.length * 4);

        buffer.order(ByteOrder.nativeOrder());

        FloatBuffer floatBuf = buffer.asFloatBuffer();
        floatBuf.put(floatBuffer);
        ((Buffer) floatBuf).position(0);
        return floatBuf;
    }
}
