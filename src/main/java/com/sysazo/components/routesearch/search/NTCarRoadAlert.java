/*
 * Groups three optional alert thresholds, for width, height and turn angle, each set and read
 * independently, and decides whether the group as a whole is usable.
 */
package com.sysazo.components.routesearch.search;

import java.io.Serializable;

/**
 * 車の経路上で注意を促す道路（幅員・高さ制限・急な曲がり角）の閾値の組です。
 */
public class NTCarRoadAlert implements Serializable {

    private NTRoadAlertThreshold mWidthThreshold;
    private NTRoadAlertThreshold mHeightThreshold;
    private NTRoadAlertThreshold mTurnAngleThreshold;

    public NTRoadAlertThreshold getWidthThreshold() {
        return mWidthThreshold;
    }

    public void setWidthThreshold(NTRoadAlertThreshold widthThreshold) {
        mWidthThreshold = widthThreshold;
    }

    public NTRoadAlertThreshold getHeightThreshold() {
        return mHeightThreshold;
    }

    public void setHeightThreshold(NTRoadAlertThreshold heightThreshold) {
        mHeightThreshold = heightThreshold;
    }

    public NTRoadAlertThreshold getTurnAngleThreshold() {
        return mTurnAngleThreshold;
    }

    public void setTurnAngleThreshold(NTRoadAlertThreshold turnAngleThreshold) {
        mTurnAngleThreshold = turnAngleThreshold;
    }

    /**
     * 設定された閾値がすべて有効で、少なくとも一つ設定されていれば有効です。
     */
    public boolean isValid() {
        // Null thresholds are skipped. One invalid threshold makes the whole group invalid at
        // once, and all three null is invalid too; e.g. a valid width with the other two null
        // gives true.
        boolean any = false;
        for (NTRoadAlertThreshold threshold : new NTRoadAlertThreshold[]{
                mWidthThreshold, mHeightThreshold, mTurnAngleThreshold}) {
            if (threshold == null) {
                continue;
            }
            if (!threshold.isValid()) {
                return false;
            }
            any = true;
        }
        return any;
    }
}
