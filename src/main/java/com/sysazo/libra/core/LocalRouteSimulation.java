/*
 * Runs a route playback on an NTRouteSimulation and relays each position it produces to the
 * inherited listener. playFrom stops any current run, sets the update interval from the starter
 * setting, derives both speeds from the dynamic setting and then starts. While a run is active,
 * applyDynamicSetting only parks the new setting in a SettingSlot, and the parked value is applied
 * at the next positioning callback or at resume, whichever comes first. The paused flag is kept
 * here beside the simulation and is reset by stop. After release, pause, resume, stop and playFrom
 * all return false.
 */
package com.sysazo.libra.core;

import com.sysazo.components.navi.navigation.NTRouteSimulation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSimulationStarterSetting;
import com.sysazo.libra.util.AppLogger;

import java.util.concurrent.locks.ReentrantLock;

final class LocalRouteSimulation extends RouteSimulationHandler implements NTPositioningListener {

    /**
     * Logs under the tag of RouteSimulationHandler rather than this class.
     */
    private static final String TAG5 = AppLogger.tagFor(RouteSimulationHandler.class);

    /**
     * Set in the constructor and nulled only by release, so each public method checks it for null
     * first.
     */
    private NTRouteSimulation simulation;

    /**
     * Pause state is read from this flag, not from the simulation, and isPaused honours it only
     * while the simulation reports running.
     */
    private boolean paused;
    /**
     * Default update interval. The speeds derived in applySpeeds scale with it.
     */
    private int updateInterval = 1000;

    /**
     * Carries a dynamic setting from applyDynamicSetting to the thread that delivers positioning
     * data or calls resume.
     */
    private final SettingSlot settingSlot = new SettingSlot();

    LocalRouteSimulation() {
        simulation = new NTRouteSimulation();
        // Registers this object so that simulated positions reach onPositioningData.
        simulation.setListener(this);
    }

    /**
     * Returns early after release, or when the slot was empty, so an empty takeSetting leaves the
     * current speeds unchanged.
     */
    private void applySpeeds(LibraRouteSimulationDynamicSetting setting) {
        if (simulation == null) {
            return;
        }

        if (setting == null) {
            return;
        }

        // scale the hourly speeds to one update interval
        final int ordinaryUpdateSpeed = updateInterval * setting.getOrdinaryUpdateSpeed() / 3600;
        // The product is taken in int before dividing, so the result truncates: an interval of
        // 1000 and an hourly speed of 1000 give 1000 * 1000 / 3600 = 277, and a speed of 36000
        // gives 10000.
        final int expressUpdateSpeed = updateInterval * setting.getExpressUpdateSpeed() / 3600;
        simulation.setOrdinarySpeed(ordinaryUpdateSpeed);
        simulation.setExpressSpeed(expressUpdateSpeed);
    }

    private void applyStarterSetting(LibraRouteSimulationStarterSetting setting) {
        // playFrom calls this before applySpeeds so that the speeds are scaled by the new
        // interval; simulation is assumed non-null, which playFrom has already checked.
        updateInterval = setting.getUpdateInterval();
        simulation.setUpdateInterval(updateInterval);
    }

    @Override
    void applyDynamicSetting(LibraRouteSimulationDynamicSetting setting) {
        // When no run is active the setting is not kept, and playFrom reads the speeds through
        // getDynamicSetting when it starts; a second store before the slot is emptied replaces the
        // first, so only the latest setting is applied.
        boolean running = simulation.isRunning();
        if (running) {
            settingSlot.storeSetting(setting);
        }
    }

    @Override
    void release() {
        // Cleared before the simulation is destroyed, so positions arriving after this point are
        // not forwarded.
        listener = null;
        if (simulation != null) {
            simulation.destroy();
        }
        simulation = null;
    }

    @Override
    public void onPositioningSystemError(NTPositioningListener.ERR_POSSYSTEM erPossystem) {
    }

    @Override
    public void onLocationAvailable(boolean b) {
    }

    @Override
    public void onPositioningData(NTPositioningData ntPositioningData) {
        if (listener != null) {
            listener.onPositioningData(ntPositioningData);
        }

        // The slot is emptied after the position has been forwarded, so a setting stored mid-run
        // changes the speeds from the next update on; if nothing is parked, the result is null.
        final LibraRouteSimulationDynamicSetting setting = settingSlot.takeSetting();
        applySpeeds(setting);
    }

    @Override
    public void onStatusChanged(int i) {

    }

    @Override
    public void onGpsError() {
    }

    @Override
    public boolean isRunning() {
        return simulation != null && simulation.isRunning();
    }

    @Override
    public boolean isPaused() {
        return simulation != null && simulation.isRunning() && paused;
    }

    @Override
    public boolean pause() {
        if (simulation == null) {
            return false;
        }
        if (!simulation.isRunning()) {
            return false;
        }
        // Calling pause after release, before any run, or a second time returns false without
        // touching the simulation.
        if (paused) {
            return false;
        }
        AppLogger.debug(TAG5, "pauseRouteSimulation()");
        paused = true;
        simulation.pause();
        return true;
    }

    @Override
    public boolean resume() {
        if (simulation == null) {
            return false;
        }
        if (!simulation.isRunning()) {
            return false;
        }
        if (!paused) {
            return false;
        }
        AppLogger.debug(TAG5, "resumeRouteSimulation()");
        // Parked settings are applied before resuming so that the run continues at the newest
        // speeds.
        final LibraRouteSimulationDynamicSetting setting = settingSlot.takeSetting();
        applySpeeds(setting);
        paused = false;
        simulation.resume();
        return true;
    }

    @Override
    public boolean playFrom(RouteResult searchResult, int floorIndex, NTRoutePosition routePosition) {
        if (simulation == null) {
            return false;
        }
        AppLogger.debug(TAG5, "startSimulation() with: searchResult = [" + searchResult + "], floorIndex = [" + floorIndex + "], routePosition = [" + routePosition + "]");
        // Ends any current run and clears paused before reconfiguring; a false result here only
        // means nothing was running.
        stop();
        final LibraRouteSimulationStarterSetting simulationStarterSetting = resolveStarterSetting();
        applyStarterSetting(simulationStarterSetting);
        // The cast requires the handler's dynamic setting to be a
        // LibraRouteSimulationDynamicSetting; the result of start is returned unchanged.
        final LibraRouteSimulationDynamicSetting setting = (LibraRouteSimulationDynamicSetting) getDynamicSetting();
        applySpeeds(setting);
        return simulation.start(searchResult, floorIndex, routePosition);
    }

    @Override
    public boolean stop() {
        if (simulation == null) {
            return false;
        }
        if (!simulation.isRunning()) {
            return false;
        }
        AppLogger.debug(TAG5, "stopRouteSimulation()");
        // Reset so that a later run does not begin reported as paused.
        paused = false;
        simulation.stop();
        return true;
    }

    private static class SettingSlot {

        /**
         * Fair lock, so waiting threads acquire it in arrival order.
         */
        private final ReentrantLock lock = new ReentrantLock(true);

        private LibraRouteSimulationDynamicSetting setting;

        // hands the stored setting out once, then clears it
        LibraRouteSimulationDynamicSetting takeSetting() {
            lock.lock();
            try {
                // The field is read into the return value before the finally block nulls it, so
                // each stored setting is handed out at most once and an empty slot yields null.
                return this.setting;
            } finally {
                this.setting = null;
                lock.unlock();
            }
        }

        void storeSetting(LibraRouteSimulationDynamicSetting setting) {
            lock.lock();
            try {
                this.setting = setting;
            } finally {
                lock.unlock();
            }
        }

    }

}
