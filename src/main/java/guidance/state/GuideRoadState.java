/*
 * Runs active guidance along the selected online route. A position update is accepted only when
 * its route match belongs to the route that the context's identifier picks out of the current
 * search result. At a via-point pass the route section is refreshed, and then the driver's guide
 * view is updated. Landmark, text, departure, weather, reroute and route-check events are
 * forwarded to the driver or StateNotifier only in this state. Pausing moves to GuidePause, ending
 * tears down and moves to Normal, and an off-route status with voice disabled also requests a
 * reroute.
 */
package guidance.state;

import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.positioning.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.AbsLibraNotificationDriver;
import com.sysazo.libra.core.LibraContext;
import com.sysazo.libra.core.LibraRoadType;
import com.sysazo.libra.core.LibraRouteMatchStatus;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.PositionInfo;
import com.sysazo.libra.core.state.LibraStateType;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.util.AppLogger;

import java.util.List;

public class GuideRoadState extends GuidanceState {

    public GuideRoadState(LibraContext context) {
        super(LibraStateType.GuideRoad, context);
    }

    @Override
    public void onUpdateDepartureGuidance(final boolean hasReachDepartureForOrigin, final boolean hasLandmark) {
        // The base only logs, and this state is the one that also tells the driver.
        super.onUpdateDepartureGuidance(hasReachDepartureForOrigin, hasLandmark);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdateDepartureGuidance(hasReachDepartureForOrigin, hasLandmark);
            }
        });
    }

    @Override
    public void onChangedPosition(final PositionInfo positionInfo, final NTGuidanceListener.NTGuideStatus status) {
        // Throws when no route is set or the route is a cached follow result. A lookup miss by
        // identifier throws too, so a bad sequence fails loudly.
        RouteSearchResult guideSearchResult = getGuidanceRoute(context);
        NTRouteSummary.RouteSearchIdentifier identifier = context.getRouteSearchIdentifier();
        RouteResult navigationRouteResult = guideSearchResult.findRouteForIdentifier(identifier);
        if (navigationRouteResult == null) {
            throw new IllegalStateException("unexpected sequence! navigation identifier search result is null.");
        }
        NTRouteMatchResult routeMatchResult = positionInfo.getRouteMatchResult();
        // Fixes matched to another route are dropped silently, without the debug log
        // FollowRoadState writes.
        if (routeMatchResult == null || !routeMatchResult.isSameRouteMatchSearchResult(navigationRouteResult)) {
            return;
        }
        // Only at a via-point pass: the current section is kept if one exists and otherwise
        // rebuilt from the route and identifier, then set in either case.
        if (status == NTGuidanceListener.NTGuideStatus.GUIDE_STATUS_PASSVIAPOINT) {
            NTRouteSection currentRouteSection = context.getNavigationHandler().getCurrentRouteSection();
            if (currentRouteSection == null) {
                currentRouteSection = context.getNavigationHandler().createRerouteSection(guideSearchResult, identifier);
            }
            context.getNavigationHandler().setRouteSection(currentRouteSection);
        }
        final LibraGuidanceInfo guidanceInfo = context.getNavigationHandler().getGuidanceInfo(guideSearchResult, identifier);
        if (guidanceInfo == null) {
            AppLogger.debug(TAG, stateType + ":onUpdate: can't created guidance info instance.");
            return;
        }
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdateGuideView(guidanceInfo, positionInfo, status);
            }
        });
    }

    @Override
    public void onCompletedChangeRoadType(LibraRoadType roadType) {
        // GuideRoadState状態では何もしない
    }

    @Override
    public void onUpdateLandmarkInformation(final List<NTGuideLandmarkInfo> landmarks) {
        super.onUpdateLandmarkInformation(landmarks);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdateLandmarkInformation(landmarks);
            }
        });
    }

    @Override
    public void onUpdateTextGuidance(final int distance, final String nextIntersectionName) {
        super.onUpdateTextGuidance(distance, nextIntersectionName);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onUpdateTextGuidance(distance, nextIntersectionName);
            }
        });
    }

    @Override
    public void onUpdatedDestinationWeather(NTWeatherForecastInfo weatherForecastInfo) {
        super.onUpdatedDestinationWeather(weatherForecastInfo);
        // The three weather updates reach StateNotifier only in this state.
        StateNotifier.updateDestinationWeather(context, weatherForecastInfo);
    }

    @Override
    public void onUpdatedSuddenRain(NTWeatherSuddenRainInfo weatherSuddenRainInfo) {
        super.onUpdatedSuddenRain(weatherSuddenRainInfo);
        StateNotifier.updateSuddenRain(context, weatherSuddenRainInfo);
    }

    @Override
    public void onUpdatedWeatherAlert(NTWeatherAlertInfo alertInfo) {
        super.onUpdatedWeatherAlert(alertInfo);
        StateNotifier.updateWeatherAlert(context, alertInfo);
    }


    @Override
    public void onEndGuideRoadNavigation(final int reason) {
        super.onEndGuideRoadNavigation(reason);
        // Same teardown order as GuidePauseState: capture the route, stop online simulation,
        // reset, switch to Normal, then notify and destroy.
        final RouteSearchResult searchResult = getGuidanceRoute(context);
        stopGuidanceIfActive(context);
        context.getNavigationHandler().resetNavigation();
        changeState(LibraStateType.Normal);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onEndedNavigation(searchResult, reason);
                // destroy runs after the driver has received the route, and only while isEnabled
                // reports true.
                if (searchResult.isEnabled()) {
                    searchResult.destroy();
                }
            }
        });
    }

    @Override
    public void onEndRequestReasonSuggestingReroute(NTRouteCheckResult routeCheckResult) {
        super.onEndRequestReasonSuggestingReroute(routeCheckResult);
        // Reroute suggestions are passed on only in this state, since the base just logs them.
        StateNotifier.notifyRerouteSuggestion(context, routeCheckResult);
    }

    @Override
    public void onPausedNavigation(final int languageIndex, final int reason) {
        super.onPausedNavigation(languageIndex, reason);
        // Only reason 1007 pauses the online simulation first. Every reason then switches to
        // GuidePause before the driver hears of the pause.
        if (reason == 1007) {
            onGuideUpdate(context);
        }
        changeState(LibraStateType.GuidePause);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onPausedNavigation(languageIndex, reason);
            }
        });
    }

    @Override
    public void onRequestBackToOnlineRoute(final NTRouteSection routeSection) {
        super.onRequestBackToOnlineRoute(routeSection);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onRequestBackToOnlineRoute(routeSection);
            }
        });
    }

    @Override
    public void onRequestRouteCheck(final RouteRequest request) {
        super.onRequestRouteCheck(request);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onRequestRouteCheck(request);
            }
        });
    }

    @Override
    public void onRouteMatchStatusChanged(final LibraRouteMatchStatus status) {
        super.onRouteMatchStatusChanged(status);
        context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
            @Override
            public void deliver(AbsLibraNotificationDriver driver) {
                driver.onChangedRouteMatchStatus(status);
            }
        });
        // The status itself is always forwarded first. OFF_ROUTE additionally asks the driver to
        // reroute, but only when voice is disabled (the base road-type handlers disable it) and a
        // current section exists.
        if (status == LibraRouteMatchStatus.OFF_ROUTE && !context.isVoiceEnabled()) {
            final NTRouteSection section = context.getNavigationHandler().getCurrentRouteSection();
            if (section != null) {
                context.runWithNotificationDriver(new LibraContext.NotificationCallback() {
                    @Override
                    public void deliver(AbsLibraNotificationDriver driver) {
                        driver.onRequestRerouteForOffRoute(section);
                    }
                });
            }
        }
    }

    /**
     * Same checks as GuidePauseState's copy: null and cached follow results both throw.
     */
    private static RouteSearchResult getGuidanceRoute(LibraContext context) {
        RouteSearchResult result = context.getRouteCondition();
        if (result == null) {
            throw new IllegalStateException("unexpected sequence! guidance route object is null.");
        } else if (result.isFromCache()) {
            throw new IllegalStateException("unexpected sequence! it's follow road route result.");
        }
        return result;
    }

    private static void onGuideUpdate(LibraContext context) {
        // Offline there is no simulation to pause, so nothing happens.
        if (context.isOnline()) {
            context.getRouteSimulationHandler().pause();
        }
    }

    private static void stopGuidanceIfActive(LibraContext context) {
        // Stops the simulation and deactivates the context only when online.
        if (context.isOnline()) {
            context.getRouteSimulationHandler().stop();
            context.deactivate();
        }
    }
}
