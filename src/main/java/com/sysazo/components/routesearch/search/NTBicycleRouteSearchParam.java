package com.sysazo.components.routesearch.search;

/**
 * 自転車経路探索の条件の定数（優先条件・自転車用施設・復元ルートの探索方向）.
 * <p>
 * The codes are not in the sources. The priority codes follow the walk priorities
 * (NTWalkRouteSearchParam: DISTANCE 1, AVENUE 2, ALLEY 3, SLOPE 4, FLAT 5) with DEFAULT at 0 where
 * the walk has its recommended route and CYCLING next after them; the cycling space types are
 * distinct bits because BicycleRouteUrlBuilder sends a set of them as their sum and reads it back
 * with a bitwise AND; the restore direction takes the car's codes (NTCarShapePointsRestoreRouteDir).
 */
public final class NTBicycleRouteSearchParam {

    private NTBicycleRouteSearchParam() {
    }

    /**
     * 自転車経路の優先条件を表す定数.
     */
    public enum NTBicycleRouteSearchPriority implements NTRouteSection.ValueCode {
        // おすすめ.
        DEFAULT(0),
        // 距離優先.
        DISTANCE(1),
        // 大きい道優先.
        AVENUE(2),
        // 小さい道優先.
        ALLEY(3),
        // 坂道優先.
        SLOPE(4),
        // 平坦優先.
        FLAT(5),
        // サイクリング.
        CYCLING(6);

        private final int mValue;

        NTBicycleRouteSearchPriority(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        /**
         * 優先条件のコードから定数を取得します. 該当しない場合はDEFAULT.
         */
        public static NTBicycleRouteSearchPriority getName(int value) {
            for (NTBicycleRouteSearchPriority priority : values()) {
                if (priority.mValue == value) {
                    return priority;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * 自転車用施設の種類. 値はビットで, 複数の種類は和で表します.
     */
    public enum NTCyclingSpaceType implements NTRouteSection.ValueCode {
        // 自転車道.
        CYCLE_TRACK(1),
        // 自転車専用通行帯.
        BICYCLE_LANE(2),
        // 車道の自転車ナビマーク・ナビライン.
        SHARED_LANE(4);

        private final int mValue;

        NTCyclingSpaceType(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }

    /**
     * 復元ルートの探索方向.
     */
    public enum NTBicycleShapePointsRestoreRouteDir implements NTRouteSection.ValueCode {
        NONE(0),
        SAME(1);

        private final int mValue;

        NTBicycleShapePointsRestoreRouteDir(int value) {
            mValue = value;
        }

        @Override
        public int getValue() {
            return mValue;
        }
    }
}
