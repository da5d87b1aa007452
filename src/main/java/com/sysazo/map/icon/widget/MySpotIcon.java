/*
 * Turns one favorite-spot record into a fixed, non-draggable map marker. Its icon and location
 * come from the record and its initial use flag from the map settings. Taps are forwarded with
 * that record to the contents manager.
 */
package com.sysazo.map.icon.widget;

import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.map.MapContext;
import com.sysazo.map.MapDataType;
import com.sysazo.map.helper.type.MapFavoriteData;
import com.sysazo.map.icon.MapIconType;
import com.sysazo.map.setting.MapSetting;

public class MySpotIcon extends MapIcon {

    private MapFavoriteData mMapMySpotData;

    /**
     * The use flag is read from MapSetting once here; later settings changes reach this marker
     * only through setUseMode.
     */
    public MySpotIcon(MapContext context, MapFavoriteData mapMySpotData, boolean isWeatherMap) {
        super(context, MapIconType.MY_SPOT, mapMySpotData.getResId(),
                mapMySpotData.getLocation(), MapSetting.getInstance(context).isMapIconEnabled(MapIconType.MY_SPOT));
        mMapMySpotData = mapMySpotData;
        setDragable(false);
        // Weather maps get their own zoom range, chosen once at construction and not switched
        // afterwards by this class.
        if (isWeatherMap) {
            setZoomRange(MapDataType.MY_SPOT_ZOOM_RANGE_FOR_WEATHER_MAP);
        } else {
            setZoomRange(MapDataType.MY_SPOT_ZOOM_RANGE);
        }
        setScale(0.9f);
        setOnMarkerClickListener(new ClickListener() {
            @Override
            public void onMarkerClick(InteractiveMarker interactiveMarker) {
                // Passes the stored record, not the tapped marker, so the contents manager
                // receives the favorite data directly.
                mMapContext.getContentsManager().notifyMySpotClicked(mMapMySpotData);
            }

            @Override
            public void onMarkerDragStart(InteractiveMarker interactiveMarker) {

            }

            @Override
            public void onMarkerDrag(InteractiveMarker interactiveMarker, float x, float y) {

            }

            @Override
            public void onMarkerDragEnd(InteractiveMarker interactiveMarker) {

            }

            @Override
            public void onMarkerDragCancel(InteractiveMarker interactiveMarker) {

            }
        });
    }

    public MapFavoriteData getMapMySpotData() {
        return mMapMySpotData;
    }
}
