/*
 * Keeps a capped history of viewed live camera spots in the provider's history table, keyed by
 * spot_id. save inserts a new spot, or overwrites an existing one while keeping its favorite flag,
 * and trims the oldest non-favorite row once the table holds more than 20 rows; setFavorite caps
 * favorites at 5. Each write helper wraps its resolver call in a QueryError carrying a log line,
 * which the public methods turn into result enums. toContentValues and readData map rows in the
 * same column order. Every URI is built from the provider's static authority, so a provider must
 * exist before any call here.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.localdb.DatabaseCursorLoader;
import app.localdb.DatabaseQuery;
import app.localdb.DatabaseQuery.QueryError;
import app.localdb.LiveCameraHistoryTable;
import app.localdb.LocalDatabaseUris;

import com.sysazo.contents.data.internal.livecamera.LiveCameraData;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;
import java.util.Date;

/**
 * LiveCamera履歴 データベースアクセサークラス.
 */
public class LiveCameraHistoryDBAccessor {

    /**
     * Returned by save and deleteHistory; only deleteHistory returns SUCCESS_DELETE.
     */
    public enum SaveResult {
        SUCCESS_INSERT, SUCCESS_INSERT_AND_DELETE_OLD, SUCCESS_UPDATE, SUCCESS_DELETE, ERROR_UNKNOWN,
    }

    /**
     * Returned by setFavorite; ERROR_MAX means 5 favorites were already stored when one was being
     * turned on.
     */
    public enum FavoriteResult {
        SUCCESS, ERROR_MAX, ERROR_UNKNOWN,
    }

    /**
     * Chooses which rows deleteByType removes: non-favorites, favorites, or every row.
     */
    private enum DeleteType {
        HISTORY, FAVORITE, ALL,
    }

    /**
     * データベースにデータを保存する.
     * @param context Context
     * @param object 保存するデータ
     * @return 保存結果
     */
    public static SaveResult save(final Context context, final LiveCameraData object) {
        // A null or empty id throws, since spot_id is the match key for every lookup and write
        // below.
        if (TextUtils.isEmpty(object.getId())) {
            throw new RuntimeException("ID is null");
        }

        SaveResult result;

        LiveCameraData existHistory;
        try {
            // A failed lookup counts as no existing row, so the save falls through to an insert.
            existHistory = queryById(context, object.getId());
        } catch (LocalDatabaseException e) {
            existHistory = null;
        }

        if (existHistory != null) {
            // 既に存在している場合は更新
            final LiveCameraData updateHistory = object.deepCopy();
            updateHistory.setFavorite(existHistory.isFavorite());

            // Fails when no row matched, for example when the row was deleted between the lookup
            // and this update.
            final QueryError queryError = updateData(context, updateHistory);
            result = queryError.isIllegal() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_UPDATE;
        } else {
            // まだ存在していない場合は挿入
            final QueryError insertError = insertData(context, object);
            if (!insertError.isIllegal()) {
                // 履歴が許容数を上回っているか
                if (countAll(context) > 20) {
                    // 上回っていた場合は一番古い履歴を削除
                    try {
                        // Trace: with 20 rows stored, inserting a new spot gives 21 > 20, so the
                        // non-favorites are read oldest first and the first is deleted, leaving
                        // 20. Favorites count toward the 20, and countAll returns 0 on failure,
                        // which skips trimming.
                        final ArrayList<LiveCameraData> historyList = queryNonFavorites(context);
                        if (historyList != null && !historyList.isEmpty()) {
                            final String deleteId = historyList.get(0).getId();
                            final QueryError queryError = deleteBySpotId(context, deleteId);
                            result = queryError.isIllegal() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_INSERT_AND_DELETE_OLD;
                        } else {
                            // No non-favorite row to drop: the insert stays in place but the
                            // result is ERROR_UNKNOWN.
                            result = SaveResult.ERROR_UNKNOWN;
                        }
                    } catch (LocalDatabaseException e) {
                        result = SaveResult.ERROR_UNKNOWN;
                    }
                } else {
                    result = SaveResult.SUCCESS_INSERT;
                }
            } else {
                result = SaveResult.ERROR_UNKNOWN;
            }
        }
        return result;
    }

    /**
     * お気に入りに設定する.
     * @param context Context
     * @param id          対象地点ID
     * @param isFavorite  お気に入りON/OFF
     * @return 結果
     */
    public static FavoriteResult setFavorite(final Context context, final String id, final boolean isFavorite) {
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("ID is null");
        }

        // Only turning a favorite on is capped: with 5 stored, a sixth returns ERROR_MAX without
        // touching the row, while turning one off goes straight to the update. A failed count
        // reads as 0 and lets the update through.
        if (isFavorite && countFavorites(context) >= 5) {
            // 許可数を超過
            return FavoriteResult.ERROR_MAX;
        } else {
            // 許可数以内
            final QueryError queryError = updateFavoriteRow(context, id, isFavorite);
            // SUCCESS needs at least one matching row, so an id not yet in the history gives
            // ERROR_UNKNOWN.
            return queryError.isIllegal() ? FavoriteResult.ERROR_UNKNOWN : FavoriteResult.SUCCESS;
        }
    }

    /**
     * 履歴をすべて削除する.
     * @param context Context
     * @param isFavoriteDelete お気に入りを含めるか
     * @return SaveResult
     */
    public static SaveResult deleteHistory(final Context context, final boolean isFavoriteDelete) {
        DeleteType type;
        // true clears every row including favorites; false removes only the rows with favorite=0.
        if (isFavoriteDelete) {
            type = DeleteType.ALL;
        } else {
            type = DeleteType.HISTORY;
        }
        // 指定された種類の履歴を削除する
        final QueryError queryError = deleteByType(context, type);
        return queryError.isIllegal() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_DELETE;
    }

    /**
     * 指定された種類のデータを削除する.
     * @param context Context
     * @param type 種類
     * @return エラー情報
     */
    private static QueryError deleteByType(final Context context, final DeleteType type) {
        final StringBuilder errorLog = new StringBuilder();
        int affectRowCount = -1;
        try {
            String selection = null;
            // ALL falls to default and leaves selection null, which deletes every row in the
            // table.
            switch (type) {
                case HISTORY:
                    selection = "favorite=0";
                    break;
                case FAVORITE:
                    selection = "favorite=1";
                    break;
                default:
                    break;
            }
            affectRowCount = context.getContentResolver().delete(getTableUri(), selection, null);
            errorLog.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            errorLog.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " delete exception: " + e.toString());
        }
        // Deleting zero rows counts as success. Only a negative count is an error: -1 from the
        // provider's SQLException path, or the initial value when the resolver call throws.
        return new QueryError(affectRowCount < 0, errorLog.toString(), -1);
    }

    /**
     * IDに該当するデータを取得する.
     * @param context Context
     * @param id ID
     * @return 取得したデータ
     */
    public static LiveCameraData getDataById(final Context context, final String id) {
        if (TextUtils.isEmpty(id)) {
            throw new RuntimeException("ID is null");
        }

        // Stays null when the lookup throws.
        LiveCameraData data = null;
        try {
            data = queryById(context, id);
        } catch (LocalDatabaseException e) {
            // 例外時はnull
        }
        return data;
    }

    /**
     * LiveCamera履歴のCursorLoaderを生成する.
     * @param context Context
     * @param listener 完了通知リスナ
     * @return CursorLoader
     */
    public static DatabaseCursorLoader createHistoryLoader(final Context context, final DatabaseCursorLoader.OnLoadCompleteListener listener) {
        // Listeners receive an ArrayList of LiveCameraData built with the same row mapping as the
        // direct queries, or null if conversion fails.
        final DatabaseCursorLoader loader = new DatabaseCursorLoader(context) {
            @Override
            @SuppressWarnings("unchecked")
            protected Object convertCursor(final Cursor cursor) {
                ArrayList<LiveCameraData> ret = null;
                try {
                    ret = DatabaseQuery.queryList(cursor, getConverter());
                } catch (LocalDatabaseException e) {
                    ret = null;
                }
                return ret;
            }
        };
        loader.setUri(getTableUri());
        // The projection order must match the column indexes readData reads.
        loader.setProjection(LiveCameraHistoryTable.COLUMNS);
        // お気に入りを先頭にし、それぞれ日付降順
        loader.setSortOrder("favorite desc,date desc");
        loader.setLoadCompleteListener(listener);
        return loader;
    }

    /**
     * 対象ID、お気に入りフラグよりデータベースを検索し更新する.
     * @param context Context
     * @param id 対象ID
     * @param isFavorite お気に入りフラグ
     * @return エラー情報
     */
    private static QueryError updateFavoriteRow(final Context context, final String id, final boolean isFavorite) {
        final StringBuilder logStr = new StringBuilder();
        int affectRowCount = -1;
        try {
            final ContentValues objectValues = new ContentValues();
            // The date is reset to now, so toggling a favorite also makes the spot the newest in
            // date order and moves it to the back of the oldest-first trim list.
            objectValues.put("spot_id", id);
            objectValues.put("favorite", isFavorite ? 1 : 0);
            objectValues.put("date", System.currentTimeMillis());
            final String selection = "spot_id=?";
            final String[] selectionArgs = new String[] {id};
            affectRowCount = context.getContentResolver().update(getTableUri(), objectValues, selection, selectionArgs);
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " update affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " update exception: " + e.toString());
        }
        // Zero affected rows counts as failure here, unlike in the delete helpers.
        return new QueryError(affectRowCount <= 0, logStr.toString(), -1);
    }

    /* package */static DatabaseQuery.RowConverter getConverter() {
        // Package-visible wrapper that returns a new converter on every call.
        return createCursorConverter();
    }

    private static int countFavorites(final Context context) {
        try {
            // A query failure reads as 0, which lets setFavorite skip the cap.
            return DatabaseQuery.countRows(context, LocalDatabaseConsts.Table.LiveCameraHistory, "favorite=1", null);
        } catch (LocalDatabaseException e) {
            return 0;
        }
    }

    private static int countAll(final Context context) {
        try {
            // Counts favorites and non-favorites alike, so favorites use up history slots.
            return DatabaseQuery.countRows(context, LocalDatabaseConsts.Table.LiveCameraHistory, null, null);
        } catch (LocalDatabaseException e) {
            return 0;
        }
    }

    private static ArrayList<LiveCameraData> queryNonFavorites(final Context context) throws LocalDatabaseException {
        // Sorted by date ascending, so index 0 is the oldest non-favorite, the row save removes.
        return DatabaseQuery.queryListFromUri(
                createCursorConverter(), context, getTableUri(),
                LiveCameraHistoryTable.COLUMNS, "favorite!=1", null, "date");
    }

    private static LiveCameraData queryById(final Context context, final String id) throws LocalDatabaseException {
        final String selection = "spot_id=?";
        final String[] selectionArgs = new String[] {id};
        // Matches on spot_id with the full projection.
        return DatabaseQuery.querySingleFromUri(
                createCursorConverter(), context, getTableUri(),
                LiveCameraHistoryTable.COLUMNS, selection, selectionArgs, null);
    }

    private static QueryError insertData(final Context context, final LiveCameraData data) {
        final StringBuilder logStr = new StringBuilder();

        long id = -1;
        try {
            final Uri resultUri = context.getContentResolver().insert(getTableUri(), toContentValues(data));
            // A null URI, from an SQLException in the provider, and a URI ending in -1, from a
            // failed insert, both leave id at -1, the failure marker.
            id = resultUri == null ? -1 : ContentUris.parseId(resultUri);
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " insert rowId: " + id);
        } catch (Exception e) {
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " insert exception: " + e.toString());
        }
        // The row id goes in QueryError's third argument; the other helpers pass -1.
        return new QueryError(id == -1, logStr.toString(), id);
    }

    private static QueryError updateData(final Context context, final LiveCameraData data) {
        final StringBuilder logStr = new StringBuilder();
        int affectRowCount = -1;
        try {
            final String selection = "spot_id=?";
            final String[] selectionArgs = new String[] {data.getId()};
            // Every column is overwritten from data, including date and favorite, so callers set
            // favorite first, as save does.
            affectRowCount = context.getContentResolver().update(getTableUri(), toContentValues(data), selection, selectionArgs);
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " update affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " update exception: " + e.toString());
        }
        return new QueryError(affectRowCount <= 0, logStr.toString(), -1);
    }

    private static QueryError deleteBySpotId(final Context context, final String spotId) {
        final StringBuilder logStr = new StringBuilder();
        int affectRowCount = -1;
        try {
            final String selection = "spot_id=?";
            final String[] selectionArgs = new String[] {spotId};
            affectRowCount = context.getContentResolver().delete(getTableUri(), selection, selectionArgs);
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logStr.append(LocalDatabaseConsts.Table.LiveCameraHistory.name + " delete exception: " + e.toString());
        }
        return new QueryError(affectRowCount < 0, logStr.toString(), -1);
    }

    private static ContentValues toContentValues(final LiveCameraData data) {
        final ContentValues values = new ContentValues();
        values.put("name", data.getName());
        values.put("spot_id", data.getId());
        values.put("lat", data.getLat());
        values.put("lon", data.getLon());
        values.put("area", data.getArea());
        values.put("road", data.getRoad());
        values.put("address", data.getAddress());
        // Stored as epoch milliseconds; data must carry a non-null date or this throws.
        values.put("date", data.getDate().getTime());
        // Stored as 1 or 0 to match the favorite=1 and favorite=0 selections used for counting and
        // deleting.
        values.put("favorite", data.isFavorite() ? 1 : 0);
        return values;
    }

    private static Uri getTableUri() {
        // Built from the provider's static authority, which is null before any provider has been
        // constructed.
        return LocalDatabaseUris.buildTableUri(LocalDatabaseProvider.getContentUri(), LocalDatabaseConsts.Table.LiveCameraHistory);
    }

    private static DatabaseQuery.RowConverter<LiveCameraData> createCursorConverter() {
        return new DatabaseQuery.RowConverter<LiveCameraData>() {
            @Override
            public LiveCameraData convert(final Cursor cursor) {
                return readData(cursor);
            }
        };
    }

    /* package */static LiveCameraData readData(final Cursor cursor) {
        final LiveCameraData data = new LiveCameraData();
        // Reads by position, so columns must arrive as name, spot_id, lat, lon, area, road,
        // address, date, favorite, the same order toContentValues writes.
        data.setName(cursor.getString(0));
        data.setId(cursor.getString(1));
        data.setLat(cursor.getInt(2));
        data.setLon(cursor.getInt(3));
        data.setArea(cursor.getString(4));
        data.setRoad(cursor.getString(5));
        data.setAddress(cursor.getString(6));
        data.setDate(new Date(cursor.getLong(7)));
        // Any stored value other than 1 reads as not favorite.
        data.setFavorite(cursor.getInt(8) == 1);
        return data;
    }
}
