package com.sysazo.components.map3.type;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * How a region is fitted into the view: padding and marker padding kept clear, the tilt and
 * direction to show it with (Float.MIN_VALUE: keep the current), an optional fixed center, a zoom
 * range the fit must stay in, whether the zoom stays as it is, and a position to fall back to when
 * the fit needs a zoom below the allowed minimum.
 */
public class RegionOption {

    private final MapPadding padding;
    private final MapPadding markerPadding;
    private final float tilt;
    private final float direction;
    private final NTGeoLocation location;
    private final NTZoomRange zoomRange;
    private final boolean fixZoom;
    private final MapPosition cameraPosition;

    private RegionOption(Builder builder) {
        this.padding = builder.padding;
        this.markerPadding = builder.markerPadding;
        this.tilt = builder.tilt;
        this.direction = builder.direction;
        this.location = builder.location;
        this.zoomRange = builder.zoomRange;
        this.fixZoom = builder.fixZoom;
        this.cameraPosition = builder.cameraPosition;
    }

    public static Builder builder() {
        return new Builder();
    }

    public MapPadding getPadding() {
        return padding;
    }

    public MapPadding getMarkerPadding() {
        return markerPadding;
    }

    public float getTilt() {
        return tilt;
    }

    public float getDirection() {
        return direction;
    }

    public NTGeoLocation getLocation() {
        return location;
    }

    public NTZoomRange getZoomRange() {
        return zoomRange;
    }

    public boolean isFixZoom() {
        return fixZoom;
    }

    public MapPosition getCameraPosition() {
        return cameraPosition;
    }

    public static class Builder {
        private MapPadding padding;
        private MapPadding markerPadding;
        private float tilt = Float.MIN_VALUE;
        private float direction = Float.MIN_VALUE;
        private NTGeoLocation location;
        private NTZoomRange zoomRange;
        private boolean fixZoom;
        private MapPosition cameraPosition;

        public Builder padding(MapPadding padding) {
            this.padding = padding;
            return this;
        }

        public Builder markerPadding(MapPadding markerPadding) {
            this.markerPadding = markerPadding;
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

        public Builder location(NTGeoLocation location) {
            this.location = location;
            return this;
        }

        public Builder zoomRange(NTZoomRange zoomRange) {
            this.zoomRange = zoomRange;
            return this;
        }

        public Builder fixZoom(boolean fixZoom) {
            this.fixZoom = fixZoom;
            return this;
        }

        public Builder cameraPosition(MapPosition cameraPosition) {
            this.cameraPosition = cameraPosition;
            return this;
        }

        public RegionOption build() {
            return new RegionOption(this);
        }
    }
}
