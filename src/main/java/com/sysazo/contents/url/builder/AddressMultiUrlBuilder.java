/*
 * Builds the paged query address for the multi address list from an optional address and sort
 * order, then hands the builder to the parent's appendQueryParameters. Setters chain and only
 * store values; conversion to query parameters happens in appendQueryParameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 住所一覧取得（マルチ）URLビルダー
 */
public final class AddressMultiUrlBuilder extends PagedUrlBuilder {

    public enum Order {

        DICTIONARY("lexical");

        private final String mParam;

        Order(final String param) {
            mParam = param;
        }

        public String getParam() {
            return mParam;
        }
    }

    private String address = null;
    private String sort = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public AddressMultiUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.ADDRESS_MULTI.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // Each parameter is optional and skipped when null or empty, so an untouched builder adds
        // nothing of its own before the parent step.
        if (!TextUtils.isEmpty(address)) {
            uriBuilder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(sort)) {
            uriBuilder.appendQueryParameter("sort", sort);
        }
        super.appendQueryParameters(uriBuilder);
    }

    public AddressMultiUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * The enum is turned into its wire value at once, so DICTIONARY stores "lexical". A null order
     * fails here with a NullPointerException.
     */
    public AddressMultiUrlBuilder setSort(final Order order) {
        sort = order.getParam();
        return this;
    }
}
