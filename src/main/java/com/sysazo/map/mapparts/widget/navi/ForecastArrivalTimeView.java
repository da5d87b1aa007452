/*
 * Shows the estimated arrival clock time. The forecast pass time plus the remaining stay time, set
 * through INaviPartsStayTime, is added to the current system time.
 * GuidanceUtils.getDateToGoalString formats the result, and one leading zero is removed. The text
 * is optionally wrapped with the format from styleable index 3. The unknown text is shown at
 * construction and whenever formatting throws.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 目的地到着予定時刻view
 */
public class ForecastArrivalTimeView extends TextView implements INaviPartsView, INaviPartsStayTime {

    private final String mUnknownString;

    private final String mForecastArrivalTime;

    private int mRemainingTotalStayTime = 0;

    public ForecastArrivalTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLの取得
        final TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = array.getString(9);
        mForecastArrivalTime = array.getString(3);
        array.recycle();

        // 表示を不明状態にしておく
        setUnknownText();
    }

    /**
     * 予想到着時間の文字列を取得する
     */
    private String forecastArrivalTimeFormat(LibraGuidePointViewData data) {
        if (data == null) {
            return mUnknownString;
        }

        // Both values are seconds, since the sum goes through TimeUnit.SECONDS.toMillis. For
        // example, a pass time of 1800 plus a stay of 600 gives 40 minutes from now.
        final long forecastPassTime = data.getForecastPassTime() + mRemainingTotalStayTime;
        // The current time is read at each update, so the same data shown later gives a later
        // arrival time.
        final Date arrivalTime = new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(forecastPassTime));
        final String dateToGoalString = GuidanceUtils.getDateToGoalString(arrivalTime);
        // Only the first character is removed when it is '0'; for example, "09:05" becomes "9:05".
        // The startsWith check ensures replaceFirst hits index 0.
        return dateToGoalString.startsWith("0") ? dateToGoalString.replaceFirst("0", "") : dateToGoalString;
    }

    /**
     * 到着予定時間
     */
    private String getForecastArrivalTimeString(LibraGuidePointViewData data) {
        try {
            // Any exception during formatting gives the unknown text.
            return forecastArrivalTimeFormat(data);
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void setRemainingTotalStayTime(int remainingTotalStayTime) {
        // The stay time is applied at the next update.
        mRemainingTotalStayTime = remainingTotalStayTime;
    }

    /**
     * 表示を不明状態にする
     */
    public void setUnknownText() {
        setText(mUnknownString);
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {
        if (data == null) {
            // Null data leaves the current text unchanged.
            return;
        }

        final String forecastArrivalTime = getForecastArrivalTimeString(data);
        if (!TextUtils.isEmpty(forecastArrivalTime)) {
            if (!TextUtils.isEmpty(mForecastArrivalTime)) {
                setText(String.format(mForecastArrivalTime, forecastArrivalTime));
            } else {
                setText(forecastArrivalTime);
            }
        }
    }
}
