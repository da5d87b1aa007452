/*
 * Appends log entries as UTF-8 lines to a rolling set of files in the configured directory, each
 * named by the prefix, an underscore and a yyyyMMddHHmmss timestamp. append picks the newest file
 * by name, opens a fresh file when none exists or the newest is over the per-file limit, writes
 * the batch, then deletes the oldest file when the older files fill the total budget. Nothing
 * happens until setConfig supplies a configuration, and clearConfig turns the store off again.
 */
package app.logging.positioning;

import android.text.TextUtils;
import android.util.Log;

import app.util.AppUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import selrorix.data.LogEntry;
import selrorix.FilePositioningLogger;

class FileLogStore {

    private static final String TAG = "a";

    /**
     * The timestamp is always 14 digits wide, so names created here sort by string in creation
     * order; newestFileName and oldestFileName rely on that.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);

    private FilePositioningLogger storageConfig = null;

    FileLogStore() {
    }

    private File fileFor(String name) {
        return new File(storageConfig.getDirectory(), name);
    }

    private File createNewFile() {
        File file = fileFor(storageConfig.getFilePrefix() + "_" + timestamp());
        try {
            // If a file with this name already exists, as when two files are made within the same
            // second, createNewFile returns false without an exception, and the existing file is
            // returned and appended to.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            Log.e(TAG, "fail to create new file : $file", e);
            return null;
        }
    }

    /**
     * 最新のファイル以外のファイルサイズの合計がファイルの最大サイズを超えている場合、最も古いファイルを削除する.
     */
    private void removeOldestFilesIfFull() {
        if (storageConfig == null) {
            return;
        }
        // Counts the matching files except the newest one, which is still being filled. Example:
        // with maxFileSize 2 MB, maxTotalSize 10 MB and six files, 5 × 2 = 10 MB reaches the
        // limit, so the oldest file is deleted; only one file goes per call.
        int lastExceptNewestFilesSize = listFileNames().length - 1;
        if (storageConfig.getMaxTotalSize() <= storageConfig.getMaxFileSize() * lastExceptNewestFilesSize) {
            String oldestFile = oldestFileName();
            if (oldestFile != null) {
                if (!fileFor(oldestFile).delete()) {
                    Log.e(TAG, "file max size is over, but can't delete oldest file", null);
                }
            } else {
                Log.e(TAG, "file max size is over, but can't find oldest file", null);
            }
        }
    }

    private String newestFileName() {
        String target = null;
        for (String current : listFileNames()) {
            // The larger string wins; with a shared prefix and a fixed-width timestamp, this is
            // the latest-created file. The result is null when no name matches.
            if (target == null || target.compareTo(current) < 0) {
                target = current;
            }
        }
        return target;
    }

    private String oldestFileName() {
        String target = null;
        for (String current : listFileNames()) {
            if (target == null || target.compareTo(current) > 0) {
                target = current;
            }
        }
        return target;
    }

    private static String timestamp() {
        return DATE_FORMAT.format(Calendar.getInstance(Locale.JAPAN).getTime());
    }

    private String[] listFileNames() {
        File dir = storageConfig.getDirectory();
        final String testFileName = storageConfig.getFilePrefix();
        return dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.startsWith(testFileName);
            }
        });
    }

    private void writeEntries(File file, LogEntry... entries) {
        FileOutputStream out = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try {
            // Opens in append mode so earlier lines are kept; each entry becomes one toLogLine
            // line followed by a line separator.
            out = new FileOutputStream(file, true);
            osw = new OutputStreamWriter(out, "UTF-8");
            writer = new BufferedWriter(osw);
            for (LogEntry entry : entries) {
                writer.write(entry.toLogLine());
                writer.newLine();
            }
            writer.flush();
            writer.close();
        } catch (IOException e) {
            AppUtils.closeQuietly(writer);
            AppUtils.closeQuietly(osw);
            AppUtils.closeQuietly(out);
            Log.e(TAG, "exception during saving data : $file", e);
        }
    }

    void deleteLegacyArchive(String baseDir) {
        if (storageConfig == null || listFileNames().length == 0) {
            return;
        }
        // Runs only once at least one log file exists; the result of delete is ignored, so a
        // missing archive is not an error.
        File archive = new File(baseDir + "/" + "EventFile.zip");
        archive.delete();
    }

    public boolean isEnabled() {
        return storageConfig != null;
    }

    void append(LogEntry... entries) {
        if (storageConfig == null) {
            return;
        }

        String file = newestFileName();
        File newestFile;
        if (TextUtils.isEmpty(file)) {
            newestFile = createNewFile();
        } else {
            newestFile = fileFor(file);
            if (!storageConfig.isSizeUnlimited()) {
                // The size check comes before the write, so a file can grow past getMaxFileSize by
                // one batch before the next call rolls over.
                if (newestFile.length() > storageConfig.getMaxFileSize()) {
                    newestFile = createNewFile();
                }
            }
        }

        // createNewFile returns null when creation fails; the batch is then dropped, but pruning
        // below still runs.
        if (newestFile != null) {
            writeEntries(newestFile, entries);
        }

        if (!storageConfig.isSizeUnlimited()) {
            removeOldestFilesIfFull();
        }
    }

    void setConfig(FilePositioningLogger config) {
        storageConfig = config;
    }

    void clearConfig() {
        storageConfig = null;
    }
}
