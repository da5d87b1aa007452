/*
 * Groups the meta, speaker and cache tables over one shared SQLiteDatabase and forwards each call
 * to the matching table object. close closes that shared database, after which the forwarded calls
 * can no longer run queries.
 */
package com.sysazo.components.texttospeech;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

class TtsCacheStore {

    private SQLiteDatabase database;
    private MetaTable metaTable;
    private SpeakerTable speakerTable;
    private CacheTable cacheTable;

    TtsCacheStore(SQLiteDatabase db) {
        metaTable = new MetaTable(db);
        speakerTable = new SpeakerTable(db);
        cacheTable = new CacheTable(db);
        database = db;
    }

    void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * Empties all three tables, including the meta row with id 1. Afterwards getVersion returns 0,
     * and setEngine and setVersion return false.
     */
    void clear() {
        if (metaTable != null) {
            metaTable.clear();
        }
        if (speakerTable != null) {
            speakerTable.clear();
        }
        if (cacheTable != null) {
            cacheTable.clear();
        }
    }

    /**
     * All three fields are assigned in the constructor and never reassigned, so this is true for
     * every constructed store.
     */
    boolean isReady() {
        return metaTable != null && speakerTable != null && cacheTable != null;
    }

    NTTtsCacheModel findCache(NTTtsParameter ntTtsParameter, String engine, boolean isUpdate) {
        return cacheTable.findCache(ntTtsParameter, engine, isUpdate);
    }

    String getEngine() {
        return metaTable.getEngine();
    }

    String getLanguage() {
        return metaTable.getLanguage();
    }

    Map<Integer, Integer> getSpeakerRevisions() {
        return speakerTable.getSpeakerRevisions();
    }

    int getVersion() {
        return metaTable.getVersion();
    }

    /**
     * Trims only when the table holds more than currentCachedRows rows, and then trims down to
     * trimRows. For example, with arguments 100 and 80 and 101 stored rows, trimOldest(80) removes
     * at least the 21 oldest.
     */
    void trimCache(int currentCachedRows, int trimRows) {
        if (currentCachedRows < cacheTable.count()) {
            cacheTable.trimOldest(trimRows);
        }
    }

    boolean deleteCache(NTTtsParameter ntTtsParameter) {
        return cacheTable.deleteByParameter(ntTtsParameter);
    }

    boolean saveCache(NTTtsParameter ntTtsParameter, int speechSystemVersion, String engine, int speakerRevision, byte[] data, String codec) {
        return cacheTable.saveCache(ntTtsParameter, speechSystemVersion, engine, speakerRevision, data, codec);
    }

    boolean setEngine(String engine) {
        return metaTable.setEngine(engine);
    }

    boolean saveSpeaker(int speaker, int revision) {
        return speakerTable.saveSpeaker(speaker, revision);
    }

    boolean setVersion(int version) {
        return metaTable.setVersion(version);
    }
}
