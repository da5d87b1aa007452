/*
 * Holds one train line as a read-only value: the constructor stores an id, a name, an operator
 * name and the geometry, and the getters return them unchanged.
 */
package com.sysazo.components.map3.render.manager.trainroute;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * One train line: its id, name, operator and its shape.
 */
public class NTTrainRouteData {
    private final String mLineId;
    private final String mLineName;
    private final String mCompanyName;
    /**
     * Each inner list is a separate sequence of points, so one line can be made of several
     * unconnected pieces; the outer list is the caller's own instance.
     */
    private final List<List<NTGeoLocation>> mLines;

    public NTTrainRouteData(String lineId, String lineName, String companyName, List<List<NTGeoLocation>> lines) {
        mLineId = lineId;
        mLineName = lineName;
        mCompanyName = companyName;
        mLines = lines;
    }

    public String getLineId() {
        return mLineId;
    }

    public String getLineName() {
        return mLineName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public List<List<NTGeoLocation>> getLines() {
        return mLines;
    }
}
