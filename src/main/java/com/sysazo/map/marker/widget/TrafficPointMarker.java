/*
 * Builds the map marker for one traffic spot. Its icon is picked from the spot's congestion,
 * regulation and cause data before the marker exists. The marker is then anchored at the bottom,
 * has drag turned off and gets a click listener. A click passes the stored spot data to the map
 * context's contents manager, so listeners receive the same TrafficSpotData that was given to the
 * constructor.
 */
package com.sysazo.map.marker.widget;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfoCode;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.helper.type.TrafficSpotData;
import com.sysazo.map.marker.MapMarkerType;

/**
 * マップ上に表示する規制・渋滞ポイントのマーカ生成
 */
public class TrafficPointMarker extends MapMarker {

    private TrafficSpotData mTrafficSpotData;

    public TrafficPointMarker(MapContext mapContext, TrafficSpotData spotData) {
        // getResId is static because the icon id must be computed inside the super() arguments,
        // where no instance method can be called yet.
        super(mapContext, MapMarkerType.TRAFFIC_POINT, getResId(spotData.getData()), spotData.getLocation());
        mTrafficSpotData = spotData;
        setGravity(NTMapDataType.NTGravity.BOTTOM);
        setDragable(false);
        // Only onMarkerClick does any work; the drag callbacks are left empty, and drag is also
        // turned off just above.
        setOnMarkerClickListener(new InteractiveMarker.ClickListener() {
            @Override
            public void onMarkerDrag(InteractiveMarker marker, float x, float y) {
            }

            @Override
            public void onMarkerDragStart(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDragEnd(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerDragCancel(InteractiveMarker marker) {
            }

            @Override
            public void onMarkerClick(InteractiveMarker marker) {
                // getSpotDataOf(TrafficPointMarker.this) reads the same field that
                // getTrafficSpotData returns.
                mapContext.getContentsManager().notifyTrafficPointClicked(getSpotDataOf(TrafficPointMarker.this));
            }
        });
    }

    public TrafficSpotData getTrafficSpotData() {
        return mTrafficSpotData;
    }

    /**
     * Congestion code "2" gives the congestion icon, "3" the jam icon, and any other code or a
     * null congestion gives the plain spot icon. A non-null regulation then overrides all of
     * these. A non-null cause only replaces the plain spot icon. Example: code "2" with a cause
     * but no regulation keeps the congestion icon, while code "1" with a cause becomes the
     * regulation icon.
     */
    private static int getResId(TrafficInfo trafficInfo) {
        int resId;
        if (trafficInfo.getCongestion() != null) {
            if (trafficInfo.getCongestion().getCode().equals("2")) {
                resId = R.drawable.map_marker_congestion_point;
            } else if (trafficInfo.getCongestion().getCode().equals("3")) {
                resId = R.drawable.map_marker_jam_point;
            } else {
                resId = R.drawable.map_spot_point;
            }
        } else {
            resId = R.drawable.map_spot_point;
        }
        TrafficInfoCode regulation = trafficInfo.getRegulation();
        if (regulation != null) {
            resId = R.drawable.map_marker_regulation_point;
        }
        if (resId == R.drawable.map_spot_point && trafficInfo.getCause() != null) {
            resId = R.drawable.map_marker_regulation_point;
        }
        return resId;
    }

    static TrafficSpotData getSpotDataOf(TrafficPointMarker marker){
        return marker.mTrafficSpotData;
    }
}
