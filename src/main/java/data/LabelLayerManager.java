package data;

import android.graphics.PointF;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

import animation.Animation2;
import map.view.MapFrame;

/**
 * What the layers ask of the map view through the frame: conversions between locations and
 * client points, the zoom range and zoom tables, whether a point is on the map, and a place to
 * start their animations. Each question is handed to the map view's callbacks.
 */
public class LabelLayerManager {

    /** The map view's side of the bridge. */
    public interface MapViewCallbacks {
        boolean containsPoint(float x, float y);

        void setTouchListener(Animation2 listener);

        int getCountLimit(float zoom);

        NTGeoLocation getCenter();

        int toLayerIndex(int level);

        PointF locationToPoint(NTGeoLocation location);

        void setStyle(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode nightMode);

        float getMaxZoomLevel();

        float getMinZoomLevel();

        NTGeoLocation pointToLocation(PointF point);

        int zoomToLevel(float zoom);

        PointF normalizePoint(PointF point);
    }

    private final MapFrame frame;
    private final MapViewCallbacks callbacks;

    public LabelLayerManager(MapFrame frame, MapViewCallbacks callbacks) {
        this.frame = frame;
        this.callbacks = callbacks;
    }

    public float getMinZoomLevel() {
        return callbacks.getMinZoomLevel();
    }

    public float getMaxZoomLevel() {
        return callbacks.getMaxZoomLevel();
    }

    public PointF toClientPoint(NTGeoLocation location) {
        return callbacks.locationToPoint(location);
    }

    public NTGeoLocation toLocation(PointF point) {
        return callbacks.pointToLocation(point);
    }

    /** The client point as the map's ground plane sees it (tilt taken out). */
    public PointF toWidePoint(PointF point) {
        return callbacks.normalizePoint(point);
    }

    /** A dragged item may be dropped only on the map (not off it, not in the sky). */
    public boolean isDroppable(float x, float y) {
        return callbacks.containsPoint(x, y);
    }

    /** Runs the animation with the map's animations. */
    public void startAnimation(Animation2 animation) {
        callbacks.setTouchListener(animation);
    }

    public NTGeoLocation getCenter() {
        return callbacks.getCenter();
    }

    /** The zoom level of an entry of the map's zoom table. */
    public int getZoomLevel(int index) {
        return callbacks.toLayerIndex(index);
    }

    /** The tile size the frame's camera draws with. */
    public int getTileSize(int zoomLevel) {
        return frame.getCamera().getTileSize();
    }

    public void setStyle(NTMapDataType.NTPaletteType paletteType, NTMapDataType.NTDayNightMode nightMode) {
        callbacks.setStyle(paletteType, nightMode);
    }
}
