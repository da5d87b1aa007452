/*
 * Extracts a zip read from the given stream into rootPath; extractStream closes the stream when it
 * is done, so each instance can extract only once.
 */
package app.zip;

import java.io.File;
import java.io.InputStream;

public class StreamExtractor extends ArchiveExtractor {

    private final InputStream inputStream;

    public StreamExtractor(InputStream inputStream, File rootPath) {
        super(null, rootPath);
        this.inputStream = inputStream;
    }

    @Override
    public void extract() {
        extractStream(inputStream);
    }
}
