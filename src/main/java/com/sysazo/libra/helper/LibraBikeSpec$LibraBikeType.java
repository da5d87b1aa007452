/*
 * Bike types for route search, each storing the int value of the NTCarRouteSearchParam.CarType
 * constant of the same name. The package-private toCarType looks that constant up again from the
 * stored value with CarType.getName.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

public enum LibraBikeSpec$LibraBikeType {
    /** 原動機付自転車 */
    MOTORIZED_BICYCLE(NTCarRouteSearchParam.CarType.MOTORIZED_BICYCLE.getValue()),
    /** 小型二輪車 */
    SMALL_BIKE(NTCarRouteSearchParam.CarType.SMALL_BIKE.getValue()),
    /** 普通二輪車 */
    STANDARD_BIKE(NTCarRouteSearchParam.CarType.STANDARD_BIKE.getValue()),
    /** 大型二輪車 */
    LARGE_BIKE(NTCarRouteSearchParam.CarType.LARGE_BIKE.getValue());

    private final int mValue;

    LibraBikeSpec$LibraBikeType(int value) {
        mValue = value;
    }

    NTCarRouteSearchParam.CarType toCarType() {
        return NTCarRouteSearchParam.CarType.getName(mValue);
    }
}
