/*
 * Adapts NTPositioning to the BasePositioning contract, adding route matching and road-type
 * changes. Each positioning result passes through onPositioningResult, which confirms any pending
 * road change and caches the GPS fix. It then either dispatches the result directly or hands it to
 * a RouteMatchController, whose matches return through onRouteMatched; both paths end in
 * dispatchResult. The controller exists only from updateRoute until clearRouteMatch or release. A
 * road change is tracked in pendingRoadType from changeRoadType until a successful map-match
 * result or a road-change error ends it, so only one request runs at a time.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning2.location.ManagedResource;
import com.sysazo.components.positioning2.location.LocationSensorManager;
import com.sysazo.components.positioning2.location.NTLocationData;
import com.sysazo.components.positioning2.location.NTMapMatchCondition;
import com.sysazo.components.positioning2.location.NTMapMatchResult;
import com.sysazo.components.positioning2.location.NTPositioning;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTPositioningRoadType;
import com.sysazo.components.positioning2.location.NTPositioningRoute;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.RouteMatchController;
import com.sysazo.components.routesearch.route.NTNvRouteResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.components.routesearch.search.RouteSearchCondition;
import com.sysazo.components.sensor2.location.NTLocationManager;
import com.sysazo.libra.setting.LibraPositioningDynamicSetting;
import com.sysazo.libra.setting.LibraPositioningStarterSetting;
import com.sysazo.libra.util.AppLogger;
import com.sysazo.libra.util.ObjectStore;

final class NTPositioningProvider extends BasePositioning
        implements NTPositioning.PositioningListener, RouteMatchController.RouteMatchListener {

    private static final String TAG4 = AppLogger.tagFor(NTPositioningProvider.class);

    /**
     * Null after release.
     */
    private NTPositioning positioning;
    /**
     * Created by the first updateRoute with a usable route and dropped by clearRouteMatch; while
     * null, results bypass route matching.
     */
    private RouteMatchController routeMatcher;
    /**
     * Road type requested by changeRoadType and not yet confirmed or failed; while non-null,
     * further requests are refused.
     */
    private LibraRoadType pendingRoadType;
    /**
     * Resource handed to datum correction when map matching applies; destroyed and nulled on
     * release.
     */
    private ManagedResource mapMatcher;

    NTPositioningProvider(Context context, LibraTransportation mode, PositioningSession session,
                          NTDatum datum, NTPositioning positioning, ManagedResource mapMatcher) {
        super(context, mode, session, datum);
        this.positioning = positioning;
        // Results can arrive as soon as positioning runs, so setCallback must come before start.
        this.positioning.setPositioningListener(this);
        this.mapMatcher = mapMatcher;
    }

    // Conversion

    private LibraRoadType toRoadType(final NTPositioningRoadType roadType) {
        // EXPRESS maps to HIGHWAY, GENERAL to LOCAL, and any other value to UNKNOWN.
        switch (roadType) {
            case EXPRESS:
                return LibraRoadType.HIGHWAY;
            case GENERAL:
                return LibraRoadType.LOCAL;
            default:
                return LibraRoadType.UNKNOWN;
        }
    }

    private static NTPositioningRoute buildRoute(final RouteData routeData,
                                                 final NTRoutePosition routePosition) {
        // Returns null when the route data has no route result; a missing search condition becomes
        // an empty string instead.
        final RouteSearchCondition routeSearchCondition = routeData.getSearchCondition();
        final NTNvRouteResult nvRouteResult = routeData.getRouteResult();
        if (nvRouteResult == null) {
            return null;
        }

        final String searchCondition = routeSearchCondition == null
                ? "" : routeSearchCondition.toConditionString();
        final NTPositioningRoute route = new NTPositioningRoute(nvRouteResult.getRouteResultPointer(),
                searchCondition, routeData.isFollowRoadRoute());

        // Without a route position, the route carries no position index.
        if (routePosition != null) {
            route.setRoutePositionIndex(
                    routePosition.getSubRouteIndex(),
                    routePosition.getLinkIndex(),
                    routePosition.getCoordIndex()
            );
        }

        return route;
    }

    // Result handling

    private void confirmRoadChange(final NTMapMatchCondition mapMatchCondition) {
        // Only acts while a change is pending; successful map-match results without a request are
        // ignored.
        if (pendingRoadType == null) {
            return;
        }

        final LibraRoadType changedRoadType = pendingRoadType;
        // The request is cleared before checking, so a mismatch also ends it: the mismatch is
        // logged and neither a success nor a failure callback is sent.
        pendingRoadType = null;

        // Example: a pending HIGHWAY confirmed by a condition whose priority type is EXPRESS
        // succeeds, while GENERAL would give LOCAL and a mismatch.
        final LibraRoadType conditionRoadType = toRoadType(mapMatchCondition.getPriorityRoadType());
        if (changedRoadType != conditionRoadType) {
            AppLogger.warn(TAG4, "Mismatch changed road type.");
            return;
        }

        callback.onRoadTypeChanged(changedRoadType);
    }

    private void failRoadChange(final int errorCode) {
        // Errors without a pending request are dropped; otherwise the request is cleared before
        // reporting, so a new request can be made from within the callback.
        if (pendingRoadType == null) {
            return;
        }

        final LibraRoadType changedRoadType = pendingRoadType;
        pendingRoadType = null;
        callback.onRoadChangeFailed(changedRoadType, errorCode);
    }

    private void dispatchResult(final NTPositioningResult result,
                                final NTRouteMatchResult matchResult) {
        // The result goes back to positioning first, then to the callback; a null match selects
        // onPositionWithoutRoute.
        positioning.onPositioningResult(result, matchResult);

        if (matchResult == null) {
            callback.onPositionWithoutRoute(result);
        } else {
            callback.onRouteMatchedPosition(result, matchResult);
        }
    }

    private void cacheLocation(final NTPositioningResult result) {
        final NTLocationData locationData = result.getOrgGpsData();
        // Results without original GPS data or without a location leave the cache unchanged.
        if (locationData == null) {
            return;
        }

        final NTGeoLocation location = locationData.getLocation();
        if (location == null) {
            return;
        }

        locationCache.saveLocation(location);
        locationCache.setDatum(datum);
    }

    // RouteSearchオブジェクトで経路マッチングを制御

    @Override
    public void updateRoute(final RouteData routeData, final NTRoutePosition routePosition) {
        // Returns early without touching the current route matcher when there is no route result
        // or positioning has been released.
        final NTPositioningRoute route = buildRoute(routeData, routePosition);
        if (route == null) {
            return;
        }
        if (positioning == null) {
            return;
        }

        // The controller is configured from the dynamic settings only when created; later changes
        // reach it through applyDynamicSetting.
        if (routeMatcher == null) {
            routeMatcher = new RouteMatchController(positioning);

            final LibraPositioningDynamicSetting dynamicSetting
                    = (LibraPositioningDynamicSetting) getDynamicSetting();
            routeMatcher.setCheckPassViaSpotEnabled(dynamicSetting.isCheckPassViaSpotEnabled());
            routeMatcher.setMaxDistancePassedNearbyViaSpot(
                    dynamicSetting.getMaxDistancePassedNearbyViaSpot());
            routeMatcher.setCheckAwayFromViaSpotDistance(
                    dynamicSetting.getCheckAwayFromViaSpotDistance());
        }
        // Each call replaces the route on the same controller.
        routeMatcher.setRoute(route);
    }

    // ポジショニング状態管理

    @Override
    public void applyDynamicSetting(final LibraPositioningDynamicSetting setting) {
        final NTPositioning.PositioningSettings positioningSettings = positioning.getConfig();

        // A map matcher resource is chosen only for CAR or BIKE with map matching enabled; without
        // it sensor updates are stopped, with it the resource goes to setDatumCorrection.
        ManagedResource sensor = null;
        if (transportation == LibraTransportation.CAR || transportation == LibraTransportation.BIKE) {
            if (setting.isMapMatchEnabled()) {
                sensor = mapMatcher;
            }
        }
        if (sensor == null) {
            positioningSettings.stopSensorUpdates();
        } else {
            positioningSettings.setDatumCorrection(sensor);
        }

        // On every call the initial-direction flag switches map matching and the 3D map matching
        // flag switches dead reckoning, each either on or off.
        if (setting.isInitialDirectionEnabled()) {
            positioningSettings.startMapMatch();
        } else {
            positioningSettings.stopMapMatch();
        }

        if (setting.is3DMapMatchingEnabled()) {
            positioningSettings.startDeadReckoning();
        } else {
            positioningSettings.stopDeadReckoning();
        }

        // Cradle use follows the OBD2 speed flag only when the location provider is a
        // LocationSensorManager; other providers are left alone.
        final LocationSensorManager locationSensorManager = ObjectStore.castOrNull(
                LocationSensorManager.class, positioning.getLocationProvider());
        if (locationSensorManager != null) {
            locationSensorManager.setUseCradle(setting.isUseOBD2SpeedData());
        }

        positioningSettings.set3DMatchingEnabled(setting.isUseLaneNumInfo());
        // Autonomous sensor use requires CAR; for BIKE it is false whatever the setting says.
        positioningSettings.setUseAutonomousSensor(transportation == LibraTransportation.CAR
                && setting.isAutonomousSensorEnabled());

        // An existing route matcher gets the via-spot values as well, so changes made after
        // updateRoute reach it.
        if (routeMatcher != null) {
            routeMatcher.setCheckPassViaSpotEnabled(setting.isCheckPassViaSpotEnabled());
            routeMatcher.setMaxDistancePassedNearbyViaSpot(
                    setting.getMaxDistancePassedNearbyViaSpot());
            routeMatcher.setCheckAwayFromViaSpotDistance(
                    setting.getCheckAwayFromViaSpotDistance());
        }
    }

    // PositioningListener実装

    @Override
    public void onLocationTypeChanged(final NTLocationManager.LocationType locationType,
                                      final boolean effective) {
        // Location types without a LibraLocationType counterpart give null and are not reported.
        final LibraLocationType locationTypeLibra = LibraLocationType.valueOf(locationType);
        if (locationTypeLibra != null) {
            callback.onLocationTypeChanged(locationTypeLibra, effective);
        }
    }

    @Override
    public void onRouteMatched(final NTPositioningResult locationInfo,
                               final NTRouteMatchResult matchInfo) {
        // Match results from the route matcher end in the same dispatch as unmatched results.
        dispatchResult(locationInfo, matchInfo);
    }

    @Override
    public void onPositioningResult(final NTPositioningResult locationInfo) {
        // The road change is confirmed and the fix cached before dispatch, so callbacks already
        // see the new road type and resolveLocation has the latest position.
        receivedPosition = true;

        final NTMapMatchResult mapMatchResult = locationInfo.getMapMatchResult();
        if (mapMatchResult != null) {
            // Only a SUCCESS change result confirms; other results leave the request pending until
            // an error or a later success.
            if (mapMatchResult.getChangeRoadResult() == NTMapMatchResult.CHANGE_ROAD_RESULT.SUCCESS) {
                confirmRoadChange(mapMatchResult.getCondition());
            }
        }

        cacheLocation(locationInfo);

        // Without a route, results go straight to dispatchResult; with one, the controller gets
        // this object as listener and its output returns through onRouteMatched.
        if (routeMatcher == null) {
            dispatchResult(locationInfo, null);
        } else {
            routeMatcher.processPositioningResult(locationInfo, this);
        }
    }

    @Override
    public void onOnRouteStateChanged(final NTRouteMatchResult.ONROUTE_STATE oldONROUTE_STATE,
                                      final NTRouteMatchResult.ONROUTE_STATE newONROUTE_STATE) {
    }

    @Override
    public void onPositioningError(final NTPositioning.PositioningErrorType errorType, final String msg) {
        // Cache failures and a failed response are grouped under 1027 with the message passed on,
        // the failed request under 1013 and the suspended request under 1028; road-change errors
        // end a pending request with 1009 or 1008.
        switch (errorType) {
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CORRUPT:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_CANTOPEN:
            case FAILED_SAVE_MFORMAT_CACHE_REASON_SQLITE_FULL:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_IOERR:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NO_MEM:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTADB:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_NOTFOUND:
            case FAILED_ACCESS_MFORMAT_CACHE_REASON_SQLITE_UNKNOWN:
            case FAILED_MFORMAT_RECEIVE_RESPONCE:
                callback.onFailedCacheMFormat(1027, msg);
                break;
            case FAILED_MFORMAT_REQUEST:
                callback.onFailedCacheMFormat(1013, msg);
                break;
            case SUSPEND_MFORMAT_REQUEST:
                callback.onFailedCacheMFormat(1028, msg);
                break;
            case GPS_ERROR:
                callback.onGpsError();
                break;
            case CHANGE_ROAD_DISABLE:
                failRoadChange(1009);
                break;
            case CHANGE_ROAD_NOT_FOUND:
                failRoadChange(1008);
                break;
            // A road change still in progress is only logged, and the request stays pending.
            case CHANGE_ROAD_PROCESSING:
                AppLogger.warn(TAG4, "onPositioningError: Received CHANGE_ROAD_PROCESSING");
                break;
            // Unlisted error types are ignored.
            default:
                break;
        }
    }

    // 手動制御

    @Override
    public void clearRouteMatch() {
        // Nulling the controller means the next updateRoute builds a fresh one from the current
        // dynamic settings.
        if (routeMatcher != null) {
            routeMatcher.clearRoute();
            routeMatcher = null;
        }
    }

    @Override
    public boolean supportsViaSpot() {
        return true;
    }

    @Override
    public boolean checkPassViaSpot() {
        final LibraPositioningDynamicSetting dynamicSetting
                = (LibraPositioningDynamicSetting) getDynamicSetting();
        // Returns false when the check is disabled or no route matcher exists; otherwise resets
        // the matcher's passed-nearby state and returns true.
        if (!dynamicSetting.isCheckPassViaSpotEnabled()) {
            return false;
        }

        if (routeMatcher == null) {
            return false;
        }

        routeMatcher.resetPassedNearbyViaSpot();
        return true;
    }

    @Override
    void release() {
        // Route matching is cleared while positioning, on which the controller was built, still
        // exists; each field is nulled after its call, so a second release skips all calls.
        clearRouteMatch();

        if (positioning != null) {
            positioning.release();
        }
        positioning = null;

        if (mapMatcher != null) {
            mapMatcher.destroy();
        }
        mapMatcher = null;
    }

    @Override
    protected void startSensing(final LibraPositioningStarterSetting setting) {
        // Provider setup happens only when the location provider is a LocationSensorManager: each
        // flag chooses between requesting and merely using GPS or fused location, and the
        // exclusive flag chooses fused-only updates over general ones.
        final LocationSensorManager locationSensorManager = ObjectStore.castOrNull(
                LocationSensorManager.class, positioning.getLocationProvider());
        if (locationSensorManager != null) {
            if (setting.isGpsProviderEnabled()) {
                locationSensorManager.requestGpsLocation();
            } else {
                locationSensorManager.useGpsLocation();
            }

            if (setting.isFusedLocationProviderEnabled()) {
                locationSensorManager.requestFusedLocation();
            } else {
                locationSensorManager.useFusedLocation();
            }

            if (setting.isFusedLocationProviderExclusive()) {
                locationSensorManager.startFusedLocation();
            } else {
                locationSensorManager.startLocationUpdates();
            }
        }

        // Initial location is the last GPS fix or the cached one, then the starter setting's value
        // when both are missing.
        NTGeoLocation location = resolveLocation();
        if (location == null) {
            location = setting.getInitialLocation();
        }
        positioning.updateLocation(location);
    }

    @Override
    protected void resetSensing() {
        // Pauses rather than releases, so startPositioning can resume the same positioning object.
        positioning.pauseLocationUpdates();
    }

    @Override
    public boolean isPositioningActive() {
        final LocationSensorManager locationSensorManager = ObjectStore.castOrNull(
                LocationSensorManager.class, positioning.getLocationProvider());
        // False when the provider is not a LocationSensorManager.
        return locationSensorManager != null && locationSensorManager.isLocationEnabled();
    }

    @Override
    public boolean changeRoadType(final LibraRoadType roadType) {
        // A request while another is pending fails at once with 1004 and leaves the earlier
        // request in place.
        if (pendingRoadType != null) {
            callback.onRoadChangeFailed(roadType, 1004);
            return false;
        }

        // Recorded before asking positioning; a rejection clears it and reports 9999, and an
        // acceptance leaves it pending until onPositioningResult or onPositioningError settles it.
        pendingRoadType = roadType;
        if (!positioning.isPositioningRoadType(roadType.toPositioning2RoadType())) {
            pendingRoadType = null;
            callback.onRoadChangeFailed(roadType, 9999);
            return false;
        }
        return true;
    }
}
