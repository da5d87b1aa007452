/*
 * Balloon marker comparing a new route with the current one. The constructor fills a layout with
 * the converted time difference, a faster or later label and a toll or ordinary road label, then
 * shows it as a callout at once. Tapping the balloon opens a confirmation dialog while
 * isCheckedChangingNewRoute is false. Otherwise the tap switches to the new route and returns to
 * the map.
 */
package com.sysazo.map.marker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast;
import com.sysazo.map.MapContext;
import com.sysazo.map.dialog.MapDialogType;
import com.sysazo.map.handler.RealTimeRerouteHandler;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;
import com.sysazo.map.marker.MapMarkerType;

import androidx.core.content.ContextCompat;

/**
 * 経路の比較をするマーカークラス.
 */
public class RouteComparedBalloonMarker extends MapMarker {

    public RouteComparedBalloonMarker(final MapContext mapContext, final NTGeoLocation location, final int differenceTime, final boolean isAuto) {
        // The empty drawable leaves only the callout visible.
        super(mapContext, MapMarkerType.NEW_ROUTE_INFO_BALOON, R.drawable.empty_shape, location);

        setDragable(false);

        // Inflated with a null parent, so root layout params from the XML are not applied.
        View baloon = LayoutInflater.from(mapContext.getApplicationContext())
                .inflate(R.layout.map_layout_new_route_balloon, null);

        TextView minute = (TextView) baloon.findViewById(R.id.baloon_minutes);
        TextView minuteSub = (TextView) baloon.findViewById(R.id.baloon_minutes_sub);
        TextView charge = (TextView) baloon.findViewById(R.id.baloon_charge);
        // The raw difference is converted by GuidanceUtils.convertAboutDifferenceTime before
        // display.
        minute.setText(String.valueOf(GuidanceUtils.convertAboutDifferenceTime(differenceTime)));

        // Zero or negative differences get the faster label and positive ones the later label;
        // e.g. -300 shows the faster text.
        if (differenceTime <= 0) {
            minuteSub.setText(mapContext.getResources().getString(R.string.map_baloon_change_new_route_faster));
        } else {
            minuteSub.setText(mapContext.getResources().getString(R.string.map_baloon_change_new_route_later));
        }

        // true selects the toll road label, false the ordinary road label.
        if (isAuto) {
            charge.setText(mapContext.getResources().getString(R.string.map_baloon_change_new_route_toll_road));
        } else {
            charge.setText(mapContext.getResources().getString(R.string.map_baloon_change_new_route_ordinary_road));
        }

        setCallout(baloon);
        setCalloutPressColor(ContextCompat.getColor(mContext, R.color.route_custom_map_passed_btn_pressed_over_color));

        showCallout();

        setOnMarkerCalloutListener(new InteractiveMarker.CalloutListener() {
            @Override
            public void onCalloutShow(InteractiveMarker marker) {
            }

            @Override
            public void onCalloutClick(InteractiveMarker marker) {
                // In this branch the dialog handles the choice and nothing is switched here.
                if (!RealTimeRerouteHandler.isCheckedChangingNewRoute(mContext)) {
                    mapContext.getDialogManager().showDialog(MapDialogType.CHANGE_NEW_ROUTE_CONFIRM);
                } else {
                    // A failed switch shows a short toast, yet the steps below still run.
                    if (!mapContext.getRouteManager().switchToNewRoute()) {
                        TruckToast.show(mapContext.getActivity(), R.string.new_route_confirm_reroute_fault_message, TruckToast.Duration.LENGTH_SHORT);
                    }
                    // When hideNewRouteConfirmMap returns false, the map is shown and tracking is
                    // turned on here instead.
                    if (!mapContext.getContentsManager().hideNewRouteConfirmMap()) {
                        mapContext.getContentsManager().showMap();
                        mapContext.getMapManager().setTracking(true, true);
                    }
                }
            }

        });
    }

}
