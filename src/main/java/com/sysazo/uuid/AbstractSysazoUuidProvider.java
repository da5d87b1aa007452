/*
 * Publishes the UUIDs kept by UuidProvider through a read-only content provider. On creation it
 * fills UuidProvider's cached integrated UUID. Each query reads, or creates and stores, the UUID
 * for the key named by the URI's last path segment and returns it as a one-row cursor.
 */
package com.sysazo.uuid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * アプリのUUIDを公開するContentProvider. 生成時に統合UUIDを読み込む.
 * content://&lt;authority&gt;/&lt;キー&gt; の問い合わせにキーとUUIDの1行を返す. 書き込みは受け付けない.
 */
public abstract class AbstractSysazoUuidProvider extends ContentProvider {

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_UUID = "uuid";

    @Override
    public boolean onCreate() {
        // After this runs, getIntegratedUuid returns a value instead of null.
        UuidProvider.loadIntegratedUuid(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI with no path falls back to the integrated key. Any other last segment is treated
        // as a key, and the first query for it creates and saves a new UUID.
        final String key = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : UuidProvider.KEY_INTEGRATED;
        final MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_KEY, COLUMN_UUID});
        cursor.addRow(new Object[]{key, UuidProvider.getUuid(getContext(), key)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes have no effect: insert returns no URI, and delete and update report zero rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
