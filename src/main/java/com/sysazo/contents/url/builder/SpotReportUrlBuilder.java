/*
 * Builds the spot report URL from ContentsUrl.REPORT_SPOT. Chained setters store the name, tel,
 * spotId, provId, nodeId and address code. buildUrl appends each non-empty one as a query
 * parameter in a fixed order, leaving out any that are null or empty.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public class SpotReportUrlBuilder {

    private String name = null;
    private String tel = null;
    private String spotId = null;
    private String provId = null;
    private String nodeId = null;
    private String addressCode = null;

    public String buildUrl(Context context) {
        final Uri.Builder builder = ContentsUrl.REPORT_SPOT.getUriBuilder(context);
        if (!TextUtils.isEmpty(name)) {
            builder.appendQueryParameter("name", name);
        }
        if (!TextUtils.isEmpty(tel)) {
            builder.appendQueryParameter("tel", tel);
        }
        if (!TextUtils.isEmpty(spotId)) {
            builder.appendQueryParameter("spotId", spotId);
        }
        if (!TextUtils.isEmpty(provId)) {
            builder.appendQueryParameter("provId", provId);
        }
        if (!TextUtils.isEmpty(nodeId)) {
            builder.appendQueryParameter("nodeId", nodeId);
        }
        if (!TextUtils.isEmpty(addressCode)) {
            builder.appendQueryParameter("addressCode", addressCode);
        }
        return builder.build().toString();
    }

    public SpotReportUrlBuilder setAddressCode(final String addressCode) {
        this.addressCode = addressCode;
        return this;
    }

    public SpotReportUrlBuilder setNodeId(final String nodeId) {
        this.nodeId = nodeId;
        return this;
    }

    /**
     * Splits a code of the form provId-spotId, so "12-345" sets provId 12 and spotId 345. A null
     * or empty code clears both ids. A code that does not split into exactly two parts, such as
     * "12" or "1-2-3", leaves the current values unchanged.
     */
    public SpotReportUrlBuilder setSpotCode(final String spotCode) {
        if (TextUtils.isEmpty(spotCode)) {
            return setSpotIds(null, null);
        }
        final String[] codes = TextUtils.split(spotCode, "-");
        if (codes == null || codes.length != 2) {
            return this;
        }
        return setSpotIds(codes[1], codes[0]);
    }

    /**
     * Stores both ids as given; buildUrl later skips any that are null or empty.
     */
    public SpotReportUrlBuilder setSpotIds(final String spotId, final String provId) {
        this.spotId = spotId;
        this.provId = provId;
        return this;
    }

    public SpotReportUrlBuilder setName(final String name) {
        this.name = name;
        return this;
    }

    public SpotReportUrlBuilder setTel(final String tel) {
        this.tel = tel;
        return this;
    }
}
