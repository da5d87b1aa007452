/*
 * Shows either the spot name or the intersection name for a guide point, depending on the guide
 * point type and on RouteSectionUtil.isViaPoint. The unknown text is used when the intersection
 * name is empty or any lookup throws.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.map.helper.util.RouteSectionUtil;

/**
 * 交差点名表示view
 */
public class InterSectionNameView extends TextView implements INaviPartsView {

    // 不明な場合のテキスト
    private String mUnknownString;

    public InterSectionNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // XMLからデフォルトのテキストを取得する
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = array.getString(9);
        array.recycle();
    }

    /**
     * 交差点名を取得する
     */
    private String getInterSectionName(LibraGuidePointViewData guidePointViewData) {
        try {
            // An empty intersection name gives the unknown text when the intersection name is shown.
            if (guidePointViewData == null) {
                return mUnknownString;
            }

            // ノード種別が1の場合と、2で経由地でない場合はスポット名を表示する
            if (guidePointViewData.getGuidePoint().getGuidePointType() == 1
                    || (guidePointViewData.getGuidePoint().getGuidePointType() == 2 && !RouteSectionUtil.isViaPoint(guidePointViewData.getSpotName()))
                    ) {
                // The spot name is returned without an empty check, so an empty spot name leaves
                // the current text in place.
                return guidePointViewData.getSpotName();
            } else {
                // それ以外は交差点表示を行う
                final String name = guidePointViewData.getGuidePoint().getIntersectionName().getName();
                return TextUtils.isEmpty(name) ? mUnknownString : name;
            }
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

        final String interSectionName = getInterSectionName(data);
        if (!TextUtils.isEmpty(interSectionName)) {
            setText(interSectionName);
        }
    }
}
