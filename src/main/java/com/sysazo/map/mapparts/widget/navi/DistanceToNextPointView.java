/*
 * Displays the distance to the next guide point as text. An offset set through setAdditionDistance
 * is added to the distance before GuidanceUtils.displayMeter formats it. The result is optionally
 * wrapped in the format string from styleable index 1.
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

/**
 * 次の案内地点までの距離View
 */
public final class DistanceToNextPointView extends TextView implements INaviPartsView {

    private final String mUnknownString;

    private final String mDistanceString;

    // 加算したい距離
    private int mAdditionDistance = 0;

    public DistanceToNextPointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLの取得
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = array.getString(9);
        mDistanceString = array.getString(1);

        array.recycle();
    }

    /**
     * 次の案内地点までの距離を取得する
     */
    private String getDistanceToNextPoint(LibraGuidePointViewData data) {
        if (data == null) {
            return mUnknownString;
        }
        try {
            // The offset is added before the sign check. For example, 120 plus an offset of -200
            // gives -80, which shows the unknown text.
            final int distance = data.getDistanceFromCurrentLocation() + mAdditionDistance;
            return distance < 0 ? mUnknownString : GuidanceUtils.displayMeter(distance, false);
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    /**
     * 距離に加算したい値を設定する
     */
    public void setAdditionDistance(int distance) {
        // The new offset is used from the next updateGuidePointView onward.
        mAdditionDistance = distance;
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {
        if (data == null) {
            // Null data leaves the current text unchanged.
            return;
        }

        final String distance = getDistanceToNextPoint(data);
        // An empty result, such as an unknown string not set in XML, also leaves the text
        // unchanged.
        if (!TextUtils.isEmpty(distance)) {
            if (!TextUtils.isEmpty(mDistanceString)) {
                // The format string receives the distance text as its single argument.
                setText(String.format(mDistanceString, distance));
            } else {
                setText(distance);
            }
        }
    }
}
