package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * Native route through geographic points, drawn in the order they were added.
 */
public class NTNvLocationsRoute extends NTNvRoute {

    public NTNvLocationsRoute() {
        super(ndkCreate());
    }

    /** A null location is skipped. */
    public void addLocation(final NTGeoLocation location) {
        if (location == null) {
            return;
        }
        ndkAddLocation(super.getNative(), location.getLongitudeMillSec(), location.getLatitudeMillSec());
    }

    private static native long ndkCreate();

    private static native boolean ndkAddLocation(long instance, int longitudeMs, int latitudeMs);
}
