/*
 * Guides along a route to a destination. onGuidance runs processResult, whose status hooks are
 * overridden here, and reports the guide status. It then acts on the result: ARRIVAL tells the
 * listener and stops, ARRIVAL_INDOOR pauses at the end of the floor, STOP stops, and anything else
 * carries on. Only the on-route hook does per-result work: it sets status, updates landmarks,
 * preloads media, speaks the guide phrase and runs the route check cycle. It also runs the
 * goal-pass test, which picks one of the two arrival kinds from the current floor index.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.navi.navigation.NTNavigationListener.NTNavigationStatus;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.RouteRequest;

/**
 * 目的地までのルートを案内するモード: ルート上では案内音声・ランドマーク・先読みを行い、
 * 目的地（屋外フロアの終端）を通過すると到着（一時停止）とする.
 */
class GuideRoadMode extends NTNavigationMode {

    GuideRoadMode(NTNavigation navigation) {
        super(navigation, NTNavigationModeType.GUIDE_ROAD);
    }

    @Override
    void onGuidance(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus, String sRouteIdForFitting) {
        final NTNavigationModeResult res = processResult(result, iNaviStatus);
        // The status is reported before any stop or pause below, so listeners see it for this
        // result even when the result ends guidance.
        navigation.notifyGuideStatus(iNaviStatus, toGuideStatus(result));
        switch (res) {
            case ARRIVAL: {
                final NTNavigationListener listener = navigation.getNavigationListener();
                if (listener != null) {
                    // onArrival comes before stop, so the listener hears of arrival before
                    // onNavigationStop and while the route is still set.
                    listener.onArrival();
                }
                stop();
            }
            break;
            case ARRIVAL_INDOOR:
                pauseAtEndOfOutdoorFloor();
                break;
            case STOP:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    protected NTNavigationModeResult processOnRoute(NTGuidanceRouteMatchResult result, NavigationEvent iNaviStatus) {
        setStatus(NTNavigationStatus.NAVIGATION_STATUS_ON_ROUTE);
        navigation.updateLandmarkGuidance(result);
        navigation.preloadMedia(result);
        final NTNvGuidanceManager manager = navigation.getGuidanceManager();
        if (manager != null) {
            navigation.notifyGuide(manager.createGuidancePhrase());
            // the engine's route check cycle: the route on from here is searched again and compared
            final NTNavigationListener listener = navigation.getNavigationListener();
            // A request is built only on the engine's check cycle. When it is null, off-cycle or
            // not created, nothing is sent.
            final RouteRequest request = manager.isRouteCheckRequestCycle() ? navigation.createRouteCheckParameter() : null;
            if (listener != null && request != null) {
                listener.onRequestRouteCheck(request);
            }
        }
        // Only a goal-passing value of 1 ends the leg; any other value continues. Status,
        // landmarks and the phrase have already been handled for this result.
        if (result.getGoalPassing() == 1) {
            // Example: with a floor count of 3, floor index 2 gives 2+1 >= 3, so ARRIVAL. Floor
            // index 0 gives ARRIVAL_INDOOR.
            return isLastFloor() ? NTNavigationModeResult.ARRIVAL : NTNavigationModeResult.ARRIVAL_INDOOR;
        }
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

    private boolean isLastFloor() {
        final RouteData route = navigation.getCurrentRoute();
        final NTNvRouteResult routeResult = route == null ? null : route.getNvRouteResult();
        // A missing route or route result counts as the last floor, so a goal pass then gives a
        // plain ARRIVAL rather than a pause.
        return routeResult == null || navigation.getFloorIndex() + 1 >= routeResult.getFloorCount();
    }

    /** 案内を終了してアイドル状態に戻す（NTNavigationState#stopNavigationと同じ手順）. */
    private void stop() {
        // The route is cleared before the state turns IDLE. The listener hears onNavigationStop
        // last, after the mode has paused.
        navigation.clearRoute();
        navigation.changeState(NTNavigationState.NTNavigationStateType.IDLE);
        onPause();
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onNavigationStop();
        }
    }

    /** 屋外フロアの終端: フロアが変わるまで一時停止する. */
    private void pauseAtEndOfOutdoorFloor() {
        // Unlike stop, this keeps the route. The listener gets the current floor index together
        // with the end-of-outdoor-floor reason.
        navigation.changeState(NTNavigationState.NTNavigationStateType.PAUSE);
        onPause();
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onPaused(navigation.getFloorIndex(),
                    NTNavigationListener.NTNavigationPauseReason.PAUSE_REASON_ENDOFOUTDOORFLOOR);
        }
    }
}
