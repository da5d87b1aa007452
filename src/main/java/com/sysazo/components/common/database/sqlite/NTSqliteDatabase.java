package com.sysazo.components.common.database.sqlite;

/**
 * An SQLite database opened by the native engine's sqlite3 library. The native searchers
 * (POI search, category list) take its handle.
 */
public class NTSqliteDatabase {

    private final long mNativeInstance;

    public NTSqliteDatabase(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    /**
     * The native database handle; 0 when no database is open.
     */
    public long getNativeInstance() {
        return mNativeInstance;
    }
}
