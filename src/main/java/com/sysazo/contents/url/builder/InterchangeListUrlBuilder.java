/*
 * Builds the interchange list URL from ContentsUrl.INTERCHANGE_LIST. Its parameter hook is left
 * empty, so PagedUrlBuilder adds no paging or other query parameters to the base URI.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * インターチェンジ一覧用UrlBuilder.
 *
 */
public class InterchangeListUrlBuilder extends PagedUrlBuilder {

    public InterchangeListUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.INTERCHANGE_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder builder) {
        // 親クラスのパラメータも付与しない
    }
}
