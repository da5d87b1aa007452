/*
 * Plays a route back and forwards each route-matched position to the inherited listener through
 * onRouteMatched. A new simulator is configured in a fixed order: start position, then update
 * interval, then speeds, then start. Speed changes from applyDynamicSetting go to the live
 * simulator at once, which is stopped and restarted around the change instead of the change being
 * deferred to a later callback. Pause state is read from the simulator itself rather than kept in
 * a field here.
 */
package com.sysazo.libra.core;

import com.sysazo.components.navi.navigation.RouteSimulator;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.RouteMatchController;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResult;
import com.sysazo.libra.setting.LibraRouteSimulationDynamicSetting;
import com.sysazo.libra.setting.LibraRouteSimulationStarterSetting;
import com.sysazo.libra.util.AppLogger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Each public operation runs as a task under SerialExecutor's lock, so state checks and changes on
 * simulation do not interleave. playFrom builds a new RouteSimulator; stop destroys it, running
 * or finished.
 */
final class NaviRouteSimulation extends RouteSimulationHandler implements RouteMatchController.RouteMatchListener {

    /**
     * Shares the RouteSimulationHandler tag with the local simulation.
     */
    private static final String TAG6 = AppLogger.tagFor(RouteSimulationHandler.class);

    /**
     * Its lock is reentrant, and playFrom relies on that: its task calls stop, whose own task
     * takes the same lock again on the same thread.
     */
    private final SerialExecutor executor = new SerialExecutor();

    /**
     * Null until the first playFrom and again after stop; it is read and replaced only inside
     * executor tasks or in helpers reached from them.
     */
    private RouteSimulator simulation;

    /**
     * Last interval from the starter setting, which applySpeeds uses to scale every speed change.
     */
    private int updateInterval = 1000;

    private RouteSimulator createSimulation(RouteResult searchResult) {
        // Each call builds a simulator for one route result and registers this object for its
        // match callbacks.
        final RouteSimulator simulation = new RouteSimulator(searchResult);
        simulation.setListener(this);
        return simulation;
    }

    private void applySpeeds(LibraRouteSimulationDynamicSetting setting) {
        // Local copy of the field; when it is null, before any playFrom or after stop, the setting
        // is not applied.
        final RouteSimulator simulation = this.simulation;
        if (simulation == null) {
            return;
        }

        final boolean running = simulation.isRunning();
        // Both flags are read before stop because they are needed afterwards to rebuild the state;
        // when the simulator is not running, neither stop nor start is called.
        final boolean paused = simulation.isPaused();

        // the speeds are changed while the simulation is halted, then the previous state is restored
        if (running) {
            simulation.stop();
        }

        // Hourly speeds are scaled to one interval with int truncation, for example an interval of
        // 500 and a speed of 7200 give 500 * 7200 / 3600 = 1000; the setting is dereferenced
        // without a null check, so callers must pass a non-null one.
        final int ordinaryUpdateSpeed = updateInterval * setting.getOrdinaryUpdateSpeed() / 3600;
        final int expressUpdateSpeed = updateInterval * setting.getExpressUpdateSpeed() / 3600;
        simulation.setSpeeds(ordinaryUpdateSpeed, expressUpdateSpeed);

        if (running) {
            if (paused) {
                simulation.pause();
            }
            simulation.start();
        }
    }

    private void applyStarterSetting(LibraRouteSimulationStarterSetting setting) {
        updateInterval = setting.getUpdateInterval();
        // Needs a simulator, so it is called only after createSimulation in playFrom.
        simulation.setIntervalMillis(updateInterval);
    }

    @Override
    void applyDynamicSetting(final LibraRouteSimulationDynamicSetting setting) {
        // Runs under the executor lock, so it cannot interleave with a playFrom or stop on another
        // thread.
        executor.run(new SimulationTask<Void>() {
            @Override
            public Void invoke() {
                applySpeeds(setting);
                return null;
            }
        });
    }

    @Override
    void release() {
        listener = null;
        // listener is cleared first, then the simulation is destroyed under the lock.
        stop();
    }

    @Override
    public void onRouteMatched(NTPositioningResult positioningResult, NTRouteMatchResult matchResult) {
        if (listener != null) {
            // Called by the simulator for each simulated position; the null check covers calls
            // that arrive after release.
            listener.onPositioningResult(positioningResult, matchResult);
        }
    }

    @Override
    public void onOnRouteStateChanged(NTRouteMatchResult.ONROUTE_STATE onrouteState, NTRouteMatchResult.ONROUTE_STATE onrouteState1) {
    }

    @Override
    public boolean isRunning() {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                return simulation != null && simulation.isRunning();
            }
        });
    }

    @Override
    public boolean isPaused() {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                // Paused counts only while the simulator reports running.
                return simulation != null && simulation.isRunning() && simulation.isPaused();
            }
        });
    }

    @Override
    public boolean pause() {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                if (simulation == null) {
                    return false;
                }
                if (!simulation.isRunning()) {
                    return false;
                }
                if (simulation.isPaused()) {
                    return false;
                }
                AppLogger.debug(TAG6, "pauseRouteSimulation()");
                simulation.pause();
                return true;
            }
        });
    }

    @Override
    public boolean resume() {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                if (simulation == null) {
                    return false;
                }
                if (!simulation.isRunning()) {
                    return false;
                }
                if (!simulation.isPaused()) {
                    return false;
                }
                AppLogger.debug(TAG6, "resumeRouteSimulation()");
                simulation.resume();
                return true;
            }
        });
    }

    @Override
    public boolean playFrom(final RouteResult searchResult, final int floorIndex, final NTRoutePosition routePosition) {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                AppLogger.debug(TAG6, "startSimulation() with: searchResult = [" + searchResult + "], floorIndex = [" + floorIndex + "], routePosition = [" + routePosition + "]");
                // Destroys any previous simulator, running or not, before the field is replaced.
                stop();
                simulation = createSimulation(searchResult);
                // Without a given position, the run starts at the start position of the floor at
                // floorIndex in the route data.
                if (routePosition == null) {
                    simulation.setStartPosition(searchResult.getRouteData().getFloorInfo(floorIndex).getStartPosition());
                } else {
                    simulation.setStartPosition(routePosition);
                }
                final LibraRouteSimulationStarterSetting starterSetting = resolveStarterSetting();
                // The starter setting goes first so the speeds use the new interval. The
                // simulation is not yet running, so applySpeeds skips its stop and
                // restart.
                applyStarterSetting(starterSetting);
                final LibraRouteSimulationDynamicSetting setting = (LibraRouteSimulationDynamicSetting) getDynamicSetting();
                applySpeeds(setting);
                simulation.start();
                // Returns true whenever this point is reached, whatever start does.
                return true;
            }
        });
    }

    @Override
    public boolean stop() {
        return executor.run(new SimulationTask<Boolean>() {
            @Override
            public Boolean invoke() {
                if (simulation == null) {
                    return false;
                }
                // A simulator that has stopped running is still destroyed and dropped, but the
                // call reports false, so true means a run was actually ended.
                if (!simulation.isRunning()) {
                    simulation.destroy();
                    simulation = null;
                    return false;
                }
                AppLogger.debug(TAG6, "stopRouteSimulation()");
                simulation.destroy();
                simulation = null;
                return true;
            }
        });
    }

    private interface SimulationTask<T> {

        /**
         * Its return value is passed back through SerialExecutor.run, and the callers unbox
         * Boolean results.
         */
        T invoke();

    }

    // runs every task under one fair lock
    private static class SerialExecutor {

        private final ReentrantLock lock = new ReentrantLock(true);

        <T> T run(SimulationTask<T> task) {
            lock.lock();
            try {
                // Unlocking in finally releases the lock even when the task throws.
                return task.invoke();
            } finally {
                lock.unlock();
            }
        }

    }

}
