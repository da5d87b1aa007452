/*
 * Creates the local SQLite file "local.db" at schema version 1. On first creation it builds the
 * traffic road, spot search and live camera history tables in one transaction.
 */
package com.sysazo.contents.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.localdb.LiveCameraHistoryTable;
import app.localdb.SpotSearchHistoryTable;
import app.localdb.TrafficRoadHistoryTable;

public class LocalDatabaseOpenHelper extends SQLiteOpenHelper {

    /* package */LocalDatabaseOpenHelper(final Context context) {
        super(context, "local.db", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // All three CREATE statements share one transaction, so a failure in any of them leaves
        // none of the tables behind.
        db.beginTransaction();
        try {
            db.execSQL(TrafficRoadHistoryTable.createTable());
            db.execSQL(SpotSearchHistoryTable.createTable());
            db.execSQL(LiveCameraHistoryTable.createTable());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
