/*
 * Car types for route search, each storing the int value of an NTCarRouteSearchParam.CarType
 * constant. toCarType maps back to that constant, and isLargeSize splits the types into large and
 * not large.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

public enum LibraCarSpec$LibraCarType {
    /** 指定無し */
    UNDEF(NTCarRouteSearchParam.CarType.UNDEF.getValue()),
    /** 軽乗用車 */
    SMALL(NTCarRouteSearchParam.CarType.LIGHT.getValue()),
    /** 普通車 */
    STANDARD(NTCarRouteSearchParam.CarType.STANDARD.getValue()),
    /** 中型車 */
    MEDIUM(NTCarRouteSearchParam.CarType.MIDDLE.getValue()),
    /** 特装 */
    SPECIAL(NTCarRouteSearchParam.CarType.SPECIAL.getValue()),
    /** 大型 */
    LARGE(NTCarRouteSearchParam.CarType.LARGE.getValue()),
    /** トラック（普通） */
    STANDARD_TRUCK(NTCarRouteSearchParam.CarType.STANDARD_TRUCK.getValue()),
    /** トラック（中型） */
    MEDIUM_TRUCK(NTCarRouteSearchParam.CarType.MIDDLE_TRUCK.getValue()),
    /** トラック（特装） */
    SPECIAL_TRUCK(NTCarRouteSearchParam.CarType.SPECIAL_TRUCK.getValue()),
    /** トラック（大型） */
    LARGE_TRUCK(NTCarRouteSearchParam.CarType.LARGE_TRUCK.getValue()),
    /** 大型特殊車 */
    LARGE_SPECIAL(NTCarRouteSearchParam.CarType.LARGE_SPECIAL.getValue()),
    /** 小型特殊車 */
    SMALL_SPECIAL(NTCarRouteSearchParam.CarType.SMALL_SPECIAL.getValue()),
    /** 準中型車 */
    SEMIMEDIUM(NTCarRouteSearchParam.CarType.SEMIMIDDLE.getValue()),
    /** 準中型車トラック */
    SEMIMEDIUM_TRUCK(NTCarRouteSearchParam.CarType.SEMIMIDDLE_TRUCK.getValue()),;

    private final int mValue;

    LibraCarSpec$LibraCarType(int value) {
        mValue = value;
    }

    /**
     * SMALL converts to CarType.LIGHT, MEDIUM to MIDDLE, MEDIUM_TRUCK to MIDDLE_TRUCK, SEMIMEDIUM
     * to SEMIMIDDLE and SEMIMEDIUM_TRUCK to SEMIMIDDLE_TRUCK. The rest convert to the constant
     * with the same name.
     */
    NTCarRouteSearchParam.CarType toCarType() {
        return NTCarRouteSearchParam.CarType.getName(mValue);
    }

    /**
     * Eight of the fourteen types count as large, including every truck type and SEMIMEDIUM.
     * UNDEF, SMALL, STANDARD, MEDIUM, SPECIAL and SMALL_SPECIAL return false.
     */
    boolean isLargeSize() {
        switch (this) {
            case LARGE:
            case STANDARD_TRUCK:
            case MEDIUM_TRUCK:
            case SPECIAL_TRUCK:
            case LARGE_TRUCK:
            case LARGE_SPECIAL:
            case SEMIMEDIUM:
            case SEMIMEDIUM_TRUCK:
                return true;
            default:
                return false;
        }
    }
}
