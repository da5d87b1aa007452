/*
 * Builds the terms and provisions URL from the stored Context. Nothing is appended to the builder
 * ContentsUrl returns.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 規約等URL
 */
public class ProvisionInfoUrlBuilder {

    private final Context context;

    public ProvisionInfoUrlBuilder(Context context){
        this.context = context;
    }

    public String buildUrl() {
        return ContentsUrl.HELP_PROVISION_INFO.getUriBuilder(context).build().toString();
    }

}
