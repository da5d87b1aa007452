/*
 * Builds the privacy-policy URL from the Context given at construction, with no query parameters
 * and no paging.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;

import com.sysazo.contents.url.ContentsUrl;

/**
 * プライバシーポリシーURL
 */
public class PrivacyPolicyUrlBuilder {

    private final Context context;

    public PrivacyPolicyUrlBuilder(Context context){
        this.context = context;
    }

    public String buildUrl() {
        return ContentsUrl.HELP_PRIVACY_POLICY.getUriBuilder(context).build().toString();
    }

}
