/*
 * Bundles a geographic location, a display name and a route spot into one value. All three are set
 * only by the constructor, with no null checks, and are read back through getters; there are no
 * setters.
 */
package com.sysazo.map.value;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.routesearch.route.NTRouteSpot;

public class MapRouteSpotData
{
    private NTGeoLocation mLocation;
    private String mSpotName;
    private NTRouteSpot mRouteSpot;

    public MapRouteSpotData(NTGeoLocation location, String spotName, NTRouteSpot spot)
    {
        mLocation = location;
        mSpotName = spotName;
        mRouteSpot = spot;
    }

    public NTGeoLocation getLocation()
    {
        return mLocation;
    }

    public NTRouteSpot getRouteSpot()
    {
        return mRouteSpot;
    }

    public String getSpotName()
    {
        return mSpotName;
    }
}
