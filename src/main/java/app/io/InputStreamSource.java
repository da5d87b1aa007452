package app.io;

import java.io.InputStream;

/**
 * Retrieves new input stream from this source.
 *
 */
public interface InputStreamSource {

    /**
     * Opens and returns the input stream.
     */
    InputStream inputStream();
}
