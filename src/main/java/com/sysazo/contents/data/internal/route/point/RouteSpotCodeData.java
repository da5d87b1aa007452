/*
 * Describes a route point identified by a spot code string, with a name, integer coordinates and a
 * category code held in final fields. The provider id and spot id are split out of the spot code
 * once, at construction, by HyphenPairUtils. getRoadCategory derives the road category from the
 * category code on every call.
 */
package com.sysazo.contents.data.internal.route.point;

import android.text.TextUtils;

import com.sysazo.components.routesearch.route.NTCarRoadCategory;
import com.sysazo.contents.util.SpotCategoryHelper;
import com.sysazo.util.HyphenPairUtils;

public class RouteSpotCodeData implements IRoutePoint {

    final String spotCode;
    final String name;
    final int lat;
    final int lon;
    final String categoryCode;
    final String spotId;
    final String providerId;

    RouteSpotCodeData(String spotCode, String name, int lat, int lon, String categoryCode) {
        this.spotCode = spotCode;
        // Both parts are derived and stored here, so they always match spotCode. copy runs the
        // same split again through this constructor.
        this.spotId = HyphenPairUtils.getSecondPart(spotCode);
        this.providerId = HyphenPairUtils.getFirstPart(spotCode);
        this.name = name;
        this.lat = lat;
        this.lon = lon;
        this.categoryCode = categoryCode;
    }

    @Override
    public IRoutePoint copy() {
        return new RouteSpotCodeData(spotCode, name, lat, lon, categoryCode);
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
    public String getName() {
        return name;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        if (categoryCode == null) {
            return NTCarRoadCategory.EMPTY;
        }
        // A non-null code equal to any entry of SpotCategoryHelper.CATEGORY_CODES gives EXPRESS.
        // Any other non-null code, including an empty one, falls through to ORDINARY_UNWARRANTED.
        for (int len = SpotCategoryHelper.CATEGORY_CODES.length, i = 0; i < len; i++) {
            if (TextUtils.equals(categoryCode, SpotCategoryHelper.CATEGORY_CODES[i])) {
                return NTCarRoadCategory.EXPRESS;
            }
        }
        return NTCarRoadCategory.ORDINARY_UNWARRANTED;
    }

    @Override
    public boolean isMyLocation() {
        return false;
    }

    @Override
    public String getSpotCode() {
        return spotCode;
    }

    @Override
    public String getSpotId() {
        return spotId;
    }

    @Override
    public String getProviderId() {
        return providerId;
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
