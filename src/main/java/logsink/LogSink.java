package logsink;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import selrorix.FilePositioningLogger;
import selrorix.LogRecord;
import selrorix.data.LogEntry;
import selrorix.server.SelroRixServerReceiver;

/**
 * Where positioning log entries go. Frequent logging records them for the SelroRix log server
 * (stored, then sent at the record's interval); plain logging appends them to one file in the
 * configured directory. Both can run at once.
 */
public final class LogSink {

    private static final String TAG = "LogSink";

    private final Context context;
    private SelroRixServerReceiver receiver;
    private File logFile;

    public LogSink(Context context) {
        this.context = context;
    }

    public synchronized boolean isFrequentlyLogging() {
        return receiver != null && receiver.isStarted();
    }

    public synchronized boolean isLogging() {
        return logFile != null;
    }

    /**
     * Starts recording for the log server. Returns without change when it cannot start (its
     * directory cannot be made).
     */
    public synchronized void startFrequently(LogRecord record) {
        if (receiver == null) {
            receiver = new SelroRixServerReceiver(context);
        }
        receiver.start(record);
    }

    public synchronized void stopFrequently() {
        if (receiver != null) {
            receiver.release();
            receiver = null;
        }
    }

    /**
     * Starts writing entries to a new file named by the config's prefix and "_raw" in its
     * directory.
     */
    public synchronized void start(FilePositioningLogger config) {
        File directory = config.getDirectory();
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(TAG, "cannot create log directory: " + directory);
            return;
        }
        logFile = new File(directory, config.getFilePrefix() + "_raw_" + System.currentTimeMillis());
    }

    public synchronized void stop() {
        logFile = null;
    }

    public synchronized void append(LogEntry[] entries) {
        if (receiver != null && receiver.isStarted()) {
            receiver.recordPositions(entries);
        }
        if (logFile != null) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logFile, true), StandardCharsets.UTF_8))) {
                for (LogEntry entry : entries) {
                    writer.write(entry.toLogLine());
                    writer.newLine();
                }
            } catch (IOException e) {
                Log.e(TAG, "exception during saving data : " + logFile, e);
            }
        }
    }

    /**
     * Stops both kinds of logging and frees the server resources.
     */
    public synchronized void release() {
        stopFrequently();
        stop();
    }
}
