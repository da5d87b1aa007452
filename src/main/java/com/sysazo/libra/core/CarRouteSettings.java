/*
 * Holds the car-specific route search settings (vehicle spec, road alert, car type and an enabled
 * flag) as a mutable object read back through plain getters.
 */
package com.sysazo.libra.core;

import com.sysazo.components.routesearch.search.NTCarRoadAlert;
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;
import com.sysazo.components.routesearch.search.NTCarSection;

/**
 * 車での経路設定。
 */
public final class CarRouteSettings {

    /**
     * Null until setCarSpec is called.
     */
    private NTCarSection.NTCarSpec carSpec;

    private NTCarRoadAlert roadAlert;

    /**
     * Defaults to STANDARD, so getCarType returns STANDARD until setCarType replaces it; the
     * setter performs no null check.
     */
    private NTCarRouteSearchParam.CarType carType = NTCarRouteSearchParam.CarType.STANDARD;

    private boolean enabled = true;

    public NTCarRoadAlert getRoadAlert() {
        return roadAlert;
    }

    public NTCarSection.NTCarSpec getCarSpec() {
        return carSpec;
    }

    public NTCarRouteSearchParam.CarType getCarType() {
        return carType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRoadAlert(NTCarRoadAlert roadAlert) {
        this.roadAlert = roadAlert;
    }

    public void setCarSpec(NTCarSection.NTCarSpec carSpec) {
        this.carSpec = carSpec;
    }

    public void setCarType(NTCarRouteSearchParam.CarType carType) {
        this.carType = carType;
    }
}
