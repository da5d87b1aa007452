package com.sysazo.components.routesearch.route;

import java.util.Date;

/**
 * 車の経路の概要です。料金と燃料消費量を持ちます。
 */
public class NTCarRouteSummary extends NTRouteSummary {

    /**
     * 車の経路の識別子（探索条件・探索深度・渋滞考慮・バイウェイ・渋滞回避値）です。
     */
    public static class CarSearchIdentifier extends NTRouteSummary.RouteSearchIdentifier {

        private int depth;
        private int jamAvoidance;
        private int enableByway;
        private double congestionAvoidance;

        /**
         * Gsonが復元に使います。
         */
        CarSearchIdentifier() {
        }

        public CarSearchIdentifier(int priority, int depth, int jamAvoidance, int enableByway,
                                   double congestionAvoidance) {
            super(priority);
            this.depth = depth;
            this.jamAvoidance = jamAvoidance;
            this.enableByway = enableByway;
            this.congestionAvoidance = congestionAvoidance;
        }

        public int getDepth() {
            return depth;
        }

        public int getJamAvoidance() {
            return jamAvoidance;
        }

        public int getEnableByway() {
            return enableByway;
        }

        /**
         * 渋滞回避の度合い（0.0〜1.0）
         */
        public double getCongestionAvoidance() {
            return congestionAvoidance;
        }

        @Override
        public boolean equals(Object o) {
            if (!super.equals(o)) {
                return false;
            }
            CarSearchIdentifier other = (CarSearchIdentifier) o;
            return depth == other.depth && jamAvoidance == other.jamAvoidance
                    && enableByway == other.enableByway
                    && Double.compare(congestionAvoidance, other.congestionAvoidance) == 0;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + depth;
            result = 31 * result + jamAvoidance;
            result = 31 * result + enableByway;
            long bits = Double.doubleToLongBits(congestionAvoidance);
            return 31 * result + (int) (bits ^ (bits >>> 32));
        }
    }

    private final int mCharge;
    private final double mGasoline;
    private final NTGuideSummary mGuideSummary;

    public NTCarRouteSummary(CarSearchIdentifier identifier, String routeId, CreateFrom createFrom,
                             int distance, long time, Date departureTime, int charge, double gasoline) {
        this(identifier, routeId, createFrom, distance, time, departureTime, charge, gasoline, null);
    }

    public NTCarRouteSummary(CarSearchIdentifier identifier, String routeId, CreateFrom createFrom,
                             int distance, long time, Date departureTime, int charge, double gasoline,
                             NTGuideSummary guideSummary) {
        super(identifier, routeId, createFrom, distance, time, departureTime);
        mCharge = charge;
        mGasoline = gasoline;
        mGuideSummary = guideSummary;
    }

    /**
     * 経路の概要（通る道路の並び）。概要のない探索結果ではnull
     */
    public NTGuideSummary getGuideSummary() {
        return mGuideSummary;
    }

    /**
     * 有料道路料金（円）
     */
    public int getCharge() {
        return mCharge;
    }

    /**
     * 燃料消費量（L）
     */
    public double getGasoline() {
        return mGasoline;
    }
}
