/*
 * Bike toll segments, each holding the int value of the matching NTCarRouteSearchParam.TollSegment
 * constant. Within this package, toTollSegment turns that value back into the constant through
 * TollSegment.getName.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

public enum LibraBikeSpec$LibraBikeTollSegmentType {
    /** 指定無し */
    UNDEF(NTCarRouteSearchParam.TollSegment.UNDEF.getValue()),
    /** 原付 */
    MOPED(NTCarRouteSearchParam.TollSegment.MOPED.getValue()),
    /** 二輪車 */
    MOTORCYCLE(NTCarRouteSearchParam.TollSegment.MOTORCYCLE.getValue());

    private final int mValue;

    LibraBikeSpec$LibraBikeTollSegmentType(int value) {
        mValue = value;
    }

    NTCarRouteSearchParam.TollSegment toTollSegment() {
        return NTCarRouteSearchParam.TollSegment.getName(mValue);
    }
}
