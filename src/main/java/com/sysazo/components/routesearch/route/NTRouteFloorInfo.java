/*
 * Describes the part of a route on one floor, outdoor or one indoor level, by its floor type and
 * the route position where that part begins.
 */
package com.sysazo.components.routesearch.route;

/**
 * 経路のうち一つのフロア（屋外、または屋内の一つの階）を通る部分です。経路上の開始位置を持ちます。
 */
public class NTRouteFloorInfo {

    /**
     * フロアの種別
     */
    public enum FloorType {
        OUTDOOR,
        INDOOR;

        public boolean isIndoor() {
            return this == INDOOR;
        }
    }

    private final FloorType mFloorType;
    private final NTRoutePosition mStartPosition;

    public NTRouteFloorInfo(FloorType floorType, NTRoutePosition startPosition) {
        mFloorType = floorType;
        mStartPosition = startPosition;
    }

    public FloorType getFloorType() {
        return mFloorType;
    }

    /**
     * このフロアに入る経路上の位置
     */
    public NTRoutePosition getRoutePosition() {
        // Returns the same position object as getStartPosition, not a copy; NTRoutePosition is
        // mutable, so a caller's set() changes this floor's start.
        return mStartPosition;
    }

    public NTRoutePosition getStartPosition() {
        return mStartPosition;
    }
}
