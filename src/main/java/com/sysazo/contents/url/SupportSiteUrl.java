/*
 * Holds support-site paths and turns each into a URL under the support-site base from UrlConfig,
 * either as a builder or as a string.
 */
package com.sysazo.contents.url;

import android.content.Context;
import android.net.Uri;

import app.config.UrlConfig;

/**
 * サポートサイトURL一覧クラス
 */
public enum SupportSiteUrl {
    SPOT_REPORT_SUPPORT("contact/spot.html"),

    ;

    private final String PATH;

    SupportSiteUrl(String path) {
        PATH = path;
    }

    public Uri.Builder getUriBuilder(Context context) {
        // appendEncodedPath adds a "/" between base and path if the base lacks one.
        return Uri.parse(UrlConfig.getSupportSiteUrl(context)).buildUpon().appendEncodedPath(PATH);
    }

    public String getUrl(Context context) {
        // Plain concatenation, so the base must end with "/".
        return UrlConfig.getSupportSiteUrl(context) + PATH;
    }
}
