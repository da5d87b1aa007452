/*
 * Shows the time to the next guide point, formatted with a string table from the styled
 * attributes. Any remaining stay time set through setRemainingTotalStayTime is added to the
 * forecast before formatting. Attribute index 9 gives the unknown text, and index 7 gives an array
 * resource of strings that is passed to GuidanceUtils.displayGuideTime.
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

public class TimeToNextPointView extends TextView implements INaviPartsView, INaviPartsStayTime {

    private final String mUnknownString;
    private String[] mTimeToNextPointStrings;
    /**
     * Starts at 0, so before any call the forecast is shown unchanged; it then keeps its value
     * across updates until it is set again.
     */
    private int mRemainingTotalStayTime = 0;

    public TimeToNextPointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = a.getString(9);

        // A second TypedArray over the same attributes feeds the string-table load; both are
        // recycled before the constructor returns.
        TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        setTimeToNextPointArray(ta);
        ta.recycle();

        a.recycle();
    }

    /**
     * 次の交差点までの時間の取得.
     */
    private String getTimeToNextPoint(LibraGuidePointViewData guidePointViewData) {
        if (guidePointViewData == null) {
            return mUnknownString;
        }

        try {
            // Example: a forecast of 300 plus 120 of stay time formats 420. A negative sum, such
            // as a forecast of -1 with no stay time, shows mUnknownString.
            final int time = (int) guidePointViewData.getForecastPassTime() + mRemainingTotalStayTime;

            if (time < 0) {
                // 不明な場合
                return mUnknownString;
            }
            return GuidanceUtils.displayGuideTime(mTimeToNextPointStrings, time);
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    /**
     * 次の交差点までの時間文言の設定.
     */
    private void setTimeToNextPointArray(TypedArray a) {
        // When attribute index 7 is absent, the table stays null and is passed as null to
        // displayGuideTime.
        int index = a.getResourceId(7, -1);
        if (index != -1) {
            TypedArray ta = getResources().obtainTypedArray(index);
            mTimeToNextPointStrings = new String[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                mTimeToNextPointStrings[i] = ta.getString(i);
            }
            ta.recycle();
        }
    }

    @Override
    public void setRemainingTotalStayTime(int stayTime) {
        mRemainingTotalStayTime = stayTime;
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {
        // Null viewData or an empty result leaves the previous text in place.
        if (viewData != null) {
            String timeToNextPoint = getTimeToNextPoint(viewData);
            if (!TextUtils.isEmpty(timeToNextPoint)) {
                setText(timeToNextPoint);
            }
        }
    }
}
