package com.sysazo.components.map3.render.manager.openedroad;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * One newly opened road: its palette attribute (the road kind it is drawn as), the date it opened and its shape.
 */
public class NTOpenedRoadData {
    private final String mAttr;
    private final String mOpenDate;
    private final List<NTGeoLocation> mLocations;

    public NTOpenedRoadData(String attr, String openDate, List<NTGeoLocation> locations) {
        mAttr = attr;
        mOpenDate = openDate;
        mLocations = locations;
    }

    public String getAttr() {
        return mAttr;
    }

    public String getOpenDate() {
        return mOpenDate;
    }

    public List<NTGeoLocation> getLocations() {
        return mLocations;
    }
}
