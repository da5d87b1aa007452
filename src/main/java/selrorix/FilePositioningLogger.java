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
    private final long maxTotalSize;

    public FilePositioningLogger(File directory) {
        this(directory, MAX_TOTAL_SIZE);
    }

    private FilePositioningLogger(File directory, long maxTotalSize) {
        this.directory = directory;
        this.maxTotalSize = maxTotalSize;
    }

    /**
     * These settings with another limit for all files together, in bytes; a negative limit leaves
     * the total size unlimited.
     */
    public FilePositioningLogger createFileLogSetting(long maxTotalSize) {
        return new FilePositioningLogger(directory, maxTotalSize);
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
        return maxTotalSize;
    }

    public boolean isSizeUnlimited() {
        return maxTotalSize < 0;
    }
}
