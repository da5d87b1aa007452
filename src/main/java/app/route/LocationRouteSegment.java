/*
 * Location route segment preset with drawing simplification settings, and holding a regulation
 * data object passed in by the caller.
 */
package app.route;

import android.content.Context;

import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;

public class LocationRouteSegment extends NTNvLocationSegment {
    private final NTDefinedRegulationData regulation;

    public LocationRouteSegment(final Context context,
                                final NTDefinedRegulationData regulation) {
        super();
        final float density = context.getResources().getDisplayMetrics().density;

        // Three units scaled by screen density into pixels, so a density of 2.0 gives 6.0.
        setManhattanReduction(3*density);
        setTolerance(1800);
        setReductZoomLevel(13);
        this.regulation = regulation;
    }
}
