/*
 * Builds the spot-list search URL on the coordinate base class. The constructor presets limit 20
 * and radius 100000, and the setters collect search terms. appendQueryParameters chooses between a
 * phone search and a keyword search, fixes the extra-info list, then calls super so the inherited
 * parameters are written last.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.AdditionalInfo;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * スポット一覧検索
 */
public class SpotListUrlBuilder extends CoordinateUrlBuilder {

    private String word = null;

    private String phone = null;

    private final Collection<String> categories = new HashSet<>();

    /**
     * The HashSets ignore duplicate codes, and their own iteration order sets the order inside the
     * joined value.
     */
    private final Collection<String> addresses = new HashSet<>();

    private String tag = null;

    public SpotListUrlBuilder(Context context) {
        super(context);
        // Set here rather than at build time, so a later setLimit or setRadius call replaces these
        // defaults.
        setLimit(20);
        setRadius(100000);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.SPOT_LIST.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        // A non-empty phone number replaces every other search term. Word, category, address and
        // tag are then left out even if set.
        if (TextUtils.isEmpty(phone)) {
            if (!TextUtils.isEmpty(word)) {
                builder.appendQueryParameter("word", word);
            }
            if (!categories.isEmpty()) {
                builder.appendQueryParameter("category", StringUtils.join(categories, "."));
            }
            if (!addresses.isEmpty()) {
                builder.appendQueryParameter("address", StringUtils.join(addresses, "."));
            }
            if (!TextUtils.isEmpty(tag)) {
                builder.appendQueryParameter("tag", tag);
            }
        } else {
            builder.appendQueryParameter("phone", phone);
        }
        List<AdditionalInfo> additionalInfos = new ArrayList<>();
        additionalInfos.add(AdditionalInfo.DETAIL);
        // SAPA_STATUS and LARGE_CAR_SAPA_STATUS are requested only when the inherited enabled flag
        // is true. The other five entries are always present, in this order.
        if (enabled) {
            additionalInfos.add(AdditionalInfo.SAPA_STATUS);
            additionalInfos.add(AdditionalInfo.LARGE_CAR_SAPA_STATUS);
        }
        additionalInfos.add(AdditionalInfo.PARTNERSHIP);
        additionalInfos.add(AdditionalInfo.OPENING_HOURS);
        additionalInfos.add(AdditionalInfo.TICKET_SALES);
        additionalInfos.add(AdditionalInfo.REALTIME_STATUS);
        setAdditionalInfos(additionalInfos.toArray(new AdditionalInfo[0]));
        super.appendQueryParameters(builder);
    }

    /**
     * 住所コードを追加する
     *
     * @param code 住所コード
     * @return 自分自身
     */
    public SpotListUrlBuilder addAddress(String code) {
        if (!TextUtils.isEmpty(code)){
            addresses.add(code);
        }

        return this;
    }

    public SpotListUrlBuilder addCategory(String code) {
        if (!TextUtils.isEmpty(code)) {
            categories.add(code);
        }
        return this;
    }

    public SpotListUrlBuilder setPhone(String phoneNumber) {
        phone = phoneNumber;
        return this;
    }

    public SpotListUrlBuilder setTag(String tag) {
        // Null or empty input is ignored, keeping any earlier tag.
        if (tag != null && !TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        return this;
    }

    public SpotListUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }
}
