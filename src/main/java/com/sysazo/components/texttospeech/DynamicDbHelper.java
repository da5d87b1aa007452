/*
 * Opens ttsdynamic.db and defines its meta, speaker-revision and audio-cache tables, which
 * MetaTable, SpeakerTable and CacheTable read and write. Creating the database builds the tables
 * and seeds one blank meta row. An upgrade drops all three tables and rebuilds them, so every
 * cached entry is discarded.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import logging.LogUtil;

import java.io.File;

class DynamicDbHelper extends SQLiteOpenHelper {

    private static final String TAG = DynamicDbHelper.class.getSimpleName();

    /**
     * Only onCreate uses this path, to delete a same-named file under cacheDir. The helper itself
     * opens ttsdynamic.db by name in the app's database directory.
     */
    private String dbPath;

    DynamicDbHelper(final Context context, final String cacheDir) {
        super(context, "ttsdynamic.db", null, 264704);
        LogUtil.debug(TAG, "NTTtsDynamicOpenHelper() called with: context = [" + context + "], cacheDir = [" + cacheDir + "]");
        dbPath = cacheDir + "/" + "ttsdynamic.db";
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_meta_t ("
                + "id INTEGER PRIMARY KEY,"
                + "version INTEGER,"
                + "engine TEXT,"
                + "type TEXT,"
                + "language TEXT"
                + ")");

        // UNIQUE(speaker) lets SpeakerTable's REPLACE keep one revision row per speaker.
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_speaker_t ("
                + "id INTEGER PRIMARY KEY,"
                + "speaker INTEGER,"
                + "revision INTEGER,"
                + "UNIQUE(speaker))"
        );

        // This ten-column UNIQUE key makes CacheTable's REPLACE overwrite an existing entry and
        // lets findCache expect a single match. text and codec must be non-null, or the write
        // fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS tts_cache_t ("
                + "id INTEGER PRIMARY KEY,"
                + "sys_ver INTEGER,"
                + "engine TEXT,"
                + "speaker INTEGER,"
                + "speaker_rev INTEGER,"
                + "type INTEGER,"
                + "text TEXT NOT NULL,"
                + "volume INTEGER,"
                + "speed INTEGER,"
                + "pitch INTEGER,"
                + "depth INTEGER,"
                + "latitude INTEGER,"
                + "longitude INTEGER,"
                + "data BLOB,"
                + "codec TEXT NOT NULL,"
                + "timestamp INTEGER, "
                + "UNIQUE(engine,speaker,type,text,volume,speed,pitch,depth,latitude,longitude)"
                + ")");

        // Insert a blank data
        final MetaTable metaTable = new MetaTable(db);
        // MetaTable reads and updates only the row with id 1. Without a seeded row, its setters
        // return false and getVersion yields 0.
        metaTable.insert(new NTTtsMetaModel());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.debug(TAG, "onCreate() called with: db = [" + db + "]");
        if (dbPath != null) {
            final File dbFile = new File(dbPath);
            if (dbFile.exists() && !dbFile.delete()) {
                LogUtil.warn(TAG, "onCreate: dbFile.delete() failed.");
            }
        }
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.debug(TAG, "onUpgrade() called with: db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");
        // This runs for any higher version, inside the helper's upgrade transaction.
        db.execSQL("DROP TABLE tts_meta_t");
        db.execSQL("DROP TABLE tts_speaker_t");
        db.execSQL("DROP TABLE tts_cache_t");
        createTables(db);
    }

}
