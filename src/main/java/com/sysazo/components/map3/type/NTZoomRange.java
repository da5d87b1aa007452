package com.sysazo.components.map3.type;

/**
 * A closed range of zoom levels [min, max] in which a map item is shown.
 */
public class NTZoomRange {

    private final float minZoom;
    private final float maxZoom;

    public NTZoomRange(float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public NTZoomRange(NTZoomRange range) {
        this(range.minZoom, range.maxZoom);
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** True when zoom lies in the range, both ends included. */
    public boolean contains(float zoom) {
        return minZoom <= zoom && zoom <= maxZoom;
    }

    /** The zoom moved into the range. */
    public float clamp(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NTZoomRange)) return false;
        NTZoomRange other = (NTZoomRange) o;
        return Float.compare(minZoom, other.minZoom) == 0 && Float.compare(maxZoom, other.maxZoom) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(minZoom) + Float.floatToIntBits(maxZoom);
    }
}
