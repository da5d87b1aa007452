/*
 * Replaces the current guidance route with a new search result. execute rejects cached or not
 * guidance-ready results. applyReroute then swaps the route into the context and the navigation
 * handler, restarts the route simulation when online and not paused, and notifies the driver,
 * destroying the previous route afterwards if it is enabled. The static helpers are
 * package-visible and ChangeRoadTypeRerouteCommand reuses them. On failure the driver gets the
 * result and the failure code, and then the result is destroyed if it is enabled.
 */
package guidance.command;

import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

/**
 * 経路再探索指定コマンドです。
 */
public class RerouteCommand implements GuidanceCommand {
    /**
     * Subclasses share this result. In execute, every use is bracketed by addReference(this) and releaseReference(this).
     */
    protected final RouteSearchResult searchResult;

    /**
     * Default code; execute replaces it with 1001 only when the result fails isRerouteReady.
     */
    private int failureCode = 1003;

    public RerouteCommand(RouteSearchResult result) {
        this.searchResult = result;
    }

    /**
     * Returns the context's current route condition after checking that it exists, is not a cached
     * result, and holds a route for the current search identifier. Any breach throws
     * IllegalStateException instead of returning null, so callers use the returned route without
     * further checks.
     */
    static RouteSearchResult getValidGuidanceRoute(LibraContext context) {
        // 現在のガイダンス経路の前提条件をチェックします。
        RouteSearchResult searchResult = context.getRouteCondition();
        NTRouteSummary.RouteSearchIdentifier identifier = context.getRouteSearchIdentifier();

        if (searchResult == null) {
            throw new IllegalStateException("unexpected sequence! guidance route object is null.");
        }
        if (searchResult.isFromCache()) {
            throw new IllegalStateException("unexpected sequence! it's follow road route result.");
        }

        if (searchResult.findRouteForIdentifier(identifier) == null) {
            throw new IllegalStateException("unexpected sequence! navigation identifier search result is null.");
        }

        return searchResult;
    }

    /**
     * Walks from the selected route to its Nv route result and then to its route section,
     * returning null as soon as a link is missing. A null section is passed on to setRouteSection
     * unchanged.
     */
    private static NTRouteSection getRouteSection(RouteSearchResult result) {
        com.sysazo.components.routesearch.route.RouteResult selectedRoute = result.getSelectedRoute();
        if (selectedRoute == null) {
            return null;
        }
        NTNvRouteResult routeResult = selectedRoute.getNvRouteResult();
        if (routeResult == null) {
            return null;
        }
        return routeResult.getRouteSection();
    }

    /**
     * A result is ready only when it is not from the cache and isGuidanceReady() is true.
     */
    static boolean isRerouteReady(RouteSearchResult searchResult) {
        if (searchResult.isFromCache()) {
            // 経路追従の経路では再経路探索しない
            return false;
        }
        if (!searchResult.isGuidanceReady()) {
            return false;
        }
        return true;
    }

    /**
     * 新しい経路探索結果を現在のガイダンス経路へ適用します。
     * 以前の経路情報は、通知の後で有効フラグが立っていれば解放されます。
     *
     * @param context コンテキスト
     * @param searchResult 経路情報
     */
    static void applyReroute(LibraContext context, final RouteSearchResult searchResult) {
        // 差し替え前のガイダンス経路
        final RouteSearchResult previous = getValidGuidanceRoute(context);

        // The context receives the whole result with its selected identifier, while the navigation
        // handler receives only the selected route.
        context.setRouteWithIdentifier(searchResult, searchResult.getSelectedIdentifier());
        context.getNavigationHandler().setRoute(searchResult.getSelectedRoute());
        // rerouteOrStop runs only when isPaused() is false.
        if (!context.getNavigationHandler().isPaused()) {
            rerouteOrStop(context, searchResult);
        }
        // The section is set after any simulation restart and is null when the selected route or
        // its Nv result is missing.
        context.getNavigationHandler().setRouteSection(getRouteSection(searchResult));

        // 通知する
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onCompletedReroute(searchResult, previous);
                // previous is destroyed after the driver has received it, and only if isEnabled() is true.
                if (previous.isEnabled()) {
                    previous.destroy();
                }
            }
        });
    }

    /**
     * Does nothing when offline. When online, it starts the simulation at the new selected route
     * with a null position. On success it stores the result as the route option with flag true;
     * otherwise it deactivates the context.
     */
    private static void rerouteOrStop(LibraContext context, RouteSearchResult newSearchResult) {
        if (!context.isOnline()) {
            return;
        }
        if (context.getRouteSimulationHandler().startAt(newSearchResult.getSelectedRoute(), null)) {
            context.setRouteOption(newSearchResult, true);
        } else {
            context.deactivate();
        }
    }

    /**
     * The driver callback receives the rejected result itself together with the code.
     */
    @Override
    public void notifyFailure(LibraContext context) {
        // 失敗時処理
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedReroute(searchResult, failureCode);
                // The result is destroyed only after the driver callback, and only when isEnabled() is
                // true.
                if (searchResult.isEnabled()) {
                    searchResult.destroy();
                }
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // isSuccess is set before applyReroute, so an exception from it propagates after releaseReference(this)
        // instead of returning false.
        boolean isSuccess = false;
        searchResult.addReference(this);
        try {
            // 経路要求を満たさない場合、失敗
            if (!isRerouteReady(searchResult)) {
                failureCode = 1001;
                return false;
            }
            isSuccess = true;

            applyReroute(context, searchResult);
        } finally {
            // もしどこかでexecuteから抜けることがあれば念のためリリースなどを
            searchResult.releaseReference(this);
        }
        return isSuccess;
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        return state == LibraStateType.GuideRoad || state == LibraStateType.GuidePause;
    }
}
