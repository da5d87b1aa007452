/*
 * Holds one route point's location, marker type and zero-based index, and turns the marker type
 * into a footer label built from string resources.
 */
package com.sysazo.local.navitimetruck.ui.fragment.passableroute;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.marker.RouteSpotMarkerType;

public class RoutePointInfo {

    public final int DEFAULT_INDEX = 0;

    private final Context mContext;
    private final NTGeoLocation mLocation;
    private final RouteSpotMarkerType mType;
    /**
     * The index appears only in the VIA and VIA_DESTINATION labels, where it is shown plus one.
     */
    private final int mIndex;

    public RoutePointInfo(Context context, NTGeoLocation location, RouteSpotMarkerType type, int index) {
        mContext = context;
        mLocation = location;
        mType = type;
        mIndex = index;
    }

    public NTGeoLocation getLocation() {
        return mLocation;
    }

    public String getRoutePointName() {
        String name = "";
        // A null mType throws NullPointerException at this switch. Marker types without a case
        // return the initial value of name unchanged.
        switch (mType) {
            case DEPARTURE:
                name = mContext.getString(R.string.passable_route_footer_text_s);
                break;
            case VIA:
                // Example: a VIA point with index 0 gets the k string followed by "1", so the
                // numbering counts from one.
                name = mContext.getString(R.string.passable_route_footer_text_k) + Integer.toString(mIndex + 1);
                break;
            case VIA_DESTINATION:
                // VIA_DESTINATION reuses the g string that DESTINATION uses, but adds the 1-based
                // number, while DESTINATION below gets the string alone.
                name = mContext.getString(R.string.passable_route_footer_text_g) + Integer.toString(mIndex + 1);
                break;
            case DESTINATION:
                name = mContext.getString(R.string.passable_route_footer_text_g);
                break;
            default:
                break;
        }
        return name;
    }

    public RouteSpotMarkerType getRouteSpotMarkerType() {
        return mType;
    }
}
