/*
 * Holds website paths and builds each one as a URI builder under the travel-site base address from
 * UrlConfig for a given Context.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.config.UrlConfig;

/**
 * WEBサイト一覧クラス
 */
public enum SpSiteUrl {
    TRAVEL_HOTEL_LINK_URL("ja/booking/hotel/plan"),
    ;

    private final String PATH;

    SpSiteUrl(String url) {
        this.PATH = url;
    }

    /**
     * URLビルダーを取得する
     *
     * @param context {@link Context}
     * @return URLビルダー
     */
    public Uri.Builder getUriBuilder(Context context) {
        // appendEncodedPath inserts a "/" after the travel-site base when that base lacks one and
        // adds the path without re-encoding it.
        return Uri.parse(UrlConfig.getTravelSiteBaseUrl(context)).buildUpon().appendEncodedPath(PATH);
    }
}
