/*
 * Buffers position log entries in a local database and periodically writes them to a gzip file
 * with a timestamp in the configured directory, then asks the sender to upload. start must succeed
 * before recordPositions stores anything. recordPositions flushes once the send interval has
 * passed, stop makes a final flush and closes the sender, and release frees the sender and
 * database. The options field doubles as the started flag that every entry point checks.
 */
package selrorix.server

import android.content.Context
import android.os.SystemClock
import com.sysazo.components.selrorix.database.NTSelroRixDataDatabase
import com.sysazo.components.selrorix.sender.NTSelroRixServerSender
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.GZIPOutputStream
import selrorix.data.LogEntry
import selrorix.LogRecord
import selrorix.util.SelroRixUtils

class SelroRixServerReceiver(private val context: Context) {
    private val database = NTSelroRixDataDatabase(context)
    /**
     * Used only for output file names, which therefore carry a timestamp accurate to the second.
     */
    private val dateFormatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())

    private var options: LogRecord? = null
    private var sender: NTSelroRixServerSender? = null
    /**
     * Holds elapsed-realtime milliseconds of the last flush. 0 means there is no baseline yet, so
     * the next recordPositions call only sets it.
     */
    private var lastSendTime = 0L

    private fun currentTimestamp(): String = dateFormatter.format(
        Calendar.getInstance(Locale.getDefault()).time
    )

    /**
     * Each line is written followed by a line separator. Closing the writer through use finishes
     * the gzip stream. An IOException is logged and returns false, so the caller keeps the
     * database rows.
     */
    private fun writeCompressedLines(targetFile: File, lines: List<String>): Boolean = try {
        GZIPOutputStream(FileOutputStream(targetFile)).bufferedWriter().use { writer ->
            lines.forEach { line ->
                writer.write(line)
                writer.newLine()
            }
            writer.flush()
        }
        true
    } catch (e: IOException) {
        SelroRixUtils.logError("exception during saving data : $targetFile", e)
        false
    }

    /**
     * An existing path must be a writable directory. A missing one is created together with its
     * parents.
     */
    private fun ensureDirectory(directory: File): Boolean = if (directory.exists()) {
        directory.isDirectory && directory.canWrite()
    } else {
        directory.mkdirs()
    }

    /**
     * Returns false when nothing is buffered or the write fails. Rows are deleted only after a
     * successful write, so a failed write keeps them for a later attempt.
     */
    private fun flushLogs(option: LogRecord): Boolean {
        val lines = database.readAll()
        if (lines.isEmpty()) return false

        val outputFile = File(option.directoryPath, "SelroRix_${currentTimestamp()}.gz")
        if (!writeCompressedLines(outputFile, lines)) {
            return false
        }

        database.deleteAll()
        sender?.send()
        return true
    }

    private fun createSenderConfig(option: LogRecord): NTSelroRixServerSender.Config =
        NTSelroRixServerSender.Config(
            option.serverSetting.url,
            option.serverSetting.apiKey,
            option.uuid
                .takeIf { it.isNotBlank() }
                ?: SelroRixUtils.getDeviceUuid(context),
            option.label,
            option.datum,
            option.directoryPath,
            option.fileLimit,
        )

    /**
     * 測位ログサーバーの送信リソースを解放します
     */
    fun release() {
        sender?.close()
        database.close()
    }

    fun isStarted(): Boolean = options != null

    /**
     * ログを追加します
     * 蓄積したログが指定条件（時間経過）に達した場合は送信します。
     */
    fun recordPositions(data: Array<LogEntry>) {
        // Entries passed in before start, or after stop, are dropped without being stored.
        val currentOptions = options ?: return
        for (record in data) {
            database.addRecord(record)
        }

        val currentTime = SystemClock.elapsedRealtime()
        if (lastSendTime == 0L) {
            lastSendTime = currentTime
            return
        }

        // Compared in milliseconds. For example, with sendInterval 60000, the last send at 10000
        // and now 50000, 40000 < 60000, so nothing is flushed yet.
        if (currentTime - lastSendTime < currentOptions.sendInterval) {
            return
        }

        // After an empty or failed flush, lastSendTime stays unchanged, so each later call tries
        // again until a flush succeeds.
        if (!flushLogs(currentOptions)) {
            return
        }
        lastSendTime = currentTime
    }

    fun start(option: LogRecord): Boolean {
        // A second start while running is rejected and keeps the current configuration.
        if (options != null) return false

        val outputDirectory = File(option.directoryPath)

        if (!ensureDirectory(outputDirectory)) {
            return false
        }

        options = option
        // Resetting the timer makes the interval count from the first recordPositions call after
        // this start.
        lastSendTime = 0L
        sender = NTSelroRixServerSender(context, createSenderConfig(option))
        return true
    }

    fun stop() {
        val currentOptions = options
        // Options are cleared before the final flush, so recordPositions calls made from now on
        // are ignored.
        options = null
        currentOptions?.let { flushLogs(it) }
        sender?.close()
        sender = null
    }

    companion object {
        private val TAG: String = SelroRixServerReceiver::class.java.simpleName
    }
}
