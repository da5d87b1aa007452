/*
 * Follows a route that has no destination. onGuidance passes each result to the base class's
 * processResult, whose on-route, near-route and off-route hooks are overridden below. It then
 * reports the guide status as NONE. Every hook returns CONTINUE, so this mode never ends or pauses
 * guidance itself.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationStatus;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;

/**
 * 道なりモード: 目的地のないルートに沿って走行状態だけを通知し、到着・案内音声はない.
 */
class FollowRoadMode extends NTNavigationMode {

    FollowRoadMode(NTNavigation navigation) {
        super(navigation, NTNavigationModeType.FOLLOW_ROAD);
    }

    @Override
    void onGuidance(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus, String sRouteIdForFitting) {
        processResult(result, iNaviStatus);
        // The status is NONE whatever the match result holds, unlike GuideRoadMode, which derives
        // it from the result.
        navigation.notifyGuideStatus(iNaviStatus, NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_NONE);
    }

    @Override
    protected NTNavigationModeResult processOnRoute(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus) {
        setStatus(NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE);
        // This returns CONTINUE even when the goal is passed, since the mode has no arrival.
        return NTNavigationModeResult.CONTINUE;
    }

    @Override
    protected NTNavigationModeResult processNearRoute(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus) {
        setStatus(NTNavigationStatus.NAVIGATION_STATUS_NEAR_ROUTE);
        return NTNavigationModeResult.CONTINUE;
    }

    @Override
    protected NTNavigationModeResult processOffRoute(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus) {
        setStatus(NTNavigationStatus.NAVIGATION_STATUS_OFF_ROUTE);
        return NTNavigationModeResult.CONTINUE;
    }
}
