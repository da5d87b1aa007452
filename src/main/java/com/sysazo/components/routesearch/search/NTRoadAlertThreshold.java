/*
 * An immutable pair of optional lower and upper limits for a road alert; isValid tells whether
 * they form a usable range.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * 道路アラートの閾値（下限・上限）です。未指定の側はnullです。
 */
public class NTRoadAlertThreshold implements Serializable {

    private final Integer mMinValue;
    private final Integer mMaxValue;

    public NTRoadAlertThreshold(Integer minValue, Integer maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    public Integer getMinValue() {
        return mMinValue;
    }

    public Integer getMaxValue() {
        return mMaxValue;
    }

    /**
     * 下限・上限の少なくとも一方があり、両方ある場合は下限が上限以下であれば有効です。
     */
    public boolean isValid() {
        if (mMinValue == null && mMaxValue == null) {
            return false;
        }
        // The comparison only unboxes when both limits are set. Examples: (null, 5) and (3, null)
        // are valid, (5, 5) is valid, (6, 5) is not.
        return mMinValue == null || mMaxValue == null || mMinValue <= mMaxValue;
    }
}
