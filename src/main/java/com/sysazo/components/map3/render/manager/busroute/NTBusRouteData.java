/*
 * Holds one bus route's identity and geometry; every field is final and set once by the
 * constructor. Each inner list of the lines is a separate polyline of locations.
 */
package com.sysazo.components.map3.render.manager.busroute;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * One bus route: its id, name, operator and the lines it runs along.
 */
public class NTBusRouteData {
    private final String mRouteId;
    private final String mRouteName;
    private final String mCompanyName;
    private final List<List<NTGeoLocation>> mLines;

    public NTBusRouteData(String routeId, String routeName, String companyName, List<List<NTGeoLocation>> lines) {
        mRouteId = routeId;
        mRouteName = routeName;
        mCompanyName = companyName;
        // The list is kept as passed, not copied, so later changes the caller makes to it show
        // through getLines.
        mLines = lines;
    }

    public String getRouteId() {
        return mRouteId;
    }

    public String getRouteName() {
        return mRouteName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public List<List<NTGeoLocation>> getLines() {
        return mLines;
    }
}
