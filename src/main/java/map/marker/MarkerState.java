/*
 * Holds one marker's drawable state taken from a MarkerSpec. The geographic location and the
 * texture vector are copied into new objects once in the constructor. Angle, opacity, region,
 * width and height are read from the spec on every call.
 */
package map.marker;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTMapRegion;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;

import map.spec.MarkerSpec;

public class MarkerState {

    private MarkerSpec source;
    private final NTGeoLocation geoLocation;
    private final NTVector2 vector;

    public MarkerState(MarkerSpec spec) {
        source = spec;
        // Because the location is copied here, later changes to the spec's position do not move
        // this marker.
        geoLocation = new NTGeoLocation(source.getPosition().getLat(), source.getPosition().getLon());
        vector = new NTVector2(source.getVector().x, source.getVector().y);
    }

    int getAngle3() {
        return source.getPosition().getAngle();
    }

    public float getOpacity() {
        return source.getOpacity();
    }

    public NTGeoLocation getGeoLocation() {
        return geoLocation;
    }

    public NTVector2 getVector() {
        return vector;
    }

    public NTMapRegion getRegion() {
        return source.getRegion();
    }

    public float getWidth() {
        return source.getWidth();
    }

    public float getHeight() {
        return source.getHeight();
    }

}
