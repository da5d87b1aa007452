/*
 * Immutable holder for a map point marker: a location, a drawable resource ID, an untyped payload
 * and the gravity used to anchor the icon. The shorter constructor delegates to the full one so
 * that the gravity is always set.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;

public class MapSpotPointData {

    private final NTGeoLocation mLocation;

    private final int mResId;

    private final Object mData;

    private final NTGravity mGravity;

    public MapSpotPointData(NTGeoLocation location, int resId, Object data) {
        // When no gravity is supplied, it defaults to NTGravity.CENTER, so the icon is anchored at
        // its centre on the location.
        this(location, resId, data, NTGravity.CENTER);
    }

    public MapSpotPointData(NTGeoLocation location, int resId, Object data, NTGravity gravity) {
        mLocation = location;
        mResId = resId;
        mData = data;
        mGravity = gravity;
    }

    public Object getData() {
        return mData;
    }

    public NTGravity getGravity() {
        return mGravity;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public int getResId() {
        return mResId;
    }
}
