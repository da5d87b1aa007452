/*
 * Static helpers that run ContentResolver queries and turn cursor rows into objects through a
 * RowConverter. The FromUri methods perform the query and pass the cursor to querySingle or
 * queryList. Those convert the first row or every row, close any non-null cursor and rethrow any
 * failure as LocalDatabaseException. countRows builds a per-table count URI and reads the first
 * column of the single result row.
 */
package app.localdb;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sysazo.contents.db.local.LocalDatabaseConsts;
import com.sysazo.contents.db.local.LocalDatabaseException;
import com.sysazo.contents.db.local.LocalDatabaseProvider;

import java.util.ArrayList;

public class DatabaseQuery {

    public static final QueryError ILLEGAL_URI = new QueryError(true,
                                                                "Uri is illegal.",
                                                                -1);

    public static class QueryError {
        boolean illegal;
        String message;
        long code = -1;

        public QueryError(boolean illegal, String message, long code) {
            this.illegal = illegal;
            this.message = message;
            this.code = code;
        }

        public boolean isIllegal() {
            return illegal;
        }
    }

    /**
     * Maps the cursor's current row to one value. It must not move the cursor, since the helpers
     * advance it themselves and queryList would skip rows.
     */
    public static interface RowConverter<T> {
        public T convert(Cursor cursor);
    }

    public static int countRows(Context context,
                                LocalDatabaseConsts.Table table,
                                String selection,
                                String[] selectionArgs) throws LocalDatabaseException {
        Uri uri = LocalDatabaseUris.buildCountUri(LocalDatabaseProvider.getContentUri(), table);
        Integer count = querySingleFromUri(
                new RowConverter<Integer>() {
                    @Override
                    public Integer convert(Cursor cursor) {
                        return cursor.getInt(0);
                    }
                },
                context,
                uri,
                null,
                selection,
                selectionArgs,
                null);

        // A null cursor, zero columns or no rows all make querySingle return null, which is
        // reported here as a count of 0.
        return count != null ? count : 0;
    }

    public static <T> T querySingleFromUri(RowConverter<T> conv,
                                           Context context,
                                           Uri uri,
                                           String[] projection,
                                           String selection, String[] selectionArgs,
                                           String sortOrder
    ) throws LocalDatabaseException {
        // Only the conversion is wrapped: an exception from query itself propagates unchanged,
        // while a null cursor is handled by querySingle.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        return querySingle(cursor, conv);
    }

    public static <T> T querySingle(Cursor cursor, RowConverter<T> conv) throws LocalDatabaseException {
        try {
            // Needs a non-null cursor with at least one column and one row; only the first row is
            // converted and any later rows are ignored.
            if (cursor != null && cursor.getColumnCount() != 0 && cursor.moveToNext()) {
                return conv.convert(cursor);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the converter, is rethrown as
            // LocalDatabaseException carrying only the text of e.toString().
            throw new LocalDatabaseException(e.toString());
        } finally {
            // Runs on every path, after a successful return or a thrown conversion error alike, so
            // callers never receive or close the cursor themselves.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public static <T> ArrayList<T> queryListFromUri(RowConverter<T> conv,
                                                    Context context,
                                                    Uri uri,
                                                    String[] projection,
                                                    String selection,
                                                    String[] selectionArgs,
                                                    String sortOrder
    ) throws LocalDatabaseException {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        return queryList(cursor, conv);
    }

    public static <T> ArrayList<T> queryList(Cursor cursor, RowConverter<T> conv) throws LocalDatabaseException {
        try {
            if (cursor != null && cursor.getColumnCount() != 0) {
                ArrayList<T> rows = new ArrayList<T>();

                while (cursor.moveToNext()) {
                    rows.add(conv.convert(cursor));
                }

                // An empty result gives null rather than an empty list, so callers must null-check
                // even when the query succeeds.
                if (rows.size() == 0) {
                    return null;
                }

                return rows;
            }
        } catch (Exception e) {
            throw new LocalDatabaseException(e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }
}
