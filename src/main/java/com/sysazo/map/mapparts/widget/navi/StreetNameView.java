/*
 * Shows the road name of the current guide point in this TextView, wrapped in a format string from
 * the styled attributes when one is set. Attribute index 9 supplies the text used when the name is
 * empty or cannot be read, and index 6 supplies the format.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils;

public class StreetNameView extends TextView implements INaviPartsView {

    private final String mUnknownString;
    private final String mStreetNameString;

    public StreetNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        mUnknownString = a.getString(9);
        mStreetNameString = a.getString(6);
        a.recycle();
    }

    /**
     * 道路名の取得.
     */
    private String getStreetName(LibraGuidePointViewData guidePointViewData) {
        try {
            // selectRoadName picks the text from the guide point's road name data; an empty result
            // or any exception yields mUnknownString.
            final String streetName = RouteResultUtils.selectRoadName(getContext(), guidePointViewData.getGuidePoint().getRoadName());
            return TextUtils.isEmpty(streetName) ? mUnknownString : streetName;
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {
        if (viewData != null) {
            final String streetName = getStreetName(viewData);

            // An empty name, possible when mUnknownString is itself absent, leaves the previous
            // text in place, and null viewData does the same.
            if (!TextUtils.isEmpty(streetName)) {
                if (!TextUtils.isEmpty(mStreetNameString)) {
                    // The name is the only format argument, so the format string needs one
                    // placeholder for it; without one, the name is not shown.
                    setText(String.format(mStreetNameString, streetName));
                } else {
                    setText(streetName);
                }
            }
        }
    }
}
