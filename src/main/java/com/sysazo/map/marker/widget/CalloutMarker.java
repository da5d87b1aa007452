/*
 * Base for markers that show a callout view instead of an icon. The constructor builds the view
 * through the subclass hook and attaches it with a press color. After the view's first layout, it
 * offsets the marker by half the view's height and shows the callout.
 */
package com.sysazo.map.marker.widget;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.MapContext;
import com.sysazo.map.marker.MapMarkerType;

public abstract class CalloutMarker extends MapMarker {

    protected View mCalloutView;

    /**
     * The two abstract hooks run inside this constructor, before subclass field initializers, so
     * they must not rely on subclass fields.
     */
    public CalloutMarker(final MapContext mapContext, final MapMarkerType type, final NTGeoLocation location) {
        super(mapContext, type, R.drawable.empty_shape, location);
        mCalloutView = createCalloutView();
        setCallout(mCalloutView);
        setCalloutPressColor(ContextCompat.getColor(mContext, getCalloutPressColorResId()));

        mCalloutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the offset and show happen once, on the first
                // layout, once getHeight is known; e.g. a 120 px view gets an offset of 60.
                mCalloutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setOffset(new PointF(0, mCalloutView.getHeight() / 2));
                showCallout();
            }
        });
    }

    /**
     * Callout用のViewを構築します.
     */
    protected abstract View createCalloutView();

    /**
     * Calloutをタップした際のCalloutの色のリソースIDを取得します.
     */
    protected abstract int getCalloutPressColorResId();
}
