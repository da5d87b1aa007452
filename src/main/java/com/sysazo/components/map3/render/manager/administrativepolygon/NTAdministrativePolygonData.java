package com.sysazo.components.map3.render.manager.administrativepolygon;

import com.sysazo.components.common.location.NTGeoLocation;
import java.util.List;

/**
 * The area of one administrative code: its name and the outer rings of its polygons.
 */
public class NTAdministrativePolygonData {
    private final String mCode;
    private final String mName;
    private final List<List<NTGeoLocation>> mPolygons;

    public NTAdministrativePolygonData(String code, String name, List<List<NTGeoLocation>> polygons) {
        mCode = code;
        mName = name;
        mPolygons = polygons;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public List<List<NTGeoLocation>> getPolygons() {
        return mPolygons;
    }
}
