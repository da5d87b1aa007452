/*
 * Serves a sequence of ByteBuffers as one InputStream, reading each buffer from its position up to
 * its limit. Heap buffers are read through their backing array and offset; other buffers are read
 * through UnsafeUtil at their native address. currentIndex counts buffers already started, and
 * once it equals bufferCount every read returns -1. updatePosition moves the cursor and switches
 * to the next buffer when the current one reaches its limit.
 */
package com.google.protobuf;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;

class z_2
extends InputStream {
    private Iterator<ByteBuffer> iterator;
    private ByteBuffer currentBuffer;
    private int currentIndex;
    private int currentPosition;
    private int bufferCount;
    private byte[] array;
    private int arrayOffset;
    private long currentAddress;
    private boolean hasArray;

    z_2(Iterable<ByteBuffer> iterable) {
        this.iterator = iterable.iterator();
        this.bufferCount = 0;
        // The iterable is walked a second time just to count buffers while the stored iterator
        // stays unused, so it must yield the same buffers on each pass.
        for (ByteBuffer byteBuffer : iterable) {
            ++this.bufferCount;
        }
        // Starting at -1 lets the first advanceBuffer land on 0; with no buffers, index 0 equals
        // bufferCount 0 and reads end at once.
        this.currentIndex = -1;
        if (!this.advanceBuffer()) {
            this.currentBuffer = y_2.e;
            this.currentIndex = 0;
            this.currentPosition = 0;
            this.currentAddress = 0L;
        }
    }

    /**
     * The index is incremented even when nothing remains, so after the last buffer is used up
     * currentIndex equals bufferCount.
     */
    private boolean advanceBuffer() {
        ++this.currentIndex;
        if (!this.iterator.hasNext()) {
            return false;
        }
        this.currentBuffer = this.iterator.next();
        this.currentPosition = this.currentBuffer.position();
        if (this.currentBuffer.hasArray()) {
            this.hasArray = true;
            this.array = this.currentBuffer.array();
            this.arrayOffset = this.currentBuffer.arrayOffset();
        } else {
            this.hasArray = false;
            this.currentAddress = UnsafeUtil.addressOffset(this.currentBuffer);
            this.array = null;
        }
        return true;
    }

    private void updatePosition(int n) {
        this.currentPosition += n;
        // Only an exact hit on limit switches buffers; neither read method lets the cursor pass
        // limit.
        if (this.currentPosition == this.currentBuffer.limit()) {
            this.advanceBuffer();
        }
    }

    @Override
    public int read() {
        if (this.currentIndex == this.bufferCount) {
            return -1;
        }
        // Masking with 0xFF returns bytes as 0..255, which keeps -1 free to mean end of stream.
        int tempPos = this.hasArray ? this.array[this.currentPosition + this.arrayOffset] & 0xFF : UnsafeUtil.getByte((long)this.currentPosition + this.currentAddress) & 0xFF;
        this.updatePosition(1);
        return tempPos;
    }

    @Override
    public int read(byte[] array, int offset, int length) {
        if (this.currentIndex == this.bufferCount) {
            return -1;
        }
        // A read never crosses into the next buffer: asking for 100 bytes with 30 left in the
        // current buffer returns 30.
        int currentRemaining = this.currentBuffer.limit() - this.currentPosition;
        if (length > currentRemaining) {
            length = currentRemaining;
        }
        if (this.hasArray) {
            System.arraycopy(this.array, this.currentPosition + this.arrayOffset, array, offset, length);
            this.updatePosition(length);
        } else {
            // ByteBuffer.get copies from the buffer's own position, so the position is moved to
            // the stream cursor for the copy and then put back, leaving the buffer's position as
            // it was.
            int prevPos = this.currentBuffer.position();
            ((Buffer) this.currentBuffer).position(this.currentPosition);
            this.currentBuffer.get(array, offset, length);
            ((Buffer) this.currentBuffer).position(prevPos);
            this.updatePosition(length);
        }
        return length;
    }
}
