/*
 * Produces the terms-of-use URL string from ContentsUrl.HELP_USE_TERMS, with no query parameters,
 * using the context given at construction.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 利用規約用URL生成クラス.
 */
public class HelpTermsUrlBuilder {

    private final Context context;

    public HelpTermsUrlBuilder(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return ContentsUrl.HELP_USE_TERMS.getUriBuilder(context).build().toString();
    }
}
