/*
 * An immutable value fixed in the constructor; unlike the other condition classes here, it is not
 * Serializable.
 */
package com.sysazo.components.routesearch.search;

/**
 * 徒歩の日陰ルート探索の条件（日陰優先条件と屋内を日陰として考慮するか）です。
 */
public class NTShadeRouteParam {

    /**
     * Nothing here checks for null; it is stored as given.
     */
    private final NTWalkRouteSearchParam.ShadePriority mShadePriority;
    private final boolean mShadeConsiderIndoor;

    public NTShadeRouteParam(NTWalkRouteSearchParam.ShadePriority shadePriority, boolean shadeConsiderIndoor) {
        mShadePriority = shadePriority;
        mShadeConsiderIndoor = shadeConsiderIndoor;
    }

    public NTWalkRouteSearchParam.ShadePriority getShadePriority() {
        return mShadePriority;
    }

    public boolean isShadeConsiderIndoor() {
        return mShadeConsiderIndoor;
    }
}
