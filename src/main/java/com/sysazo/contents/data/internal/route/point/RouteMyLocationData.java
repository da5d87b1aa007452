/*
 * Represents the device's own position as a route point. It stores only a display name, which
 * RoutePointCreator takes from a string resource.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMyLocationData implements IRoutePoint {

    private static final long serialVersionUID = 1L;

    /**
     * 自己位置名称。
     */
    private final String name;

    /**
     * コンストラクタ
     */
    RouteMyLocationData(String currentLocation) {
        name = currentLocation;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Always 0, as is the longitude, because the point carries no coordinates. isMyLocation
     * returning true is what marks this point apart from the others.
     */
    @Override
    public int getLatitude() {
        return 0;
    }

    @Override
    public int getLongitude() {
        return 0;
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
        return true;
    }

    @Override
    public IRoutePoint copy() {
        // The final name string is passed to the new instance as is, not duplicated.
        return new RouteMyLocationData(name);
    }
}
