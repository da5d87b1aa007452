/*
 * Holds one stretch of the fine-grained traffic line as a plain read-only value: the constructor
 * stores the three arguments and the getters return them. Nothing is validated.
 */
package com.sysazo.components.map3.render.manager.trafficinfo;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import java.util.List;

/**
 * One stretch of the fine-grained traffic line: its road type, jam type and shape.
 */
public class NTTrafficFineData {
    private final NTMapDataType.NTTrafficDetailRoadType mDetailRoadType;
    private final NTMapDataType.NTTrafficCongestionType mJamType;
    private final List<NTGeoLocation> mLocations;

    /**
     * No null checks are made, and the location list is kept as the same instance the caller
     * passed in.
     */
    public NTTrafficFineData(NTMapDataType.NTTrafficDetailRoadType detailRoadType, NTMapDataType.NTTrafficCongestionType jamType, List<NTGeoLocation> locations) {
        mDetailRoadType = detailRoadType;
        mJamType = jamType;
        mLocations = locations;
    }

    public NTMapDataType.NTTrafficDetailRoadType getDetailRoadType() {
        return mDetailRoadType;
    }

    public NTMapDataType.NTTrafficCongestionType getJamType() {
        return mJamType;
    }

    public List<NTGeoLocation> getLocations() {
        return mLocations;
    }
}
