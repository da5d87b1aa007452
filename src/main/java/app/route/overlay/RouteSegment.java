/*
 * Holds one route polyline as an NTNvMultiSegment and draws it with a given stroke painter. The
 * methods are synchronized on the instance, so adding points, drawing and destroying never
 * overlap.
 */
package app.route.overlay;

import android.content.Context;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.List;

/**
 * Routing strokes(polylines).
 *
 */
public class RouteSegment {

    private Context context;
    private NTNvMultiSegment segment;
    public RouteSegment(Context context) {
        this.context = context;
        this.segment = new NTNvMultiSegment();
    }

    // NTNvMultiSegmentに座標を追加して経路をセットする.
    public synchronized void addLocations(List<NTGeoLocation> locations) {
        segment.addLocationList(locations);
    }

    public synchronized void destroy() {
        segment.destroy();
    }

    /**
     * Draws nothing for indoor floor data or a null painter, so a route appears only outdoors and
     * only once a painter is supplied.
     */
    public synchronized void render(GraphicContext gc, NTNvProjectionCamera camera, NTFloorData floorData, INTNvGLStrokePainter painter) {
        if (floorData.isIndoor()) {
            return;
        }
        if(painter == null) {
            return;
        }

        segment.render(gc, camera, painter);
    }
}
