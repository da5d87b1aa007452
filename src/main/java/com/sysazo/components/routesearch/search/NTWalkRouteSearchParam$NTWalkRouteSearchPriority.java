package com.sysazo.components.routesearch.search;

/**
 * 歩行者経路の優先条件を表す定数.
 */
public enum NTWalkRouteSearchParam$NTWalkRouteSearchPriority implements NTRouteSection.ValueCode {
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

    private final int mValue;

    /**
     * Each constant keeps its code, which getValue returns and getName matches.
     */
    NTWalkRouteSearchParam$NTWalkRouteSearchPriority(int value) {
        mValue = value;
    }

    @Override
    public int getValue () {
        return mValue;
    }

    /**
     * 経路優先条件のタイプ値から{@link NTWalkRouteSearchParam$NTWalkRouteSearchPriority}を取得します.
     *
     * @param value 取得したい経路優先条件のタイプ値
     * @return 経路優先条件
     */
    public static NTWalkRouteSearchParam$NTWalkRouteSearchPriority getName (int value) {
        for (NTWalkRouteSearchParam$NTWalkRouteSearchPriority priority: NTWalkRouteSearchParam$NTWalkRouteSearchPriority.values()){
            if (value == priority.mValue){
                return priority;
            }
        }
        // Unknown codes fall back to DISTANCE (1), not RECOMMEND (0). For example, getName(9)
        // returns DISTANCE.
        return NTWalkRouteSearchParam$NTWalkRouteSearchPriority.DISTANCE;
    }
}
