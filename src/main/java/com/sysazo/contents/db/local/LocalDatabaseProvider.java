/*
 * Exposes the local history database through a content provider whose URIs are mapped to tables by
 * a matcher built from the authority a subclass passes in. Every operation first resolves the URI
 * to a table and rejects unknown ones with IllegalArgumentException. It then runs against a lazily
 * created open helper, and each write runs in its own transaction. SQL failures come back as
 * values rather than exceptions: -1 from update and delete, null from insert and query, and the
 * count so far from bulkInsert.
 */
package com.sysazo.contents.db.local;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.localdb.LocalDatabaseUris;

public abstract class LocalDatabaseProvider extends ContentProvider {
    /**
     * Shared by all instances; each constructor call overwrites it, and the accessor classes build
     * their table URIs from it through getContentUri.
     */
    private static String authority;
    private final UriMatcher uriMatcher;
    /**
     * Created on first use by getDbHelper and then kept for the provider's lifetime.
     */
    private LocalDatabaseOpenHelper dbHelper = null;

    public LocalDatabaseProvider(final String authority) {
        LocalDatabaseProvider.authority = authority;
        this.uriMatcher = LocalDatabaseUris.buildUriMatcher(authority);
    }

    public static Uri getContentUri() {
        return authority == null ? null : Uri.parse("content://" + authority);
    }

    private SQLiteOpenHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new LocalDatabaseOpenHelper(getContext());
        }
        return dbHelper;
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        final LocalDatabaseConsts.Table table = LocalDatabaseUris.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase database = getDbHelper().getWritableDatabase();
        int insertCount = 0;
        try {
            database.beginTransaction();
            try {
                // Null entries and rows whose insert throws are skipped rather than aborting the
                // batch, and only rows that get a positive row id are counted.
                for (ContentValues value : values) {
                    if (value == null) {
                        continue;
                    }
                    try {
                        final long rowId = database.insert(table.name, null, value);
                        if (rowId > 0) {
                            insertCount++;
                        }
                    } catch (SQLException e) {
                        continue;
                    }
                }
                // With nothing inserted the transaction is never marked successful, so
                // endTransaction rolls it back; otherwise all successful rows commit together.
                if (insertCount > 0) {
                    database.setTransactionSuccessful();
                }
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            // do nothing
        }
        // No change notification is sent here, unlike insert.
        return insertCount;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final LocalDatabaseConsts.Table table = LocalDatabaseUris.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase database = getDbHelper().getWritableDatabase();
        // -1 signals an SQLException, which is distinct from 0 rows matched.
        int deleteRows = -1;
        try {
            database.beginTransaction();
            try {
                deleteRows = database.delete(table.name, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            deleteRows = -1;
        }
        return deleteRows;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        final LocalDatabaseConsts.Table table = LocalDatabaseUris.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase database = getDbHelper().getWritableDatabase();
        Uri rowUri = null;
        try {
            database.beginTransaction();
            try {
                // A failed insert returns -1, which is still committed and appended, giving a URI
                // ending in /-1; the accessor's parseId turns that back into -1 as its error
                // marker.
                final long rowId = database.insert(table.name, null, values);
                database.setTransactionSuccessful();
                rowUri = ContentUris.withAppendedId(uri, rowId);
                // Observers of the new row's URI are notified before the transaction has ended.
                getContext().getContentResolver().notifyChange(rowUri, null);
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            rowUri = null;
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        // Opening and at once closing a writable database makes the helper create the file and
        // tables when the provider starts, instead of on the first query.
        final SQLiteDatabase database = getDbHelper().getWritableDatabase();
        database.close();
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final LocalDatabaseConsts.Table table = LocalDatabaseUris.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase database = getDbHelper().getReadableDatabase();
        Cursor cursor;
        try {
            if (LocalDatabaseUris.isCountUri(uriMatcher, uri)) {
                // 件数取得はrawQueryで行う
                final String whereSection = TextUtils.isEmpty(selection) ? "" : " where " + selection;
                final String sql = "select count(*) from " + table.name + whereSection + ";";
                cursor = database.rawQuery(sql, selectionArgs);
            } else {
                final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables(table.name);
                cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
            }
        } catch (SQLException e) {
            // Failures return null rather than an empty cursor, so callers must check for null.
            cursor = null;
        }
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        final LocalDatabaseConsts.Table table = LocalDatabaseUris.findTable(uriMatcher, uri);
        if (table == null) {
            throw new IllegalArgumentException("Table name is illegal.");
        }

        final SQLiteDatabase database = getDbHelper().getWritableDatabase();
        // -1 on SQLException; 0 means no row matched the selection.
        int updateRows = -1;
        try {
            database.beginTransaction();
            try {
                updateRows = database.update(table.name, values, selection, selectionArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (SQLException e) {
            updateRows = -1;
        }
        return updateRows;
    }
}
