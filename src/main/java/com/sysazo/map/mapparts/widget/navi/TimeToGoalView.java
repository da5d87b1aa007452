/*
 * Shows the forecast time to the goal as hour text. It falls back to the string at attribute index
 * 9 when there is no data, the forecast is negative or reading it fails.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

public class TimeToGoalView extends TextView implements INaviPartsView {

    private final String mUnknownString;

    public TimeToGoalView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = a.getString(9);
        a.recycle();
    }

    /**
     * ゴールまでの時間の取得.
     */
    private String getTimeToGoal(LibraGuidePointViewData guidePointViewData) {
        if (guidePointViewData == null) {
            return mUnknownString;
        }

        try {
            // The forecast is cast to int before the sign check, and any negative value is shown
            // as unknown.
            final int time = (int) guidePointViewData.getForecastPassTime();

            if (time < 0) {
                // 不明な場合
                return mUnknownString;
            }
            return GuidanceUtils.displayHour(time);
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {
        // Text is always replaced here, so null viewData shows mUnknownString instead of keeping
        // the old text.
        setText(getTimeToGoal(viewData));
    }
}
