/*
 * A route segment tagged with a route id, keeping its own copy of the locations alongside the
 * superclass so a tap can be matched to the nearest route point. Both location setters update that
 * copy, and the constructor loads locations from an optional multi-line feature and sets the
 * superclass tolerance and reduction zoom.
 */
package app.map.route;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.render.manager.common.type.NTGeoJsonMultiLineFeature;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 記錄路線的資料物件。
 */
public class RouteSegment extends NTNvLocationSegment {

    /*
     * 記錄的路線 ID。
     */
    private String routeId;
    /*
     * 地點集。
     */
    private List<NTGeoLocation> locations;


    public RouteSegment(String routeId) {
        this(routeId, null);
    }


    /**
     * 取得最接近的資料點。
     */
    public NTGeoLocation nearestPoint(NTGeoLocation location) {
        // Searches the locations kept by the setters below.
        return NTLocationUtil.calcNearestLocation(location, this.locations);
    }


    public String getRouteId() {
        return routeId;
    }


    @Override
    public void setLocationIntegerList(List<List<Integer>> locationsList) {
        super.setLocationIntegerList(locationsList);
        // Each inner list gives index 1 as the first NTGeoLocation argument and index 0 as the
        // second, the latitude-then-longitude order used when building locations elsewhere.
        locations = new ArrayList<>();
        for (List<Integer> location : locationsList) {
            locations.add(new NTGeoLocation(location.get(1).intValue(), location.get(0).intValue()));
        }
    }


    @Override
    public void setLocationList(List<NTGeoLocation> locations) {
        super.setLocationList(locations);
        // The caller's list is stored by reference, not copied.
        this.locations = locations;
    }


    public RouteSegment(String routeId, NTGeoJsonMultiLineFeature line) {
        this.routeId = routeId;
        // A null feature leaves the segment with no locations until a setter is called.
        if (line != null) {
            for (List<NTGeoLocation> locationList : line.getMultiLineStringGeometry().getLocationsList()) {
                this.setLocationList(locationList);
            }
        }
        this.setTolerance(1800);
        this.setReductZoomLevel(13f);
    }
}
