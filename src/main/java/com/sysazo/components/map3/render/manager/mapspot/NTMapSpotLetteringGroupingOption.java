package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.render.manager.common.type.marker.NTGroupingMarkerImage;

/**
 * How overlapping spot labels are grouped into one marker: the marker image drawn for a group.
 */
public class NTMapSpotLetteringGroupingOption {
    private final NTGroupingMarkerImage mMarkerImage;

    public NTMapSpotLetteringGroupingOption(NTGroupingMarkerImage markerImage) {
        mMarkerImage = markerImage;
    }

    public NTGroupingMarkerImage getMarkerImage() {
        return mMarkerImage;
    }
}
