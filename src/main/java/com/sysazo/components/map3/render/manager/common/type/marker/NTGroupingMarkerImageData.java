package com.sysazo.components.map3.render.manager.common.type.marker;

import android.graphics.Bitmap;

import com.sysazo.components.map3.config.NTMapDataType;

/**
 * The image of a grouping marker and where it sits relative to the group's position.
 */
public class NTGroupingMarkerImageData {
    private final Bitmap mMarkerBitmap;
    private final NTMapDataType.NTGravity mGravity;

    public NTGroupingMarkerImageData(Bitmap markerBitmap, NTMapDataType.NTGravity gravity) {
        mMarkerBitmap = markerBitmap;
        mGravity = gravity;
    }

    public Bitmap getMarkerBitmap() {
        return mMarkerBitmap;
    }

    public NTMapDataType.NTGravity getGravity() {
        return mGravity;
    }
}
