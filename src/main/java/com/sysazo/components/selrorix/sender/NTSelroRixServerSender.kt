/*
 * Uploads the gzip log files found in a configured directory to a server by HTTP POST, one file
 * per request, on a single background thread. send() scans the directory under a shared lock and
 * submits at most one task at a time; that task either uploads the files or discards them,
 * depending on isIdle from the previous run. A retry table in NTSelroRixSendDatabase keeps files
 * on disk after an I/O error or a 500 status so a later send() can pick them up. close() stops new
 * work and closes the database, or leaves that step to the task still running.
 */
package com.sysazo.components.selrorix.sender

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.sysazo.components.common.location.NTDatum
import com.sysazo.components.selrorix.database.NTSelroRixSendDatabase
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import logging.LogUtil
import java.io.File
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class NTSelroRixServerSender(context: Context, config: Config) {

    companion object {
        private val TAG = NTSelroRixServerSender::class.java.simpleName
    }

    /**
     * Guards future and isIdle, and the shutdown check that decides whether close() or the
     * finishing task closes the database.
     */
    private val lock = Any()

    private val context: Context = context
    private val config: Config = config.copy()
    /**
     * With one thread, tasks run in submission order and never overlap; send() also declines to
     * submit while the last future is still running.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    private var future: Future<*>? = null

    private val client: OkHttpClient
    private val mediaType: MediaType?
    private val headers: Headers
    private val database: NTSelroRixSendDatabase

    /**
     * True when the last task worked through its whole list; false after an upload loop stopped
     * early on a non-retryable status, which makes the next send() discard files instead of
     * uploading them.
     */
    private var isIdle = true

    init {
        val builder = OkHttpClient.Builder()
        builder.cache(null)
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(15, TimeUnit.SECONDS)
        builder.writeTimeout(15, TimeUnit.SECONDS)
        // At most one idle connection is kept, for five minutes.
        builder.connectionPool(ConnectionPool(1, 5, TimeUnit.MINUTES))
        // With no automatic retry, a dropped connection surfaces as an IOException, and the retry
        // table handles it instead.
        builder.retryOnConnectionFailure(false)
        client = builder.build()

        mediaType = "application/octet-stream; charset=utf-8".toMediaTypeOrNull()

        val headersBuilder = Headers.Builder()
        val packageManager = context.packageManager
        // The app version header is left out when the package manager is missing or the lookup
        // fails.
        val appliVersion = if (packageManager != null) try {
            packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.exception(TAG, e)
            null
        } else null
        headersBuilder.add("x-poslog-uuid", config.uuid)
        headersBuilder.add("x-poslog-model", Build.MODEL)
        headersBuilder.add("x-poslog-service-name", config.serviceName)
        headersBuilder.add("x-poslog-os-version", Build.VERSION.RELEASE)
        if (appliVersion != null) {
            headersBuilder.add("x-poslog-appli-version", appliVersion)
        }
        headersBuilder.add("x-poslog-datum", config.datum.value.toString())
        headersBuilder.add("x-api-key", config.apiKey)
        headers = headersBuilder.build()

        database = NTSelroRixSendDatabase(context)
    }

    fun send() {
        synchronized(lock) {
            if (executorService.isShutdown) {
                return
            }

            if (future != null && !future!!.isDone) {
                return
            }

            val sendLogDir = File(config.sendLogDirPath)
            if (!sendLogDir.exists() || !sendLogDir.isDirectory) {
                return
            }

            val sendLogFiles = sendLogDir.listFiles() ?: return
            // Only regular files with the gz extension are collected; other entries in the
            // directory are left untouched.
            val compressedFiles = sendLogFiles.filter { it.isFile && it.extension == "gz" }.toMutableList()
            if (compressedFiles.isEmpty()) {
                return
            }

            // Files are only sent if the previous run left nothing behind; otherwise they are discarded.
            val task: FileSendTask = if (isIdle) {
                MarkerAccessory(compressedFiles)
            } else {
                MarkerCallout(compressedFiles)
            }
            future = executorService.submit(task)
        }
    }

    fun close() {
        synchronized(lock) {
            if (!executorService.isShutdown) {
                executorService.shutdown()
            }

            // If a task is still running, it closes the database itself once it finishes and sees
            // the executor shut down.
            if (future == null || future!!.isDone) {
                database.close()
            }
        }
    }

    private fun createRequest(file: File): Request {
        return Request.Builder()
            .url(config.url)
            .headers(headers)
            .post(RequestBody.create(mediaType, file))
            .build()
    }

    private fun executeRequest(request: Request): Response? {
        return try {
            val call = client.newCall(request)
            call.execute()
        } catch (e: IOException) {
            LogUtil.warn(TAG, e)
            null
        }

    }

    private fun isRetryable(response: Response?): Boolean {
        // A null response comes from an IOException in executeRequest and counts as retryable, the
        // same as a 500.
        return response == null || response.code == 500
    }

    private fun canContinue(response: Response?): Boolean {
        // Any other failed status, for example 404, stops the upload loop after that file has been
        // deleted.
        return response == null || response.isSuccessful || response.code == 500
    }

    data class Config(val url: String,
                      val apiKey: String,
                      val uuid: String,
                      val serviceName: String,
                      val datum: NTDatum,
                      val sendLogDirPath: String,
                      val sendMaxFileSizeByte: Int)

    abstract inner class FileSendTask(protected val files: MutableList<File>) : Runnable

    inner class MarkerAccessory(files: MutableList<File>) : FileSendTask(files) {

        override fun run() {
            var totalSize = calcTotalSize()
            fileLoop@ while (files.isNotEmpty()) {
                val file = files.removeAt(0)

                // Files at the head of the list are dropped until the running total fits the
                // limit. For example, with a limit of 100 and sizes 60, 50 and 30, the total is
                // 140, so the 60 file is deleted (total 80) and the other two are sent; the total
                // is not reduced after a send.
                if (totalSize > config.sendMaxFileSizeByte) {
                    totalSize -= file.length().toInt()
                    database.deleteRetryTable(file.name)
                    if (!file.delete()) {
                        LogUtil.error(TAG, "error: send log file delete")
                    }
                    continue
                }

                val request = createRequest(file)
                val response = executeRequest(request)
                // Only the status code is used, so the body is closed at once to free the pooled
                // connection.
                response?.close()
                if (isRetryable(response)) {
                    // Keep the file for a later attempt when the retry is recorded
                    if (database.recordRetry(file.name)) {
                        continue
                    }
                }

                // Reached on success, on a non-retryable status, or when recordRetry returns
                // false, so the file is deleted in each of these cases.
                database.deleteRetryTable(file.name)
                if (!file.delete()) {
                    LogUtil.error(TAG, "error: send log file delete")
                }

                if (!canContinue(response)) {
                    break@fileLoop
                }
            }

            // The list is non-empty here only after the break; those unsent files are deleted
            // rather than kept.
            for (file in files) {
                database.deleteRetryTable(file.name)
                if (!file.delete()) {
                    LogUtil.error(TAG, "error: send log file delete")
                }
            }

            synchronized(lock) {
                // Files left in the list mean the loop broke early, which turns the next send()
                // into a discard run.
                isIdle = files.isEmpty()

                // Needed when close() ran while this task was active, since close() skipped
                // closing the database then.
                if (executorService.isShutdown) {
                    database.close()
                }
            }
        }

        private fun calcTotalSize(): Int {
            var size = 0
            for (file in files) {
                size += file.length().toInt()
            }
            return size
        }
    }

    inner class MarkerCallout(files: MutableList<File>) : FileSendTask(files) {

        /**
         * Deletes every collected file and its retry entry without sending any of them.
         */
        override fun run() {
            for (file in files) {
                database.deleteRetryTable(file.name)
                if (!file.delete()) {
                    LogUtil.error(TAG, "error: send log file delete")
                }
            }

            synchronized(lock) {
                // Resets the flag so the send() after this one uploads again.
                isIdle = true

                if (executorService.isShutdown) {
                    database.close()
                }
            }
        }
    }
}
