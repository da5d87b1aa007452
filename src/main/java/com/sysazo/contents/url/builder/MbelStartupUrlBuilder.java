/*
 * Returns the MBEL startup URL string from ContentsUrl.MBEL_STARTUP. The class holds no state, so
 * the context is passed on each call.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * MBEL起動用URLビルダークラス.
 *
 */
public final class MbelStartupUrlBuilder {

    public String getUrl(final Context context) {
        return ContentsUrl.MBEL_STARTUP.getUriBuilder(context).build().toString();
    }

}
