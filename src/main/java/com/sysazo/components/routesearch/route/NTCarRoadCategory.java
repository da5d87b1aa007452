package com.sysazo.components.routesearch.route;

/**
 * 地点の道路種別（経路探索で地点をどの道路に寄せるか）です。
 */
public enum NTCarRoadCategory {
    /**
     * 指定なし
     */
    EMPTY(0),
    /**
     * 道路なし（分類できない）
     */
    NONE(1),
    /**
     * 高速道路
     */
    EXPRESS(2),
    /**
     * 一般道（細街路を含まない）
     */
    ORDINARY(6),
    /**
     * 一般道（細街路を含む）
     */
    ORDINARY_UNWARRANTED(3),
    /**
     * 細街路
     */
    UNWARRANTED(4),
    /**
     * フェリー航路
     */
    FERRY(5);

    private final int mValue;

    NTCarRoadCategory(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * コードから道路種別を取得します。該当しない場合はEMPTY。
     */
    public static NTCarRoadCategory getName(int value) {
        for (NTCarRoadCategory category : values()) {
            if (category.mValue == value) {
                return category;
            }
        }
        return EMPTY;
    }
}
