/*
 * Keeps a short, newest-first history of spot search words in a table reached through the local
 * content provider URI. saveWord deletes any existing row with the same word and then inserts it
 * again with the current time. If the table then holds more than 10 rows, it deletes the row or
 * rows with the smallest date. queryWords returns a loader that reads every row newest first and
 * turns each cursor row into SpotSearchInputData through createRowConverter and fromCursor. Each
 * write helper catches its own exceptions and reports the outcome as a QueryError, built from a
 * row count or row id plus a log string.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.spot.SpotSearchInputData;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import app.localdb.DatabaseCursorLoader;
import app.localdb.DatabaseCursorLoader.OnLoadCompleteListener;
import app.localdb.DatabaseQuery;
import app.localdb.DatabaseQuery.QueryError;
import app.localdb.DatabaseQuery.RowConverter;
import app.localdb.LocalDatabaseUris;
import app.localdb.SpotSearchHistoryTable;

import java.util.ArrayList;

/**
 * スポット検索の入力履歴テーブルのAccessor
 * 
 * 
 */
public class SpotSearchInputHistoryDBAccessor {

    /**
     * The timestamp is set here on every insert, so it drives both the "date desc" order in
     * queryWords and the choice of row in deleteOldest.
     */
    private static ContentValues toContentValues(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("date", System.currentTimeMillis());
        return values;
    }

    static SpotSearchInputData fromCursor(Cursor cursor) {
        return readSpotSearchInput(cursor);
    }

    /**
     * Reads by column position, so the cursor's projection must put the word column at index 0 and
     * the date column at index 1.
     */
    private static SpotSearchInputData readSpotSearchInput(Cursor cursor) {
        SpotSearchInputData data = new SpotSearchInputData();
        data.setWord(cursor.getString(0));
        data.setDate(cursor.getLong(1));
        return data;
    }

    /**
     * 指定した単語を削除する
     * 
     * @param context
     * @param word
     *            単語
     * @return エラー情報
     */
    private static QueryError deleteWord(Context context, String word) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.SpotSearchInputHistory;
        StringBuilder logBuilder = new StringBuilder();
        // The -1 is kept only when delete throws, so QueryError is marked illegal on an exception,
        // while deleting zero rows (the word was absent) still counts as success.
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            String where = "word=?";
            String[] args = {
                word
            };
            // The word is bound as a selection argument, so any quote or SQL characters in it are
            // matched literally.
            affectRowCount = resolver.delete(getUri(), where, args);
            logBuilder.append(table.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " delete exception: " + e.toString());
        }
        // Delete yields no row id, so -1 fills the QueryError's id slot.
        return new QueryError(affectRowCount < 0, logBuilder.toString(), -1);
    }

    /**
     * すべての単語を削除する
     * 
     * @param context
     * @return エラー情報
     */
    private static QueryError deleteAllWords(Context context) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.SpotSearchInputHistory;
        StringBuilder logBuilder = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            // A null selection and null arguments delete every row in the table.
            affectRowCount = resolver.delete(getUri(), null, null);
            logBuilder.append(table.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " delete exception: " + e.toString());
        }
        return new QueryError(affectRowCount < 0, logBuilder.toString(), -1);
    }

    /**
     * すべての単語の検索履歴を消す
     * 
     * @param context
     * @return エラー情報
     */
    public static QueryError clearAll(Context context) {
        return deleteAllWords(context);
    }

    /**
     * 最古のレコードを削除する
     * 
     * @param context
     *            コンテキスト
     * @return エラー情報
     */
    private static QueryError deleteOldest(Context context) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.SpotSearchInputHistory;
        StringBuilder logBuilder = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The subquery picks the smallest stored date, and every row sharing that exact
            // millisecond value is deleted, so more than one row can go at once.
            String where = "date=(select min(date) from " + table.name + ")";
            affectRowCount = resolver.delete(getUri(), where, null);
            logBuilder.append(table.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " delete exception: " + e.toString());
        }
        return new QueryError(affectRowCount < 0, logBuilder.toString(), -1);
    }

    /**
     * 単語の検索履歴の登録数をカウントする
     * 
     * @param context
     * @return DBに登録された件数(取得失敗で0)
     */
    private static int countWords(Context context) {
        try {
            // On failure this returns 0, so the trim check in saveWord is skipped instead of
            // failing the save.
            return DatabaseQuery
                    .countRows(context, LocalDatabaseConsts.Table.SpotSearchInputHistory, null, null);
        } catch (LocalDatabaseException e) {
            return 0;
        }
    }

    /**
     * SpotSearchInputDataを生成するConverterを取得する
     * 
     * @return SpotSearchInputData を生成するConverter
     */
    private static RowConverter<SpotSearchInputData> createRowConverter() {
        return new RowConverter<SpotSearchInputData>() {
            @Override
            public SpotSearchInputData convert(Cursor cursor) {
                return fromCursor(cursor);
            }
        };
    }

    private static Uri getUri() {
        return LocalDatabaseUris.buildTableUri(LocalDatabaseProvider.getContentUri(),
                LocalDatabaseConsts.Table.SpotSearchInputHistory);
    }

    /**
     * データを挿入する
     * 
     * @param context
     * @param word
     *            挿入するデータ
     * @return エラー情報
     */
    private static QueryError insertWord(Context context, String word) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.SpotSearchInputHistory;
        StringBuilder logBuilder = new StringBuilder();
        long rowId = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(getUri(), toContentValues(word));
            // parseId reads the trailing numeric id of the returned URI, and a null URI keeps -1,
            // which marks the insert as failed.
            rowId = uri == null ? -1 : ContentUris.parseId(uri);
            logBuilder.append(table.name + " insert rowId: " + rowId);
        } catch (Exception e) {
            logBuilder.append(table.name + " insert exception: " + e.toString());
        }
        // The new row id travels back to the caller in the QueryError.
        return new QueryError(rowId == -1, logBuilder.toString(), rowId);
    }

    /**
     * CursorLoaderを生成する
     * 
     * @param context
     *            コンテキスト
     * @param listener
     *            読み込み完了のリスナー
     * @return CursorLoader
     */
    public static DatabaseCursorLoader queryWords(Context context, OnLoadCompleteListener listener) {
        DatabaseCursorLoader loader = new DatabaseCursorLoader(context) {
            @Override
            protected Object convertCursor(Cursor cursor) {
                // The list stays null when conversion throws, so convertCursor then returns null
                // instead of an empty list.
                ArrayList<SpotSearchInputData> list = null;
                try {
                    list = DatabaseQuery.queryList(cursor, createRowConverter());
                } catch (LocalDatabaseException e) {
                    // 変換失敗のときnullを返す
                }
                return list;
            }
        };
        loader.setUri(getUri());
        loader.setProjection(SpotSearchHistoryTable.COLUMNS);
        loader.setSortOrder("date desc");
        loader.setLoadCompleteListener(listener);
        return loader;
    }

    /**
     * 指定した単語の履歴を削除する
     * 
     * @param context
     *            コンテキスト
     * @param word
     *            単語
     * @return エラー情報
     */
    public static QueryError removeWord(Context context, String word) {
        // isEmpty is true for both null and "", so both are rejected with an unchecked exception
        // rather than a QueryError.
        if (TextUtils.isEmpty(word)) {
            throw new IllegalArgumentException("The word is null.");
        }
        // 同じ単語がある場合削除
        return deleteWord(context, word);
    }

    /**
     * 単語の履歴を保存する
     * 
     * @param context
     *            コンテキスト
     * @param word
     *            単語
     * @return エラー情報
     */
    public static QueryError saveWord(Context context, String word) {
        if (TextUtils.isEmpty(word)) {
            throw new IllegalArgumentException("The word is null.");
        }
        // 同じ単語がある場合削除
        QueryError error = deleteWord(context, word);
        // Deleting first keeps each word stored at most once, and a failed delete stops the save
        // before anything is inserted.
        if (error.isIllegal()) {
            return error;
        }
        // Re-inserting gives the word a fresh date, so a repeated search moves to the top of the
        // newest-first list.
        error = insertWord(context, word);
        if (error.isIllegal()) {
            return error;
        }
        // Example: with 10 rows stored, saving a new word gives 11, which is more than 10, so the
        // oldest row is deleted and 10 remain. Saving a word that is already stored deletes it and
        // inserts it again, so the count stays at 10 and nothing is trimmed.
        int SPOT_SEARCH_INPUT_FIELD_MAX_COUNT = 10;
        if (countWords(context) > SPOT_SEARCH_INPUT_FIELD_MAX_COUNT) {
            // MAX数を超えている場合最古のレコードを削除
            return deleteOldest(context);
        }
        // Returns the insert's QueryError, which carries the new row id.
        return error;
    }
}
