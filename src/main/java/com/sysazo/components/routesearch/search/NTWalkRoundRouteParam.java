/*
 * Serializable holder of round-route settings: a type defaulting to NONE, a distance defaulting to
 * 3000 and a count defaulting to 0, with the type kept as an enum whose integer codes map back to
 * constants.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * 周回ルートの設定項目クラス.
 */
@Deprecated
public final class NTWalkRoundRouteParam implements Serializable {

    /**
     * Each constant carries the integer code returned by getValue.
     */
    public enum RoundRouteType implements NTRouteSection.ValueCode {
        //周回ルートを返さない.
        NONE(0),
        //周回ルート探索を行い、有効にする.
        DISTANCE(1),;

        private final int mValue;

        RoundRouteType(int value) {
            mValue = value;
        }

        @Override
        public int getValue () {
            return mValue;
        }

        /**
         * 周回ルートのタイプ値から{@link RoundRouteType}を取得します.
         *
         * @param value 取得したい周回ルートタイプのタイプ値
         * @return 周回ルートのタイプ
         */
        public static RoundRouteType getName (int value) {
            // Linear search over the constants by code. An unknown code such as 5 gives NONE, the
            // same as 0.
            for (RoundRouteType routeType : RoundRouteType.values()){
                if (value == routeType.mValue){
                    return routeType;
                }
            }
            //該当する値がない場合はNONEを返す.
            return RoundRouteType.NONE;
        }
    }

    private RoundRouteType roundRouteType = RoundRouteType.NONE;
    private int distance = 3000;
    private int count = 0;

    /**
     * 周回ルートの距離を取得します.
     *
     * @return 周回ルートの距離
     */
    public int getDistance() {
        return distance;
    }

    public int getCount() {
        return count;
    }

    public RoundRouteType getRoundRouteType() {
        return roundRouteType;
    }

    /**
     * No range check is made: zero or negative distances are stored as given.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRoundRouteType(RoundRouteType roundRouteType) {
        this.roundRouteType = roundRouteType;
    }
}
