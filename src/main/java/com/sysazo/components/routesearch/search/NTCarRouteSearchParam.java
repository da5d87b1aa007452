/*
 * Defines the car search enums; each constant carries an int code exposed through getValue from
 * NTRouteSection.ValueCode. Every enum has a static getName that scans values() linearly for a
 * matching code. The enums differ in what an unknown code maps to. The priority, car type, toll
 * segment, additional info, customize and WLTC enums return null. The others return a fixed
 * constant, DEFAULT or NONE, so only results from the first group need a null check.
 */
package com.sysazo.components.routesearch.search;

/**
 * 車の経路探索条件で使う定数です。各定数はサーバーへ送るコード値を持ちます。
 */
public final class NTCarRouteSearchParam {

    /**
     * The private constructor keeps the class from being instantiated; it only groups the enums.
     */
    private NTCarRouteSearchParam() {
    }

    /**
     * 探索条件
     */
    public enum NTCarRouteSearchPriority implements NTRouteSection.ValueCode {
        /**
         * Codes 0 to 4 in declaration order, so getName(5) or any negative code returns null.
         */
        DEFAULT(0),
        EXPRESS(1),
        FREE(2),
        FREE_MAIN_ROAD(3),
        VARIATION_ROUTE(4);

        private final int mValue;

        NTCarRouteSearchPriority(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static NTCarRouteSearchPriority getName(int value) {
            // Codes are unique, so the first match in the scan is the only one.
            for (NTCarRouteSearchPriority item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        /**
         * オフライン探索で指定できる優先条件か. The offline searcher takes the ones the default
         * offline priorities (LibraRouteSearchStarterSetting) are made of.
         */
        public boolean isOfflineSearchable() {
            // E.g. DEFAULT, EXPRESS and FREE return true, while FREE_MAIN_ROAD and VARIATION_ROUTE
            // return false.
            return this == DEFAULT || this == EXPRESS || this == FREE;
        }
    }

    /**
     * 車種
     */
    public enum CarType implements NTRouteSection.ValueCode {
        /**
         * Codes run from 0 to 17 without gaps, with UNDEF at 0, so getName(18) or any negative
         * code returns null.
         */
        UNDEF(0),
        LIGHT(1),
        STANDARD(2),
        MIDDLE(3),
        SPECIAL(4),
        LARGE(5),
        STANDARD_TRUCK(6),
        MIDDLE_TRUCK(7),
        SPECIAL_TRUCK(8),
        LARGE_TRUCK(9),
        LARGE_SPECIAL(10),
        SMALL_SPECIAL(11),
        SEMIMIDDLE(12),
        SEMIMIDDLE_TRUCK(13),
        MOTORIZED_BICYCLE(14),
        SMALL_BIKE(15),
        STANDARD_BIKE(16),
        LARGE_BIKE(17);

        private final int mValue;

        CarType(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static CarType getName(int value) {
            // Returns null rather than UNDEF for an unknown code, so a caller can tell an unknown
            // code from UNDEF's code 0.
            for (CarType item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 有料道路料金区分
     */
    public enum TollSegment implements NTRouteSection.ValueCode {
        /**
         * A separate code space from CarType; e.g. LARGE is 4 here but 5 in CarType.
         */
        UNDEF(0),
        LIGHT(1),
        STANDARD(2),
        MIDDLE(3),
        LARGE(4),
        SUPER_LARGE(5),
        MOTORCYCLE(6),
        MOPED(7);

        private final int mValue;

        TollSegment(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static TollSegment getName(int value) {
            // Same null fallback as CarType; e.g. getName(8) returns null.
            for (TollSegment item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * ルート追加情報
     */
    public enum NTCarRouteAdditionalInfo implements NTRouteSection.ValueCode {
        /**
         * Starts at 0 with a real item, so unlike most enums here code 0 is not an UNDEF or NONE
         * value.
         */
        HIGHWAY_ENTRANCE(0),
        PASSED_ROAD(1);

        private final int mValue;

        NTCarRouteAdditionalInfo(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static NTCarRouteAdditionalInfo getName(int value) {
            // Only codes 0 and 1 resolve; e.g. getName(2) returns null.
            for (NTCarRouteAdditionalInfo item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 探索種別のカスタマイズ
     */
    public enum RouteVariationCustomize implements NTRouteSection.ValueCode {
/**
 * Declares no constants, so values() is empty and getName returns null for every code.
 */
;

        private final int mValue;

        RouteVariationCustomize(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static RouteVariationCustomize getName(int value) {
            for (RouteVariationCustomize item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 探索種別
     */
    public enum RouteVariationMode implements NTRouteSection.ValueCode {
        /**
         * getName falls back to DEFAULT for unknown codes, so a parsed mode is never null.
         */
        DEFAULT(0),
        LARGECAR(1);

        private final int mValue;

        RouteVariationMode(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はDEFAULT。
         */
        public static RouteVariationMode getName(int value) {
            for (RouteVariationMode item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return DEFAULT;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 復元ルートの探索方向
     */
    public enum NTCarShapePointsRestoreRouteDir implements NTRouteSection.ValueCode {
        /**
         * Uses the same codes as the bicycle restore direction in NTBicycleRouteSearchParam, NONE
         * 0 and SAME 1.
         */
        NONE(0),
        SAME(1);

        private final int mValue;

        NTCarShapePointsRestoreRouteDir(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はNONE。
         */
        public static NTCarShapePointsRestoreRouteDir getName(int value) {
            for (NTCarShapePointsRestoreRouteDir item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            // An unknown code means no restore direction here rather than null.
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * WLTCモード
     */
    public enum ElectricityConsumptionWltcMode implements NTRouteSection.ValueCode {
/**
 * Like RouteVariationCustomize, this has no constants, so getName returns null for any code.
 */
;

        private final int mValue;

        ElectricityConsumptionWltcMode(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はnull。
         */
        public static ElectricityConsumptionWltcMode getName(int value) {
            for (ElectricityConsumptionWltcMode item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * タイヤ種類
     */
    public enum TireType implements NTRouteSection.ValueCode {
        /**
         * Only NONE is declared, so getName returns NONE for every code, e.g. 3 as well as 0.
         */
        NONE(0);

        private final int mValue;

        TireType(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はNONE。
         */
        public static TireType getName(int value) {
            // With one constant the scan either hits NONE or falls back to NONE, so the result
            // never depends on value.
            for (TireType item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * タイヤチェーン
     */
    public enum TireChainStatus implements NTRouteSection.ValueCode {
        /**
         * Single constant: getName returns NONE whatever code it is given.
         */
        NONE(0);

        private final int mValue;

        TireChainStatus(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はNONE。
         */
        public static TireChainStatus getName(int value) {
            for (TireChainStatus item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 路上駐車回避
     */
    public enum StreetParkingAvoidance implements NTRouteSection.ValueCode {
        /**
         * Single constant: getName returns NONE whatever code it is given.
         */
        NONE(0);

        private final int mValue;

        StreetParkingAvoidance(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はNONE。
         */
        public static StreetParkingAvoidance getName(int value) {
            for (StreetParkingAvoidance item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 休憩スパン
     */
    public enum RestSpan implements NTRouteSection.ValueCode {
        /**
         * Single constant: getName returns NONE whatever code it is given, e.g. 0 or 120.
         */
        NONE(0);

        private final int mValue;

        RestSpan(int value) {
            mValue = value;
        }

        /**
         * コードから定数を取得します。該当しない場合はNONE。
         */
        public static RestSpan getName(int value) {
            for (RestSpan item : values()) {
                if (item.mValue == value) {
                    return item;
                }
            }
            return NONE;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

}
