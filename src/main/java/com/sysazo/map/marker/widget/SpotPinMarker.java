/*
 * Spot pin marker that takes its icon and location from MapSpotPinData and cannot be dragged. A
 * tap passes that data to the contents manager; drag callbacks do nothing.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.MapSpotPinData;
import com.sysazo.map.marker.MapMarkerType;

public class SpotPinMarker extends MapMarker {

    private MapSpotPinData mMapSpotPinData;

    public SpotPinMarker(final MapContext mapContext, final MapSpotPinData pinData) {
        // pinData must be non-null; its icon id and location are read before the field is set.
        super(mapContext, MapMarkerType.SPOT_PIN, pinData.getResId(), pinData.getLocation());
        mMapSpotPinData = pinData;

        setGravity(NTMapDataType.NTGravity.BOTTOM);
        setDragable(false);

        setOnMarkerClickListener(new InteractiveMarker.ClickListener() {

            @Override
            public void onMarkerClick(InteractiveMarker marker) {
                // Passes the stored data rather than the marker, so the receiver identifies the
                // spot by its data.
                mapContext.getContentsManager().notifySpotPinClicked(mMapSpotPinData);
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

    public MapSpotPinData getMapSpotPinData() {
        return mMapSpotPinData;
    }
}
