/*
 * Builds the startup screen address from its base URI builder with nothing added; the Context is
 * supplied per call rather than through the constructor.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 起動時画面のURLビルダー
 */
public final class StartUpUrlBuilder {

    /**
     * コンストラクタ
     */
    public StartUpUrlBuilder() {
    }

    public String buildStartUpUrl(final Context context) {
        Uri.Builder uriBuilder = ContentsUrl.START_UP.getUriBuilder(context);
        return uriBuilder.build().toString();
    }
}
