/*
 * Small interchange icon marker, centered and not draggable, that keeps its InterchangePointData
 * for callers. Its click and drag callbacks are all empty, so taps and drags do nothing.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.InterchangePointData;
import com.sysazo.map.marker.MapMarkerType;

public class SimplifiedInterchangePointMarker extends MapMarker {

    private InterchangePointData mMapSpotPointData;

    public SimplifiedInterchangePointMarker(final MapContext mapContext, final InterchangePointData pointData) {
        // getResId is static because it runs inside the super call; pointData must be non-null for
        // its location to be read.
        super(mapContext, MapMarkerType.INTERCHANGE, getResId(pointData), pointData.getLocation());
        mMapSpotPointData = pointData;

        // Uses CENTER, whereas the pin markers use BOTTOM.
        setGravity(NTMapDataType.NTGravity.CENTER);
        setDragable(false);

        setOnMarkerClickListener(new InteractiveMarker.ClickListener() {

            @Override
            public void onMarkerClick(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDragStart(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDrag(InteractiveMarker marker, float x, float y) {
            }

            @Override
            public void onMarkerDragEnd(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDragCancel(InteractiveMarker marker) {
            }
        });
    }

    public InterchangePointData getInterchangePointData() {
        return mMapSpotPointData;
    }

    /**
     * Ignores its argument and returns the same small interchange drawable for every point.
     */
    private static int getResId(InterchangePointData pointData) {
        return R.drawable.icon_map_ic_small;
    }
}
