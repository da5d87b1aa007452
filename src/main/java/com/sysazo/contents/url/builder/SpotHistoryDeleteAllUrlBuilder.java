/*
 * Builds the spot-history delete-all URL. Only the target comes from ContentsUrl; the overridden
 * appendQueryParameters adds nothing, not even limit or offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * スポット履歴の全削除URL
 */
public class SpotHistoryDeleteAllUrlBuilder extends PagedUrlBuilder {

    public SpotHistoryDeleteAllUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.SPOT_HISTORY_DELETE_ALL.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        //パラメータは付与しない
    }

}
