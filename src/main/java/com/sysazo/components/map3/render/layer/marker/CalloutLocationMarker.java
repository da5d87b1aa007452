/*
 * Location marker that turns the base marker's callout and marker hooks into calls on two optional
 * listeners, passing itself so one listener can serve many markers. setLocation and setDirection
 * are synchronized public entry points that forward to the base class's location and direction
 * updates.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;

import com.sysazo.components.common.location.NTGeoLocation;

public class CalloutLocationMarker extends NTAbstractLocationMarker {
    private CalloutListener calloutListener;
    private MarkerClickListener markerClickListener;

    public interface CalloutListener {
        void calloutClicked(CalloutLocationMarker calloutLocationMarker);

        void calloutShown(CalloutLocationMarker calloutLocationMarker);
    }

    public interface MarkerClickListener {
        void markerClicked(CalloutLocationMarker calloutLocationMarker);
    }

    public CalloutLocationMarker(Context context) {
        super(context);
    }

    @Override
    boolean hasCalloutListener() {
        return this.calloutListener != null;
    }

    @Override
    void onCalloutClick() {
        // Read once into a local so the null check and the call use the same listener even if the
        // field changes between them.
        CalloutListener calloutListener = this.calloutListener;
        if (calloutListener != null) {
            calloutListener.calloutClicked(this);
        }
    }

    @Override
    void onCalloutShow() {
        CalloutListener calloutListener = this.calloutListener;
        if (calloutListener != null) {
            calloutListener.calloutShown(this);
        }
    }

    @Override
    void onMarkerClick() {
        MarkerClickListener markerClickListener = this.markerClickListener;
        if (markerClickListener != null) {
            markerClickListener.markerClicked(this);
        }
    }

    public final synchronized void setLocation(NTGeoLocation location) {
        updateLocation(location);
    }

    public final synchronized void setDirection(float direction) {
        setBaseDirection(direction);
    }
}
