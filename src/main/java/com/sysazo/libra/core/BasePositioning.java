/*
 * Shared base for positioning providers: it tracks whether sensing is started, holds starter and
 * dynamic settings, and owns a logging session and a location cache used by subclasses.
 * startPositioning and stopPositioning guard the started flag and call the subclass hooks
 * resetSensing and startSensing. Dynamic settings reach the subclass at once through
 * applyDynamicSetting, while starter settings are held until the next start. resolveLocation
 * supplies an initial fix from the last GPS location or the cache, converted to this instance's
 * datum. setCallback must run before results arrive, because subclasses call the callback without
 * a null check.
 */
package com.sysazo.libra.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteData;
import com.sysazo.libra.setting.AbsLibraDynamicSetting;
import com.sysazo.libra.setting.AbsLibraStarterSetting;
import com.sysazo.libra.setting.LibraPositioningDynamicSetting;
import com.sysazo.libra.setting.LibraPositioningStarterSetting;
import com.sysazo.libra.setting.LibraSettingAccessor;
import com.sysazo.libra.util.AppLogger;

public abstract class BasePositioning implements LibraSettingAccessor {

    private static final String TAG = AppLogger.tagFor(BasePositioning.class);

    private final LocationManager locationManager;
    /**
     * Current starter setting; only startPositioning replaces it, and only when a pending setting
     * exists, so a new setting does not affect a running session.
     */
    private LibraPositioningStarterSetting starterSetting
            = new LibraPositioningStarterSetting();
    private LibraPositioningDynamicSetting dynamicSetting;
    /**
     * Starter setting given through setStarterSetting, held until the next startPositioning
     * promotes it, and null once consumed.
     */
    private LibraPositioningStarterSetting pendingStarterSetting;
    private boolean started;
    final LibraTransportation transportation;
    private final PositioningSession currentSession;
    final LocationStore locationCache;
    protected final NTDatum datum;
    /**
     * Listener for results; null until setCallback, and subclasses invoke it without a null check,
     * so it must be set before sensing starts.
     */
    ProviderCallback callback;

    /**
     * Set to true by subclasses on incoming positioning data; stopPositioning leaves it as it is.
     */
    boolean receivedPosition;

    BasePositioning(Context context, LibraTransportation mode, PositioningSession session,
                    NTDatum datum) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationCache = new LocationStore(context);
        transportation = mode;
        currentSession = session;
        this.datum = datum;
    }

    // 設定の取得

    @Override
    public final AbsLibraDynamicSetting getDynamicSetting() {
        // Hands out a new setting object built from the stored one, so callers such as
        // NTPositioningProvider read values without holding the field itself.
        return new LibraPositioningDynamicSetting(dynamicSetting);
    }

    // ポジショニングの開始

    public final boolean startPositioning() {
        // A second start while running returns false and leaves sensing untouched.
        if (started) {
            return false;
        }

        // Sensing is reset first so that state from an earlier run is cleared before the starter
        // setting is applied.
        resetSensing();

        // A pending starter setting takes effect here and is then dropped, so it is applied once.
        if (pendingStarterSetting != null) {
            starterSetting = pendingStarterSetting;
            pendingStarterSetting = null;
        }
        started = true;
        startSensing(starterSetting);
        return true;
    }

    public final boolean startLogging(final LibraSelroRixOption option) {
        // Returns true without restarting when a session is already active; otherwise returns the
        // result of starting a new one.
        return currentSession.isActive() || currentSession.start(option);
    }

    // ポジショニングの停止

    public final boolean stopPositioning() {
        // Stopping when not started returns false; the flag is cleared before resetSensing, so
        // isStarted already reports false during the reset.
        if (!started) {
            return false;
        }
        started = false;
        resetSensing();
        return true;
    }

    public final void stopLogging() {
        // The result of stopping the session is discarded, so a failed stop leaves isLogging
        // returning true.
        currentSession.stop();
    }

    // 位置情報受信の確認

    public final boolean hasReceivedLocation() {
        return receivedPosition;
    }

    // 初期測位地点の取得

    protected final NTGeoLocation resolveLocation() {
        // getLastKnownLocation throws SecurityException, a RuntimeException, when location
        // permission is missing; the catch logs it and falls through to the cache.
        try {
            final Location location
                    = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                NTGeoLocation nowCar = new NTGeoLocation(
                        location.getLatitude(), location.getLongitude());
                // The GPS fix is converted when this instance uses the Tokyo datum, and the cache
                // stores the converted value together with the datum so later reads know which
                // datum it is in.
                if (datum == NTDatum.TOKYO) {
                    nowCar = NTLocationUtil.changedLocationTokyo(nowCar);
                }

                locationCache.saveLocation(nowCar);
                locationCache.setDatum(datum);
                return nowCar;
            }
        } catch (RuntimeException e) {
            AppLogger.warn(TAG, e);
        }

        // Fallback is the cached location, or null if the cache has none; a cached fix in another
        // datum is converted, to Tokyo when this datum is TOKYO and to WGS otherwise.
        NTGeoLocation nowCar = locationCache.getLocation();
        if (nowCar != null) {
            if (datum != locationCache.getDatum()) {
                if (datum == NTDatum.TOKYO) {
                    nowCar = NTLocationUtil.changedLocationTokyo(nowCar);
                } else {
                    nowCar = NTLocationUtil.changedLocationWGS(nowCar);
                }
            }
        }
        return nowCar;
    }

    public final boolean isLogging() {
        return currentSession.isActive();
    }

    public final boolean isStarted() {
        return started;
    }

    // 設定の取得
    @Override
    public final AbsLibraStarterSetting getStarterSetting() {
        // Reports the pending setting when one is waiting, so callers see what the next start will
        // use.
        return new LibraPositioningStarterSetting(pendingStarterSetting == null
                ? starterSetting : pendingStarterSetting);
    }

    // 設定の変更

    @Override
    public final void setDynamicSetting(final AbsLibraDynamicSetting dynamicSetting) {
        // The cast requires a LibraPositioningDynamicSetting, and any other subclass of the
        // abstract type throws ClassCastException; the stored setting is applied to the subclass
        // immediately.
        final LibraPositioningDynamicSetting setting
                = new LibraPositioningDynamicSetting((LibraPositioningDynamicSetting) dynamicSetting);
        this.dynamicSetting = setting;
        applyDynamicSetting(this.dynamicSetting);
    }

    @Override
    public final void setStarterSetting(final AbsLibraStarterSetting starterSetting) {
        // Only stored as pending; it takes effect on the next startPositioning, so changing it
        // while running needs a stop and a start.
        pendingStarterSetting
                = new LibraPositioningStarterSetting((LibraPositioningStarterSetting) starterSetting);
    }

    public abstract void updateRoute(RouteData routeData, NTRoutePosition routePosition);

    protected abstract void applyDynamicSetting(LibraPositioningDynamicSetting dynamicSetting);

    public abstract boolean supportsViaSpot();

    public abstract void clearRouteMatch();

    abstract void release();

    protected abstract void startSensing(LibraPositioningStarterSetting starterSetting);

    protected abstract void resetSensing();

    // 状態参照

    public abstract boolean isPositioningActive();

    // 道路設定管理

    public abstract boolean changeRoadType(LibraRoadType roadType);

    public abstract boolean checkPassViaSpot();

    public final void setCallback(ProviderCallback callback) {
        // The session handler receives the same callback, which works because ProviderCallback
        // extends SessionCallback.
        this.callback = callback;
        currentSession.setCallback(callback);
    }

    /**
     * Events that subclasses forward to the owner of this positioning object: positions with or
     * without a route match, raw positioning data, errors and road-type change results.
     */
    interface ProviderCallback extends PositioningSession.SessionCallback {

        void onRouteMatchedPosition(NTPositioningResult location, NTRouteMatchResult routeMatch);

        void onPositionWithoutRoute(NTPositioningResult location);

        void onPositioningData(NTPositioningData data);

        void onGpsError();

        void onLocationAvailable(boolean isAvailable);

        void onRoadTypeChanged(LibraRoadType roadType);

        void onRoadChangeFailed(LibraRoadType roadType, int error);

        void onFailedCacheMFormat(int error, String message);

        void onLocationTypeChanged(LibraLocationType locationType, boolean requested);
    }
}
