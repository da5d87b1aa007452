/*
 * Builds the address-search URL on top of the paged builder. The caller sets either an address
 * code or a coordinate pair. appendQueryParameters writes whichever one applies, then the
 * inherited limit and offset.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public final class AddressSearchUrlBuilder extends PagedUrlBuilder {

    private String code = null;

    /**
     * Integer.MAX_VALUE in either coordinate field marks the coordinate as unset, so a pair with
     * MAX_VALUE in it is never sent.
     */
    private int longitude = Integer.MAX_VALUE;

    private int latitude = Integer.MAX_VALUE;

    private int radius = 0;

    public AddressSearchUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.ADDRESS.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        // A non-empty code wins over the coordinate, so with both set only code is sent. With no
        // code, setCoord(35, 139) gives coord=35,139, latitude first.
        if (!TextUtils.isEmpty(code)) {
            builder.appendQueryParameter("code", code);
        } else if (latitude != Integer.MAX_VALUE && longitude != Integer.MAX_VALUE) {
            builder.appendQueryParameter("coord", latitude + "," + longitude);
            if (radius > 0) {
                builder.appendQueryParameter("radius", String.valueOf(radius));
            }
        }
        super.appendQueryParameters(builder);
    }

    public AddressSearchUrlBuilder setCode(String code) {
        this.code = code;
        return this;
    }

    public AddressSearchUrlBuilder setCoord(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }
}
