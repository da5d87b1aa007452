/*
 * Stores byte blobs keyed by a text ID in a local SQLite database with two tables that share the
 * same two-column layout. Each data operation except getAlogCursor checks its arguments and calls
 * openAlogDataBase, which creates the shared helper on first use and re-creates either table if it
 * is missing. It then runs one helper operation and, on its normal path, closes the database
 * handle again, so the handle is open only between those calls. A SQLException while deleting rows
 * or running a statement through execSQL, or a failed open, deletes the whole database file, and
 * the next open rebuilds it empty. When the file is first created, other alog database files in
 * the app's database directory are removed.
 */
package com.android.alog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; all access goes through static methods that share one helper and its
 * single database handle.
 */
class DataAlogDBManager {
    private static final String TAG = "DataAlogDBManager";
    /**
     * Callers pass one of these names as alogTableName, and it is concatenated into SQL text
     * unquoted, whereas IDs are always quoted or bound.
     */
    static final String TABLE_NAME = "alogtable";
    static final String TABLE_NAME_SEND = "alogsendtable";
    /**
     * Changing this name makes the next open create a fresh file, and onCreate then removes older
     * files matching DATABASE_NAME_OLD_MATCH_STR, a pattern that would also match this current
     * name.
     */
    private static final String DATABASE_NAME = "alog_5.db";
    /**
     * onUpgrade and onDowngrade only log, so raising this number would leave existing tables
     * unchanged.
     */
    private static final int DB_VERSION = 1;
    /**
     * These indexes follow the column order in both CREATE statements and in the projection in
     * getAlogCursor, so getString(COLUMN_INDEX_ALOGID) reads the ID whether the cursor came from
     * query or from SELECT *.
     */
    static final int COLUMN_INDEX_ALOGID = 0;
    private static final String COLUMN_NAME_ALOGID = "alogid";
    static final int COLUMN_INDEX_ALOG = 1;
    private static final String COLUMN_NAME_ALOG = "alogdata";
    /**
     * The ID is a text primary key, so inserting an ID that already exists fails; that is why
     * setAlog checks isExist and updates instead.
     */
    private static final String CREATE_TABLE = "create table " + TABLE_NAME + " ( " +
            COLUMN_NAME_ALOGID + " text primary key," +
            COLUMN_NAME_ALOG + " blob not null );";
    private static final String CREATE_TABLE_SEND = "create table " + TABLE_NAME_SEND + " ( " +
            COLUMN_NAME_ALOGID + " text primary key," +
            COLUMN_NAME_ALOG + " blob not null );";
    private static final String DATABASE_NAME_OLD = "alog.db";
    /**
     * String.matches needs the whole name to fit, so alog_3.db matches but alog_3.db-journal does
     * not; the pattern also matches DATABASE_NAME itself, which deleteOldDataBase skips
     * explicitly.
     */
    private static final String DATABASE_NAME_OLD_MATCH_STR = "alog_[0-9]+\\.db";
    /**
     * Counts the sqlite_master rows for the table, giving 1 when it exists and 0 otherwise;
     * isTableExist compares the text of that count with "1".
     */
    private static final String CHECK_TABLE_EXIST = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + TABLE_NAME + "';";
    private static final String CHECK_TABLE_SEND_EXIST = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + TABLE_NAME_SEND + "';";


    /**
     * Created lazily by openAlogDataBase with the first Context given and then reused; its
     * database handle is opened and closed around each operation.
     */
    private static AlogSQLiteOpenHelper mAlogIDSQLiteHelper;


    private static class AlogSQLiteOpenHelper extends SQLiteOpenHelper {
        private static final String TAG = "AlogSQLiteOpenHelper";
        /**
         * Kept so that error paths can call deleteDataBase and onCreate can call
         * deleteOldDataBase.
         */
        private Context mContext;
        /**
         * Set by openDataBase and reset to null by closeDataBase; every operation below returns a
         * failure value while it is null or closed.
         */
        private SQLiteDatabase mSQLiteDatabase;

        AlogSQLiteOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
            mSQLiteDatabase = null;
            mContext = context;
        }

        /**
         * Nulling the field makes later operations report failure until openDataBase obtains a new
         * handle.
         */
        void closeDataBase() {
            DebugLog.debugLog(TAG, "start - closeDataBase");
            if (mSQLiteDatabase != null) {
                mSQLiteDatabase.close();
                mSQLiteDatabase = null;
            }
            DebugLog.debugLog(TAG, "end - closeDataBase");
        }

        /**
         * Builds a comma-separated list of quoted IDs and deletes them in one statement; for ["a",
         * "b'c"] it produces 'a','b''c'. An empty list yields an empty string, which deleteExecute
         * rejects with false.
         */
        boolean deleteAlog(List<String> alogIDList, String alogTableName) {
            DebugLog.debugLog(TAG, "start - deleteAlog");
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "deleteAlog mSQLiteDatabase == null");
                return false;
            }
            if ((alogIDList != null) && (alogTableName != null) && (! alogTableName.equals(""))) {
                StringBuilder deleteIn = new StringBuilder();
                for (int i = 0; i < alogIDList.size(); i++) {
                    String alogIDName = alogIDList.get(i);
                    deleteIn.append("'");
                    // quotes are doubled so an ID cannot break out of the SQL literal
                    deleteIn.append(String.valueOf(alogIDName).replace("'", "''"));
                    deleteIn.append("'");
                    // Puts a comma only between items, so the last item has none.
                    if (i < (alogIDList.size() - 1)) {
                        deleteIn.append(",");
                    }
                }
                DebugLog.debugLog(TAG, "deleteAlog in:" + deleteIn);
                boolean ret = deleteExecute(deleteIn.toString(), alogTableName);
                DebugLog.debugLog(TAG, "end - deleteAlog");
                return ret;
            }
            DebugLog.debugLog(TAG, "deleteAlog mSQLiteDatabase == null");
            return false;
        }

        /**
         * Quotes a single ID the same way as the list variant; the table name is not checked here,
         * but deleteExecute returns false for a null or empty one.
         */
        boolean deleteAlog(String alogID, String alogTableName) {
            DebugLog.debugLog(TAG, "start - deleteAlogID");
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "deleteAlogID mSQLiteDatabase == null");
                return false;
            }
            StringBuilder deleteIn = new StringBuilder();
            deleteIn.append("'");
            // quotes are doubled so an ID cannot break out of the SQL literal
            deleteIn.append(String.valueOf(alogID).replace("'", "''"));
            deleteIn.append("'");
            DebugLog.debugLog(TAG, "deleteAlog in:" + deleteIn);
            boolean ret = deleteExecute(deleteIn.toString(), alogTableName);
            DebugLog.debugLog(TAG, "end - deleteAlogID");
            return ret;
        }

        /**
         * Returns true once the statement runs, whether or not any row matched, because the count
         * of deleted rows is never read.
         */
        private boolean deleteExecute(String deleteIn, String alogTableName) {
            DebugLog.debugLog(TAG, "start - deleteExecute in:" + deleteIn);
            if ((deleteIn == null) || deleteIn.equals("") || (alogTableName == null) || alogTableName.equals("")) {
                return false;
            }
            String statement = "DELETE FROM " + alogTableName + " WHERE " + COLUMN_NAME_ALOGID + " IN (" + deleteIn + ")";
            DebugLog.debugLog(TAG, "deleteAlogID statement:" + statement);
            try {
                SQLiteStatement alogIDStatement = mSQLiteDatabase.compileStatement(statement);
                try {
                    alogIDStatement.execute();
                } finally {
                    // Closing in finally releases the compiled statement even when execute throws.
                    alogIDStatement.close();
                }
            } catch (SQLException e) {
                DebugLog.errorLog(TAG, "SQLException", e);
                // Any SQL error here deletes the entire database file, so both tables lose all
                // rows and the next openAlogDataBase starts from an empty database.
                deleteDataBase(mContext);
                return false;
            }
            DebugLog.debugLog(TAG, "end - deleteExecute");
            return true;
        }

        /**
         * Finds the smallest ID by text comparison and deletes that row. With IDs a9 and a10, MIN
         * picks a10 because '1' sorts before '9', so IDs act as oldest-first only when their text
         * order matches their age.
         */
        boolean deleteMostOldAlog(String alogTableName) {
            DebugLog.debugLog(TAG, "start - deleteMostOldAlog table = " + alogTableName);
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "deleteMostOldAlog mSQLiteDatabase == null");
                return false;
            }
            String statement = "SELECT MIN(" + COLUMN_NAME_ALOGID + ") FROM " + alogTableName;
            DebugLog.debugLog(TAG, "deleteMostOldAlog statement:" + statement);
            boolean ret = false;
            Cursor cursor = mSQLiteDatabase.rawQuery(statement, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String alogID = cursor.getString(0);
                        ret = deleteAlog(alogID, alogTableName);
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                DebugLog.exceptionInformation(TAG, e);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            DebugLog.debugLog(TAG, "end - deleteMostOldAlog");
            return ret;
        }

        /**
         * Runs a statement that returns no rows; openAlogDataBase uses it to create missing
         * tables. On failure it deletes the database file and returns false.
         */
        boolean execSQL(String query) {
            DebugLog.debugLog(TAG, "start - execSQL(String) query = " + query);
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "execSQL mSQLiteDatabase == null");
                return false;
            }
            boolean ret = true;
            try {
                mSQLiteDatabase.execSQL(query);
            } catch (SQLException e) {
                DebugLog.errorLog(TAG, "SQLException", e);
                deleteDataBase(mContext);
                ret = false;
            }
            DebugLog.debugLog(TAG, "end - execSQL(String)");
            return ret;
        }

        /**
         * Returns an open cursor that the caller must close, or null when the handle is not open.
         * A null list selects every row as alogid then alogdata; a list selects the matching rows
         * with SELECT *, whose column order comes from the CREATE statement and is the same.
         */
        Cursor getAlogCursor(List<String> alogIDList, String alogTableName) {
            DebugLog.debugLog(TAG, "start - getAlogCursor");
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "getAlogCursor mSQLiteDatabase == null");
                return null;
            }
            Cursor cursor;
            if (alogIDList == null) {
                String[] columns = {
                        COLUMN_NAME_ALOGID,
                        COLUMN_NAME_ALOG
                };
                cursor = mSQLiteDatabase.query(alogTableName, columns, null, null, null, null, null);
            } else {
                StringBuilder selectIn = new StringBuilder();
                for (int i = 0; i < alogIDList.size(); i++) {
                    String alogIDName = alogIDList.get(i);
                    selectIn.append("'");
                    // quotes are doubled so an ID cannot break out of the SQL literal
                    selectIn.append(String.valueOf(alogIDName).replace("'", "''"));
                    selectIn.append("'");
                    if (i < (alogIDList.size() - 1)) {
                        selectIn.append(",");
                    }
                }
                String statement = "SELECT * FROM " + alogTableName + " WHERE " + COLUMN_NAME_ALOGID + " IN (" + selectIn.toString() + ")";
                cursor = mSQLiteDatabase.rawQuery(statement, null);
            }
            DebugLog.debugLog(TAG, "end - getAlogCursor");
            return cursor;
        }

        /**
         * Binds the ID as an argument instead of quoting it, reads only the row count, and closes
         * the cursor before returning.
         */
        boolean isExist(String alogID, String alogTableName) {
            DebugLog.debugLog(TAG, "start - isExist");
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "isExist mSQLiteDatabase == null");
                return false;
            }
            String[] columns = { COLUMN_NAME_ALOGID };
            Cursor cursor = mSQLiteDatabase.query(alogTableName, columns, COLUMN_NAME_ALOGID + " = ?", new String[] { alogID }, null, null, null);
            if (cursor == null) {
                DebugLog.debugLog(TAG, "isExist query Cursor == null");
                return false;
            }
            int alogIDListNum = cursor.getCount();
            DebugLog.debugLog(TAG, "isExist count:" + alogIDListNum);
            cursor.close();
            boolean ret = alogIDListNum > 0;
            DebugLog.debugLog(TAG, "end - isExist ret:" + ret);
            return ret;
        }

        /**
         * Takes one of the CHECK_ queries. The count arrives as text, so an existing table gives
         * "1" and a missing one gives "0", which yields false.
         */
        boolean isTableExist(String query) {
            DebugLog.debugLog(TAG, "start - isTableExist query = " + query);
            if (mSQLiteDatabase == null || (! mSQLiteDatabase.isOpen())) {
                DebugLog.debugLog(TAG, "isTableExist mSQLiteDatabase == null");
                return false;
            }
            boolean ret = false;
            Cursor cursor = mSQLiteDatabase.rawQuery(query, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String tableExist = cursor.getString(0);
                        ret = tableExist.equals("1");
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                DebugLog.exceptionInformation(TAG, e);
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
            DebugLog.debugLog(TAG, "end - isTableExist ret = " + ret);
            return ret;
        }

        /**
         * Runs only when the file is being created. Other alog database files are removed first,
         * then both tables are created. An error while creating them is only logged;
         * openAlogDataBase later checks for each table and creates it if absent.
         */
        @Override
        public void onCreate(SQLiteDatabase sqliteDatabase) {
            DebugLog.debugLog(TAG, "onCreate");
            deleteOldDataBase(mContext);
            try {
                sqliteDatabase.execSQL(CREATE_TABLE);
                sqliteDatabase.execSQL(CREATE_TABLE_SEND);
            } catch (SQLException e) {
                DebugLog.errorLog(TAG, "SQLException", e);
            }
            DebugLog.debugLog(TAG, "end - onCreate");
        }

        @Override
        public void onDowngrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
            DebugLog.debugLog(TAG, "onDowngrade");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
            DebugLog.debugLog(TAG, "onUpgrade");
        }

        /**
         * Opens through the base helper, which creates the file and calls onCreate when needed. An
         * SQLiteException or a null handle both return false, and openAlogDataBase then deletes
         * the database file.
         */
        boolean openDataBase(boolean isReadMode) {
            DebugLog.debugLog(TAG, "start - openDataBase");
            try {
                if (isReadMode) {
                    mSQLiteDatabase = super.getReadableDatabase();
                    DebugLog.debugLog(TAG, "openDataBase getReadableDatabase = " + mSQLiteDatabase);
                } else {
                    mSQLiteDatabase = super.getWritableDatabase();
                    DebugLog.debugLog(TAG, "openDataBase getWritableDatabase = " + mSQLiteDatabase);
                }
            } catch ( SQLiteException e) {
                DebugLog.errorLog(TAG, "SQLiteException", e);
                DebugLog.debugLog(TAG, "end1 - openDataBase(boolean)");
                return false;
            }
            if (mSQLiteDatabase == null) {
                DebugLog.debugLog(TAG, "mSQLiteDatabase get err");
                DebugLog.debugLog(TAG, "end1 - openDataBase");
                return false;
            }
            DebugLog.debugLog(TAG, "end - openDataBase");
            return true;
        }

        /**
         * Writes one blob under the ID as an upsert: data for an existing ID is replaced, and a
         * new ID is inserted. A read-only handle is refused before any query runs.
         */
        boolean setAlog(String alogID, byte[] alogData, String alogTableName) {
            DebugLog.debugLog(TAG, "start - setAlog");
            if ((mSQLiteDatabase == null) || (! mSQLiteDatabase.isOpen()) || mSQLiteDatabase.isReadOnly()) {
                DebugLog.debugLog(TAG, "setAlogID mSQLiteDatabase err");
                return false;
            }
            ContentValues values = new ContentValues();
            if (isExist(alogID, alogTableName)) {
                DebugLog.debugLog(TAG, "setAlog update db");
                values.put(COLUMN_NAME_ALOG, alogData);
                mSQLiteDatabase.update(alogTableName, values, COLUMN_NAME_ALOGID + " = ?", new String[] { alogID });
            } else {
                DebugLog.debugLog(TAG, "setAlog insert db");
                values.put(COLUMN_NAME_ALOGID, alogID);
                values.put(COLUMN_NAME_ALOG, alogData);
                // insert reports failure as -1 instead of throwing, hence the check below.
                long ret = mSQLiteDatabase.insert(alogTableName, null, values);
                if (ret < 0) {
                    DebugLog.debugLog(TAG, "setAlog insert db error");
                    return false;
                }
            }
            DebugLog.debugLog(TAG, "end - setAlog");
            return true;
        }
    }

    /**
     * Closes only the database handle; the helper object is kept for the next openAlogDataBase.
     */
    static void closeAlogDataBase() {
        DebugLog.debugLog(TAG, "start - closeAlogDataBase");
        if (mAlogIDSQLiteHelper != null) {
            mAlogIDSQLiteHelper.closeDataBase();
        }
        DebugLog.debugLog(TAG, "end - closeAlogDataBase");
    }

    /**
     * Context.deleteDatabase removes the file for DATABASE_NAME along with its journal files; ret
     * is false when there was nothing to delete.
     */
    static void deleteDataBase(Context context) {
        DebugLog.debugLog(TAG, "start - deleteDataBase(Context)");
        boolean ret = context.deleteDatabase(DATABASE_NAME);
        DebugLog.debugLog(TAG, "end - deleteDataBase(Context) ret = " + ret);
    }

    /**
     * Opens for writing, deletes the row with the smallest ID in the given table, and closes. The
     * result is only logged, so callers cannot tell whether a row was removed.
     */
    static void deleteMostOldAlog(Context context, String alogTableName) {
        DebugLog.debugLog(TAG, "start - deleteMostOldAlog");
        if (context == null || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "deleteMostOldAlog param error");
            return;
        }
        boolean sqliteOpen = openAlogDataBase(context, false);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "deleteMostOldAlog openAlogIDDataBase error");
            return;
        }
        boolean ret = mAlogIDSQLiteHelper.deleteMostOldAlog(alogTableName);
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - deleteMostOldAlog ret:" + ret);
    }

    /**
     * Example: with databases alog.db, alog_3.db, alog_5.db and other.db, this deletes alog.db and
     * alog_3.db and leaves the other two.
     */
    static void deleteOldDataBase(Context context) {
        DebugLog.debugLog(TAG, "deleteOldDataBase(): start");
        if (context == null) {
            DebugLog.debugLog(TAG, "deleteOldDataBase(): context is null");
            return;
        }

        String[] dataBaseNames = context.databaseList();
        for (String dataBaseName : dataBaseNames) {
            // DATABASE_NAME also matches the pattern, so it is skipped to keep the live file.
            if (DATABASE_NAME.equals(dataBaseName)) {
                continue;
            }
            if (dataBaseName.matches(DATABASE_NAME_OLD_MATCH_STR) ||
                    (DATABASE_NAME_OLD.equals(dataBaseName))) {
                DebugLog.debugLog(TAG, "deleteOldDataBase(): delete database file = " + dataBaseName);
                context.deleteDatabase(dataBaseName);
            }
        }
        DebugLog.debugLog(TAG, "deleteOldDataBase(): end");
    }

    /**
     * Neither opens nor closes the database, so the caller must call openAlogDataBase before this
     * and closeAlogDataBase after it is done with the cursor. The context is only checked for
     * null, never used.
     */
    static Cursor getAlogCursor(Context context, List<String> alogIDList, String alogTableName) {
        DebugLog.debugLog(TAG, "start - getAlogCursor");
        if (context == null || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "getAlogCursor param error");
            return null;
        }
        Cursor cursor = mAlogIDSQLiteHelper.getAlogCursor(alogIDList, alogTableName);
        DebugLog.debugLog(TAG, "end - getAlogCursor");
        return cursor;
    }

    /**
     * Returns the IDs in cursor order, an empty list for an empty table, or null when the
     * arguments are invalid or the database cannot be opened.
     */
    static List<String> getAlogIDList(Context context, String alogTableName) {
        DebugLog.debugLog(TAG, "start - getAlogIDList");
        if (context == null || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "getAlogIDList param error");
            return null;
        }
        boolean sqliteOpen = openAlogDataBase(context, true);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "getAlogIDList openAlogIDDataBase error");
            return null;
        }
        Cursor cursor = mAlogIDSQLiteHelper.getAlogCursor(null, alogTableName);
        if (cursor == null) {
            DebugLog.debugLog(TAG, "getAlogIDList Cursor null");
            return null;
        }
        List<String> alogIDList = new ArrayList<String>();
        int alogIDListNum = cursor.getCount();
        DebugLog.debugLog(TAG, "getAlogIDList count:" + alogIDListNum);
        try {
            if (cursor.moveToFirst()) {
                // Loops at most getCount() times and also stops as soon as moveToNext reports that
                // no row follows.
                for (int i = 0; i < alogIDListNum; i++) {
                    String alogID = cursor.getString(COLUMN_INDEX_ALOGID);
                    DebugLog.debugLog(TAG, "getAlogIDList alogID:" + alogID);
                    alogIDList.add(alogID);
                    if (! cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (CursorIndexOutOfBoundsException e) {
            DebugLog.exceptionInformation(TAG, e);
        } finally {
            // The cursor is closed before the database handle it was read from.
            cursor.close();
        }
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - getAlogIDList");
        return alogIDList;
    }

    /**
     * Counts rows by querying every row of the table. The value 0 is returned both for an empty
     * table and for any failure, so the two cannot be told apart.
     */
    static int getAlogIDListNum(Context context, String alogTableName) {
        DebugLog.debugLog(TAG, "start - getAlogIDListNum");
        if (context == null || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "getAlogIDListNum param err");
            return 0;
        }
        boolean sqliteOpen = openAlogDataBase(context, true);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "getAlogIDListNum openAlogIDDataBase error");
            return 0;
        }
        Cursor cursor = mAlogIDSQLiteHelper.getAlogCursor(null, alogTableName);
        if (cursor == null) {
            DebugLog.debugLog(TAG, "getAlogIDListNum Cursor null");
            return 0;
        }
        int alogIDListNum = cursor.getCount();
        cursor.close();
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - getAlogIDListNum alogIDListNum:" + alogIDListNum);
        return alogIDListNum;
    }

    /**
     * Must precede any helper call. On success it also creates either table if it is missing, and
     * a failed creation can make it return false. On failure it deletes the database file so that
     * the next call starts afresh.
     */
    static boolean openAlogDataBase(Context context, boolean isReadMode) {
        DebugLog.debugLog(TAG, "start - openAlogDataBase");
        // Only the first Context reaches the helper; later contexts are used here only to delete
        // the database file after a failed open.
        if (mAlogIDSQLiteHelper == null) {
            mAlogIDSQLiteHelper = new AlogSQLiteOpenHelper(context);
        }
        boolean ret = mAlogIDSQLiteHelper.openDataBase(isReadMode);
        if (ret) {
            if (! mAlogIDSQLiteHelper.isTableExist(CHECK_TABLE_EXIST)) {
                DebugLog.debugLog(TAG, "alogtable not exist");
                ret = mAlogIDSQLiteHelper.execSQL(CREATE_TABLE);
            }
            if (! mAlogIDSQLiteHelper.isTableExist(CHECK_TABLE_SEND_EXIST)) {
                DebugLog.debugLog(TAG, "alogsendtable not exist");
                ret = mAlogIDSQLiteHelper.execSQL(CREATE_TABLE_SEND);
            }
        } else {
            deleteDataBase(context);
        }
        DebugLog.debugLog(TAG, "end - openAlogDataBase");
        return ret;
    }

    /**
     * Rejects an empty ID or null data before opening, then opens for writing so that the helper's
     * read-only check passes.
     */
    static boolean setAlog(Context context, String alogID, byte[] alogData, String alogTableName) {
        DebugLog.debugLog(TAG, "start - setAlog setAlog:" + alogID);
        if (context == null || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "setAlog param error");
            return false;
        }
        if (alogID == null || alogID.equals("") || alogData == null) {
            DebugLog.debugLog(TAG, "setAlog param error");
            return false;
        }
        boolean sqliteOpen = openAlogDataBase(context, false);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "setAlog openAlogIDDataBase error");
            return false;
        }
        boolean ret = mAlogIDSQLiteHelper.setAlog(alogID, alogData, alogTableName);
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - setAlog ret:" + ret);
        return ret;
    }

    /**
     * Opens for writing, deletes the one ID, and closes; true means the statement ran, not that a
     * row matched.
     */
    public static boolean delete(Context context, String alogID, String alogTableName) {
        DebugLog.debugLog(TAG, "start - delete");
        if (context == null || (alogID == null) || alogID.equals("") || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "delete param error");
            return false;
        }
        boolean sqliteOpen = openAlogDataBase(context, false);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "delete openAlogIDDataBase error");
            return false;
        }
        boolean ret = mAlogIDSQLiteHelper.deleteAlog(alogID, alogTableName);
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - delete ret:" + ret);
        return ret;
    }

    /**
     * An empty list passes the checks here but makes the helper return false, because no IN list
     * can be built from it.
     */
    public static boolean delete(Context context, List<String> alogIDList, String alogTableName) {
        DebugLog.debugLog(TAG, "start - delete");
        if (context == null || (alogIDList == null) || (alogTableName == null) || alogTableName.equals("")) {
            DebugLog.debugLog(TAG, "delete param error");
            return false;
        }
        boolean sqliteOpen = openAlogDataBase(context, false);
        if (! sqliteOpen) {
            DebugLog.debugLog(TAG, "delete openAlogIDDataBase error");
            return false;
        }
        boolean ret = mAlogIDSQLiteHelper.deleteAlog(alogIDList, alogTableName);
        closeAlogDataBase();
        DebugLog.debugLog(TAG, "end - delete ret:" + ret);
        return ret;
    }

}
