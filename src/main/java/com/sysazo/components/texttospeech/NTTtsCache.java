/*
 * Stores synthesized speech in a database kept under a per-type directory, with an optional
 * per-domain subdirectory. initialize must succeed first: it creates the directory, opens the
 * helper and the store, and reports whether the store is ready. Every other data method checks
 * isInitialized and otherwise returns a miss, null or false. Writes record the engine, system
 * version and speaker revision, and lookups use the engine the store last recorded. terminate
 * closes the store and drops the helper and store references.
 */
package com.sysazo.components.texttospeech;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import logging.LogUtil;

/**
 * 合成した音声データのキャッシュです。音声キャッシュ種別（とドメインID）ごとのディレクトリに置いたDBに保存します。
 */
class NTTtsCache {

    private static final String TAG = NTTtsCache.class.getSimpleName();

    /**
     * 音声データの有無と、あった場合の保存元
     */
    enum StatusCode {
        DATA_NOT_EXIST,
        DATA_EXIST_CUSTOM,
        DATA_EXIST_LOCAL,
        DATA_EXIST_SE,
        DATA_EXIST_HEAP,
        DATA_EXIST_CACHE,
        DATA_EXIST_STATIC
    }

    private final Context context;
    private DynamicDbHelper helper;
    private TtsCacheStore store;
    private LanguagePreferences languagePreferences;

    NTTtsCache(Context context) {
        this.context = context;
    }

    /**
     * キャッシュDBを開きます。
     *
     * @return 開けた場合true
     */
    boolean initialize(NTTtsController.NTTtsDbType dbType, String path, String domId) {
        // For example, path "/a" with a type directory "b" gives "/a/b", and domId "7" gives
        // "/a/b/7". An empty or null domId adds nothing.
        File dir = new File(path, dbType.getDir());
        if (!TextUtils.isEmpty(domId)) {
            dir = new File(dir, domId);
        }
        // Creates the directory when it is missing. This fails only if the path is not a directory
        // and cannot be made into one.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            helper = new DynamicDbHelper(context, dir.getPath());
            store = new TtsCacheStore(helper.getWritableDatabase());
        } catch (SQLiteException e) {
            LogUtil.warnException(TAG, e);
            // Both fields are cleared, so isInitialized reports false after a failed open.
            helper = null;
            store = null;
            return false;
        }
        // This is only reached once the store has opened. If no initialize has got this far,
        // getLastLanguage returns JA_JP.
        languagePreferences = new LanguagePreferences(context);
        return store.isReady();
    }

    void terminate() {
        if (store != null) {
            store.close();
        }
        store = null;
        helper = null;
    }

    boolean isInitialized() {
        return store != null && store.isReady();
    }

    /**
     * 最後に使った案内言語。未設定の場合は既定の言語、それもない場合は日本語です。
     */
    NTTtsLanguage getLastLanguage() {
        NTTtsLanguage language = languagePreferences == null ? null : languagePreferences.getLastLanguage();
        if (language == null && languagePreferences != null) {
            language = languagePreferences.getDefaultLanguage();
        }
        return language == null ? NTTtsLanguage.JA_JP : language;
    }

    /**
     * キャッシュに音声データがあるかを調べます。厳密に調べる場合は、話者のリビジョンが保存時と同じものだけを数えます。
     */
    StatusCode isExist(NTTtsParameter parameter, boolean isStrict) {
        final String engine = isInitialized() ? store.getEngine() : null;
        // No engine is recorded until the first voice is saved, so nothing can be cached yet.
        if (engine == null) {
            return StatusCode.DATA_NOT_EXIST;
        }
        // Passes false in the slot that readData fills from isUpdate.
        final NTTtsCacheModel model = store.findCache(parameter, engine, false);
        if (model == null) {
            return StatusCode.DATA_NOT_EXIST;
        }
        if (isStrict) {
            final Map<Integer, Integer> revisions = store.getSpeakerRevisions();
            final Integer revision = revisions.get(parameter.getSpeaker());
            // revision is an Integer and the model's revision is an int, so this compares numbers
            // after unboxing. For example, a stored revision of 3 against a cached 2 is a miss,
            // while a speaker with no stored revision always passes.
            if (revision != null && revision != model.getSpeakerRevision()) {
                return StatusCode.DATA_NOT_EXIST;
            }
        }
        return StatusCode.DATA_EXIST_CACHE;
    }

    /**
     * 音声データを読み出します。ない場合はnull。
     *
     * @param isUpdate 最終利用時刻を更新する場合true
     */
    byte[] readData(NTTtsParameter parameter, boolean isUpdate) {
        final String engine = isInitialized() ? store.getEngine() : null;
        if (engine == null) {
            return null;
        }
        final NTTtsCacheModel model = store.findCache(parameter, engine, isUpdate);
        return model == null ? null : model.getData();
    }

    /**
     * サーバーから取得した音声データを保存します。合成システムのバージョン・エンジン・話者のリビジョンも記録します。
     */
    boolean writeData(NTTtsParameter parameter, int version, String engine, int speakerRevision,
                      byte[] data, String codec) {
        if (!isInitialized() || data == null) {
            return false;
        }
        // Engine and version are overwritten on each write, so they always reflect the latest
        // saved voice.
        store.setEngine(engine);
        store.setVersion(version);
        // A negative speakerRevision skips recording the speaker, but it is still passed to
        // saveCache with the entry.
        if (speakerRevision >= 0) {
            store.saveSpeaker(parameter.getSpeaker(), speakerRevision);
        }
        // A null codec is saved as an empty string.
        return store.saveCache(parameter, version, engine, speakerRevision, data, codec == null ? "" : codec);
    }

    boolean remove(NTTtsParameter parameter) {
        // Returns false without deleting anything when the cache is not initialized.
        return isInitialized() && store.deleteCache(parameter);
    }
}
