package com.sysazo.components.map3.render.manager.mapspot;

import com.sysazo.components.map3.render.manager.common.type.marker.NTGroupingMarkerImage;
import com.sysazo.components.map3.type.NTZoomRange;

/**
 * How overlapping spot labels are grouped into one marker: the marker image drawn for a group,
 * and the zoom levels grouping applies at (null: all).
 */
public class NTMapSpotLetteringGroupingOption {
    private final NTGroupingMarkerImage mMarkerImage;
    private NTZoomRange mEnableZoomRange;

    public NTMapSpotLetteringGroupingOption(NTGroupingMarkerImage markerImage) {
        mMarkerImage = markerImage;
    }

    public NTGroupingMarkerImage getMarkerImage() {
        return mMarkerImage;
    }

    public NTZoomRange getEnableZoomRange() {
        return mEnableZoomRange;
    }

    public void setEnableZoomRange(NTZoomRange zoomRange) {
        mEnableZoomRange = zoomRange;
    }
}
