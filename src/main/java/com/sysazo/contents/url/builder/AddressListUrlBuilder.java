/*
 * Builds the paged query address for the address and postal code list, adding search and listing
 * parameters. Setters store raw values and return this for chaining. appendQueryParameters turns
 * the stored fields into query parameters and then passes the builder to the parent's
 * appendQueryParameters, so the parent's parameters follow these.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * 住所・郵便番号一覧取得URLビルダー
 */
public final class AddressListUrlBuilder extends PagedUrlBuilder {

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
    private String postalCode = null;
    private String word = null;
    private String kanaRow = null;
    private String sort = null;
    private String includeAddress = null;

    /**
     * コンストラクタ
     *
     * @param context Context
     */
    public AddressListUrlBuilder(final Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(final Context context) {
        return ContentsUrl.ADDRESS_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(final Uri.Builder uriBuilder) {
        // Only one search key is sent, chosen in priority order: address, then postal, then word.
        // With address "A" and word "B" both set, only address=A is added.
        if (!TextUtils.isEmpty(address)) {
            uriBuilder.appendQueryParameter("address", address);
        } else if (!TextUtils.isEmpty(postalCode)) {
            uriBuilder.appendQueryParameter("postal", postalCode);
        } else if (!TextUtils.isEmpty(word)) {
            uriBuilder.appendQueryParameter("word", word);
        }

        if (!TextUtils.isEmpty(kanaRow)) {
            uriBuilder.appendQueryParameter("kana-row", kanaRow);
        }

        if (!TextUtils.isEmpty(sort)) {
            uriBuilder.appendQueryParameter("sort", sort);
        }

        // include-address is always present; when no value is stored, it falls back to "old".
        if (TextUtils.isEmpty(includeAddress)) {
            uriBuilder.appendQueryParameter("include-address", "old");
        } else {
            uriBuilder.appendQueryParameter("include-address", includeAddress);
        }

        super.appendQueryParameters(uriBuilder);
    }

    /**
     * A null or empty address keeps the address key out, letting postal or word take its place at
     * build time.
     */
    public AddressListUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddressListUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }
}
