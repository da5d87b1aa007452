/*
 * Builds the share-connect settings URL from ContentsUrl.SHARE_CONNECT_SETTINGS, adding no
 * parameters of its own.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 共有連携設定用URL生成クラス.
 *
 */
public final class ShareConnectSettingsUrlBuilder extends PagedUrlBuilder {

    public ShareConnectSettingsUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.SHARE_CONNECT_SETTINGS.getUriBuilder(context);
    }

    /**
     * This method only delegates, so the query parameters are exactly those that PagedUrlBuilder
     * adds.
     */
    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        super.appendQueryParameters(builder);
    }
}
