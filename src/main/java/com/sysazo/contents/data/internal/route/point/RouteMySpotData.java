/*
 * Route point for a saved user spot that lacks a provider and spot id pair. It holds a name,
 * coordinates, an optional node id and address code, and a road category that starts as EMPTY.
 * RoutePointCreator sets ORDINARY_UNWARRANTED when a node id is present. Spot id, spot code and
 * provider id are always null.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RouteMySpotData implements IRoutePoint {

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
     * NodeID
     */

    String nodeId;

    /**
     * 住所コード。
     */
    String addressCode;

    RouteMySpotData(String name, int lat, int lon, String nodeId, String addressCode) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.nodeId = nodeId;
        this.addressCode = addressCode;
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
     * A null category is ignored, so the field never becomes null and keeps its previous value,
     * which is EMPTY by default.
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
        return nodeId;
    }

    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public IRoutePoint copy() {
        // The constructor takes no category, so the category is re-applied afterwards; without
        // this step the copy would fall back to EMPTY. name must be non-null for new String(name).
        RouteMySpotData data = new RouteMySpotData(
                new String(name),
                lat,
                lon,
                nodeId,
                addressCode
        );
        data.setRoadCategory(category);
        return data;
    }

    @Override
    public String getAddressCode() {
        return addressCode;
    }
}
