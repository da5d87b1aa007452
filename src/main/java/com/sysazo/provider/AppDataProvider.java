/*
 * Exposes the app's own local database through the LocalDatabaseProvider parent, bound to one
 * fixed authority string.
 */
package com.sysazo.provider;

import com.sysazo.contents.db.local.LocalDatabaseProvider;

/**
 * アプリ独自のデータを提供するProvider。
 * アプリ内のDB内のデータを提供する。
 */
public class AppDataProvider extends LocalDatabaseProvider {
    /**
     * Passed to the parent constructor, so every instance of this provider answers on this single
     * authority.
     */
    private static final String AUTHORITY_LOCALDB = "com.sysazo.local.navitimetruck.localdb";

    public AppDataProvider() {
        super(AUTHORITY_LOCALDB);
    }
}
