package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * A camera position to show or move to: center location, zoom (as a zoom-table index), tilt,
 * direction and polar angle. A part left unset (null location, Float.MIN_VALUE angle or zoom) is
 * kept as the map has it.
 */
public class MapPosition {

    public static final float UNSET = Float.MIN_VALUE;

    private final NTGeoLocation location;
    private final float zoom;
    private final float tilt;
    private final float direction;
    private final float polar;

    public MapPosition(NTGeoLocation location, float zoom, float tilt, float direction, float polar) {
        this.location = location;
        this.zoom = zoom;
        this.tilt = tilt;
        this.direction = direction;
        this.polar = polar;
    }

    public static Builder builder() {
        return new Builder();
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public float getZoom() {
        return zoom;
    }

    public float getTilt() {
        return tilt;
    }

    public float getDirection() {
        return direction;
    }

    public float getPolar() {
        return polar;
    }

    /** Builds a position part by part; parts not given stay unset. */
    public static class Builder {
        private NTGeoLocation location;
        private float zoom = UNSET;
        private float tilt = UNSET;
        private float direction = UNSET;
        private float polar = UNSET;

        public Builder location(NTGeoLocation location) {
            this.location = location;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder polar(float polar) {
            this.polar = polar;
            return this;
        }

        public MapPosition build() {
            return new MapPosition(location, zoom, tilt, direction, polar);
        }
    }
}
