/*
 * Reads and writes rows of tts_cache_t, which holds synthesized audio bytes and their codec. Each
 * row is keyed by engine, speaker, type, text, volume, speed, pitch, depth and a location.
 * saveCache builds a model from a parameter object and stores it with the inherited insert, using
 * the getSql and toBindArgs overrides. findCache looks up the same key and can refresh the row's
 * timestamp, and trimOldest deletes the rows with the oldest timestamps.
 */
package com.sysazo.components.texttospeech;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.database.AbstractDao;
import app.database.CursorReader;
import logging.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class CacheTable extends AbstractDao<NTTtsCacheModel> {

    private static final String TABLE_CACHE = "tts_cache_t";

    /**
     * fromCursor and findCache address columns by index into this array, so the order id, sys_ver,
     * speaker_rev, data, codec must not change.
     */
    private static final String[] CACHE_ALL_COLUMNS = {
            "id", "sys_ver", "speaker_rev", "data", "codec"
    };

    private static final String TAG = "a";

    CacheTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getSql() {
        // The table has a UNIQUE key over engine through longitude, so on a clash REPLACE deletes
        // the old row and inserts a new one with a fresh id. Saving the same key again therefore
        // overwrites the audio and the timestamp.
        return "REPLACE INTO " + TABLE_CACHE + " (sys_ver,engine,speaker,speaker_rev,type,text,volume,speed,pitch,depth,latitude,longitude,data,codec,timestamp) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] toBindArgs(NTTtsCacheModel entity) {
        // The values must follow the column list in getSql one to one.
        return new Object[] {
                entity.getSystemVersion(),
                entity.getEngine(),
                entity.getSpeaker(),
                entity.getSpeakerRevision(),
                entity.getType(),
                entity.getText(),
                entity.getVolume(),
                entity.getSpeed(),
                entity.getPitch(),
                entity.getDepth(),
                entity.getLatitude(),
                entity.getLongitude(),
                entity.getData(),
                entity.getCodec(),
                entity.getTimeStamp()
        };
    }

    @Override
    protected NTTtsCacheModel fromCursor(CursorReader cr) {
        // findCache selects only these five columns, so key fields such as engine and text stay
        // unset on the returned model.
        NTTtsCacheModel model = new NTTtsCacheModel();
        model.setKey(cr.getIntByName(CACHE_ALL_COLUMNS[0]));
        model.setSystemVersion(cr.getIntByName(CACHE_ALL_COLUMNS[1]));
        model.setSpeakerRevision(cr.getIntByName(CACHE_ALL_COLUMNS[2]));
        // data and codec are read only when the cursor has them, so a query that selects fewer
        // columns still maps.
        if (cr.hasColumn(CACHE_ALL_COLUMNS[3])) {
            model.setData(cr.getBlobByName(CACHE_ALL_COLUMNS[3]));
        }
        if (cr.hasColumn(CACHE_ALL_COLUMNS[4])) {
            model.setCodec(cr.getStringByName(CACHE_ALL_COLUMNS[4]));
        }
        return model;
    }

    void clear() {
        db.delete(TABLE_CACHE, null, null);
    }

    int count() {
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_CACHE);
    }

    NTTtsCacheModel findCache(NTTtsParameter parameter, String engine, boolean isUpdate) {
        // All ten key values are bound as strings. For the INTEGER columns, SQLite applies the
        // column's numeric affinity to the bound text before comparing, so "5" matches 5.
        final String sql = "SELECT "
                + CACHE_ALL_COLUMNS[0] + ","
                + CACHE_ALL_COLUMNS[1] + ","
                + CACHE_ALL_COLUMNS[2] + ","
                + CACHE_ALL_COLUMNS[3] + ","
                + CACHE_ALL_COLUMNS[4]
                + " FROM " + TABLE_CACHE + " WHERE engine = ? AND speaker = ? AND type = ? AND text = ?"
                + " AND volume = ? AND speed = ? AND pitch = ? AND depth = ?"
                + " AND latitude = ? AND longitude = ?";

        List<NTTtsCacheModel> list = queryList(
                sql,
                engine,
                String.valueOf(parameter.getSpeaker()),
                String.valueOf(parameter.getType()),
                parameter.getText(),
                String.valueOf(parameter.getVolume()),
                String.valueOf(parameter.getSpeed()),
                String.valueOf(parameter.getPitch()),
                String.valueOf(parameter.getDepth()),
                String.valueOf(parameter.getLocationWGS().getLatitudeMillSec()),
                String.valueOf(parameter.getLocationWGS().getLongitudeMillSec())
        );
        if (list.isEmpty()) {
            return null;
        }

        // Every key value compared here is non-null, so the table's UNIQUE key allows at most one
        // matching row.
        NTTtsCacheModel result = list.get(0);

        // キャッシュ使用日時の更新
        if (isUpdate) {
            ContentValues values = new ContentValues();
            // The current time is stored in whole seconds as an int, so 5,500 ms becomes 5. A
            // fresh value moves the row out of trimOldest's oldest group.
            values.put("timestamp", (int) TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()));

            db.update(TABLE_CACHE, values, "id=" + result.getKey(), null);
        }
        return result;
    }

    /**
     * Deletes by a cutoff timestamp rather than by count. With 120 rows and maxRow 100, trimRows
     * is 20. The subquery takes the 20 smallest timestamps, and their maximum becomes the cutoff.
     * Every row at or below the cutoff is deleted, which is more than 20 when other rows share
     * that timestamp.
     */
    void trimOldest(int maxRow) {
        final String[] args = new String[1];

        int trimRows = count() - maxRow;
        if (trimRows <= 0) {
            return;
        }
        args[0] = String.valueOf(trimRows);

        // 使用日時が古いものからキャッシュ数の上限値までトリムする
        db.delete(
                TABLE_CACHE,
                "timestamp <= (SELECT MAX(timestamp) FROM (SELECT timestamp FROM "
                        + TABLE_CACHE
                        + " ORDER BY timestamp ASC LIMIT ?))",
                args
        );
    }

    /**
     * The match leaves out engine, so this removes the entry for these parameters under every
     * engine. It returns true when execUpdate's result is above zero.
     */
    boolean deleteByParameter(NTTtsParameter ntTtsParameter) {
        return execUpdate(
                "DELETE FROM " + TABLE_CACHE + " WHERE speaker = ? AND type = ? AND text = ? AND volume = ? AND speed = ? AND pitch = ? AND depth = ? AND latitude = ? AND longitude = ?",
                new String[] {
                        String.valueOf(ntTtsParameter.getSpeaker()),
                        String.valueOf(ntTtsParameter.getType()),
                        ntTtsParameter.getText(),
                        String.valueOf(ntTtsParameter.getVolume()),
                        String.valueOf(ntTtsParameter.getSpeed()),
                        String.valueOf(ntTtsParameter.getPitch()),
                        String.valueOf(ntTtsParameter.getDepth()),
                        String.valueOf(ntTtsParameter.getLocationWGS().getLatitudeMillSec()),
                        String.valueOf(ntTtsParameter.getLocationWGS().getLongitudeMillSec())
                }
        ) > 0;
    }

    /**
     * Copies the parameter's key fields plus the given version, revision, audio and codec into a
     * new model stamped with the current second, then inserts it. An SQLiteException is logged and
     * returned as false, and other exceptions propagate.
     */
    boolean saveCache(NTTtsParameter ntTtsParameter, int speechSystemVersion, String engine, int speakerRevision, byte[] data, String codec) {
        NTTtsCacheModel cacheModel = new NTTtsCacheModel();
        cacheModel.setSystemVersion(speechSystemVersion);
        cacheModel.setEngine(engine);
        cacheModel.setSpeaker(ntTtsParameter.getSpeaker());
        cacheModel.setSpeakerRevision(speakerRevision);
        cacheModel.setType(ntTtsParameter.getType());
        cacheModel.setText(ntTtsParameter.getText());
        cacheModel.setVolume(ntTtsParameter.getVolume());
        cacheModel.setSpeed(ntTtsParameter.getSpeed());
        cacheModel.setPitch(ntTtsParameter.getPitch());
        cacheModel.setDepth(ntTtsParameter.getDepth());
        cacheModel.setLatitude(ntTtsParameter.getLocationWGS().getLatitudeMillSec());
        cacheModel.setLongitude(ntTtsParameter.getLocationWGS().getLongitudeMillSec());
        cacheModel.setData(data);
        cacheModel.setCodec(codec);
        cacheModel.setTimeStamp((int) TimeUnit.MILLISECONDS.toSeconds(new Date().getTime()));

        try {
            insert(cacheModel);
            return true;
        } catch (SQLiteException e) {
            LogUtil.error(TAG, e);
        }
        return false;
    }

}
