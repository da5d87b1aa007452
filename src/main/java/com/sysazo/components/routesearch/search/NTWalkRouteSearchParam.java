/*
 * Constants for pedestrian route conditions: each of the two enums gives every constant an integer
 * code through getValue, and getName turns a code back into a constant by scanning all constants.
 * An unmatched code falls back to a fixed default, DISTANCE for the route priority and NONE for
 * shade.
 */
package com.sysazo.components.routesearch.search;

/**
 * 歩行者経路探索の条件の定数（優先条件・日陰優先条件）.
 */
public final class NTWalkRouteSearchParam {

    /**
     * The private constructor keeps this holder from being created; only its nested enums are
     * used.
     */
    private NTWalkRouteSearchParam() {
    }

    /**
     * 歩行者経路の優先条件を表す定数.
     */
    public enum NTWalkRouteSearchPriority implements NTRouteSection.ValueCode {
        // おすすめ.
        RECOMMEND(0),
        // 距離優先.
        DISTANCE(1),
        // 大きい道優先.
        AVENUE(2),
        // 小さい道優先.
        ALLEY(3),
        // 坂道優先.
        SLOPE(4),
        // 平坦のみ.
        FLAT(5),;

        /**
         * Lookups compare against this code, not the ordinal, so reordering constants keeps codes
         * stable.
         */
        private final int mValue;

        NTWalkRouteSearchPriority(int value) {
            mValue = value;
        }

        @Override
        public int getValue () {
            return mValue;
        }

        /**
         * 経路優先条件のタイプ値から{@link NTWalkRouteSearchPriority}を取得します.
         *
         * @param value 取得したい経路優先条件のタイプ値
         * @return 経路優先条件
         */
        public static NTWalkRouteSearchPriority getName (int value) {
            for (NTWalkRouteSearchPriority priority: NTWalkRouteSearchPriority.values()){
                if (value == priority.mValue){
                    return priority;
                }
            }
            // An unknown code such as 9 yields DISTANCE (1), not RECOMMEND (0), the first declared
            // constant.
            return NTWalkRouteSearchPriority.DISTANCE;
        }
    }

    /**
     * 歩行者の日陰優先探索の条件を表す定数.
     */
    public enum ShadePriority implements NTRouteSection.ValueCode {

         /**
         * 日陰優先条件を使用しない.
         */
        NONE(0),

        /**
         * 日陰優先条件で経路探索を行う.
         */
        SHADE(1),;

        private final int mValue;

        ShadePriority(int value) {
            mValue = value;
        }

        @Override
        public int getValue () {
            return mValue;
        }

        /**
         * 日陰優先探索の条件値から{@link ShadePriority}を取得します.
         *
         * @param value 日陰優先探索事の条件を表す値
         * @return 日陰優先条件
         */
        public static ShadePriority getName (int value) {
            // A code of 1 gives SHADE; every other value, negatives included, ends with NONE.
            for (ShadePriority priority: ShadePriority.values()){
                if (value == priority.mValue){
                    return priority;
                }
            }
            //該当する値がない場合はNONEを返す.
            return ShadePriority.NONE;
        }
    }
}
