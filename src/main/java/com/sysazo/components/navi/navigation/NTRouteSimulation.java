/*
 * Runs a RouteSimulator along a route and turns each matched position it reports into positioning
 * data for one listener. Speeds and the update interval are kept here and pushed to each new
 * simulator, so they can be set before or after start. start replaces any running simulator with a
 * fresh one, while pause, resume and stop simply pass through. destroy also drops the listener,
 * after which no data is delivered.
 */
package com.sysazo.components.navi.navigation;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.positioning.location.NTPositioningData;
import com.sysazo.components.positioning.location.NTPositioningListener;
import com.sysazo.components.positioning2.location.NTPositioningResult;
import com.sysazo.components.positioning2.location.NTRouteMatchResult;
import com.sysazo.components.positioning2.location.RouteMatchController;
import com.sysazo.components.routesearch.route.NTRoutePosition;
import com.sysazo.components.routesearch.route.RouteResult;

/**
 * ルートシミュレーション（自車位置1系）: {@link RouteSimulator} でルート上を進め、その位置を
 * {@link NTPositioningData} にして {@link NTPositioningListener} に渡す.
 */
public class NTRouteSimulation implements RouteMatchController.RouteMatchListener {

    private NTPositioningListener listener;
    private RouteSimulator simulator;
    /**
     * -1 means unset. Speeds reach the simulator only once both are zero or more.
     */
    private int ordinarySpeed = -1;
    private int expressSpeed = -1;
    /**
     * This defaults to 1000 ms and is applied to each simulator that start creates.
     */
    private int updateInterval = 1000;

    public void setListener(NTPositioningListener listener) {
        this.listener = listener;
    }

    public void setOrdinarySpeed(int speed) {
        this.ordinarySpeed = speed;
        applySpeeds();
    }

    public void setExpressSpeed(int speed) {
        this.expressSpeed = speed;
        applySpeeds();
    }

    public void setUpdateInterval(int millis) {
        this.updateInterval = millis;
        if (simulator != null) {
            simulator.setIntervalMillis(millis);
        }
    }

    /**
     * 走行中のシミュレーションを止めて、ルートの先頭（routePositionがあればその位置）から始める.
     */
    public boolean start(RouteResult route, int floorIndex, NTRoutePosition routePosition) {
        if (route == null || route.getRouteData() == null) {
            return false;
        }
        // The old simulator is stopped and destroyed before the new one is built, so it does not
        // keep running alongside.
        stop();
        if (simulator != null) {
            simulator.destroy();
        }
        simulator = new RouteSimulator(route);
        simulator.setListener(this);
        simulator.setIntervalMillis(updateInterval);
        // This runs after the new simulator exists, so speeds set earlier take effect now. If
        // either speed is still -1, the simulator keeps its own.
        applySpeeds();
        if (routePosition != null) {
            simulator.setStartPosition(routePosition);
        }
        simulator.start();
        return true;
    }

    public boolean isRunning() {
        return simulator != null && simulator.isRunning();
    }

    public void pause() {
        if (simulator != null) {
            simulator.pause();
        }
    }

    public void resume() {
        if (simulator != null) {
            simulator.resume();
        }
    }

    public void stop() {
        if (simulator != null) {
            simulator.stop();
        }
    }

    public void destroy() {
        stop();
        if (simulator != null) {
            simulator.destroy();
        }
        // Once cleared, isRunning is false and pause, resume and stop do nothing until start runs
        // again.
        simulator = null;
        // Without a listener, onRouteMatched drops every later result.
        listener = null;
    }

    private void applySpeeds() {
        if (simulator != null && ordinarySpeed >= 0 && expressSpeed >= 0) {
            simulator.setSpeeds(ordinarySpeed, expressSpeed);
        }
    }

    @Override
    public void onRouteMatched(NTPositioningResult positioningResult, NTRouteMatchResult matchResult) {
        // The field is read once into a local, so the null check and the call below use the same
        // value even if the field changes meanwhile.
        final NTPositioningListener target = this.listener;
        if (target == null || matchResult == null) {
            return;
        }
        final NTGeoLocation location = matchResult.getLocation();
        if (location == null) {
            return;
        }
        final NTPositioningData data = new NTPositioningData();
        // The location is passed in the form getLatitudeMillSec and getLongitudeMillSec return.
        data.setLatitude(location.getLatitudeMillSec());
        data.setLongitude(location.getLongitudeMillSec());
        data.setDirection(matchResult.getDirection());
        // Every simulated position is marked map-matched, reliable and not stopped. Only the
        // on-link state depends on the match: CONFIDENT when isMMValid holds, NOTHING otherwise.
        data.setMapMatchEnabled(true);
        data.setReliable(true);
        data.setOnLinkState(matchResult.isMMValid()
                ? NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_CONFIDENT.getValue()
                : NTPositioningData.ONLINK_STATE.ONLINK_STATE_MAPMATCH_NOTHING.getValue());
        // Mesh and link ids are copied from the match result as they are.
        data.setMatchingMesh(matchResult.getMeshId());
        data.setMatchingLink(matchResult.getLinkId());
        data.setStopFlg(false);
        target.onPositioningData(data);
    }

    /**
     * On-route state changes are ignored; only positions are forwarded.
     */
    @Override
    public void onOnRouteStateChanged(NTRouteMatchResult.ONROUTE_STATE oldState, NTRouteMatchResult.ONROUTE_STATE newState) {
    }
}
