package com.sysazo.components.map3.render.ndk.gl.route;

/**
 * Chooses a route line's stroke painter by the road category of each part of the route.
 */
public abstract class NTNvRs6RoutePaintSelector
        extends NTNvRs6PaintSelector<NTNvRs6RoutePaintSelector.NTRs6RouteCategory> {

    /** Road categories of an RS6 route part. */
    public enum NTRs6RouteCategory {
        ORDINARY,
        TOLL,
        UNWARRANTED,
        RESTRICTED
    }

    protected NTNvRs6RoutePaintSelector() {
        super(NTRs6RouteCategory.class);
    }
}
