/*
 * Stores a history of traffic roads, keyed by road name plus area code, with a type, area name,
 * date and favorite flag for each. saveRoad looks up the pair first: if a row exists, it is
 * updated with the new data but keeps its stored favorite flag. Otherwise a new row is inserted,
 * and once the table holds more than 20 rows the oldest non-favorite road is removed by its name
 * and area code. queryRoads builds a loader that lists favorites first and newer rows first within
 * each group. findRoad and deleteHistory are the other public entry points. The private write
 * helpers report through QueryError, which saveRoad and deleteHistory turn into SaveResult values.
 */
package com.sysazo.contents.db.local.accessor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.internal.traffic.RoadData;
import com.sysazo.contents.data.internal.traffic.RoadType;
import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import app.localdb.DatabaseCursorLoader;
import app.localdb.DatabaseCursorLoader.OnLoadCompleteListener;
import app.localdb.DatabaseQuery;
import app.localdb.DatabaseQuery.QueryError;
import app.localdb.DatabaseQuery.RowConverter;
import app.localdb.LocalDatabaseUris;
import app.localdb.TrafficRoadHistoryTable;

import java.util.ArrayList;
import java.util.Date;

/**
 * 渋滞道路の履歴DBのアクセサ
 *
 */
public class TrafficRoadHistoryDBAccessor {

    /**
     * 履歴の保存結果
     *
     */
    public enum SaveResult {
        SUCCESS_INSERT,
        /**
         * Returned when an insert pushed the count past the limit and an old non-favorite road was
         * then deleted.
         */
        SUCCESS_INSERT_AND_DELETE_OLD,
        SUCCESS_UPDATE,
        SUCCESS_DELETE,
        ERROR_UNKNOWN,
    }

    /**
     * お気に入りの保存結果
     *
     */
    public enum FavoriteResult {
        SUCCESS,
        ERROR_MAX,
        ERROR_UNKNOWN,
    }

    /** 履歴登録の最大数 */
    private static final int MAX_HISTORY_COUNT = 20;

    /** Validation Error Messages: RoadName */
    private static final String VALIDATION_ERROR_ROADNAME = "RoadName is null.";

    /** Validation Error Messages: AreaCode */
    private static final String VALIDATION_ERROR_AREACODE = "AreaCode is null.";

    /**
     * 道路データをContentValuesに変換する
     *
     * @param data 道路データ
     * @return ContentValues
     */
    private static ContentValues toContentValues(RoadData data) {
        ContentValues values = new ContentValues();
        values.put("name", data.getName());
        // The type is stored as its value field, and readRoadData maps that string back with
        // RoadType.match.
        values.put("type", data.getType().value);
        values.put("area_code", data.getAreaCode());
        values.put("area_name", data.getAreaName());
        // A null date or type throws NullPointerException here, and insertRoad and updateRoad
        // catch it and report the write as failed.
        values.put("date", data.getDate().getTime());
        // The favorite flag is stored as 1 or 0, matching the "favorite=0" and "favorite=1"
        // filters and the check in readRoadData.
        values.put("favorite", (data.isFavorite() ? 1 : 0));
        return values;
    }

    /**
     * バリデーションチェックを行う
     * @param roadName 道路名
     * @param areaCode エリアコード
     */
    private static void validateNames(String roadName, String areaCode) {
        // Null and empty strings are both rejected with an unchecked exception, so findRoad and
        // saveRoad throw instead of returning an error result.
        if (TextUtils.isEmpty(roadName)) {
            throw new RuntimeException(VALIDATION_ERROR_ROADNAME);
        }
        if (TextUtils.isEmpty(areaCode)) {
            throw new RuntimeException(VALIDATION_ERROR_AREACODE);
        }
    }

    /**
     * インスタンスを生成する
     *
     * @param cursor カーソル
     * @return インスタンス
     */
    private static RoadData readRoadData(Cursor cursor) {
        // Reads by column position 0 to 5, so the projection must list name, type, area code, area
        // name, date and favorite in that order.
        RoadData data = new RoadData();
        data.setName(cursor.getString(0));
        data.setType(RoadType.match(cursor.getString(1)));
        data.setAreaCode(cursor.getString(2));
        data.setAreaName(cursor.getString(3));
        data.setDate(new Date(cursor.getLong(4)));
        // Any stored value other than 1 reads back as not a favorite.
        data.setFavorite(cursor.getInt(5) == 1);
        return data;
    }

    /** Delete Condition */
    private enum DeleteType {
        HISTORY,
        FAVORITE,
        ALL,
    }

    /**
     * データを削除する
     *
     * @param context コンテキスト
     * @param type 指定した種類
     * @return エラー情報
     */
    private static QueryError deleteByType(Context context, DeleteType type) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.TrafficRoadHistory;
        StringBuilder logBuilder = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            // ALL matches no case, so the where clause stays null and every row is deleted;
            // HISTORY keeps favorite rows.
            String where = null;
            switch (type) {
                case HISTORY:
                    where = "favorite=0";
                    break;
                case FAVORITE:
                    where = "favorite=1";
                    break;
            }
            affectRowCount = resolver.delete(getUri(), where, null);
            logBuilder.append(table.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " delete exception: " + e.toString());
        }
        return new QueryError(affectRowCount < 0, logBuilder.toString(), -1);
    }

    /**
     * 指定した道路名と、エリアコードの履歴を削除する
     *
     * @param context コンテキスト
     * @param roadName 道路名
     * @param areaCode エリアコード
     * @return エラー情報
     */
    private static QueryError deleteByName(Context context, String roadName, String areaCode) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.TrafficRoadHistory;
        StringBuilder logBuilder = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Every row matching both name and area code is deleted, not just one.
            String where = "name=? and area_code=?";
            String[] args = {roadName, areaCode};
            affectRowCount = resolver.delete(getUri(), where, args);
            logBuilder.append(table.name + " delete affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " delete exception: " + e.toString());
        }
        return new QueryError(affectRowCount < 0, logBuilder.toString(), -1);
    }

    /**
     * 履歴の削除を行う
     *
     * @param context コンテキスト
     * @param containsFavorite true:お気に入りを含める false:お気に入りを含めない
     * @return 保存結果
     */
    public static SaveResult deleteHistory(Context context, boolean containsFavorite) {
        // true deletes favorites as well (ALL); false removes only non-favorite rows (HISTORY).
        DeleteType type = containsFavorite ? DeleteType.ALL : DeleteType.HISTORY;
        QueryError error = deleteByType(context, type);
        // Deleting zero rows still gives SUCCESS_DELETE, because only a negative count marks the
        // QueryError illegal.
        return error.isIllegal() ? SaveResult.ERROR_UNKNOWN : SaveResult.SUCCESS_DELETE;
    }

    /**
     * 渋滞履歴のデータを参照する
     *
     * @param context コンテキスト
     * @param roadName 道路名
     * @param areaCode エリアコード
     * @return 渋滞履歴のデータ(取得失敗でnull)
     */
    public static RoadData findRoad(Context context, String roadName, String areaCode) {
        // Validation runs before the query, so bad names throw instead of returning null.
        validateNames(roadName, areaCode);
        try {
            return queryRoad(context, roadName, areaCode);
        } catch (LocalDatabaseException e) {
            // Any LocalDatabaseException from the lookup is reported to the caller as null.
            return null;
        }
    }

    /**
     * 渋滞履歴のデータ数をカウントする
     *
     * @param context コンテキスト
     * @return DBに登録された件数(取得失敗で0)
     */
    private static int countHistory(Context context) {
        try {
            return DatabaseQuery
                    .countRows(context, LocalDatabaseConsts.Table.TrafficRoadHistory, null, null);
        } catch (LocalDatabaseException e) {
            // Returning 0 on failure keeps saveRoad from trimming when the count cannot be read.
            return 0;
        }
    }

    /**
     * RoadDataを生成するConverterを取得する
     * @return RoadData を生成するConverter
     */
    private static RowConverter<RoadData> createRowConverter() {
        return new RowConverter<RoadData>() {
            @Override
            public RoadData convert(Cursor cursor) {
                return readRoadData(cursor);
            }
        };
    }

    private static Uri getUri() {
        return LocalDatabaseUris.buildTableUri(LocalDatabaseProvider.getContentUri(),
                LocalDatabaseConsts.Table.TrafficRoadHistory);
    }

    /**
     * データを挿入する
     *
     * @param context コンテキスト
     * @param data 挿入するデータ
     * @return エラー情報
     */
    private static QueryError insertRoad(Context context, RoadData data) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.TrafficRoadHistory;
        StringBuilder logBuilder = new StringBuilder();
        long rowId = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(getUri(), toContentValues(data));
            rowId = uri == null ? -1 : ContentUris.parseId(uri);
            logBuilder.append(table.name + " insert rowId: " + rowId);
        } catch (Exception e) {
            logBuilder.append(table.name + " insert exception: " + e.toString());
        }
        return new QueryError(rowId == -1, logBuilder.toString(), rowId);
    }

    /**
     * CursorLoaderを生成する
     *
     * @param context コンテキスト
     * @param listener 読み込み完了のリスナー
     * @return CursorLoader
     */
    public static DatabaseCursorLoader queryRoads(Context context, OnLoadCompleteListener listener) {
        DatabaseCursorLoader loader = new DatabaseCursorLoader(context) {
            @Override
            protected Object convertCursor(Cursor cursor) {
                ArrayList<RoadData> list = null;
                try {
                    list = DatabaseQuery.queryList(cursor, createRowConverter());
                } catch (LocalDatabaseException e) {
                    // 変換失敗のときnullを返す
                }
                return list;
            }
        };
        loader.setUri(getUri());
        loader.setProjection(TrafficRoadHistoryTable.COLUMNS);
        // お気に入りを先頭に、新しい順
        loader.setSortOrder("favorite desc,date desc");
        loader.setLoadCompleteListener(listener);
        return loader;
    }

    /**
     * お気に入り以外の渋滞履歴を古い順に取得する
     *
     * @param context コンテキスト
     * @return 渋滞履歴のリスト
     * @throws LocalDatabaseException 取得失敗
     */
    private static ArrayList<RoadData> queryNonFavorites(Context context)
            throws LocalDatabaseException {
        // Sorting by ascending date puts the oldest non-favorite road at index 0, which saveRoad
        // removes when the limit is exceeded.
        return DatabaseQuery.queryListFromUri(createRowConverter(), context,
                getUri(),
                TrafficRoadHistoryTable.COLUMNS,
                "favorite!=1",
                null,
                "date");
    }

    /**
     * 条件に合致するデータを問い合わせる
     *
     * @param context コンテキスト
     * @param roadName 道路名
     * @param areaCode エリアコード
     * @return データ
     * @throws LocalDatabaseException 問い合わせ失敗
     */
    private static RoadData queryRoad(Context context, String roadName, String areaCode)
            throws LocalDatabaseException {
        String whereClause = "name=? and area_code=?";
        String[] whereArgs = {roadName, areaCode};
        return DatabaseQuery.querySingleFromUri(createRowConverter(), context,
                getUri(),
                TrafficRoadHistoryTable.COLUMNS,
                whereClause,
                whereArgs,
                null);
    }

    /**
     * データを更新する
     *
     * @param context コンテキスト
     * @param data 更新するデータ
     * @return エラー情報
     */
    private static QueryError updateRoad(Context context, RoadData data) {
        LocalDatabaseConsts.Table table = LocalDatabaseConsts.Table.TrafficRoadHistory;
        StringBuilder logBuilder = new StringBuilder();
        int affectRowCount = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            String where = "name=? and area_code=?";
            String[] args = {data.getName(), data.getAreaCode()};
            affectRowCount = resolver.update(getUri(), toContentValues(data), where, args);
            logBuilder.append(table.name + " update affectRowCount: " + affectRowCount);
        } catch (Exception e) {
            logBuilder.append(table.name + " update exception: " + e.toString());
        }
        // Unlike the deletes, zero affected rows counts as a failure here, since an update is
        // expected to hit the row that saveRoad just found.
        return new QueryError(affectRowCount <= 0, logBuilder.toString(), -1);
    }

    /**
     * 履歴を保存する
     *
     * @param context コンテキスト
     * @param data 道路データ
     * @return 保存結果
     */
    public static SaveResult saveRoad(Context context, RoadData data) {
        // data must not be null, and its name and area code must be non-empty, or this throws.
        validateNames(data.getName(), data.getAreaCode());
        // The result starts as ERROR_UNKNOWN, and every path that does not overwrite it returns
        // that value.
        SaveResult result = SaveResult.ERROR_UNKNOWN;
        RoadData oldData = null;
        try {
            oldData = queryRoad(context, data.getName(), data.getAreaCode());
        } catch (LocalDatabaseException e) {
            // 見つからなかった、または取得エラーのときコンティニュー
        }
        if (oldData != null) {
            // DBに保存済みのため更新
            RoadData newData = data.deepCopy();
            newData.setFavorite(oldData.isFavorite());
            QueryError error = updateRoad(context, newData);
            if (!error.isIllegal()) {
                result = SaveResult.SUCCESS_UPDATE;
            }
        } else {
            // DBに未保存のため新規登録
            QueryError error = insertRoad(context, data);
            if (error.isIllegal()) {
                // 挿入にエラーがあるときエラーを返す
                return result;
            }
            // Example: with 20 rows stored, inserting a new road gives 21, which is more than 20,
            // so the oldest non-favorite road is removed and 20 remain. If every row is a
            // favorite, or the delete fails, the result stays ERROR_UNKNOWN even though the insert
            // succeeded.
            if (countHistory(context) > MAX_HISTORY_COUNT) {
                // MAX数を超えている場合お気に入り以外の最古のレコードを削除
                try {
                    // 最古のお気に入り以外
                    ArrayList<RoadData> sourceList = queryNonFavorites(context);
                    if (sourceList != null && !sourceList.isEmpty()) {
                        // 同じ道路名、エリアコードのものを削除
                        RoadData sourceData = sourceList.get(0);
                        // Deleting by name and area code removes every row for that road, not only
                        // the oldest one.
                        QueryError deleteError = deleteByName(context, sourceData.getName(),
                                sourceData.getAreaCode());
                        if (!deleteError.isIllegal()) {
                            result = SaveResult.SUCCESS_INSERT_AND_DELETE_OLD;
                        }
                    }
                } catch (LocalDatabaseException e) {
                    // 取得エラーのときコンティニュー
                }
            } else if (!error.isIllegal()) {
                // Reached only when the count is within the limit after a successful insert.
                result = SaveResult.SUCCESS_INSERT;
            }
        }
        // A failed update also lands here, still holding ERROR_UNKNOWN.
        return result;
    }

}
