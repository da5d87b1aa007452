/*
 * Keeps the provider authority in static state and builds the base content URI from it.
 */
package com.sysazo.trafficmap.database;

import android.net.Uri;

/**
 * トラヒックマップデータベースプロバイダー.
 */
@Deprecated
public class TrafficMapDatabaseProvider {

    /**
     * Static, so each new instance replaces the authority for all callers; until one is built,
     * getContentUri() returns null.
     */
    private static String AUTHORITY = null;

    public TrafficMapDatabaseProvider(final String authority) {
        TrafficMapDatabaseProvider.AUTHORITY = authority;
    }

    public static Uri getContentUri() {
        if (AUTHORITY == null) {
            return null;
        }
        return Uri.parse("content://" + AUTHORITY);
    }
}
