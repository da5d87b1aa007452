/*
 * Deletes traffic map records and counts shape records through the content provider whose URI
 * comes from TrafficMapDatabaseProvider. It addresses tables by appending a UriMatchType path to
 * that URI with DatabaseUtils. Any access that fails, or that happens before a provider authority
 * is set, gives DB_ACCESS_INVALIDITY instead of throwing. Single-row reads go through querySingle,
 * which turns the first cursor row into a value with a CursorConverter and always closes the
 * cursor.
 */
package com.sysazo.trafficmap.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sysazo.trafficmap.database.DatabaseDefine.UriMatchType;

/**
 * トラヒックマップデータベース制御クラス.
 */
@Deprecated
public class DatabaseAccessor {

    /**
     * Negative so callers can tell it apart from a real row count, which is zero or more.
     */
    public static final int DB_ACCESS_INVALIDITY = -1;

    private static final int BULK_INSERT_MAX = 500;

    /**
     * Error flag plus message; add() merges another result into this one.
     */
    public static class DatabaseOperation {
        boolean mIsError;
        String mErrorMessage;

        DatabaseOperation(boolean isError, String errorMessage) {
            mIsError = isError;
            mErrorMessage = errorMessage;
        }

        /**
         * The flag is ORed, so one error marks the whole merge. Messages are joined with " :: ",
         * for example "A" then "B" gives "A :: B".
         */
        void add(DatabaseOperation dbOpe) {
            mIsError |= dbOpe.mIsError;
            if (dbOpe.mErrorMessage != null) {
                if (mErrorMessage == null) {
                    mErrorMessage = dbOpe.mErrorMessage;
                } else {
                    mErrorMessage += " :: " + dbOpe.mErrorMessage;
                }
            }
        }

        public String getErrorMessage() {
            return mErrorMessage;
        }

        public boolean isIsError() {
            return mIsError;
        }
    }

    /**
     * A shared instance, so calling add() on it would change it for every user.
     */
    private static final DatabaseOperation DB_OPE_ERROR_URI = new DatabaseOperation(true, "Uri is illegal.");

    /**
     * 全データを削除する.
     *
     * @param context コンテキスト
     * @return 削除した件数
     */
    public static int deleteAll(Context context) {
        // Adds up deletes over every UriMatchType; a table that returns DB_ACCESS_INVALIDITY adds
        // nothing, so failures still leave a count of zero or more.
        int deleteCount = 0;

        UriMatchType[] uriMatchTypes = UriMatchType.values();
        for (UriMatchType uriMatchType : uriMatchTypes) {
            int count = delete(context, uriMatchType, null, null);
            if (count > 0) {
                deleteCount += count;
            }
        }

        return deleteCount;
    }

    /**
     * 指定エリアタグのデータを削除する.
     *
     * @param context コンテキスト
     * @param areaTag 処理対象のエリアタグ
     * @return 削除した件数
     */
    public static int delete(Context context, String areaTag) {
        int deleteCount = 0;

        // LIKE with a bound argument, so "%" or "_" inside areaTag act as wildcards rather than
        // literal characters.
        String selection = "area_tag like ?";
        String[] selectionArgs = new String[]{areaTag};

        // 全テーブルから該当エリアタグのレコードを削除
        UriMatchType[] uriMatchTypes = UriMatchType.values();
        for (UriMatchType uriMatchType : uriMatchTypes) {
            int count = delete(context, uriMatchType, selection, selectionArgs);
            if (count > 0) {
                deleteCount += count;
            }
        }

        return deleteCount;
    }

    /**
     * データを削除する.
     *
     * @param context       コンテキスト.
     * @param uriMatchType  対象テーブル
     * @param selection     条件
     * @param selectionArgs 条件の引数
     * @return 削除した件数
     */
    static int delete(final Context context,
                      final UriMatchType uriMatchType,
                      final String selection,
                      final String[] selectionArgs) {
        // Null until a TrafficMapDatabaseProvider has been built with an authority.
        final Uri providerUri = TrafficMapDatabaseProvider.getContentUri();
        if (providerUri == null) {
            return DB_ACCESS_INVALIDITY;
        }

        try {
            Uri uri = DatabaseUtils.addUri(providerUri, uriMatchType);
            return context.getContentResolver().delete(uri, selection, selectionArgs);
        } catch (Exception ignored) {
            // Any resolver failure, such as an unknown provider, becomes DB_ACCESS_INVALIDITY.
            return DB_ACCESS_INVALIDITY;
        }
    }

    /**
     * 形状数を取得する.
     *
     * @param context コンテキスト.
     * @return 形状数
     */
    public static int getShapeCount(final Context context) {
        final Uri providerUri = TrafficMapDatabaseProvider.getContentUri();
        if (providerUri == null) {
            return DB_ACCESS_INVALIDITY;
        }

        try {
            // Uses the ".../info/count" form, so the provider answers with a count row rather than
            // shape rows.
            Uri uri = DatabaseUtils.addUriForQueryCount(providerUri, UriMatchType.SHAPE_INFO);
            CursorConverter<Integer> cursorConverter = new CursorConverter<Integer>() {
                @Override
                public Integer convert(Cursor cursor) {
                    // The count is read from the first column of the first row.
                    return cursor.getInt(0);
                }
            };
            // querySingle gives null when there is no row; intValue() then throws
            // NullPointerException, which the catch below turns into DB_ACCESS_INVALIDITY.
            Integer count = querySingle(cursorConverter, context, uri, null, null, null, null);
            return count.intValue();
        } catch (Exception e) {
            return DB_ACCESS_INVALIDITY;
        }
    }

    private interface CursorConverter<T> {
        T convert(Cursor cursor);
    }

    /**
     * Returns null for a null cursor, a cursor with no columns or one with no rows. A failure
     * inside the converter is rethrown as TrafficMapDatabaseException carrying only its toString
     * text.
     */
    static <T> T querySingle(CursorConverter<T> cursorConverter, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String order) throws TrafficMapDatabaseException {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, order);
        try {
            if (cursor != null) {
                if (cursor.getColumnCount() != 0) {
                    if (cursor.moveToNext()) {
                        return cursorConverter.convert(cursor);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new TrafficMapDatabaseException(e.toString());
        } finally {
            // Runs on the return paths and on the throw path, so the cursor is closed in each
            // case.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
}
