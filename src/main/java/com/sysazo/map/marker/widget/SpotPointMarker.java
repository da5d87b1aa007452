/*
 * Spot point marker that takes its icon, location and gravity from MapSpotPointData and cannot be
 * dragged. A tap reports that data through notifySpotPointClicked; drag callbacks do nothing.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapSpotPointData;
import com.sysazo.map.marker.MapMarkerType;

public class SpotPointMarker extends MapMarker {

    private MapSpotPointData mMapSpotPointData;

    public SpotPointMarker(final MapContext mapContext, final MapSpotPointData pointData) {
        // pointData must be non-null; it supplies the icon and location before the field is set.
        super(mapContext, MapMarkerType.SPOT_POINT, pointData.getResId(), pointData.getLocation());
        mMapSpotPointData = pointData;

        // Gravity comes from the data, unlike the fixed gravity of the pin markers.
        setGravity(pointData.getGravity());
        setDragable(false);

        setOnMarkerClickListener(new InteractiveMarker.ClickListener() {

            @Override
            public void onMarkerClick(InteractiveMarker marker) {
                // Reports the stored data, not the marker, to the contents manager.
                mapContext.getContentsManager().notifySpotPointClicked(mMapSpotPointData);
            }

            @Override
            public void onMarkerDragStart(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDrag(InteractiveMarker marker, final float screenX, final float screenY) {
            }

            @Override
            public void onMarkerDragEnd(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDragCancel(InteractiveMarker marker) {
            }
        });
    }

    public MapSpotPointData getMapSpotPointData() {
        return mMapSpotPointData;
    }
}
