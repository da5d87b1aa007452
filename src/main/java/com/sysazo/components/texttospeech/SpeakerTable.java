/*
 * Keeps one revision number per speaker in tts_speaker_t. saveSpeaker writes a pair through the
 * inherited insert with getSql and toBindArgs, and getSpeakerRevisions reads every row back as a
 * map from speaker to revision.
 */
package com.sysazo.components.texttospeech;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.database.AbstractDao;
import app.database.CursorReader;
import logging.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SpeakerTable extends AbstractDao<NTTtsSpeakerModel> {

    private static final String TABLE_SPEAKER = "tts_speaker_t";

    /**
     * fromCursor reads by these names, so any query here must select both.
     */
    private static final String[] SPEAKER_ALL_COLUMNS = {
            "speaker", "revision"
    };

    private static final String TAG = "f";

    SpeakerTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected String getSql() {
        // With UNIQUE(speaker) on the table, REPLACE overwrites the earlier revision. For example,
        // saving (3, 1) and then (3, 2) leaves only revision 2 for speaker 3.
        return "REPLACE INTO " + TABLE_SPEAKER + " (speaker,revision) VALUES(?, ?)";
    }

    @Override
    protected Object[] toBindArgs(NTTtsSpeakerModel entity) {
        return new Object[] {
                entity.getSpeaker(),
                entity.getRevision()
        };
    }

    @Override
    protected NTTtsSpeakerModel fromCursor(CursorReader cr) {
        NTTtsSpeakerModel entity = new NTTtsSpeakerModel();
        entity.setSpeaker(cr.getIntByName(SPEAKER_ALL_COLUMNS[0]));
        entity.setRevision(cr.getIntByName(SPEAKER_ALL_COLUMNS[1]));
        return entity;
    }

    void clear() {
        db.delete(TABLE_SPEAKER, null, null);
    }

    Map<Integer, Integer> getSpeakerRevisions() {
        // An empty table yields an empty map, not null.
        Map<Integer, Integer> result = new HashMap<>();

        final List<NTTtsSpeakerModel> list = queryList("SELECT "
                + SPEAKER_ALL_COLUMNS[0] + ","
                + SPEAKER_ALL_COLUMNS[1]
                + " FROM " + TABLE_SPEAKER
        );

        if (!list.isEmpty()) {
            for (NTTtsSpeakerModel speakerModel : list) {
                result.put(speakerModel.getSpeaker(), speakerModel.getRevision());
            }
        }

        return result;
    }

    boolean saveSpeaker(int speaker, int revision) {
        NTTtsSpeakerModel speakerModel = new NTTtsSpeakerModel();
        speakerModel.setSpeaker(speaker);
        speakerModel.setRevision(revision);

        // An SQLiteException is logged and reported as false, and other exceptions propagate.
        try {
            insert(speakerModel);
            return true;
        } catch (SQLiteException e) {
            LogUtil.error(TAG, e);
        }
        return false;
    }

}
