/*
 * Declares map operations such as zoom limits and conversions, a per-zoom count limit, style
 * selection, refresh, layer index mapping, and conversions between geographic locations and screen
 * points, so that callers can work against any implementation. NullMapView is an inert
 * implementation whose setters do nothing and whose queries return fixed values.
 */
package map.view;

import android.graphics.PointF;

import animation.Animation2;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;

/**
 * Abstract MapView that can be mocked or implemented
 */
public interface MapView {

    void setTouchListener(Animation2 listener);

    int getCountLimit(float tileZoomLevel);

    void setStyle(NTMapDataType.NTDayNightMode dayNight, NTMapDataType.NTPaletteType paletteType);

    void refresh();

    int toLayerIndex(int i);

    float getMaxZoomLevel();

    float getMinZoomLevel();

    NTGeoLocation getCenter();

    int zoomToLevel(float zoom);

    PointF locationToPoint(NTGeoLocation location);

    PointF normalizePoint(PointF point);

    NTGeoLocation pointToLocation(PointF point);

    boolean containsPoint(float x, float y);


    /**
     * Its queries return fixed values: Integer.MAX_VALUE for the count limit and zoomToLevel, -1
     * for the layer index and the zoom bounds, null for every location or point, and false for
     * containsPoint. Callers therefore have to handle the null results.
     */
    class NullMapView implements MapView {

        @Override
        public void setTouchListener(Animation2 listener) {

        }

        @Override
        public int getCountLimit(float tileZoomLevel) {
            // Leaves no finite cap, so a count compared against this limit never reaches it.
            return Integer.MAX_VALUE;
        }

        @Override
        public void setStyle(NTMapDataType.NTDayNightMode dayNight, NTMapDataType.NTPaletteType paletteType) {

        }

        @Override
        public void refresh() {

        }

        @Override
        public int toLayerIndex(int i) {
            return -1;
        }

        @Override
        public float getMaxZoomLevel() {
            return -1;
        }

        @Override
        public float getMinZoomLevel() {
            return -1;
        }

        @Override
        public NTGeoLocation getCenter() {
            return null;
        }

        @Override
        public int zoomToLevel(float zoom) {
            return Integer.MAX_VALUE;
        }

        @Override
        public PointF locationToPoint(NTGeoLocation location) {
            return null;
        }

        @Override
        public PointF normalizePoint(PointF point) {
            return null;
        }

        @Override
        public NTGeoLocation pointToLocation(PointF point) {
            return null;
        }

        @Override
        public boolean containsPoint(float x, float y) {
            return false;
        }
    }

}
