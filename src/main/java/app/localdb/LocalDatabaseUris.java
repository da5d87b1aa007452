/*
 * Builds content URIs for local database tables and a UriMatcher that recognises them. Each table
 * gets a plain path matched to its umCode and a path/count form matched to umCode + 10000.
 * findTable and isCountUri recover the table and the kind of URI from that match code.
 */
package app.localdb;

import android.content.UriMatcher;
import android.net.Uri;

import com.sysazo.contents.db.local.LocalDatabaseConsts;

public class LocalDatabaseUris {

    public static final Uri buildTableUri(Uri baseUri, LocalDatabaseConsts.Table table) {
        return baseUri.buildUpon().appendPath(table.umPath).build();
    }

    /**
     * note: Uriに指定するテーブルは1テーブルでなければならない。
     */
    public static final Uri buildCountUri(Uri baseUri, LocalDatabaseConsts.Table table) {
        return baseUri.buildUpon().appendPath(table.umPath).appendPath("count").build();
    }

    public static UriMatcher buildUriMatcher(String providerAuthority) {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        for (LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            matcher.addURI(providerAuthority, t.umPath, t.umCode);
            // Example: a table with umPath "history" and umCode 3 matches "history" as 3 and
            // "history/count" as 10003. No umCode may equal another table's umCode + 10000, or the
            // two would share a match code.
            matcher.addURI(providerAuthority, new Uri.Builder().path(t.umPath).appendPath("count").toString(), t.umCode + 10000);
        }

        return matcher;
    }

    public static LocalDatabaseConsts.Table findTable(UriMatcher matcher, Uri uri) {

        int code = matcher.match(uri);

        for (LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            if (code == t.umCode) return t;
            if (code == t.umCode + 10000) return t;
        }

        return null;
    }

    public static boolean isCountUri(UriMatcher matcher, Uri uri) {

        int code = matcher.match(uri);

        for (LocalDatabaseConsts.Table t : LocalDatabaseConsts.Table.values()) {
            if (code == t.umCode + 10000) return true;
        }

        return false;
    }
}
