/*
 * Adapts a Spot object to IRoutePoint, reading coordinates, address code and spot code from the
 * spot on each call instead of caching them. An optional display name overrides the spot's own
 * name. The provider id and spot id are split from the spot code by HyphenPairUtils each time they
 * are asked for.
 */
package com.sysazo.contents.data.internal.route.point;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.data.gson.spot.Spot;
import com.sysazo.contents.util.SpotCategoryHelper;
import com.sysazo.util.HyphenPairUtils;

public class RouteSpotData implements IRoutePoint {

    private static final long serialVersionUID = 1L;

    final Spot spot;

    final String displayName;

    RouteSpotData(Spot spot) {
        this.spot = spot;
        this.displayName = null;
    }

    RouteSpotData(Spot spot, String displayName) {
        this.spot = spot;
        this.displayName = displayName;
    }

    @Override
    public IRoutePoint copy() {
        // The copy shares the same Spot instance, so both points still read from one object.
        return new RouteSpotData(spot, displayName);
    }

    @Override
    public String getAddressCode() {
        return spot.getAddressCode();
    }

    @Override
    public int getLatitude() {
        return spot.getCoord().getLat();
    }

    @Override
    public int getLongitude() {
        return spot.getCoord().getLon();
    }

    @Override
    public String getName() {
        // A null or empty display name falls back to the spot's own name.
        if (TextUtils.isEmpty(displayName)) {
            return spot.getName();
        } else {
            return displayName;
        }
    }

    @Override
    public String getProviderId() {
        return HyphenPairUtils.getFirstPart(spot.getCode());
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        String code = SpotCategoryHelper.getCategoryCode(spot);
        // A spot with no category code reports EMPTY even when isHighway is true. Only when a code
        // is present does the highway flag choose EXPRESS over ORDINARY_UNWARRANTED.
        if (code == null) {
            return NTCarRoadCategory.EMPTY;
        } else if (spot.isHighway()) {
            return NTCarRoadCategory.EXPRESS;
        } else {
            return NTCarRoadCategory.ORDINARY_UNWARRANTED;
        }
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    public Spot getSpot() {
        return spot;
    }

    @Override
    public String getSpotCode() {
        return spot.getCode();
    }

    @Override
    public String getSpotId() {
        return HyphenPairUtils.getSecondPart(spot.getCode());
    }

    @Override
    public String getNodeId() {
        return null;
    }
}
