/*
 * Shows how much time a real-time reroute would save, reading the value from the viewer each time
 * update is called. init must run before update and after the child views exist, because it stores
 * the viewer, looks up both child views and starts with the time body hidden. update then shows
 * the body only when a reroute exists and its time is negative.
 */
package com.sysazo.map.mapparts.layout.navi.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

public final class NaviSubpartsRealTimeRerouteView extends LinearLayout {

    private MapPartsViewer mMapPartsViewer;
    private View mShorteningTimeBody;
    private TextView mShorteningTime;

    public NaviSubpartsRealTimeRerouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
        mShorteningTimeBody = findViewById(R.id.navi_real_time_reroute_time_body);
        mShorteningTime = findViewById(R.id.navi_real_time_reroute_time_text);
        mShorteningTimeBody.setVisibility(GONE);
    }

    public void update() {
        if (mMapPartsViewer.existsRealTimeReroute()) {
            int time = mMapPartsViewer.getRealTimeRerouteTime();
            // Only a negative time counts as a saving: zero or a positive value hides the body.
            // When no reroute exists, the body keeps whatever visibility it already had.
            if (time < 0) {
                mShorteningTime.setText(String.valueOf(GuidanceUtils.convertAboutDifferenceTime(time)));
                mShorteningTimeBody.setVisibility(VISIBLE);
            } else {
                mShorteningTimeBody.setVisibility(GONE);
            }
        }
    }

}
