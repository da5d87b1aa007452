/*
 * Builds an NTRoadAlertThreshold from an optional minimum and an optional maximum.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTRoadAlertThreshold;

public final class RoadAlertThresholdBuilder {

    private Integer minValue;
    private Integer maxValue;

    public NTRoadAlertThreshold build() {
        // Null when neither bound is set. With one bound set, the other is passed as null: for
        // example, only setMinValue(3) gives new NTRoadAlertThreshold(3, null).
        if (minValue == null && maxValue == null) {
            return null;
        }
        return new NTRoadAlertThreshold(minValue, maxValue);
    }

    public RoadAlertThresholdBuilder setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public RoadAlertThresholdBuilder setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }
}
