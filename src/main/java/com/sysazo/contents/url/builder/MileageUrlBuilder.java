/*
 * Builds the mileage record page query, adding from=push when the page was opened from a push
 * notification and then the coordinate parent's parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 走行実績確認のURLビルダー
 */
public class MileageUrlBuilder extends CoordinateUrlBuilder {

    //プッシュ通知から開かれたときに指定
    private String from = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public MileageUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.MILEAGE_PAGE.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        if (from != null) {
            uriBuilder.appendQueryParameter("from", from);
        }
        super.appendQueryParameters(uriBuilder);
    }

    /**
     * Only true changes state. Passing false leaves an earlier push value in place, and the
     * initial null omits from.
     */
    public MileageUrlBuilder setPushFrom(final boolean isPushFrom) {
        if (isPushFrom) {
            from = "push";
        }
        return this;
    }
}
