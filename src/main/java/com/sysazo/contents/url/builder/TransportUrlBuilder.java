/*
 * Builds the transport lookup URL on the coordinate base class. An optional id is written first,
 * and the remaining parameters come from the superclass.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

public class TransportUrlBuilder extends CoordinateUrlBuilder {

    private String id = null;

    private boolean addDetail = false;

    public TransportUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.TRANSPORT.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder builder) {
        // A null or empty id leaves the parameter out, so the query then holds only the inherited
        // parameters.
        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }
        if (addDetail) {
            builder.appendQueryParameter("add", "detail");
        }
        super.appendQueryParameters(builder);
    }

    public TransportUrlBuilder setId(String id) {
        this.id = id;
        return this;
    }
}
