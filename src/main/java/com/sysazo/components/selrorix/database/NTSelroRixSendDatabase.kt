/*
 * Tracks a send retry count per file name in one SQLite table. recordRetry looks for a row,
 * inserts one with count 0 if none exists, or else reads the count and writes it back plus one
 * while it is under 3. Writes run through runInTransaction, which commits only when the block
 * marks success. If opening fails in init, the handle stays null and calls report false.
 */
package com.sysazo.components.selrorix.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable
import logging.LogUtil

internal class NTSelroRixSendDatabase(context: Context) : Closeable {

    companion object {

        private val TAG: String = NTSelroRixSendDatabase::class.java.simpleName

    }

    private var database: SQLiteDatabase? = null

    init {
        try {
            database = SendDatabaseHelper(context).writableDatabase
        } catch (err: SQLiteException) {
            LogUtil.logException(TAG, err)
        }
    }

    override fun close() {
        database
            ?.takeIf(SQLiteDatabase::isOpen)
            ?.close()
    }

    // Starts a retry entry, or counts it up while fewer than 3 retries are recorded.
    fun recordRetry(fileName: String): Boolean {
        // Trace: calls give count 0 on insert, then 1, 2 and 3; with count 3 stored, takeIf yields
        // null and the call returns false without writing.
        return when {
            !hasRetryEntry(fileName) -> insertRetry(fileName)

            else -> getRetryCount(fileName)
                .takeIf { 3 > it }
                ?.plus(1)
                ?.let { updateRetryCount(fileName, it) }
                ?: false
        }
    }

    /**
     * delete returns the number of removed rows, so this is true unless an SQLiteException is
     * caught, even when no row matched.
     */
    fun deleteRetryTable(fileName: String) = runInTransaction {
        -1 != delete("send_retry_t", "file_name = ?", arrayOf(fileName))
            .also { setTransactionSuccessful() }
    }

    private fun hasRetryEntry(fileName: String): Boolean {
        // An unopened database makes this return false from inside the argument list.
        return 0L != DatabaseUtils.queryNumEntries(
            database ?: return false,
            "send_retry_t",
            "file_name = ?",
            arrayOf(fileName),
        )
    }

    private fun insertRetry(fileName: String): Boolean {
        return runInTransaction {
            // insert returns -1 instead of throwing on failure; only a real row id yields true.
            insert(
                "send_retry_t",
                null,
                ContentValues().apply {
                    put("file_name", fileName)
                    put("retry_count", 0)
                },
            ).also { setTransactionSuccessful() }
                .takeIf { -1L != it }
                ?.let { true }
                ?: false
        }
    }

    private fun getRetryCount(fileName: String): Int {
        // Gives Int.MAX_VALUE when the database is unopened or no row matches, which makes
        // recordRetry return false instead of incrementing.
        return database
            ?.query(
                "send_retry_t",
                arrayOf("retry_count"),
                "file_name=?",
                arrayOf(fileName),
                null,
                null,
                null,
            )
            .use { cursor ->
                if (cursor?.moveToNext() == true) {
                    cursor.getInt(cursor.getColumnIndex("retry_count"))
                } else {
                    Int.MAX_VALUE
                }
            }
            ?: Int.MAX_VALUE
    }

    private fun updateRetryCount(fileName: String, count: Int): Boolean {
        // update returns a changed-row count, never -1, so the result is true unless an
        // SQLiteException is caught.
        return runInTransaction {
            -1 != update(
                "send_retry_t",
                ContentValues().apply { put("retry_count", count) },
                "file_name = ?",
                arrayOf(fileName),
            ).also { setTransactionSuccessful() }
        }
    }

    // Runs the block in a transaction; SQLite errors are logged and reported as false.
    private fun runInTransaction(block: SQLiteDatabase.() -> Boolean): Boolean {
        val db = database ?: return false
        return try {
            db.beginTransaction()
            db.block()
        } catch (error: SQLiteException) {
            LogUtil.logException(TAG, error)
            false
        } finally {
            // Ending commits or rolls back; its SQLite and illegal-state errors are logged, and
            // any other exception is rethrown over the block's result.
            try {
                db.endTransaction()
            } catch (error: Exception) {
                when (error) {
                    is SQLiteException, is IllegalStateException -> LogUtil.logException(TAG, error)
                    else -> throw error
                }
            }
        }
    }

    inner class SendDatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "positioning_log_send.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase?) {
            db!!.execSQL(
                "CREATE TABLE IF NOT EXISTS send_retry_t (" +
                        "id INTEGER PRIMARY KEY, " +
                        "file_name TEXT NOT NULL, " +
                        "retry_count INTEGER NOT NULL)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            // A version change drops all retry rows and recreates the empty table.
            db!!.execSQL("DROP TABLE send_retry_t")
            onCreate(db)
        }

    }

}
