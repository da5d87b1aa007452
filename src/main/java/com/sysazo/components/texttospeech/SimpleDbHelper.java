/*
 * Opens a database by the caller's name and version without touching its schema. Both callbacks
 * are empty, so a new or older file only gets its version number updated.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SimpleDbHelper extends SQLiteOpenHelper {

    SimpleDbHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
