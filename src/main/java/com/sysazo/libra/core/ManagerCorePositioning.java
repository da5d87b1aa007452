/*
 * Adapts NTPositioningManager to the BasePositioning contract: the constructor registers this
 * object as the manager's listener, the start and reset hooks map to manager start and stop, and
 * manager events are forwarded to the callback. Dynamic settings become manager switches filtered
 * by transportation mode. Road-type changes report asynchronously through a listener whose
 * failures are mapped to integer codes. Route matching and via-spot checks are not supported, so
 * those methods do nothing or return false.
 */
package com.sysazo.libra.core;

import android.content.Context;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTOnRoadTypeChangeListner;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.libra.setting.LibraPositioningDynamicSetting;
import com.sysazo.libra.setting.LibraPositioningStarterSetting;
import com.sysazo.libra.util.AppLogger;

/**
 * ManagerCore向けの測位コンポーネント
 *
 */
final class ManagerCorePositioning extends BasePositioning implements NTPositioningListener {

    private static final String TAG3 = AppLogger.tagFor(ManagerCorePositioning.class);

    private NTPositioningManager manager;

    ManagerCorePositioning(Context context, LibraTransportation mode, PositioningSession session,
                           NTDatum datum, NTPositioningManager manager) {
        super(context, mode, session, datum);
        this.manager = manager;
        manager.setPositioningListener(this);
    }

    /**
     * Maps each failure result to the code passed to onRoadChangeFailed; any result not listed
     * yields 9999.
     */
    private int toErrorCode(final NTOnRoadTypeChangeListner.OnRoadTypeChangeResult result) {
        switch (result) {
            case ERROR_DATAACCESS:
                return 1010;
            case ERROR_NOT_FOUND:
                return 1008;
            case ERROR_OFFROAD:
                return 1009;
            case ERROR_PROCESSING:
                return 1004;
            default:
                return 9999;
        }
    }

    @Override
    protected void applyDynamicSetting(final LibraPositioningDynamicSetting setting) {
        // Map matching is turned on only for CAR or BIKE with the setting enabled; every other
        // mode gets false.
        final boolean sensor = (transportation == LibraTransportation.CAR
                || transportation == LibraTransportation.BIKE) && setting.isMapMatchEnabled();
        manager.setMapMatchEnabled(sensor);

        // The autonomous sensor is allowed only for CAR; for example BIKE with the setting on
        // still passes false.
        final boolean autonomousSensor = (transportation == LibraTransportation.CAR)
                && setting.isAutonomousSensorEnabled();
        manager.setAutonomousSensorEnabled(autonomousSensor);

        final boolean useProbe = setting.isInitialDirectionEnabled();
        manager.setInitialDirectionEnabled(useProbe);

        final boolean useDeadReckoning = setting.is3DMapMatchingEnabled();
        manager.set3DMapMatchingEnabled(useDeadReckoning);

        // The sensor switch is on when any of the three values above is true and off only when all
        // are false.
        manager.setSensorEnabled(autonomousSensor || useProbe || useDeadReckoning);
    }

    @Override
    public void onPositioningData(final NTPositioningData data) {
        // Marks that data arrived, then caches the original GPS location with the current datum so
        // resolveLocation can fall back to it on a later start.
        receivedPosition = true;

        locationCache.saveLocation(data.getOrgGpsData().getLocation());
        locationCache.setDatum(datum);
        callback.onPositioningData(data);
    }

    @Override
    public void onGpsError() {
        callback.onGpsError();
    }

    @Override
    public void onLocationAvailable(final boolean isAvailable) {
        callback.onLocationAvailable(isAvailable);
    }

    @Override
    void release() {
        // Must be the last call on this object, since later calls reach the nulled manager.
        manager.destroy();
        manager = null;
    }

    @Override
    protected void startSensing(final LibraPositioningStarterSetting setting) {
        // This method only disables providers; it has no path that re-enables them.
        if (!setting.isNetworkProviderEnabled()) {
            manager.disableNetworkProvider();
        }
        if (!setting.isFusedLocationProviderEnabled()) {
            manager.disableFusedLocationProvider();
        }
        if (setting.isFusedLocationProviderExclusive()) {
            manager.useFusedLocationProviderExclusively();
        }

        // The last known or cached location is used first, and the starter setting's initial
        // location only when neither exists.
        NTGeoLocation location = resolveLocation();
        if (location == null) {
            location = setting.getInitialLocation();
        }
        manager.setInitialLocation(location);
        manager.start();
    }

    @Override
    protected void resetSensing() {
        // BasePositioning calls this both before each start and on stop.
        manager.stop();
    }

    @Override
    public boolean isPositioningActive() {
        return manager.isLocationEnabled();
    }

    // 高速・一般の切り替え
    @Override
    public boolean changeRoadType(final LibraRoadType roadType) {
        // The boolean is the manager's immediate answer; the final outcome arrives later in
        // onResult, which reports success or a mapped failure code to the callback.
        return manager.changeRoadType(roadType.toPositioningRoadType(), new NTOnRoadTypeChangeListner() {

            @Override
            public void onResult(OnRoadTypeChangeResult result) {
                AppLogger.debug(TAG3, "notifyChangeRoadTypeStatus result: " + result.name());
                if (result == OnRoadTypeChangeResult.SUCCESS) {
                    callback.onRoadTypeChanged(roadType);
                } else {
                    callback.onRoadChangeFailed(roadType, toErrorCode(result));
                }
            }
        });
    }

    @Override
    public boolean supportsViaSpot() {
        return false;
    }

    /**
     * Route data is ignored because this provider does no route matching.
     */
    @Override
    public void updateRoute(final RouteData routeData, final NTRoutePosition routePosition) {
    }

    @Override
    public void clearRouteMatch() {
    }

    @Override
    public boolean checkPassViaSpot() {
        return false;
    }

    /**
     * Status changes and positioning system errors from the manager are not forwarded.
     */
    @Override
    public void onStatusChanged(final int status) {
    }

    @Override
    public void onPositioningSystemError(final ERR_POSSYSTEM possystem) {
    }
}
