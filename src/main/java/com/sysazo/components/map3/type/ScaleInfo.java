package com.sysazo.components.map3.type;

/**
 * What the map's scale shows: a distance and the width in pixels it spans at the current zoom.
 */
public class ScaleInfo {

    private final NTDistance distance;
    private final float scaleWidth;

    public ScaleInfo(NTDistance distance, float scaleWidth) {
        this.distance = distance;
        this.scaleWidth = scaleWidth;
    }

    public NTDistance getDistance() {
        return distance;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }
}
