/*
 * Car toll segments, each storing the int value of an NTCarRouteSearchParam.TollSegment constant
 * and converting back to it through toTollSegment within this package.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTCarRouteSearchParam;

public enum LibraCarSpec$LibraCarTollSegmentType {

    /** 指定無し */
    UNDEF(NTCarRouteSearchParam.TollSegment.UNDEF.getValue()),
    /** 軽自動車等 */
    SMALL(NTCarRouteSearchParam.TollSegment.LIGHT.getValue()),
    /** 普通車等 */
    STANDARD(NTCarRouteSearchParam.TollSegment.STANDARD.getValue()),
    /** 中型車 */
    MIDDLE(NTCarRouteSearchParam.TollSegment.MIDDLE.getValue()),
    /** 大型車 */
    LARGE(NTCarRouteSearchParam.TollSegment.LARGE.getValue()),
    /** 超大型車 */
    SUPER_LARGE(NTCarRouteSearchParam.TollSegment.SUPER_LARGE.getValue()),;

    private final int mValue;

    LibraCarSpec$LibraCarTollSegmentType(int value) {
        mValue = value;
    }

    /**
     * SMALL converts to TollSegment.LIGHT; each other constant converts to the segment with its
     * own name.
     */
    NTCarRouteSearchParam.TollSegment toTollSegment() {
        return NTCarRouteSearchParam.TollSegment.getName(mValue);
    }
}
