/*
 * Basic route point with a name, integer latitude and longitude, and a road category that starts
 * as EMPTY. Every identifier and the address code are null, and it is never the own location.
 * RoutePointCreator builds it for points that have no spot code, node id or address code, and
 * RouteAddressData extends it.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RoutePointData implements IRoutePoint {
    private static final long serialVersionUID = 1L;

    NTCarRoadCategory category = NTCarRoadCategory.EMPTY;

    /**
     * 座標名称。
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

    /**
     * コンストラクタ
     */
    RoutePointData(String name, int latMicroDegree, int lonMicroDegree) {
        this.name = name;
        this.lat = latMicroDegree;
        this.lon = lonMicroDegree;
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
        return category;
    }

    /**
     * Ignoring null keeps category non-null for getRoadCategory and for the copy methods that pass
     * it back in.
     */
    public void setRoadCategory(NTCarRoadCategory category) {
        if (category == null) {
            return;
        }

        this.category = category;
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
        // Builds a new instance with a duplicated name, so name must be non-null, then re-applies
        // the category that the constructor leaves at EMPTY.
        RoutePointData data = new RoutePointData(
                new String(name),
                lat,
                lon
        );
        data.setRoadCategory(category);

        return data;
    }
}
