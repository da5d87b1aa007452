/*
 * Travel mode used across the controllers, converted to the travel enum of each component: GPS
 * log, both positioning components, route search, speech database and weather guidance. In most
 * converters CAR shares its branch with default, so any unlisted value comes out as CAR. The
 * converters differ in coverage, as traced on each method below.
 */
package com.sysazo.libra.core;

import com.sysazo.components.navilog.NTGPSLogInformationUtils;
import com.sysazo.components.positioning.location.NTPositioningManager;
import com.sysazo.components.positioning2.location.NTPositioningTransportType;
import com.sysazo.components.routesearch.guidance.NTWeatherGuidanceType;
import com.sysazo.components.routesearch.search.NTTransportType;
import com.sysazo.components.texttospeech.NTTtsController;

/**
 * 制御ハンドラ・経路探索・測位などが依存する交通手段の状態.
 */
public enum LibraTransportation {
    CAR,
    WALK,
    BICYCLE,
    BIKE;

    /**
     * BICYCLE maps to the GPS log's BYCYCLE constant, as that enum names it.
     */
    NTGPSLogInformationUtils.Transportation toGpsLogTransportation() {
        switch (this) {
            case CAR:
            default:
                return NTGPSLogInformationUtils.Transportation.CAR;
            case WALK:
                return NTGPSLogInformationUtils.Transportation.WALK;
            case BICYCLE:
                return NTGPSLogInformationUtils.Transportation.BYCYCLE;
            case BIKE:
                return NTGPSLogInformationUtils.Transportation.BIKE;
        }
    }

    /**
     * Maps each of the four modes to the positioning manager's constant of the same name.
     */
    NTPositioningManager.TransportType toPositioning1Transportation() {
        switch (this) {
            case CAR:
            default:
                return NTPositioningManager.TransportType.CAR;
            case WALK:
                return NTPositioningManager.TransportType.WALK;
            case BICYCLE:
                return NTPositioningManager.TransportType.BICYCLE;
            case BIKE:
                return NTPositioningManager.TransportType.BIKE;
        }
    }

    /**
     * Same four-way mapping, for the second positioning component.
     */
    NTPositioningTransportType toPositioning2Transportation() {
        switch (this) {
            case CAR:
            default:
                return NTPositioningTransportType.CAR;
            case WALK:
                return NTPositioningTransportType.WALK;
            case BICYCLE:
                return NTPositioningTransportType.BICYCLE;
            case BIKE:
                return NTPositioningTransportType.BIKE;
        }
    }

    /**
     * BIKE has no case here, so it falls into the shared CAR and default branch and is searched as
     * CAR.
     */
    NTTransportType toSearchTransportType() {
        switch (this) {
            case CAR:
            default:
                return NTTransportType.CAR;
            case WALK:
                return NTTransportType.WALK;
            case BICYCLE:
                return NTTransportType.BICYCLE;
        }
    }

    /**
     * Maps each mode to the speech database of the same name, so speech data follows the travel
     * mode.
     */
    NTTtsController.NTTtsDbType toTtsDbType() {
        switch (this) {
            case CAR:
            default:
                return NTTtsController.NTTtsDbType.CAR;
            case WALK:
                return NTTtsController.NTTtsDbType.WALK;
            case BICYCLE:
                return NTTtsController.NTTtsDbType.BICYCLE;
            case BIKE:
                return NTTtsController.NTTtsDbType.BIKE;
        }
    }

    /**
     * WALK has no case and falls to default, so walking gets NONE, while CAR, BICYCLE and BIKE
     * each get their own weather guidance type.
     */
    NTWeatherGuidanceType toWeatherGuidanceType() {
        switch (this) {
            case CAR:
                return NTWeatherGuidanceType.CAR;
            case BICYCLE:
                return NTWeatherGuidanceType.BICYCLE;
            case BIKE:
                return NTWeatherGuidanceType.BIKE;
            default:
                return NTWeatherGuidanceType.NONE;
        }
    }
}
