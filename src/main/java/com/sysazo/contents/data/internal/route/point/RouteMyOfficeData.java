/*
 * Route point built from the area name and coordinates of a MyOffice record. It holds only name,
 * latitude and longitude, reports road category EMPTY, is never the own location, and returns null
 * for every identifier and for the address code.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMyOfficeData implements IRoutePoint {

    private static final long serialVersionUID = 1L;

    /**
     * エリア名称。
     */
    final String name;

    /**
     * 緯度。
     */
    final int lat;

    /**
     * 経度。
     */
    final int lon;

    RouteMyOfficeData(String name, int lat, int lon) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getLatitude() {
        return lat;
    }

    @Override
    public int getLongitude() {
        return lon;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        return NTCarRoadCategory.EMPTY;
    }

    @Override
    public String getSpotId() {
        return null;
    }

    @Override
    public String getSpotCode() {
        return null;
    }

    @Override
    public String getNodeId() {
        return null;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getAddressCode() {
        return null;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public IRoutePoint copy() {
        // Duplicates the name string, so name must be non-null, and reuses the coordinates. The
        // result is an equal but separate instance.
        return new RouteMyOfficeData(
                new String(name),
                lat,
                lon
        );
    }
}
