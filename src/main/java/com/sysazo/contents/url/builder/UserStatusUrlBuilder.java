/*
 * Produces the user status check URL string from ContentsUrl.USER_STATUS_CHECK, with no query
 * parameters, using the context from construction.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

public class UserStatusUrlBuilder {

    private final Context context;

    public UserStatusUrlBuilder(Context context) {
        this.context = context;
    }

    public String getUrl() {
        return ContentsUrl.USER_STATUS_CHECK.getUriBuilder(context).build().toString();
    }
}
