/*
 * Idle state of the navigation state machine. It accepts any non-null route, and setting one
 * starts navigation at once, with the start reported through NavigateState.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;

/**
 * アイドル（休止）状態: ルートをセットでき、セット済みのルートでナビゲーションを開始できる.
 */
class IdleState extends NTNavigationState {

    IdleState(NTNavigation navigation) {
        super(navigation, NTNavigationStateType.IDLE);
    }

    @Override
    boolean canSetRoutePosition(RouteData route, NTRoutePosition position) {
        return route != null;
    }

    @Override
    boolean canStart(RouteData route) {
        // This is an identity check: only the very route already set as current can start, so an
        // equal copy or another route is refused.
        return route != null && route == navigation.getCurrentRoute();
    }

    /**
     * セットしたルートでそのままナビゲーションを開始する.
     */
    @Override
    boolean setRoute(RouteData route, NTRoutePosition position) {
        // Short-circuit: if the base setRoute fails, no start is tried and false is returned.
        return super.setRoute(route, position) && startNavigation(route);
    }

    @Override
    boolean startNavigation(RouteData route) {
        if (!super.startNavigation(route)) {
            return false;
        }
        // The start is announced only after the base startNavigation has succeeded.
        NavigateState.notifyStarted(navigation);
        return true;
    }
}
