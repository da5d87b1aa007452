/*
 * Shows the time of the snow-cover data as text. onFinishInflate binds the text view and shows the
 * initial label. setMapPartsRootView must be called before update(), because update reads the
 * conversion time from the viewer's snow-cover manager. It formats that time as year/month/day
 * hour:minute, or shows the initial label again when there is no time yet.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.mapparts.MapPartsViewer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SnowCoverLayout extends LinearLayout {

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);

    private TextView mTimeView;
    private ImageView mModeFinish;
    protected MapPartsViewer mMapPartsViewer;

    public SnowCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateDateLabel() {
        Date date = mMapPartsViewer.getSnowCoverManager().getConvertTime();
        // A null conversion time means no snow-cover data has been converted yet, so the same
        // placeholder string used at inflation is shown instead of a formatted date.
        String timeText = (date == null) ? (String) getResources().getText(R.string.map_snow_cover_time_init) : TIME_FORMAT.format(date);
        mTimeView.setText(timeText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTimeView = findViewById(R.id.map_snow_cover_time_text);
        mTimeView.setText(getResources().getText(R.string.map_snow_cover_time_init));
    }

    public void setMapPartsRootView(MapPartsViewer mapPartsViewer) {
        mMapPartsViewer = mapPartsViewer;
    }

    public void update() {
        updateDateLabel();
    }
}
