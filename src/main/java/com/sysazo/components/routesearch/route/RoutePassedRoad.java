/*
 * Wraps a single int road id, set once in the constructor and never changed.
 */
package com.sysazo.components.routesearch.route;

/**
 * 経路が通る道路（経路種別情報のID）です。
 */
public class RoutePassedRoad {

    private final int mRoadId;

    public RoutePassedRoad(int roadId) {
        mRoadId = roadId;
    }

    public int getRoadId() {
        return mRoadId;
    }
}
