/*
 * Holds a route point given directly as a name, integer latitude and longitude, and an optional
 * road category, and serves them through IRoutePoint. The spot code, spot id, provider id, node id
 * and address code are always null here, and isMyLocation is always false. Callers get only
 * position, name and category from this type.
 */
package com.sysazo.contents.data.internal.route.point;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class RoutePointWithRoadData implements IRoutePoint {

    private static final long serialVersionUID = 1L;

    String name;
    /**
     * The coordinates are stored and returned unchanged; this class does no unit conversion or
     * range check.
     */
    int lat;
    int lon;
    NTCarRoadCategory category;

    public RoutePointWithRoadData(String name, int lat, int lon, NTCarRoadCategory category) {
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.category = category;
    }

    @Override
    public IRoutePoint copy() {
        // copy needs a non-null name, because new String dereferences it. The ints and the
        // category enum value are passed over directly.
        return new RoutePointWithRoadData(new String(name), lat, lon, category);
    }

    /* (非 Javadoc)
	 * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getLatitude()
	 */
    @Override
    public int getLatitude() {
        return lat;
    }

    /* (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getLongitude()
     */
    @Override
    public int getLongitude() {
        return lon;
    }

    /* (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /* (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getRoadCategory()
     */
    @Override
    public NTCarRoadCategory getRoadCategory() {
        // A point built with a null category reports EMPTY, so callers never receive null from
        // this getter.
        return category == null ? NTCarRoadCategory.EMPTY : category;
    }

    /*
     * (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#isMyLocation()
     */
    @Override
    public boolean isMyLocation() {
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getSpotCode()
     */
    @Override
    public String getSpotCode() {
        return null;
    }

    /*
     * (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getSpotId()
     */
    @Override
    public String getSpotId() {
        return null;
    }

    /*
     * (非 Javadoc)
     * @see com.sysazo.contents.data.internal.route.point.IRoutePoint#getProviderId()
     */
    @Override
    public String getProviderId() {
        return null;
    }

    @Override
    public String getNodeId() {
        return null;
    }

    @Override
    public String getAddressCode() {
        return null;
    }

}
