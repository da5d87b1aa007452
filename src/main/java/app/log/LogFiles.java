/*
 * Resolves paths beneath a base directory, creating named subdirectories on demand and checking
 * for files under it.
 */
package app.log;

import java.io.File;

public final class LogFiles {

    private String baseDir;

    public LogFiles(String fileDir) {
        this.baseDir = fileDir;
    }

    /**
     * Adds a separator only when neither side already has one, so "logs/" plus "app" gives
     * "logs/app" on a "/" system.
     */
    private static String joinPath(String parent, String child) {
        String separator = File.separator;
        // avoid a doubled separator
        if (parent.endsWith(separator) || child.startsWith(separator))
            return parent + child;
        return parent + separator + child;
    }

    public String getSubDirectory(String dirName) {
        if (dirName == null) return "";
        File logDir = new File(joinPath(baseDir, dirName));
        // mkdirs returns false for a directory that already exists, so isDirectory accepts that
        // case; an empty string means the directory could be neither made nor found.
        if (!(logDir.mkdirs() || logDir.isDirectory())) {
            return "";
        }
        return logDir.getAbsolutePath();
    }

    public String getLogDirectory() {
        return getSubDirectory("log");
    }

    public String getBaseDir() {
        return baseDir;
    }

    public boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public boolean hasDebugLog() {
        return fileExists(joinPath(baseDir, "_debug_log_out"));
    }
}
