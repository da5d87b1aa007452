/*
 * Rainfall mode control strip made of a time label and a time gauge tied to RainfallManager. The
 * gauge listener is attached in onFinishInflate, but it reaches the manager through
 * mMapPartsViewer, so setMapPartsRootView must be called before the gauge is moved; that method
 * also puts the gauge on the manager's current draw time. update records whether the map is tilted
 * and rewrites the label from the request time plus the selected time offset.
 */
package com.sysazo.map.mapparts.layout.map.subparts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.manager.MapManager;
import com.sysazo.map.manager.RainfallManager;
import com.sysazo.map.mapparts.MapPartsViewer;
import com.sysazo.map.mapparts.widget.map.RainfallTimeGageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 降雨モードで表示するレイアウト
 */
public class RainfallLayout extends RelativeLayout {

    protected MapPartsViewer mMapPartsViewer;
    /**
     * Formats label times to the minute with slashes between the date fields, using the Japanese
     * locale.
     */
    private static final SimpleDateFormat TIME_FORMAT
            = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN);
    private TextView mTimeView;
    private RainfallTimeGageView mRainfallGageView;
    private ImageView mModeFinish;

    public RainfallLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTimeView = (TextView) findViewById(R.id.map_rainfall_time_text);
        // Until update runs, the label shows the initial placeholder text.
        mTimeView.setText(getResources().getText(R.string.map_rainfall_time_init));
        mRainfallGageView = (RainfallTimeGageView) findViewById(R.id.map_rainfall_time_gage);
        mRainfallGageView.setOnRainfallTimeGageChangeListener(
                new RainfallTimeGageView.OnRainfallTimeGageChangeListener() {
                    @Override
                    public void onUpdateGage(NTMapDataType.NTRainfallTime time) {
                        // Moving the gauge changes which time the manager draws. The label itself
                        // is refreshed only on the next update call.
                        setRainfallTime(time);
                    }
                });
    }

    private void setRainfallTime(final NTMapDataType.NTRainfallTime time) {
        mMapPartsViewer.getRainfallManager().setDrawRainfallTime(time);
    }

    /**
     * 時刻をタイムラベルに適用する
     */
    private void updateDateLabel() {
        RainfallManager rainfallManager = mMapPartsViewer.getRainfallManager();
        NTMapDataType.NTRainfallTime time = rainfallManager.getDrawRainfallTime();
        long requestTime = rainfallManager.getRequestTime();
        String displayTime;
        // リクエスト時刻が未設定(-1)の場合は初期表示
        if (requestTime == -1L) {
            displayTime = (String) getResources().getText(R.string.map_rainfall_time_init);
        } else {
            // The selected time's getTime value is added to the request time as milliseconds. For
            // example, an offset of 1,800,000 shows a time 30 minutes after the request.
            displayTime = TIME_FORMAT.format(new Date(requestTime + time.getTime()));
        }
        mTimeView.setText(displayTime);
    }

    public void setMapPartsRootView(final MapPartsViewer mapPartsRootView) {
        mMapPartsViewer = mapPartsRootView;
        RainfallManager rainfallManager = mMapPartsViewer.getRainfallManager();
        // Puts the gauge on the time the manager already draws, so the gauge and the map match
        // before the user touches it.
        mRainfallGageView.setGageIndex(rainfallManager.getDrawRainfallTime());
    }

    public void update() {
        // ３Ｄの場合にフラグをON
        MapManager mapManager = mMapPartsViewer.getMapManager();
        // Any tilt above zero counts as 3D, and the flag is written before the label update on
        // every call.
        mMapPartsViewer.getRainfallManager().setIs3D(mapManager.getTilt() > 0f);
        updateDateLabel();
    }
}
