/*
 * Immutable holder for one traffic-information marker: its location, the TrafficInfo payload, the
 * icon gravity and whether it lies on a highway. All four are fixed at construction and exposed
 * through getters.
 */
package com.sysazo.map.helper.type;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType.NTGravity;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;

public class TrafficSpotData {

    private final NTGeoLocation mLocation;

    private final TrafficInfo mData;

    private final NTGravity mGravity;

    /**
     * A flag supplied by the caller; this class does not derive it from the TrafficInfo payload.
     */
    private final boolean mIsHighway;

    public TrafficSpotData(NTGeoLocation location, TrafficInfo data, NTGravity gravity, boolean isHighway) {
        mLocation = location;
        mData = data;
        mGravity = gravity;
        mIsHighway = isHighway;
    }

    public TrafficInfo getData() {
        return mData;
    }

    public NTGravity getGravity() {
        return mGravity;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public boolean isHighway() {
        return mIsHighway;
    }
}
