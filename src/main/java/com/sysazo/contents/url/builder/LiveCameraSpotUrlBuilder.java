/*
 * Builds the live camera spot URL from ContentsUrl.LIVE_CAMERA_SPOT for a fixed id given at
 * construction. Inside createUriBuilder it appends that id and then the inherited
 * CoordinateUrlBuilder parameters.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.url.ContentsUrl;

/**
 * ライブカメラスポット用URL生成クラス.
 *
 */
public class LiveCameraSpotUrlBuilder extends CoordinateUrlBuilder {

    private final String id;

    public LiveCameraSpotUrlBuilder(final Context context, final String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        // With a null or empty id, no URI builder is made and null is returned.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Uri.Builder builder = ContentsUrl.LIVE_CAMERA_SPOT.getUriBuilder(context);
        builder.appendQueryParameter("id", id);
        appendQueryParameters(builder);

        return builder;
    }
}
