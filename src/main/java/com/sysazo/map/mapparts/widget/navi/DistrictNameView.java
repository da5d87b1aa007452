/*
 * Shows the guide point's primary district name, falling back to the unknown text. The name is
 * optionally wrapped in the format string from styleable index 2. Unlike most sibling text views,
 * this one also handles null data: it shows the unknown text then, and the view is hidden when no
 * text is available.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 地区名
 */
public class DistrictNameView extends TextView implements INaviPartsView {

    private final String mDistrictNameString;

    private String mUnknownString;

    public DistrictNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLから表示用データを取得する
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = array.getString(9);
        mDistrictNameString = array.getString(2);
        array.recycle();
    }

    /**
     * 地区名を取得する
     */
    private String getDistrictName(LibraGuidePointViewData guidePointViewData) {
        try {
            // A null anywhere along getGuidePoint().getDistrictName() throws and is caught below,
            // which gives the unknown text.
            if (guidePointViewData == null || TextUtils.isEmpty(guidePointViewData.getGuidePoint().getDistrictName().getPrimaryName())) {
                return mUnknownString;
            }
            return guidePointViewData.getGuidePoint().getDistrictName().getPrimaryName();
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {

        // 地区名取得
        String districtName = mUnknownString;
        // Null data keeps the unknown string, so the view shows it, or hides when that string is
        // empty.
        if (data != null) {
            districtName = getDistrictName(data);
        }

        // 地区名の表示更新
        if (TextUtils.isEmpty(districtName)) {
            // GONE removes the view from layout, not just from sight.
            setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(mDistrictNameString)) {
                setText(String.format(mDistrictNameString, districtName));
            } else {
                setText(districtName);
            }

            // Visibility is restored here after an earlier GONE.
            setVisibility(View.VISIBLE);
        }
    }
}
