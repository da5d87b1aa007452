/*
 * Position info for one navigation event. It adds access to the event's positioning data and,
 * optionally, to a positioning result and a route match result supplied by the caller.
 * LibraRouteMatcher picks its matching engine by whether the positioning result is present.
 */
package com.sysazo.libra.core.data;

import android.text.TextUtils;

import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.sensor.gps.NTGPSData;

/** 位置情報。 */
public final class PositionInfo extends NavigationInfoBase {

    private final NTPositioningResult positioningResult;
    /**
     * Comes from the positioning2 package, unlike the result that getRouteMatchResult reads from
     * the event.
     */
    private final NTRouteMatchResult routeMatchResult;

    public PositionInfo(final NavigationEvent navigation) {
        super(navigation);

        // Both extras stay null here, so hasPassedNearbyViaSpot returns false and
        // LibraRouteMatcher uses its native matcher for this info.
        positioningResult = null;
        routeMatchResult = null;
    }

    public PositionInfo(NavigationEvent navigation, NTPositioningResult positioningResult, NTRouteMatchResult routeMatchResult) {
        super(navigation);
        this.positioningResult = positioningResult;
        this.routeMatchResult = routeMatchResult;
    }

    public NavigationEvent getNavigation() {
        return navigation;
    }

    /** 測位情報を取得します。*/
    public NTPositioningData getPositioningData() {
        return navigation.getPositioningData();
    }

    public NTPositioningResult getPositioningResult() {
        return positioningResult;
    }

    /** GPS測位を利用しているかを返します。*/
    public boolean isGpsPositioned() {
        final NTGPSData orgGpsData = getPositioningData().getOrgGpsData();
        // True only when original GPS data exists and its provider equals "gps"; TextUtils.equals
        // accepts a null provider without throwing.
        return orgGpsData != null && TextUtils.equals("gps", orgGpsData.getProvider());
    }

    public boolean hasPassedNearbyViaSpot() {
        return this.routeMatchResult != null && this.routeMatchResult.isPassedNearbyViaSpot();
    }

}
