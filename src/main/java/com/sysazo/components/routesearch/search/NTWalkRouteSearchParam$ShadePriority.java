package com.sysazo.components.routesearch.search;

/**
 * 歩行者の日陰優先探索の条件を表す定数.
 */
public enum NTWalkRouteSearchParam$ShadePriority implements NTRouteSection.ValueCode {

     /**
     * 日陰優先条件を使用しない.
     */
    NONE(0),

    /**
     * 日陰優先条件で経路探索を行う.
     */
    SHADE(1),;

    private final int mValue;

    NTWalkRouteSearchParam$ShadePriority(int value) {
        mValue = value;
    }

    @Override
    public int getValue () {
        return mValue;
    }

    /**
     * 日陰優先探索の条件値から{@link NTWalkRouteSearchParam$ShadePriority}を取得します.
     *
     * @param value 日陰優先探索事の条件を表す値
     * @return 日陰優先条件
     */
    public static NTWalkRouteSearchParam$ShadePriority getName (int value) {
        // Only 0 and 1 match here. For example, getName(SHADE.getValue()) returns SHADE, while
        // getName(-1) or getName(2) returns NONE.
        for (NTWalkRouteSearchParam$ShadePriority priority: NTWalkRouteSearchParam$ShadePriority.values()){
            if (value == priority.mValue){
                return priority;
            }
        }
        //該当する値がない場合はNONEを返す.
        return NTWalkRouteSearchParam$ShadePriority.NONE;
    }
}
