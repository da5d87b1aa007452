/*
 * Produces the news information URL string from ContentsUrl.INFO_NEWS, adding no query parameters
 * and using the stored context.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

public class InfoNewsUrlBuilder {

    private final Context context;

    public InfoNewsUrlBuilder(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return ContentsUrl.INFO_NEWS.getUriBuilder(context).build().toString();
    }
}
