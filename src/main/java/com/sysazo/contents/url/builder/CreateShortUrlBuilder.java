/*
 * Builds the short-URL creation request from a spot id, a provider id, a coordinate and a
 * referrer. Each is appended only when non-empty, and buildUrl reads the fields as they are at the
 * moment it is called.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.HyphenPairUtils;

public class CreateShortUrlBuilder {

    private String spotId;
    private String provId;
    private String lat;
    private String lon;
    private String referrer;

    public String buildUrl(Context context) {
        Uri.Builder builder = ContentsUrl.CREATE_SHORT_URL.getUriBuilder(context);

        if (!TextUtils.isEmpty(spotId)) {
            builder.appendQueryParameter("spotId", spotId);
        }
        if (!TextUtils.isEmpty(provId)) {
            builder.appendQueryParameter("provId", provId);
        }
        // lat and lon are sent only as a pair. setLatLon always fills both with decimal text such
        // as 35681236, so after that call both are present.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            builder.appendQueryParameter("lat", lat);
            builder.appendQueryParameter("lon", lon);
        }
        if (!TextUtils.isEmpty(referrer)) {
            builder.appendQueryParameter("referrer", referrer);
        }

        return builder.build().toString();
    }

    public CreateShortUrlBuilder setLatLon(int lat, int lon) {
        this.lat = String.valueOf(lat);
        this.lon = String.valueOf(lon);
        return this;
    }

    public CreateShortUrlBuilder setProvId(String provId) {
        this.provId = provId;
        return this;
    }

    public CreateShortUrlBuilder setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    /**
     * getSecondPart(code) becomes the spot id and getFirstPart(code) the provider id, replacing
     * any values set earlier. A null or empty result leaves that parameter out at build time.
     */
    public CreateShortUrlBuilder setSpotIdFromCode(String code) {
        this.setSpotId(HyphenPairUtils.getSecondPart(code));
        this.setProvId(HyphenPairUtils.getFirstPart(code));
        return this;
    }

    public CreateShortUrlBuilder setSpotId(String spotId) {
        this.spotId = spotId;
        return this;
    }
}
