/*
 * Route point that adds an address code to the name and coordinates of RoutePointData. copy builds
 * a new instance with a fresh name string, so name must be non-null, and re-applies the road
 * category that the constructor leaves at EMPTY.
 */
package com.sysazo.contents.data.internal.route.point;

public class RouteAddressData extends RoutePointData {
    /**
     * 住所コード。
     */
    final String addressCode;

    /**
     * コンストラクタ
     */
    RouteAddressData(String name, int latMicroDegree, int lonMicroDegree, String addressCode) {
        super(name, latMicroDegree, lonMicroDegree);
        this.addressCode = addressCode;
    }

    @Override
    public String getAddressCode() {
        return addressCode;
    }

    @Override
    public IRoutePoint copy() {
        RoutePointData data = new RouteAddressData(
                new String(name),
                lat,
                lon,
                addressCode
        );
        data.setRoadCategory(category);
        return data;
    }
}
