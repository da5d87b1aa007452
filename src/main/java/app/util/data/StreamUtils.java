package app.util.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads all the content from the specified {@link InputStream} and returns
     * as a byte[].
     */
    public static byte[] readAll(final InputStream is) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final byte[] bytes = new byte[1024];
            // Loops until read returns -1; a zero-length read writes nothing.
            for (int n; (n = is.read(bytes)) > -1;)
                baos.write(bytes, 0, n);
            return baos.toByteArray();
        } catch (IOException e) {
            // IOException is rethrown unchecked. The stream stays open; closing it belongs to the
            // caller.
            throw new RuntimeException(e);
        }
    }
}
