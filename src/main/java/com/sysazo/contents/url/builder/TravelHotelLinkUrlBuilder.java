/*
 * Builds the travel and hotel link URL from a spot id, a provider id and a frm value.
 * setSpotIdAndProvId fills the first two from one hyphenated spot code, and buildUrl reads
 * whatever the fields hold at that moment.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.SpSiteUrl;

/**
 * スポットコードなどをもとに旅行・ホテル画面へのリンクを発行する
 * spotCode に対してハイフンが2つ以上ある場合が対応外
 */
public class TravelHotelLinkUrlBuilder {

    private String spotId = null;

    private String provId = null;

    private String frm = null;

    private final Context context;

    public TravelHotelLinkUrlBuilder(Context context) {
        this.context = context;
    }

    public String buildUrl() {
        Uri.Builder builder = SpSiteUrl.TRAVEL_HOTEL_LINK_URL.getUriBuilder(context);
        // Each parameter is appended only when its field has been set.
        if (spotId != null) builder.appendQueryParameter("spotId", spotId);
        if (provId != null) builder.appendQueryParameter("provId", provId);
        if (frm != null) builder.appendQueryParameter("frm", frm);
        return builder.build().toString();
    }

    public TravelHotelLinkUrlBuilder setProvId(String provId) {
        this.provId = provId;
        return this;
    }

    public TravelHotelLinkUrlBuilder setFrm(String frm) {
        this.frm = frm;
        return this;
    }

    /**
     * Accepts only codes with exactly one hyphen: "12-345" sets provId to "12" and spotId to
     * "345". Empty input, a code without a hyphen, or one like "1-2-3" leaves both fields
     * unchanged.
     */
    public TravelHotelLinkUrlBuilder setSpotIdAndProvId(String spotCode) {
        if (!TextUtils.isEmpty(spotCode)) {
            String[] split = TextUtils.split(spotCode, "-");
            if (split.length == 2) {
                setProvId(split[0]);
                setSpotId(split[1]);
            }
        }
        return this;
    }

    public TravelHotelLinkUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }

}
