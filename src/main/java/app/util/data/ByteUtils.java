/*
 * Big-endian conversion between int or short values and byte arrays, plus slicing of arrays.
 */
package app.util.data;

public class ByteUtils {

    /**
     * A negative length throws NegativeArraySizeException; a range past the source's end makes
     * arraycopy throw IndexOutOfBoundsException.
     */
    public static byte[] subArray(final byte[] source, final int start, final int length) {
        final byte[] out = new byte[length];
        System.arraycopy(source, start, out, 0, out.length);
        return out;
    }

    public static byte[] encodeInt(final int value) {
        return intToBytes(value);
    }

    public static byte[] encodeShort(final short value) {
        return shortToBytes(value);
    }

    public static int readInt(final byte[] value, final int offset) {
        // Masking with 0xFF stops negative bytes from sign-extending: {0,0,1,0xFF} gives 511, not
        // -1. Needs offset+3 within bounds.
        return (value[offset] & 0xFF) << 24
                | (value[offset + 1] & 0xFF) << 16
                | (value[offset + 2] & 0xFF) << 8
                | value[offset + 3] & 0xFF;
    }

    public static short readShort(final byte[] value, final int offset) {
        // The cast keeps the low 16 bits: {0xFF,0xFE} gives -2.
        return (short) ((value[offset] & 0xFF) << 8
                | value[offset + 1] & 0xFF);
    }

    public static byte[] byteToArray(final byte value) {
        return new byte[]{ value };
    }

    /**
     * Big-endian int --> byte[] conversion.
     */
    public static byte[] intToBytes(final int value) {
        final byte[] result = new byte[4];

        // The byte cast keeps only the low 8 bits of each shift: 258 gives {0,0,1,2}.
        result[3] = (byte) (value);
        result[2] = (byte) (value >>> 8);
        result[1] = (byte) (value >>> 16);
        result[0] = (byte) (value >>> 24);
        return result;
    }

    public static byte[] shortToBytes(final short value) {
        final byte[] result = new byte[2];

        result[1] = (byte)(value);
        result[0] = (byte)(value >>> 8);
        return result;
    }

    public static byte[] asBytes(final byte[] value) {
        // Returns the same array reference it received.
        return value;
    }
}
