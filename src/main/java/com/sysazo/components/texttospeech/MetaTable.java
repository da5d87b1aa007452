/*
 * Accesses the single-row tts_meta_t table that holds version, engine, type and language. Every
 * read and update targets id 1, and the row is created by inserting a model through getSql and
 * toBindArgs.
 */
package com.sysazo.components.texttospeech;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.database.AbstractDao;
import app.database.CursorReader;

class MetaTable extends AbstractDao<NTTtsMetaModel> {

    private static final String TABLE_META = "tts_meta_t";

    MetaTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getSql() {
        // This is a plain INSERT with an explicit id, so inserting an id that already exists fails
        // on the primary key instead of replacing the row.
        return "INSERT INTO " + TABLE_META + " (id,version,engine,type,language) VALUES(?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] toBindArgs(NTTtsMetaModel entity) {
        return new Object[] {
                entity.getKey(),
                entity.getVersion(),
                entity.getEngine(),
                entity.getType(),
                entity.getLanguage()
        };
    }

    @Override
    protected NTTtsMetaModel fromCursor(CursorReader cr) {
        return null;
    }

    /**
     * This also removes the id 1 row. Afterwards getVersion returns 0 and both setters return
     * false until a row is inserted again.
     */
    void clear() {
        db.delete(TABLE_META, null, null);
    }

    String getEngine() {
        return queryValue(
                "SELECT engine FROM " + TABLE_META + " WHERE id=?",
                String.class,
                new String[]{"1"}
        );
    }

    String getLanguage() {
        return queryValue(
                "SELECT language FROM " + TABLE_META + " WHERE id=?",
                String.class,
                new String[]{"1"}
        );
    }

    /**
     * If queryValue yields null (no row with id 1), returns 0.
     */
    int getVersion() {
        Integer version = queryValue(
                "SELECT version FROM " + TABLE_META + " WHERE id=?",
                Integer.class,
                new String[]{"1"}
        );
        return version != null ? version : 0;
    }

    boolean setEngine(String engine) {
        ContentValues values = new ContentValues();
        values.put("engine", engine);
        // Returns true only when exactly one row changed, so false means row 1 is absent.
        return db.update(TABLE_META, values, "id=1", null) == 1;
    }

    boolean setVersion(int version) {
        ContentValues values = new ContentValues();
        values.put("version", version);
        // Follows the same rule as setEngine: it returns false when row 1 is absent.
        return db.update(TABLE_META, values, "id=1", null) == 1;
    }

}
