/*
 * Runs guidance while navigating. Each positioning fix is matched against the guided route, turned
 * into a NavigationEvent, written to the GPS log, and handed to the active navigation mode
 * together with the current route ID. When no mode is active, or the fix does not match the route,
 * the fix goes to the base state's ordinary handling instead. Starting with a different route
 * object first sets that route and then performs the base start. Switching in from follow mode
 * resumes the mode and reports a start or a reset. Stopping reports onNavigationStop after the
 * base stop.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;

/**
 * ナビ中: 自車位置ごとにルートマッチング結果をガイドエンジンに通し、ナビゲーションモードに渡す.
 */
class NavigateState extends NTNavigationState {

    NavigateState(NTNavigation navigation) {
        super(navigation, NTNavigationStateType.NAVIGATE);
    }

    @Override
    boolean isIdle() {
        return true;
    }

    @Override
    boolean isPaused() {
        return true;
    }

    @Override
    boolean canPause() {
        return true;
    }

    @Override
    boolean canStop() {
        return true;
    }

    /**
     * ナビ中に別のルートで開始するのはリルート（新しいルートに切り替えて案内を続ける）.
     */
    @Override
    boolean canStart(RouteData route) {
        return route != null;
    }

    @Override
    boolean startNavigation(RouteData route) {
        // onRouteSet runs only when the route differs by reference from the current one. Passing
        // the same object skips it and goes straight to the base start. If onRouteSet returns
        // false, the method returns false and the base start is never reached.
        if (!canStart(route) || route != navigation.getCurrentRoute() && !onRouteSet(route, null, false, true)) {
            return false;
        }
        return super.startNavigation(route);
    }

    /**
     * ナビ中のルート変更はフォローモードからの切り替えのみ（NTNavigationが判定済み）.
     */
    @Override
    boolean canSetRoutePosition(RouteData route, NTRoutePosition position) {
        return route != null;
    }

    /**
     * フォローモードからガイドモードに切り替えたルートで案内を続ける.
     */
    @Override
    boolean setRoute(RouteData route, NTRoutePosition position) {
        // The mode is resumed and the listener is notified only after the base setRoute succeeds.
        // On failure, neither happens.
        if (!super.setRoute(route, position)) {
            return false;
        }
        navigation.getNavigationMode().onResume();
        notifyStarted(navigation);
        return true;
    }

    /**
     * ナビ開始を通知する: ガイドモードはナビリセット（案内開始）、フォローモードはナビ開始として.
     */
    static void notifyStarted(NTNavigation navigation) {
        // With no listener, nothing is reported. Only GUIDE_ROAD mode reports onNavigationReset;
        // every other mode type reports onNavigationStart.
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener == null) {
            return;
        }
        if (navigation.getNavigationMode().getModeType() == NTNavigationMode.NTNavigationModeType.GUIDE_ROAD) {
            listener.onNavigationReset();
        } else {
            listener.onNavigationStart();
        }
    }

    @Override
    boolean isNavigating() {
        return true;
    }

    @Override
    boolean isGuiding() {
        return true;
    }

    @Override
    boolean onFloorChanged() {
        return true;
    }

    @Override
    boolean onPositioning(NTPositioningData data) {
        final NTNavigationMode mode = navigation.getNavigationMode();
        // Without an active mode, the fix is passed to the base state. This method then writes no
        // GPS log entry and calls no onGuidance.
        if (mode == null || !mode.isActive()) {
            return super.onPositioning(data);
        }
        final NTGuidanceRouteMatchResult result = navigation.matchRouteGuidance(data);
        if (result == null) {
            // 案内中のルートとマッチしない位置は通常の自車位置として通知
            return super.onPositioning(data);
        }
        // The event is written to the GPS log before the mode sees it. The route ID is passed as
        // null when no current route is set.
        final NavigationEvent event = createGuideStatus(data);
        navigation.writeGpsLog(event);
        final RouteData route = navigation.getCurrentRoute();
        mode.onGuidance(result, event, route == null ? null : route.getRouteId());
        return true;
    }

    @Override
    boolean onGuidanceResult(NTNvGuidanceResult result) {
        // Guidance results are forwarded unchanged, and the navigation's return value is passed
        // back.
        return navigation.updateGuidanceResult(result);
    }

    @Override
    protected boolean stopNavigation() {
        // The base stop runs first, so the listener hears of the stop afterwards. It is notified
        // even when the base stop returns false.
        final boolean result = super.stopNavigation();
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onNavigationStop();
        }
        return result;
    }
}
