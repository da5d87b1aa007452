/*
 * Marker for a guide point that records the point's index. ORBIS markers are placed at the speed
 * camera's location; all other types use the point's own location.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.libra.core.data.LibraGuidePointInfo;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public class GuidePointMarker extends MapMarker {

    private final int mGuidePointIndex;

    public GuidePointMarker(final MapContext mapContext, final MapMarkerType type, final int resId, final LibraGuidePointInfo pointInfo) {
        super(mapContext, type, resId, getLocation(type, pointInfo));
        // pointInfo must be non-null; it is read both for the location and for the index.
        mGuidePointIndex = pointInfo.getIndex();
    }

    /**
     * Static because it runs within the super constructor call; for ORBIS without speed camera
     * info it passes a null location.
     */
    private static NTGeoLocation getLocation(final MapMarkerType type, final LibraGuidePointInfo pointInfo) {
        if (type == MapMarkerType.ORBIS) {
            return pointInfo.getSpeedCameraInfo() == null ? null : pointInfo.getSpeedCameraInfo().getLocation();
        } else {
            return pointInfo.getLocation();
        }
    }

    public int getGuidePointIndex() {
        return mGuidePointIndex;
    }
}
