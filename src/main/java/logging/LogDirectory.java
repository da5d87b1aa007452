package logging;

/**
 * The directory the debug and positioning logs are written to, set once the debug log is enabled.
 * get() returns null until then.
 */
public final class LogDirectory {

    private static volatile String directory;

    private LogDirectory() {
    }

    public static void setDirectory(String path) {
        directory = path;
    }

    public static String get() {
        return directory;
    }
}
