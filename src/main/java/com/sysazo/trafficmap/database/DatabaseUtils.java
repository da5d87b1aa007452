/*
 * Builds the content URIs for a table, either plain or with a "count" segment that asks the
 * provider for a row count.
 */
package com.sysazo.trafficmap.database;

import android.net.Uri;

/**
 * データベースユーティリティクラス.
 */
@Deprecated
class DatabaseUtils {

    /** 無効な URIコード */
    static final int URI_MATCH_CODE_NONE = -1;

    static final String URI_ADD_PATH_QUERY_COUNT = "count";

    /**
     * Sits far above the UriMatchType codes (1 to 4), so it can be added to them without clashing.
     */
    static final int URI_ADD_CODE_QUERY_COUNT = 10000;

    static final Uri addUri(Uri uri, DatabaseDefine.UriMatchType uriMatchType) {
        return uri.buildUpon().appendPath(uriMatchType.getPath()).build();
    }

    static final Uri addUriForQueryCount(Uri uri, DatabaseDefine.UriMatchType uriMatchType) {
        return uri.buildUpon().appendPath(uriMatchType.getPath()).appendPath(URI_ADD_PATH_QUERY_COUNT).build();
    }
}
