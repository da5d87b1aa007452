/*
 * Builds the free-word multi search URL on the coordinate base class. The setters collect word,
 * tag, category codes and address codes. appendQueryParameters adds them, fixes the extra-info
 * list, result type, limit and radius, then delegates to super last, so the fixed values are
 * assigned before the inherited parameters are written. Because limit and radius are assigned
 * during building, any earlier setLimit or setRadius call is overwritten.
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
 * フリーワード検索
 */
public class FreewordMultiSearchUrlBuilder extends CoordinateUrlBuilder {

    private String word = null;

    private String tag = null;

    /**
     * HashSet drops duplicate codes. Its iteration order, not insertion order, decides the order
     * of codes in the joined parameter.
     */
    private final Collection<String> categories = new HashSet<>();

    private final Collection<String> addresses = new HashSet<>();

    public FreewordMultiSearchUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.FREEWORD_MULTI_SEARCH.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        if (!TextUtils.isEmpty(word)) {
            builder.appendQueryParameter("word", word);
        }
        // The inherited lat and lon are passed back through setCoord only when both are positive;
        // zero or a negative value in either skips this.
        if (lat > 0 && lon > 0) {
            setCoord(lat, lon);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.appendQueryParameter("tag", tag);
        }
        if (!categories.isEmpty()) {
            builder.appendQueryParameter("category", StringUtils.join(categories, "."));
        }
        if (!addresses.isEmpty()) {
            builder.appendQueryParameter("address", StringUtils.join(addresses, "."));
        }

        // DETAIL always comes first. The two SAPA entries are added only when the inherited
        // enabled flag is true, and the last four entries always follow in this order.
        List<AdditionalInfo> additionalInfos = new ArrayList<>();
        additionalInfos.add(AdditionalInfo.DETAIL);
        if (enabled) {
            additionalInfos.add(AdditionalInfo.SAPA_STATUS);
            additionalInfos.add(AdditionalInfo.LARGE_CAR_SAPA_STATUS);
        }
        additionalInfos.add(AdditionalInfo.PARTNERSHIP);
        additionalInfos.add(AdditionalInfo.OPENING_HOURS);
        additionalInfos.add(AdditionalInfo.TICKET_SALES);
        additionalInfos.add(AdditionalInfo.REALTIME_STATUS);
        setAdditionalInfos(additionalInfos.toArray(new AdditionalInfo[0]));

        //港・空港・駅を検索
        builder.appendQueryParameter("type", "port.airport.station");
        builder.appendQueryParameter("include-address", "old");
        //取得件数は20件固定
        setLimit(20);
        //半径100km固定
        setRadius(100000);
        super.appendQueryParameters(builder);
    }

    public FreewordMultiSearchUrlBuilder addAddress(String code) {
        if (!TextUtils.isEmpty(code)) {
            addresses.add(code);
        }
        return this;
    }

    public FreewordMultiSearchUrlBuilder addCategory(String code) {
        if (!TextUtils.isEmpty(code)) {
            categories.add(code);
        }
        return this;
    }

    public FreewordMultiSearchUrlBuilder setTag(String tag) {
        // A null or empty tag keeps the earlier value, so once a tag is set it cannot be cleared
        // through this method.
        if (tag != null && !TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
        return this;
    }

    public FreewordMultiSearchUrlBuilder setWord(String word) {
        this.word = word;
        return this;
    }

}
