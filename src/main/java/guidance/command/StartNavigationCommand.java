/*
 * Starts route guidance for a search result that is configured through chained setters. execute
 * holds a reference on the result and rejects cached or not guidance-ready results. It then starts
 * either position guidance with routePosition, or extension guidance with the guidance object and
 * floorIndex. When simulate is set, it also plays the route simulation and stores the result as
 * the route option. The code stored on each failure goes to the driver together with the result.
 */
package guidance.command;

import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;

/**
 * 経路案内を開始するコマンドです。
 */
public class StartNavigationCommand implements GuidanceCommand {
    private final RouteSearchResult searchResult;
    /**
     * Handed to both startPositionGuidance and playFrom.
     */
    private NTRoutePosition routePosition;
    /**
     * A value of -1 selects startPositionGuidance with routePosition. Any other value selects startExtensionGuidance with guidance and
     * this floor index.
     */
    private int floorIndex = -1;
    /**
     * When true, execute also starts the route simulation after guidance has started.
     */
    private boolean simulate;
    private NTNavigationExtensionGuidance guidance;

    /**
     * Default code; execute replaces it with 1001 for an invalid result and with 1002 when the
     * handler refuses to start.
     */
    private int failureCode = 1004;

    public StartNavigationCommand(RouteSearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * The result is valid only when isGuidanceReady() is true and isFromCache() is false.
     */
    private static boolean isSearchValid(RouteSearchResult searchResult) {
        // 経路追従の経路では案内を開始しない
        return searchResult.isGuidanceReady() && !searchResult.isFromCache();
    }

    @Override
    public void notifyFailure(LibraContext context) {
        // 失敗時処理
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onFailedStartNavigation(searchResult, failureCode);
            }
        });
    }

    @Override
    public boolean execute(LibraContext context) {
        // addReference(this) and releaseReference(this) bracket the whole of execute, including the throw below.
        searchResult.addReference(this);
        try {
            if (!isSearchValid(searchResult)) {
                failureCode = 1001;
                return false;
            }

            if (floorIndex == -1) {
                com.sysazo.libra.util.AppLogger.debug("StartGuideRoadCommand", "startNavigation with routePosition: " + routePosition);
                // 経路案内の開始に失敗
                if (!context.getNavigationHandler().startPositionGuidance(searchResult, routePosition)) {
                    failureCode = 1002;
                    return false;
                }
            } else {
                com.sysazo.libra.util.AppLogger.debug("StartGuideRoadCommand", "startNavigation with floorIndex: " + floorIndex);
                // 経路案内の開始に失敗
                if (!context.getNavigationHandler().startExtensionGuidance(searchResult, guidance, floorIndex)) {
                    failureCode = 1002;
                    return false;
                }
            }

            if (simulate) {
                // Example: floorIndex 3 plays from index 3, while the default -1 plays from index
                // 0.
                int resumeIndex = floorIndex != -1 ? floorIndex : 0;
                boolean success = context.getRouteSimulationHandler().playFrom(searchResult.getSelectedRoute(), resumeIndex, routePosition);
                if (success) {
                    context.setRouteOption(searchResult, true);
                } else {
                    // A throw here leaves guidance already started, and the finally block still
                    // releases the reference.
                    throw new IllegalStateException("Route simulation failed to start.");
                }
            }

            return true;
        } finally {
            // もしどこかでexecuteから抜けることがあれば念のためリリースなどを
            searchResult.releaseReference(this);
        }
    }

    @Override
    public boolean isAcceptableIn(LibraStateType state) {
        // Accepted in the Normal and FollowRoad states, the same states as
        // ApplyFollowRoadSearchCommand.
        return state == LibraStateType.Normal || state == LibraStateType.FollowRoad;
    }

    /**
     * Each setter returns this so calls chain on the constructor, for example new
     * StartNavigationCommand(r).setFloorIndex(2).setSimulate(true).
     */
    public StartNavigationCommand setGuidance(NTNavigationExtensionGuidance guidance) {
        this.guidance = guidance;
        return this;
    }

    public StartNavigationCommand setFloorIndex(int floorIndex) {
        this.floorIndex = floorIndex;
        return this;
    }

    public StartNavigationCommand setSimulate(boolean simulate) {
        this.simulate = simulate;
        return this;
    }
}
