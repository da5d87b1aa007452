/*
 * Shows the spot name from the guide point data as the goal name. The unknown text is used when
 * the name is empty or reading it throws. The name is optionally wrapped in the format string from
 * styleable index 4.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 目的地名を表示するtextView
 */
public class GoalPointNameView extends TextView implements INaviPartsView {

    private final String mGoalNameString;

    // 不明な場合のテキスト
    private final String mUnknownString;

    public GoalPointNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLからUI表示用データを取得する
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = array.getString(9);
        mGoalNameString = array.getString(4);
        array.recycle();
    }

    /**
     * 目的地名を取得する
     */
    private String getGoalPointName(LibraGuidePointViewData guidePointViewData) {
        try {
            if (guidePointViewData == null || TextUtils.isEmpty(guidePointViewData.getSpotName())) {
                return mUnknownString;
            }
            return guidePointViewData.getSpotName();
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {
        if (data == null) {
            // Null data leaves the current text unchanged.
            return;
        }

        final String goalPointName = getGoalPointName(data);
        // An empty result leaves the text unchanged, so an unset unknown string keeps the last
        // name on screen.
        if (!TextUtils.isEmpty(goalPointName)) {
            if (!TextUtils.isEmpty(mGoalNameString)) {
                setText(String.format(mGoalNameString, goalPointName));
            } else {
                setText(goalPointName);
            }
        }
    }
}
