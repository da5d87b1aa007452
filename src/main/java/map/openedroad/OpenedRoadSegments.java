/*
 * Holds one road's data and its geometry as location segments combined into one multi segment for
 * drawing. addLocations wraps each list in a location segment, records it in the map and adds it
 * to the multi segment, recreating that after clear. render draws the multi segment with the
 * painter chosen by OpenedRoadLayer.
 */
package map.openedroad;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.manager.openedroad.NTOpenedRoadData;
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera;
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment;
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描画データ.
 */
public class OpenedRoadSegments {

    private NTNvMultiSegment segments;
    /**
     * Tracks every segment owned here so clear can destroy them; render treats an empty map as
     * nothing to draw, which also keeps it from touching a null multi segment.
     */
    private Map<NTNvLocationSegment, List<NTGeoLocation>> locationSegments;
    private NTOpenedRoadData roadData;

    public OpenedRoadSegments() {
        this.segments = new NTNvMultiSegment();
        this.locationSegments = new HashMap<NTNvLocationSegment, List<NTGeoLocation>>();
    }

    public synchronized void addLocations(List<NTGeoLocation> locationList) {
        // A null list is ignored; an empty list still makes a segment.
        if (locationList == null) {
            return;
        }

        NTNvLocationSegment segment = new NTNvLocationSegment();
        segment.setLocationList(locationList);

        locationSegments.put(segment, locationList);
        if (this.segments == null) {
            this.segments = new NTNvMultiSegment();
        }
        this.segments.addSegment(segment);
    }

    /**
     * Destroys each tracked segment, then the multi segment. The map is emptied, so render returns
     * early until locations are added again, which makes a new multi segment.
     */
    public synchronized void clear() {
        for (NTNvLocationSegment segment : locationSegments.keySet()) {
            segment.destroy();
        }

        locationSegments.clear();
        if (segments != null) {
            segments.destroy();
            segments = null;
        }
    }

    public NTOpenedRoadData getRoadData() {
        return roadData;
    }

    synchronized void render(GraphicContext context, NTNvProjectionCamera camera, INTNvGLStrokePainter painter) {
        if (locationSegments.isEmpty()) {
            return;
        }

        segments.render(context, camera, painter);
    }

    /**
     * OpenedRoadLayer calls getRoadData().getAttr() on every frame, so data must be set before the
     * road is added to the layer.
     */
    public void setRoadData(NTOpenedRoadData data) {
        this.roadData = data;
    }

}
