/*
 * Builds the my-spot delete-all URL. It uses the paged builder only for buildUrl; its empty
 * appendQueryParameters keeps every parameter out, including limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * マイスポの全削除URL
 */
public class MySpotDeleteAllUrlBuilder extends PagedUrlBuilder {

    public MySpotDeleteAllUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.MY_SPOT_DELETE_ALL.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        //パラメータは付与しない
    }

}
