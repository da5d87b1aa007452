/*
 * Builds the search box URL from ContentsUrl.SEARCH_BOX, adding a keyword from setKeyword ahead of
 * the parameters that CoordinateUrlBuilder appends.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * サーチボックスURL生成クラス.
 *
 */
public class SearchBoxUrlBuilder extends CoordinateUrlBuilder {

    private String keyword;

    public SearchBoxUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.SEARCH_BOX.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        // A null or empty keyword leaves the parameter out instead of sending an empty value.
        if (!TextUtils.isEmpty(keyword)) {
            builder.appendQueryParameter("keyword", keyword);
        }

        super.appendQueryParameters(builder);
    }

    public SearchBoxUrlBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
