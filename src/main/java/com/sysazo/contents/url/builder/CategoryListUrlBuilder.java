/*
 * Builds the category-list URL without the paged builder, so no limit or offset is sent. The only
 * optional parameter is the serial the device holds.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.contents.url.ContentsUrl;

/**
 * カテゴリ一覧を取得するURL Builder
 */
public final class CategoryListUrlBuilder {

    private String serial = null;

    public CategoryListUrlBuilder() {

    }

    /**
     * クエリパラメータを設定しUriを生成する
     *
     * @return 生成したUri
     */
    public Uri buildUri(Context context) {
        Uri.Builder builder = ContentsUrl.CATEGORY_LIST.getUriBuilder(context);
        // Only null is checked, so an empty string is still sent as serial with an empty value.
        if (serial != null) {
            builder.appendQueryParameter("serial", serial);
        }

        return builder.build();
    }

    /**
     * 端末が持っているカテゴリのバージョン番号。
     * nullの場合はパラメータを付与しない。
     *
     * @param serial 現状持っているカテゴリのバージョン番号
     * @return 自分自身
     */
    public CategoryListUrlBuilder setSerial(String serial) {
        this.serial = serial;
        return this;
    }
}
