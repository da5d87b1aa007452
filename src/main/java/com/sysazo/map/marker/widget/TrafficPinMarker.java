/*
 * Traffic pin marker whose icon is picked from the traffic info's congestion code, regulation and
 * cause. It keeps the TrafficSpotData for callers, cannot be dragged, and ignores clicks and
 * drags.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.TrafficSpotData;
import com.sysazo.map.marker.MapMarkerType;

public class TrafficPinMarker extends MapMarker {

    private TrafficSpotData mMapSpotPinData;

    public TrafficPinMarker(final MapContext mapContext, final TrafficSpotData pinData) {
        // getResId runs inside the super call, so it is static and reads only the data passed in;
        // pinData and its data must be non-null.
        super(mapContext, MapMarkerType.TRAFFIC_PIN, getResId(pinData.getData()), pinData.getLocation());
        mMapSpotPinData = pinData;

        setGravity(NTMapDataType.NTGravity.BOTTOM);
        setDragable(false);

        setOnMarkerClickListener(new InteractiveMarker.ClickListener() {

            @Override
            public void onMarkerClick(InteractiveMarker marker) {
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

    /**
     * Later checks override earlier ones. A regulation always gives the regulation pin, even with
     * congestion code "3". A cause gives the regulation pin only when the default pin is still
     * chosen. For example, code "1" with a cause gives the regulation pin, while code "2" with a
     * cause keeps the congestion pin.
     */
    private static int getResId(final TrafficInfo trafficInfo) {
        int resId = R.drawable.map_spot_pin;
        if (trafficInfo.getCongestion() != null) {
            // The code is compared as a string, so "2" matches and the number 2 would not; getCode
            // must be non-null whenever congestion is present.
            if (trafficInfo.getCongestion().getCode().equals("2")) {
                resId = R.drawable.map_marker_congestion_pin;
            } else if (trafficInfo.getCongestion().getCode().equals("3")) {
                resId = R.drawable.map_marker_jam_pin;
            }
        }

        if (trafficInfo.getRegulation() != null) {
            resId = R.drawable.map_marker_regulation_pin;
        }

        if (resId == R.drawable.map_spot_pin && trafficInfo.getCause() != null) {
            resId = R.drawable.map_marker_regulation_pin;
        }

        return resId;
    }

    public TrafficSpotData getTrafficSpotData() {
        return mMapSpotPinData;
    }
}
