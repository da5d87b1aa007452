/*
 * Connects one NTNavigation engine to one NavigationEventListener. The controller registers itself
 * as the engine's navigation and guidance listener, and also as its route-match listener when that
 * is enabled. It relays engine callbacks to the listener and keeps paused, navigating and
 * following-road flags that those callbacks update. The start methods apply any staged starter
 * setting and hold a reference on the RouteSearchResult; a failed start releases it, and otherwise
 * onNavigationStart or onNavigationReset releases it. Each guidance event is cached together with
 * the last positioning results, which later feed reroute-section creation and PositionInfo.
 * Callers must set a listener and a dynamic setting before engine callbacks arrive, since most
 * handlers dereference both without checks.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.navi.navigation.CarSpecSettings;
import com.sysazo.components.navi.navigation.NTFixedGuideType;
import com.sysazo.components.navi.navigation.NTGuidanceListener;
import com.sysazo.components.navi.navigation.NTGuidePhraseType;
import com.sysazo.components.navi.navigation.NTNavigation;
import com.sysazo.components.navi.navigation.NTNavigationListener;
import com.sysazo.components.navi.navigation.NavigationEvent;
import com.sysazo.components.navilog.NTGPSLogService;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.PositioningDataConverter;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTGuideLandmarkInfo;
import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceResult;
import com.sysazo.components.routesearch.guidance.NTWeatherAlertInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherForecastInfo;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.guidance.NTWeatherSuddenRainInfo;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.components.routesearch.route.NTRouteCheckResult;
import com.sysazo.components.routesearch.route.NTRouteCompareResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.route.NTRouteSummary;
import com.sysazo.components.routesearch.search.NTCarSection;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.routesearch.search.RouteRequest;
import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.libra.core.data.LibraGuidanceInfoFactory;
import com.sysazo.libra.core.data.PositionInfo;
import com.sysazo.libra.search.RouteSearchResult;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraNavigationDynamicSetting;
import com.sysazo.libra.setting.LibraNavigationStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.util.AppLogger;
import com.sysazo.libra.util.ObjectStore;

import java.util.ArrayList;

/**
 * One object plays every callback role, so the engine talks back to the same instance that drives
 * it.
 */
public final class NavigationController implements NTNavigationListener,
        NTGuidanceListener, LibraSettingAccessor, NTNavigation.RouteMatchListener {

    private static final String TAG = AppLogger.tagFor(NavigationController.class);

    /**
     * Outbound events for the layer above. Engine stop and pause reasons reach it as numeric
     * codes: 1005 on arrival, 1007 at the end of an outdoor floor, and 1006 for everything else.
     */
    interface NavigationEventListener {

        void onGuidanceStatusChanged(PositionInfo positionInfo, NTGuidanceListener.NTGuideStatus guideStatus);

        void onLandmarkInfoUpdated(ArrayList<NTGuideLandmarkInfo> list);

        void onPlayMedia(ArrayList<NTPlayMedia> list, boolean isVibration);

        void vibrate(NTVibrater.VibrationPattern vibrationPattern);

        void onRouteSectionChanged(NTRouteSection section);

        void onRequestRouteCheck(RouteRequest request);

        void onNavigationPaused(final int stopCode);

        void onNavigationPausedWithCode(int floorIndex, final int stopCode);

        void onStartFollowRoad(RouteSearchResult searchResult);

        void onFollowRoadStarted(RouteSearchResult searchResult);

        void onFollowRoadRequested(NTRouteSection section);

        void onFollowRoadEnded();

        void onGuidanceInfoUpdated();

        void onRouteMatchStatusChanged(LibraRouteMatchStatus matchStatus);

        void onRouteCheckEnded(NTRouteCheckResult result);

        void onRerouteStarted();

        void onFloorChanged(int index);

        void onRoutePositionUpdated(RouteData route, NTRoutePosition routePosition);

        void onBackToOnlineRoute(NTRouteSection onlineRouteSection);

        void onDepartureGuidanceUpdated(boolean isDepart, boolean isDepartureStraight);

        void onApproachTarget(int type, String id);

        void onWeatherAlertUpdated(NTWeatherAlertInfo info);

        void onDestinationWeatherUpdated(NTWeatherForecastInfo info);

        void onSuddenRainInfoUpdated(NTWeatherSuddenRainInfo info);

        void onMuteSettingChanged();
    }

    /**
     * Engine instance, set to null by destroy. After that, only setGpsLogService checks it before
     * use.
     */
    private NTNavigation navigation;
    private NavigationEventListener listener;
    /**
     * When true, media lists are not forwarded; at most the first item's vibration pattern is
     * sent, see onPlayMedia.
     */
    private boolean guidanceMuted;
    private boolean vibrationEnabled;
    /**
     * Last match status sent to the listener. Each new value is compared against it so a status is
     * reported once per change.
     */
    private LibraRouteMatchStatus routeMatchStatus;
    /**
     * Persists a route section through save, load and clear; it is built from the Context passed
     * to the constructor.
     */
    private final HalfwayRouteStore guidanceSectionHolder;
    /**
     * Cached guidance info, rebuilt only when it no longer matches the requested route, see
     * getGuidanceInfo.
     */
    private LibraGuidanceInfo guidanceInfo;
    private LibraNavigationDynamicSetting dynamicSetting;
    /**
     * Staged by setStarterSetting and promoted to starterSetting only when a guidance start calls
     * applyStarterSetting.
     */
    private LibraNavigationStarterSetting pendingStarterSetting;
    private LibraNavigationStarterSetting starterSetting;
    private boolean paused;
    private boolean navigating;
    private boolean followingRoad;
    /**
     * Search result referenced between a start call and the engine's start callback, which
     * releases it and clears this field.
     */
    private RouteSearchResult currentSearchResult;
    /**
     * Latest event from onGuideStatus, null until the first one arrives. While it is null,
     * createRerouteSection returns null.
     */
    private NavigationEvent currentGuidanceStatus;
    /**
     * Engine status from onStatusChanged; the PREPARE value makes getCurrentRouteSection return
     * null.
     */
    private NTNavigationStatus navigationStatus;
    /**
     * Set only by updatePositioning, so PositionInfo carries whatever that method stored last, or
     * null before it is first called.
     */
    private NTPositioningResult positioningResult;
    private NTRouteMatchResult routeMatchResult;

    /**
     * The controller becomes the engine's navigation and guidance listener at once.
     * updateRouteMatch callbacks are subscribed only when isEnableRouteMatch is true.
     */
    NavigationController(NTNavigation modifiedGuidance, Context context, boolean isEnableRouteMatch) {
        paused = false;
        navigating = false;
        followingRoad = false;
        navigationStatus = NTNavigationStatus.NAVIGATION_STATUS_NONE;
        routeMatchStatus = LibraRouteMatchStatus.NON;
        starterSetting = new LibraNavigationStarterSetting();
        navigation = modifiedGuidance;
        navigation.setNavigationListener(this);
        navigation.setGuidanceListener(this);
        guidanceSectionHolder = new HalfwayRouteStore(context);
        if (isEnableRouteMatch) {
            navigation.setRouteMatchListener(this);
        }
        routeMatchResult = null;
    }

    /**
     * Collapses the engine's on-route status into three states, ignoring whether map matching is
     * valid. Both the MMVALID and MMINVALID variants map the same way, and temporary on-route
     * counts as ON_ROUTE. Any other status gives NON.
     */
    private LibraRouteMatchStatus toRouteMatchStatus(NavigationEvent event) {
        switch (event.getOnRouteStatus()) {
            case ONROUTE_STATUS_MMINVALID_OFFROUTE:
            case ONROUTE_STATUS_MMVALID_OFFROUTE:
                return LibraRouteMatchStatus.OFF_ROUTE;
            case ONROUTE_STATUS_MMINVALID_ONROUTE:
            case ONROUTE_STATUS_MMVALID_ONROUTE:
            case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
            case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
                return LibraRouteMatchStatus.ON_ROUTE;
            case ONROUTE_STATUS_MMINVALID_NEARROUTE:
            case ONROUTE_STATUS_MMVALID_NEARROUTE:
                return LibraRouteMatchStatus.NEAR_ROUTE;
            default:
                return LibraRouteMatchStatus.NON;
        }
    }

    /**
     * Builds the reroute starting point from the event's location and road category. The direction
     * is copied when it is flagged valid. When it is invalid, it is still copied if the vehicle is
     * on, or temporarily on, the route. Off-route or near-route events with an invalid direction
     * leave it unset.
     */
    private static NTRouteSpotLocation createSpotLocation(NavigationEvent event) {
        NTRouteSpotLocation location = new NTRouteSpotLocation(event.getLocation());
        location.setRoadCategory(event.getRoadCategory());
        if (event.isDirectionValid()) {
            location.setDirection(event.getDirection());
        } else {
            switch (event.getOnRouteStatus()) {
                case ONROUTE_STATUS_MMINVALID_ONROUTE:
                case ONROUTE_STATUS_MMVALID_ONROUTE:
                case ONROUTE_STATUS_MMINVALID_TEMPONROUTE:
                case ONROUTE_STATUS_MMVALID_TEMPONROUTE:
                    location.setDirection(event.getDirection());
                    return location;
                default:
                    break;
            }
        }
        return location;
    }

    /**
     * Scales the raw velocity by 0.36 and truncates. For example, 250 gives 90 and 7 gives 2 (from
     * 2.52). A negative raw velocity yields -1.
     */
    private static int getVelocityKmh(NavigationEvent event) {
        long velocity = event.getPositioningResult().getVelocity();
        return velocity >= 0 ? (int) (velocity * 0.36d) : -1;
    }

    /**
     * Converts the raw change-road result code to the enum and treats only SUCCESS as true.
     */
    private boolean isRoadTypeChangeSuccess(NavigationEvent event) {
        return NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.get(event.getPositioningResult().getChangeRoadResult())
                == NTOnRoadTypeChangeListner.OnRoadTypeChangeResult.SUCCESS;
    }

    /**
     * Promotes a staged setting, if there is one, and then always pushes the route-check interval,
     * goal-pass distance and primary speaker id to the engine. Without a staged setting, the
     * current values are pushed again.
     */
    private void applyStarterSetting() {
        if (pendingStarterSetting != null) {
            starterSetting = pendingStarterSetting;
            pendingStarterSetting = null;
        }
        navigation.setRouteCheckCycle(starterSetting.getRouteCheckInterval());
        navigation.setGoalPassDistance(starterSetting.getGoalPassDistance());
        navigation.setGuideIndexOffset(starterSetting.getGuidancePrimarySpeakerId());
    }

    public NTRouteCompareResult compareRoute(RouteResult route) {
        return navigation.compareRoute(route.getRouteData());
    }

    /**
     * T is inferred from the caller's assignment, so a caller that expects the wrong subtype gets
     * a ClassCastException at its own site.
     */
    public <T extends NTRouteSection> T getRouteSection() {
        return guidanceSectionHolder.load();
    }

    /**
     * Returns null when the engine has no current section or the search result has no guidance.
     * Otherwise the cached info is reused when it matches searchResult and identifier and rebuilt
     * when it does not; in both cases the guide view list is then checked against searchResult.
     */
    public LibraGuidanceInfo getGuidanceInfo(RouteSearchResult searchResult, NTRouteSummary.RouteSearchIdentifier identifier) {
        NTRouteSection currentRouteSection = navigation.getCurrentSection();
        if (currentRouteSection == null) {
            AppLogger.warn(TAG, "NTNavigation don't has RouteSection!!");
            return null;
        }
        if (!searchResult.hasGuidanceResult()) {
            AppLogger.warn(TAG, "SearchResult or GuideResult is not found!!");
            return null;
        }
        if (guidanceInfo == null || !guidanceInfo.matchesRoute(searchResult, identifier)) {
            guidanceInfo = LibraGuidanceInfoFactory.createGuidanceInfo(navigation, searchResult, identifier);
        }
        // The factory may return null, so the refresh step is guarded and null is passed back to
        // the caller.
        if (guidanceInfo != null) {
            guidanceInfo.checkAndUpdateGuideViewList(searchResult);
        }
        return guidanceInfo;
    }

    public Bitmap getGuideImage(int imageId) {
        // -1 is treated as "no image" and never reaches the engine.
        if (imageId == -1) {
            return null;
        }
        return navigation.getImage(imageId);
    }

    /**
     * Builds a fresh section that starts at the last guidance position. Returns null at the first
     * missing piece: no result or a cached one, no identifier, no route for that identifier, no
     * NvRouteResult, no guidance event yet, or a null section from the route result.
     */
    public NTRouteSection createRerouteSection(RouteSearchResult searchResult, NTRouteSummary.RouteSearchIdentifier identifier) {
        if (searchResult == null || searchResult.isFromCache()) {
            return null;
        }
        // Without an explicit identifier, the engine's current route-search identifier is used.
        if (identifier == null) {
            identifier = navigation.getRouteSearchIdentifier();
        }
        if (identifier == null) {
            return null;
        }
        RouteResult route = searchResult.findRouteForIdentifier(identifier);
        if (route == null) {
            return null;
        }
        NTNvRouteResult routeResult = route.getNvRouteResult();
        if (routeResult == null) {
            return null;
        }
        // Uses the event captured by the most recent onGuideStatus as the vehicle's position and
        // direction.
        NavigationEvent statuses = currentGuidanceStatus;
        if (statuses == null) {
            return null;
        }
        // Starts from a new, empty NTGuidanceRouteMatchResult, and takes the spot location from
        // the cached event.
        NTRouteSection newRouteSection = routeResult.createRouteSectionForReroute(
                new NTGuidanceRouteMatchResult(), createSpotLocation(statuses), identifier);
        if (newRouteSection == null) {
            return null;
        }
        newRouteSection.setWithGuidance(true);
        // Car-only fields are applied only when the new section is an NTCarSection; castOrNull
        // yields null otherwise, so this block is skipped.
        NTCarSection newCarSection = ObjectStore.castOrNull(NTCarSection.class, newRouteSection);
        if (newCarSection != null) {
            // Toll gate and toll road ids are carried over only when the route's existing section
            // is also a car section.
            NTCarSection originalCarSection = ObjectStore.castOrNull(NTCarSection.class, routeResult.getRouteSection());
            if (originalCarSection != null) {
                newCarSection.setTollID(originalCarSection.getTollGateID(), originalCarSection.getTollRoadID());
            }
            newCarSection.setForceStraight(200);
            // Speed comes from the cached event through getVelocityKmh, so it can be -1 when the
            // raw velocity is negative.
            newCarSection.setVehicleSpeed(getVelocityKmh(statuses));
        }
        return newRouteSection;
    }

    /**
     * Returns null while the controller is not in route navigation or the engine is still in
     * PREPARE. onGuideStatus relies on this after a road-type change.
     */
    public NTRouteSection getCurrentRouteSection() {
        if (!navigating || navigationStatus == NTNavigationStatus.NAVIGATION_STATUS_PREPARE) {
            return null;
        }
        return navigation.createRerouteSection();
    }

    public void resetRouteSections() {
        guidanceSectionHolder.clear();
    }

    NavigationEvent getCurrentGuidanceStatus() {
        return currentGuidanceStatus;
    }

    // The search result stays referenced until the start callback releases it.
    public boolean startPositionGuidance(RouteSearchResult searchResult, NTRoutePosition position) {
        // The reference is added before the try so every failure path below can release it. An
        // exception is rethrown after cleanup.
        searchResult.addReference(this);
        boolean isOk;
        try {
            applyStarterSetting();
            // Assigned before the engine call so the start callbacks can find it whenever they
            // run.
            currentSearchResult = searchResult;
            isOk = navigation.setRouteWithoutGuidance(searchResult.getSelectedRoute().getRouteData(),
                    searchResult.getSelectedIdentifier(), position);
        } catch (Throwable e) {
            currentSearchResult = null;
            searchResult.releaseReference(this);
            throw e;
        }
        // On a false return, the reference is dropped here in the same way as on the exception
        // path.
        if (!isOk) {
            currentSearchResult = null;
            searchResult.releaseReference(this);
        }
        return isOk;
    }

    public boolean startExtensionGuidance(RouteSearchResult searchResult, NTNavigationExtensionGuidance guidance, int index) {
        // Same reference and cleanup pattern as startPositionGuidance, but the engine starts route
        // guidance with the given extension guidance and index.
        searchResult.addReference(this);
        boolean isOk;
        try {
            applyStarterSetting();
            currentSearchResult = searchResult;
            isOk = navigation.startRouteGuidance(
                    searchResult.getSelectedRoute().getRouteData(), guidance,
                    index, searchResult.getSelectedIdentifier());
        } catch (Throwable e) {
            currentSearchResult = null;
            searchResult.releaseReference(this);
            throw e;
        }
        if (!isOk) {
            currentSearchResult = null;
            searchResult.releaseReference(this);
        }
        return isOk;
    }

    void destroy() {
        // After this, the field is null. Among later calls, only setGpsLogService checks for that.
        navigation.destroy();
        navigation = null;
    }

    public boolean isFollowingRoad() {
        return followingRoad;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public boolean isGuidanceReady() {
        return navigation.isAutoNavigation();
    }

    public boolean isPaused() {
        return paused;
    }

    public void startRouteGuidance() {
        navigation.isInNavigatingState();
    }

    public void setFixedGuideType(NTFixedGuideType value) {
        navigation.notifyFixedGuide(value);
    }

    public void setRoute(RouteResult route) {
        navigation.startNavigation(route.getRouteData());
    }

    public void clearRoute() {
        navigation.notifyFloorChanged();
    }

    public boolean setRouteIndex(int value) {
        return navigation.changeFloor(value);
    }

    public void setRouteSection(NTRouteSection section) {
        guidanceSectionHolder.save(section);
    }

    public void setGuideLanguage(LibraGuideLanguage guideLanguage) {
        navigation.setGuideLanguage(guideLanguage.toNTGuideLanguage());
    }

    public void setListener(NavigationEventListener listener) {
        this.listener = listener;
    }

    public boolean canUseGuidanceResult(NTNvGuidanceResult result) {
        // Short-circuits: when not navigating, saveRouteUpdate is not called and the result is
        // reported as unusable.
        return navigating && navigation.saveRouteUpdate(result);
    }

    @Override
    public void updateRouteMatch(RouteData route, NTRoutePosition position) {
        // Received only when route matching was enabled in the constructor.
        listener.onRoutePositionUpdated(route, position);
    }

    /**
     * Both positioning entry points lock on this controller, so two feeds cannot interleave their
     * engine updates.
     */
    public synchronized void updatePositioningData(NTPositioningData data) {
        navigation.onPositioningUpdate(data);
    }

    public synchronized void updatePositioning(NTPositioningResult result, NTRouteMatchResult matchResult) {
        // Kept so the next onGuideStatus can attach the raw results to PositionInfo.
        // updatePositioningData leaves these untouched.
        positioningResult = result;
        routeMatchResult = matchResult;
        navigation.onPositioningUpdate(PositioningDataConverter.toPositioningData(result, matchResult));
    }

    void setGpsLogService(NTGPSLogService gpsLogService) {
        // Tolerates being called after destroy.
        if (navigation != null) {
            navigation.setGpsLogService(gpsLogService);
        }
    }

    public void clearGuidanceParams() {
        // Reverses startGuidance by turning on-link search off and installing a default
        // CarSpecSettings.
        navigation.setOnLinkSearchEnabled(false);
        navigation.setCarSpec(new CarSpecSettings());
    }

    @Override
    public void onFlagsChanged(boolean isDepart, boolean isDepartureStraight) {
        AppLogger.debug(TAG, "onUpdateDepartureGuidance");
        listener.onDepartureGuidanceUpdated(isDepart, isDepartureStraight);
    }

    @Override
    public void onWeatherAlert(NTWeatherAlertInfo info) {
        AppLogger.debug(TAG, "updatedWeatherAlertInfo");
        listener.onWeatherAlertUpdated(info);
    }

    @Override
    public void onWeatherForecast(NTWeatherForecastInfo info) {
        AppLogger.debug(TAG, "updatedDestinationWeatherGuidanceInfo");
        listener.onDestinationWeatherUpdated(info);
    }

    @Override
    public void onSuddenRain(NTWeatherSuddenRainInfo info) {
        AppLogger.debug(TAG, "updatedSuddenRainWeatherInfo");
        listener.onSuddenRainInfoUpdated(info);
    }

    @Override
    public void onMessage(int type, String msg) {
        AppLogger.debug(TAG, "onApproachTargetGuide");
        // The engine's message text is passed as the listener's id argument.
        listener.onApproachTarget(type, msg);
    }

    @Override
    public void onIndexChanged(int index) {
        AppLogger.debug(TAG, "onResumeNavigation floorIndex:" + index);
        // The paused flag is cleared before the listener hears of the floor change, so isPaused
        // reads false inside onFloorChanged.
        paused = false;
        listener.onFloorChanged(index);
    }

    @Override
    public void onNavigationResume() {
        AppLogger.debug(TAG, "onUpdateGuidanceInformation");
        // Unlike onIndexChanged, this leaves the paused flag alone.
        listener.onGuidanceInfoUpdated();
    }

    @Override
    public void onRerouteStart() {
        listener.onRerouteStarted();
    }

    /**
     * Map matching was released, so no match status is known until the next guidance event.
     */
    @Override
    public void release() {
        // Notifies only on an actual change, in the same way as the check in onGuideStatus.
        if (routeMatchStatus != LibraRouteMatchStatus.NON) {
            routeMatchStatus = LibraRouteMatchStatus.NON;
            listener.onRouteMatchStatusChanged(routeMatchStatus);
        }
    }

    @Override
    public void onSectionEnd(NTRouteSection section) {
        AppLogger.debug(TAG, "onRequestFollowRoad");
        listener.onFollowRoadRequested(section);
    }

    @Override
    public void onNavigationStart() {
        // Enters follow-road mode: navigating becomes false and followingRoad becomes true. The
        // finally block releases the reference even if the listener throws. currentSearchResult is
        // dereferenced there, so a start call must have set it first.
        try {
            AppLogger.debug(TAG, "onStartFollowRoadNavigation");
            paused = false;
            navigating = false;
            followingRoad = true;
            listener.onStartFollowRoad(currentSearchResult);
        } finally {
            currentSearchResult.releaseReference(this);
            currentSearchResult = null;
        }
    }

    @Override
    public void onSectionStart(NTRouteSection section) {
    }

    @Override
    public void onNavigationReset() {
        // Enters route navigation, the opposite flag pair to onNavigationStart, with the same
        // release in the finally block.
        try {
            AppLogger.debug(TAG, "onStartNavigation");
            paused = false;
            followingRoad = false;
            navigating = true;
            listener.onFollowRoadStarted(currentSearchResult);
        } finally {
            currentSearchResult.releaseReference(this);
            currentSearchResult = null;
        }
    }

    @Override
    public void onArrival() {
        AppLogger.debug(TAG, "onEndNavigation");
        // Arrival is the only place that sends code 1005. followingRoad is left unchanged.
        paused = false;
        navigating = false;
        listener.onNavigationPaused(1005);
    }

    @Override
    public void onNavigationStop() {
        AppLogger.debug(TAG, "onEndFollowRoadNavigation");
        // Ends only follow-road mode; the navigating flag is not changed.
        paused = false;
        followingRoad = false;
        listener.onFollowRoadEnded();
    }

    /**
     * Pauses route guidance on request. The pause is reported as the engine reports a pause for
     * any reason but the end of an outdoor floor, with 1006.
     */
    public void pauseNavigation() {
        // The engine is not asked to pause. Only the local flag changes, and the listener gets the
        // engine's current floor index.
        AppLogger.debug(TAG, "pauseNavigation");
        paused = true;
        listener.onNavigationPausedWithCode(navigation.getFloorIndex(), 1006);
    }

    /**
     * Ends route guidance on request. The end is reported as the engine reports a stopped
     * navigation, with reason 1006. Returns false when no guidance is running.
     */
    public boolean stopNavigation() {
        // With neither flag set, nothing is reported, so repeated stop calls notify only once. The
        // engine itself is not stopped here.
        if (!navigating && !paused) {
            return false;
        }
        AppLogger.debug(TAG, "stopNavigation");
        paused = false;
        navigating = false;
        listener.onNavigationPaused(1006);
        return true;
    }

    @Override
    public void onNavigationError(NTNavigationListener.NTNavigationErrType reason) {
        // Every error type is reported with code 1006, the same as a requested stop; the reason is
        // only logged.
        AppLogger.debug(TAG, "onStopNavigation:" + reason);
        paused = false;
        navigating = false;
        listener.onNavigationPaused(1006);
    }

    @Override
    public void onRouteSectionChanged(NTRouteSection section) {
        AppLogger.debug(TAG, "onRequestOnlineRoute");
        // Needs setDynamicSetting to have been called first. The section is forwarded only when
        // back-to-online routing is enabled.
        if (dynamicSetting.isBackToOnlineRouteEnabled()) {
            listener.onBackToOnlineRoute(section);
        }
    }

    @Override
    public void onRequestRouteCheck(RouteRequest request) {
        AppLogger.debug(TAG, "onRequestRouteCheck");
        // Also needs a dynamic setting. When route checks are disabled, the request is dropped.
        if (dynamicSetting.isRouteCheckEnabled()) {
            listener.onRequestRouteCheck(request);
        }
    }

    @Override
    public void onStatusChanged(NTNavigationStatus status) {
        AppLogger.debug(TAG, "onUpdateNavigationStatus:" + status);
        // Stored only for the PREPARE check in getCurrentRouteSection.
        navigationStatus = status;
    }

    @Override
    public void onPaused(int floorIndex, NTNavigationListener.NTNavigationPauseReason reason) {
        AppLogger.debug(TAG, "onPausedNavigation floorIndex:" + floorIndex + " reason:" + reason);
        paused = true;
        // Example: PAUSE_REASON_ENDOFOUTDOORFLOOR on floor 2 reports (2, 1007); any other reason
        // on floor 2 reports (2, 1006).
        listener.onNavigationPausedWithCode(floorIndex, reason == NTNavigationListener.NTNavigationPauseReason.PAUSE_REASON_ENDOFOUTDOORFLOOR ? 1007 : 1006);
    }

    @Override
    public void onRouteCheckResult(NTRouteCheckResult result) {
        AppLogger.debug(TAG, "onEndRequestReasonSuggestingReroute");
        listener.onRouteCheckEnded(result);
    }

    public void applyRouteCheck(NTRouteCheckResult result, int searchId) {
        navigation.preloadRouteCheckMedia(result, searchId);
    }

    @Override
    public void onGuideLandmarks(ArrayList<NTGuideLandmarkInfo> list) {
        AppLogger.debug(TAG, "onUpdateLandmarkInformation");
        listener.onLandmarkInfoUpdated(list);
    }

    @Override
    public void onPlayMedia(ArrayList<NTPlayMedia> list) {
        // Three outcomes. Unmuted: the whole list goes out with the vibration flag. Muted with
        // vibration on and a non-empty list: only the first item's pattern is vibrated. Otherwise
        // nothing is sent. For example, muted with vibration on and three items gives one vibrate
        // call.
        if (!guidanceMuted) {
            listener.onPlayMedia(list, vibrationEnabled);
        } else if (vibrationEnabled && list.size() > 0) {
            listener.vibrate(list.get(0).getVibrationPattern());
        }
    }

    @Override
    public void onGuideStatus(NavigationEvent guidanceStatus, NTGuidanceListener.NTGuideStatus guideStatus) {
        // Cached first, so createRerouteSection and callers of getCurrentGuidanceStatus see this
        // event from here on.
        currentGuidanceStatus = guidanceStatus;
        // A successful road-type change pushes a fresh section to the listener. No section is
        // pushed outside route navigation or during PREPARE.
        if (isRoadTypeChangeSuccess(guidanceStatus)) {
            AppLogger.debug(TAG, "change road type success");
            NTRouteSection section = getCurrentRouteSection();
            if (section != null) {
                listener.onRouteSectionChanged(section);
            }
        }
        LibraRouteMatchStatus matchStatus = toRouteMatchStatus(guidanceStatus);
        if (routeMatchStatus != matchStatus) {
            AppLogger.debug(TAG, "notifyRouteMatchStatus from " + routeMatchStatus + " to " + matchStatus);
            routeMatchStatus = matchStatus;
            listener.onRouteMatchStatusChanged(matchStatus);
        }
        // Combines this event with the last results stored by updatePositioning. Those may come
        // from an earlier update, or be null if it was never called.
        listener.onGuidanceStatusChanged(new PositionInfo(guidanceStatus, positioningResult, routeMatchResult), guideStatus);
    }

    @Override
    public AbsLibraDynamicSetting getDynamicSetting() {
        // Returns a copy, so a caller's edits take effect only when passed back through
        // setDynamicSetting.
        return new LibraNavigationDynamicSetting(dynamicSetting);
    }

    @Override
    public void setDynamicSetting(AbsLibraDynamicSetting setting) {
        // Stores a copy. The cast requires a LibraNavigationDynamicSetting, and any other subclass
        // throws ClassCastException. Unlike starter settings, every phrase toggle below reaches
        // the engine immediately.
        dynamicSetting = new LibraNavigationDynamicSetting((LibraNavigationDynamicSetting) setting);
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ORDINARY_TURN_ONLY_LANE, dynamicSetting.isOrdinaryWayLaneGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.EXPRESSWAY_RECOMMENDED_LANE, dynamicSetting.isExpressWayLaneGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ACCIDENT_POINT, dynamicSetting.isAccidentGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT, dynamicSetting.isMergingPointGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.REGULATION, dynamicSetting.isRegulationGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_JAM, dynamicSetting.isTrafficGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.SCENIC, dynamicSetting.isScenicGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.SPEED_CAMERA, dynamicSetting.isSpeedCameraAlertEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.FLOOD, dynamicSetting.isFloodGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.REVERSE_RUN, dynamicSetting.isReverseRunGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ZONE30, dynamicSetting.isZone30GuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.RAILWAY_CROSSING, dynamicSetting.isRailwayCrossingEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.POLICE_TRAP, dynamicSetting.isPoliceTrapEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.RECOMMENDED_LANE_ADD_TRAFFIC_CONSIDERATION, dynamicSetting.isTrafficJamLaneGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.LANDMARK, dynamicSetting.isLandmarkGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ENTRY_ROAD_NAME, dynamicSetting.isEntryRoadNameGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.TURN_ATTENTION, dynamicSetting.isTurnAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.GENERAL_DIRECTION_INFORMATION, dynamicSetting.isGeneralDirectionInformationEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.MERGE_POINT_WITH_ATTENTION, dynamicSetting.isMergingPointGuidanceWithAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ADVERTISEMENT_HIGHWAY_CONSTRUCTION, dynamicSetting.isAdvertisementHighwayConstructionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.RESTRICTION_FOLLOW_ROAD, dynamicSetting.isRestrictionFollowRoadGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.HIGHWAY_LANE_DECREASE, dynamicSetting.isHighwayLaneDecreaseGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.STOP_LINE, dynamicSetting.isStopLineGuidanceEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.NARROW_ATTENTION, dynamicSetting.isNarrowAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.ONCOMING_ATTENTION, dynamicSetting.isOncomingAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.HEIGHT_ATTENTION, dynamicSetting.isHeightAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.CURVE_ATTENTION, dynamicSetting.isCurveAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.SAG_ATTENTION, dynamicSetting.isSagAttentionEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.TUNNEL_BRANCH, dynamicSetting.isTunnelBranchEnabled());
        navigation.setGuidePhraseEnabled(NTGuidePhraseType.TRAFFIC_LIGHT, dynamicSetting.isTrafficLightEnabled());
        navigation.setVelocityTuningEnabled(dynamicSetting.isVelocityTuningGuidanceEnabled());
        navigation.setVoiceEnabled(dynamicSetting.isGuideImageDownloadEnabled());
        navigation.setImageEnabled(dynamicSetting.isSignboardImageDownloadEnabled());
        navigation.preloadEnabled(dynamicSetting.isEtcSignImageDownloadEnabled());
        // Read on each onPlayMedia, so a change applies to the next media list.
        vibrationEnabled = dynamicSetting.isVibrationEnabled();
        boolean mute = dynamicSetting.isGuidanceMute();
        // The listener hears of it only when mute actually flips, and only if one is set; this is
        // the one listener call here that checks for null.
        if (guidanceMuted != mute) {
            guidanceMuted = mute;
            if (listener != null) {
                listener.onMuteSettingChanged();
            }
        }
    }

    @Override
    public AbsLibraStarterSetting getStarterSetting() {
        // Reports the staged setting while one is waiting, so a read right after a set returns
        // what was set, even before it is applied.
        return new LibraNavigationStarterSetting(pendingStarterSetting == null ? starterSetting : pendingStarterSetting);
    }

    @Override
    public void setStarterSetting(AbsLibraStarterSetting setting) {
        // Only stages a copy. The engine sees it at the next startPositionGuidance or
        // startExtensionGuidance.
        pendingStarterSetting = new LibraNavigationStarterSetting((LibraNavigationStarterSetting) setting);
    }

    public void setWeatherGuidanceType(NTWeatherGuidanceType type) {
        navigation.setWeatherGuidanceType(type);
    }

    public void resetNavigation() {
        navigation.resetRouteMatch();
    }

    public void startGuidance(CarRouteSettings settings) {
        // Enables on-link search and installs a car spec copied field by field from settings;
        // clearGuidanceParams reverses both.
        navigation.setOnLinkSearchEnabled(true);
        CarSpecSettings spec = new CarSpecSettings();
        spec.setCarType(settings.getCarType());
        spec.setCarSpec(settings.getCarSpec());
        spec.setRoadAlert(settings.getRoadAlert());
        spec.setEnabled(settings.isEnabled());
        navigation.setCarSpec(spec);
    }
}
