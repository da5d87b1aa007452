/*
 * Builds the address of the specified commercial transactions notice page from its base URI
 * builder alone, adding no query parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 特定商取引法に基づく表記のURLビルダー
 */
public class SpecifiedCommerceUrlBuilder {
    private final Context context;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public SpecifiedCommerceUrlBuilder(final Context context) {
        this.context = context;
    }

    public String buildUrl() {
        return ContentsUrl.HELP_TOKUTEI_SYOUHOU.getUriBuilder(context).build().toString();
    }
}
