/*
 * Builds the URL for spot counts per address through the paged builder. Word, category list,
 * address and tag are each optional and sent only when non-empty. They come before the inherited
 * limit and offset, so limit=100 and offset=0 are sent unless changed.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;

/**
 * 住所別スポット件数取得URL
 */
public class SpotCountAddressUrlBuilder extends PagedUrlBuilder {
    private String word;
    private ArrayList<String> categories;
    private String tag;
    private String address;

    public SpotCountAddressUrlBuilder(Context context){
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.SPOT_COUNT_ADDRESS.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        // StringUtils.join combines the categories into one category value with "." as the
        // separator. A null or empty list sends nothing.
        if (categories != null  && !categories.isEmpty()) {
            builder.appendQueryParameter("category", StringUtils.join(categories, "."));
        }
        if (!TextUtils.isEmpty(address)) {
            builder.appendQueryParameter("address", address);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.appendQueryParameter("tag", tag);
        }

        super.appendQueryParameters(builder);
    }

    public SpotCountAddressUrlBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Keeps the caller's list object, so edits made to it before buildUrl are reflected in the
     * URL.
     */
    public SpotCountAddressUrlBuilder setCategories(ArrayList<String> categories) {
        this.categories = categories;
        return this;
    }

    public SpotCountAddressUrlBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public SpotCountAddressUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

}
