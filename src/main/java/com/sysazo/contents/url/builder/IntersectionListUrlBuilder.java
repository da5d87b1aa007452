/*
 * Builds the intersection search URL from ContentsUrl.INTERSECTION_LIST. The parameter hook adds
 * an optional search word, then sets fixed limit and radius values before CoordinateUrlBuilder
 * appends its parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 交差点検索用URL生成クラス.
 *
 */
public final class IntersectionListUrlBuilder extends CoordinateUrlBuilder {

    private String word = null;

    public IntersectionListUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.INTERSECTION_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        // These are set on each build, right before the parent appends its parameters, so this URL
        // is built with a limit of 20 and a radius of 50000.
        setLimit(20);
        setRadius(50000);
        super.appendQueryParameters(builder);
    }

    /**
     * 検索ワードを設定します.
     *
     * @param word 検索ワード
     */
    public IntersectionListUrlBuilder setWord(final String word) {
        this.word = word;
        return this;
    }

}
