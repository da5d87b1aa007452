package selrorix;

import java.io.File;

/**
 * Settings for writing positioning logs to local files: the directory, the file name prefix, and
 * the size limits (one file, and all files together, in bytes).
 */
public final class FilePositioningLogger {

    private static final String FILE_PREFIX = "positioning";
    private static final long MAX_FILE_SIZE = 1024L * 1024L;
    private static final long MAX_TOTAL_SIZE = 20L * 1024L * 1024L;

    private final File directory;

    public FilePositioningLogger(File directory) {
        this.directory = directory;
    }

    public File getDirectory() {
        return directory;
    }

    public String getFilePrefix() {
        return FILE_PREFIX;
    }

    public long getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    public long getMaxTotalSize() {
        return MAX_TOTAL_SIZE;
    }

    /**
     * Sizes are always limited.
     */
    public boolean isSizeUnlimited() {
        return false;
    }
}
