/*
 * Marker for a route spot that stores its RouteSpotMarkerType, a goal flag and an index for
 * callers to read. The second constructor also inflates a balloon callout with the given text and
 * shows it at once.
 */
package com.sysazo.map.marker.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;
import com.sysazo.map.marker.RouteSpotMarkerType;
import com.sysazo.map.value.MapRouteSpotData;

public class RouteSpotMarker extends MapMarker {

    /**
     * 目的地マーカーか否か.
     */
    private final boolean mIsGoal;
    /**
     * 経路スポットマーカーの種類
     */
    private RouteSpotMarkerType mRouteSpotMarkerType;
    /**
     * 経由地のインデックス.
     */
    private int mIndex;


    /**
     * The location comes from spotData, which must be non-null; the flag, kind and index are
     * stored as passed, without checks.
     */
    public RouteSpotMarker(final MapContext mapContext, final MapMarkerType type, final int resId, final MapRouteSpotData spotData,
                           final boolean isGoal, final RouteSpotMarkerType routeSpotMarkerType, final int index) {
        super(mapContext, type, resId, spotData.getLocation());
        mIsGoal = isGoal;
        mRouteSpotMarkerType = routeSpotMarkerType;
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public RouteSpotMarkerType getRouteSportMarketType() {
        return mRouteSpotMarkerType;
    }

    public boolean isGoal() {
        return mIsGoal;
    }

    /**
     * Calloutを表示する場合のRouteSpotMarkerコンストラクタ.
     */
    public RouteSpotMarker(final MapContext mapContext, final MapMarkerType type, final int resId, final MapRouteSpotData spotData,
                           final boolean isGoal, final RouteSpotMarkerType routeSpotMarkerType, final int index, final String text) {
        // Repeats the field setup of the first constructor, so a new field must be set in both.
        super(mapContext, type, resId, spotData.getLocation());
        mIsGoal = isGoal;
        mRouteSpotMarkerType = routeSpotMarkerType;
        mIndex = index;

        // Inflated with a null parent and shown immediately, so the callout is visible as soon as
        // the marker exists.
        View baloon = LayoutInflater.from(mapContext).inflate(R.layout.arrived_balloon_callout, null);
        TextView textView = (TextView) baloon.findViewById(R.id.arrived_time_label);
        textView.setText(text);
        setCallout(baloon);
        showCallout();
    }
}
