/*
 * Writes log lines to logcat, or appends them to one file, keeping only those at or above the
 * priority in sLevel. init can lower that threshold to DEBUG. initLogOutput resets both the
 * threshold and the destination from a key=value config. Every public method calls write with a
 * fixed priority. write drops lines below sLevel, adds any stack trace, and falls back to logcat
 * when no file is set or the append fails.
 */
package logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * コンポーネントのログ出力。既定では WARN 以上を logcat に出す。
 * initLogOutput で設定ファイル (level=V/D/I/W/E, stream=FILE|LOGCAT) を読み、出力レベルと出力先を切り替える。
 */
public final class LogUtil {

    private static final String LOG_FILE_NAME = "debug_log.txt";

    /**
     * The android.util.Log priorities rise from VERBOSE (2) to ASSERT (7); anything below this
     * value is dropped.
     */
    private static volatile int sLevel = Log.WARN;

    private static volatile File sLogFile = null;

    private LogUtil() {
    }

    /**
     * デバッグ可能なアプリ (android:debuggable) のとき DEBUG 以上を出力する。
     */
    public static void init(Context context) {
        // This can only lower the threshold. From WARN (5) it becomes DEBUG (3), but a VERBOSE
        // level set earlier by the config is kept.
        if (context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && sLevel > Log.DEBUG) {
            sLevel = Log.DEBUG;
        }
    }

    /**
     * baseDir 直下の設定ファイル configFileName を読み、出力レベルと出力先を設定する。
     * stream=FILE のとき logDirectory 下のファイルに追記する。
     */
    public static synchronized void initLogOutput(String baseDir, String logDirectory, String configFileName) {
        File config = new File(baseDir, configFileName);
        String level = null;
        String stream = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(config))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Lines without '=' are skipped. Keys are matched case-insensitively, and a key
                // that appears again overwrites the earlier value.
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                // Lines split at the first '=', so "level=D=x" gives the value "D=x", which still
                // reads as DEBUG below.
                String value = line.substring(eq + 1).trim();
                if ("level".equalsIgnoreCase(key)) {
                    level = value;
                } else if ("stream".equalsIgnoreCase(key)) {
                    stream = value;
                }
            }
        } catch (IOException e) {
            Log.w("LogUtil", "initLogOutput: " + config + " can not be read", e);
            // A missing or unreadable config leaves both the level and the destination as they
            // were.
            return;
        }
        if (level != null && !level.isEmpty()) {
            // Only the first letter counts, so "debug", "D" and "Dx" all give DEBUG; an unknown
            // letter keeps the current level.
            switch (Character.toUpperCase(level.charAt(0))) {
                case 'V': sLevel = Log.VERBOSE; break;
                case 'D': sLevel = Log.DEBUG; break;
                case 'I': sLevel = Log.INFO; break;
                case 'W': sLevel = Log.WARN; break;
                case 'E': sLevel = Log.ERROR; break;
                default: break;
            }
        }
        // Any stream other than FILE, or an empty directory, resets output to logcat, which also
        // clears a file set by an earlier call.
        if ("FILE".equalsIgnoreCase(stream) && logDirectory != null && !logDirectory.isEmpty()) {
            sLogFile = new File(logDirectory, LOG_FILE_NAME);
        } else {
            sLogFile = null;
        }
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Throwable tr) {
        write(Log.WARN, tag, null, tr);
    }

    public static void warnException(String tag, Throwable tr) {
        write(Log.WARN, tag, null, tr);
    }

    public static void exception(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    public static void logException(String tag, Throwable tr) {
        write(Log.ERROR, tag, null, tr);
    }

    private static void write(int priority, String tag, String msg, Throwable tr) {
        // For example, with sLevel at WARN (5), a DEBUG (3) call returns here.
        if (priority < sLevel) {
            return;
        }
        String text = msg != null ? msg : "";
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            // The message and the trace are joined by a newline; a call with no message logs only
            // the trace.
            text = text.isEmpty() ? sw.toString() : text + '\n' + sw;
        }
        // The volatile field is read once, so a concurrent initLogOutput cannot swap the file
        // between the null check and the write.
        File file = sLogFile;
        if (file == null) {
            Log.println(priority, tag, text);
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // This is the same lock that the static synchronized initLogOutput holds, so appends from
        // different threads do not interleave within the file.
        synchronized (LogUtil.class) {
            try (Writer writer = new FileWriter(file, true)) {
                // The letter is at index priority - 1: DEBUG 3 gives 'D', ERROR 6 gives 'E',
                // ASSERT 7 gives 'A'. The min keeps larger values at 'A'.
                writer.write(time + " " + "VVDIWEA".charAt(Math.min(priority, 7) - 1) + "/" + tag + ": " + text + "\n");
            } catch (IOException e) {
                // If the append fails, the line goes to logcat instead, without its timestamp.
                Log.println(priority, tag, text);
            }
        }
    }
}
