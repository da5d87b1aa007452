package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * Chooses the stroke painter of the traffic marking along a route by the congestion of each part.
 */
public abstract class NTNvRs6TrafficPaintSelector
        extends NTNvRs6PaintSelector<NTNvRs6TrafficPaintSelector.NTRs6TrafficCongestion> {

    public enum NTRs6TrafficCongestion {
        UNKNOWN,
        SMOOTH,
        CROWDED,
        JAMMED
    }

    protected NTNvRs6TrafficPaintSelector() {
        super(NTRs6TrafficCongestion.class);
    }
}
