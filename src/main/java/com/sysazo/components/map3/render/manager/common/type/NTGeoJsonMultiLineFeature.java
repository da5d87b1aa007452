package com.sysazo.components.map3.render.manager.common.type;

import com.google.gson.JsonObject;
import com.sysazo.components.common.location.NTGeoLocation;

import java.util.List;

/**
 * A GeoJSON feature whose geometry is a MultiLineString, with its properties.
 */
public class NTGeoJsonMultiLineFeature {

    /** A MultiLineString geometry: its line strings, each a list of locations. */
    public static class MultiLineStringGeometry {
        private final List<List<NTGeoLocation>> mLocationsList;

        public MultiLineStringGeometry(List<List<NTGeoLocation>> locationsList) {
            mLocationsList = locationsList;
        }

        public List<List<NTGeoLocation>> getLocationsList() {
            return mLocationsList;
        }
    }

    private final MultiLineStringGeometry mGeometry;
    private final JsonObject mProperties;

    public NTGeoJsonMultiLineFeature(MultiLineStringGeometry geometry, JsonObject properties) {
        mGeometry = geometry;
        mProperties = properties;
    }

    public MultiLineStringGeometry getMultiLineStringGeometry() {
        return mGeometry;
    }

    public JsonObject getProperties() {
        return mProperties;
    }
}
