/*
 * Holds guidance in a paused state. It can resume only with the route already being guided,
 * compared by reference. Resuming goes through the base start and then reports onNavigationResume.
 * A floor change attempts that resume with the current route, and stopping reports
 * onNavigationStop after the base stop.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.routesearch.route.RouteData;

/**
 * 一時停止状態: ルートは案内中のまま、自車位置によるガイダンスを止めている.
 * ナビゲーションの再開、フロア変更による再開、停止ができる.
 */
class PauseState extends NTNavigationState {

    PauseState(NTNavigation navigation) {
        super(navigation, NTNavigationStateType.PAUSE);
    }

    @Override
    boolean isIdle() {
        return true;
    }

    @Override
    boolean canStart(RouteData route) {
        // A different route object is refused even if its content is equal, so a paused navigation
        // cannot switch routes through start.
        return route != null && route == navigation.getCurrentRoute();
    }

    @Override
    boolean canStop() {
        return true;
    }

    @Override
    boolean isGuiding() {
        return true;
    }

    @Override
    boolean startNavigation(RouteData route) {
        if (!super.startNavigation(route)) {
            return false;
        }
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            // Resume is reported only after the base start succeeds.
            listener.onNavigationResume();
        }
        return true;
    }

    /**
     * 屋外フロアの終端で止まっていた案内は、フロアが変わると再開する.
     */
    @Override
    boolean onFloorChanged() {
        // Returns false, with no resume reported, when the base start fails.
        return startNavigation(navigation.getCurrentRoute());
    }

    @Override
    protected boolean stopNavigation() {
        // The listener is notified even when the base stop returned false.
        final boolean result = super.stopNavigation();
        final NTNavigationListener listener = navigation.getNavigationListener();
        if (listener != null) {
            listener.onNavigationStop();
        }
        return result;
    }
}
