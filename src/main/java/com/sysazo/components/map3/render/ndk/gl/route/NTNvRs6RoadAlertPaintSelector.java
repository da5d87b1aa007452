package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * Chooses the stroke painter of the road-alert marking along a route by the alert level.
 */
public abstract class NTNvRs6RoadAlertPaintSelector
        extends NTNvRs6PaintSelector<NTNvRs6RoadAlertPaintSelector.NTRs6RoadAlertLevel> {

    public enum NTRs6RoadAlertLevel {
        NONE,
        CAUTION,
        WARNING,
        DANGER
    }

    protected NTNvRs6RoadAlertPaintSelector() {
        super(NTRs6RoadAlertLevel.class);
    }
}
