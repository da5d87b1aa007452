package com.sysazo.components.map3.render.manager.common.type.marker;

import java.util.Map;
import java.util.TreeMap;

/**
 * The images of a grouping marker by group size: a group of n labels gets the image added for the
 * largest minimum count not above n; the scale setting, if any, scales it further.
 */
public class NTGroupingMarkerImage {
    private final TreeMap<Integer, NTGroupingMarkerImageData> mImages = new TreeMap<>();
    private INTGroupingMarkerCountScaleSetting mMarkerScaleSetting;

    public void addMarkerImageData(int minCount, NTGroupingMarkerImageData data) {
        mImages.put(minCount, data);
    }

    /**
     * @return the image for a group of the size, or null when no image covers it
     */
    public NTGroupingMarkerImageData getMarkerImageData(int count) {
        Map.Entry<Integer, NTGroupingMarkerImageData> entry = mImages.floorEntry(count);
        return entry != null ? entry.getValue() : null;
    }

    public INTGroupingMarkerCountScaleSetting getMarkerScaleSetting() {
        return mMarkerScaleSetting;
    }

    public void setMarkerScaleSetting(INTGroupingMarkerCountScaleSetting setting) {
        mMarkerScaleSetting = setting;
    }
}
