/*
 * Collects height, turn angle and width thresholds into one NTCarRoadAlert and hands it out only
 * when the alert reports itself valid.
 */
package com.sysazo.libra.helper;

import com.sysazo.components.routesearch.search.NTCarRoadAlert;
import com.sysazo.components.routesearch.search.NTRoadAlertThreshold;

public final class RoadAlertBuilder {

    private final NTCarRoadAlert roadAlert = new NTCarRoadAlert();

    public NTCarRoadAlert build() {
        // Returns the builder's own instance, so setters called after build also change an alert
        // already returned; an invalid alert gives null.
        return roadAlert.isValid() ? roadAlert : null;
    }

    public RoadAlertBuilder setHeightThreshold(NTRoadAlertThreshold heightThreshold) {
        roadAlert.setHeightThreshold(heightThreshold);
        return this;
    }

    public RoadAlertBuilder setTurnAngleThreshold(NTRoadAlertThreshold turnAngleThreshold) {
        roadAlert.setTurnAngleThreshold(turnAngleThreshold);
        return this;
    }

    public RoadAlertBuilder setWidthThreshold(NTRoadAlertThreshold widthThreshold) {
        roadAlert.setWidthThreshold(widthThreshold);
        return this;
    }

}
