/*
 * Builds a route from a list of geographic points: each location is appended in list order to a
 * native NTNvLocationsRoute created in the constructor and reached through getNvRoute.
 */
package com.sysazo.components.map3.render.layer.route;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationsRoute;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvRoutePaintCreator;

import java.util.List;

public class LocationsRoute extends NTAbstractRoute {

    public LocationsRoute(Context context) {
        this(context, null, null);
    }

    public LocationsRoute(Context context, List<NTGeoLocation> locations, List<NTNvRoutePaintCreator> routePainterCreators) {
        super(context, new NTNvLocationsRoute(), routePainterCreators);
        // A null list yields an empty route, and points can still be appended later with
        // addLocation.
        if (locations == null) {
            return;
        }
        for (NTGeoLocation location : locations) {
            addLocation(location);
        }
    }

    public void addLocation(NTGeoLocation location) {
        ((NTNvLocationsRoute) getNvRoute()).addLocation(location);
    }

}
