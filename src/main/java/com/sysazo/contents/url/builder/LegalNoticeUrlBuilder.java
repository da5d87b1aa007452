/*
 * Produces the legal notice URL string from ContentsUrl.HELP_LEGAL_NOTICE, with no query
 * parameters added, using the context stored at construction.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 法的表記用URL生成クラス.
 */
public class LegalNoticeUrlBuilder {

    private final Context context;

    public LegalNoticeUrlBuilder(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return ContentsUrl.HELP_LEGAL_NOTICE.getUriBuilder(context).build().toString();
    }
}
