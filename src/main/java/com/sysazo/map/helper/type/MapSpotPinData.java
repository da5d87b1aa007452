/*
 * Immutable holder that pairs a map location with a drawable resource ID and an arbitrary payload
 * for a spot pin, all fixed at construction.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;

public class MapSpotPinData {

    private final NTGeoLocation mLocation;

    private final int mResId;

    /**
     * Typed as Object, so whoever reads the payload must know its real type and cast it.
     */
    private final Object mData;

    public MapSpotPinData(NTGeoLocation location, int resId, Object data) {
        mLocation = location;
        mResId = resId;
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getResId() {
        return mResId;
    }
}
