/*
 * Route point tied to a road node id, holding a name, coordinates, the node id, an address code
 * and a road category that starts as EMPTY. RoutePointCreator builds it from a Node or from
 * additional data with a node id, and always sets ORDINARY_UNWARRANTED. Spot id, spot code and
 * provider id are always null.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

/**
 * @hide
 */
public class RouteNodeIdData implements IRoutePoint  {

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

    RouteNodeIdData(String name, int lat, int lon, String nodeId, String addressCode) {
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
        // The constructor takes no category, so the category is re-applied afterwards; otherwise
        // the copy would lose ORDINARY_UNWARRANTED. name must be non-null for new String(name).
        RouteNodeIdData data = new RouteNodeIdData(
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
