/*
 * Keeps log entries as timestamp and text rows in one SQLite table, opened writable when the
 * object is built. Inserts and deletes go through runInTransaction, which commits only when the
 * block marks the transaction successful. If opening fails, the handle stays null and every call
 * reports false or an empty list. Call close when finished.
 */
package com.sysazo.components.selrorix.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.io.Closeable
import selrorix.data.LogEntry
import logging.LogUtil

internal class NTSelroRixDataDatabase(context: Context) : Closeable {

    companion object {

        private val TAG: String = NTSelroRixDataDatabase::class.java.simpleName

    }

    private var database: SQLiteDatabase? = null

    init {
        try {
            database = DataDatabaseHelper(context).writableDatabase
        } catch (err: SQLiteException) {
            LogUtil.logException(TAG, err)
        }
    }

    override fun close() {
        // Closes only an open database, so repeated close calls do nothing further.
        database
            ?.takeIf(SQLiteDatabase::isOpen)
            ?.close()
    }

    fun addRecord(logData: LogEntry): Boolean {
        // A failed insert either throws, turned into false when it is an SQLiteException, or
        // returns -1, in which case the transaction is left unmarked and rolls back.
        return runInTransaction { db ->
            db.insertOrThrow(
                "positioning_log_data",
                null,
                ContentValues().apply {
                    put("timestamp", logData.timestamp)
                    put("data", logData.data)
                },
            ).takeIf { -1L != it }
                ?.also { db.setTransactionSuccessful() }
                ?.let { true }
                ?: false
        }
    }

    fun readAll(): List<String> {
        // Returns every data string in the order the cursor yields, as no sort order is given.
        return database
            ?.query(
                "positioning_log_data",
                null,
                null,
                null,
                null,
                null,
                null,
            )
            ?.use { cursor ->
                mutableListOf<String>().also { results ->
                    while (cursor.moveToNext()) {
                        results.add(cursor.getString(cursor.getColumnIndex("data")))
                    }
                }
            }
            ?: emptyList()
    }

    fun deleteAll(): Boolean {
        // Clears every row and reports true whenever delete returns without throwing.
        return runInTransaction { db ->
            db.delete("positioning_log_data", null, null)
            db.setTransactionSuccessful()
            true
        }
    }

    // Runs the block in a transaction; SQLite errors are logged and reported as false.
    private fun runInTransaction(block: (SQLiteDatabase) -> Boolean): Boolean {
        val db = database ?: return false
        return try {
            db.beginTransaction()
            block(db)
        } catch (error: SQLiteException) {
            LogUtil.logException(TAG, error)
            false
        } finally {
            // Errors while ending are logged for SQLite and illegal-state cases; any other
            // exception is rethrown, replacing the block's result.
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

    inner class DataDatabaseHelper(context: Context) :
        SQLiteOpenHelper(context, "positioninglogdata.db", null, 1) {

        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(
                "CREATE TABLE IF NOT EXISTS positioning_log_data (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "timestamp BIGINT," +
                        "data TEXT)",
            )
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            // Any version change drops the table with all stored entries, then recreates it empty.
            db?.execSQL("DROP TABLE positioning_log_data")
            onCreate(db)
        }

    }

}
