package com.sysazo.components.map3.render.manager.mapspot.data;

/**
 * Fuel prices of a filling station in yen per litre.
 */
public class NTMapSpotGasPrice {
    private final Integer mDiesel;

    public NTMapSpotGasPrice(Integer diesel) {
        mDiesel = diesel;
    }

    /**
     * @return the diesel price, or null when not reported
     */
    public Integer getDiesel() {
        return mDiesel;
    }
}
