/*
 * Shows the toll text for a guide point and hides itself when there is none. The constructor reads
 * a fallback string and an array of string resources from the NaviString styleable.
 * updateGuidePointView asks getTollGateInfo for text only for two guide point types.
 * getTollGateInfo builds that text from the toll-gate type and fee. Null info, a missing resource
 * array or any exception all yield the fallback mUnknownString.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sysazo.components.routesearch.guidance.NTGpInfo;
import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 経路案内のテキストView
 */
public class TollgateInfoView extends TextView implements INaviPartsView {

    /**
     * Positions in the resource array loaded by setTollGateTypeResIds: type 1 shows entry 0, and
     * the fee types append entry 1 after the fee.
     */
    private static final int ISSUE_INDEX = 0;
    private static final int YEN_INDEX = 1;

    private final String mUnknownString;
    private int[] mTollGateTypeResIds;

    public TollgateInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.NaviString);
        // Index 9 of the NaviString styleable; getString returns null when the attribute is unset,
        // so the fallback can itself be empty and hide the view.
        mUnknownString = a.getString(9);
        // Must run before recycle below, because it still reads the typed array.
        setTollGateTypeResIds(a);
        a.recycle();
    }

    private String getTollGateInfo(final NTGpInfo.NTTollGateInfo info) {
        String result;
        try {
            if (info != null && mTollGateTypeResIds != null) {

                // For example, a type 2 gate with fee 1200 gives "1200" followed by the string at
                // entry 1; a type not listed gives "", which hides the view.
                switch (info.getTollGateType()) {
                    case 1:
                        result = getResources().getString(mTollGateTypeResIds[ISSUE_INDEX]);
                        break;
                    case 2:
                    case 3:
                    case 5:
                        result = info.getFee() + getResources().getString(mTollGateTypeResIds[YEN_INDEX]);
                        break;
                    default:
                        result = "";
                }

                if (result == mUnknownString) {
                    return mUnknownString;
                } else {
                    return result;
                }
            } else {
                return mUnknownString;
            }
        } catch (Exception e) {
            return mUnknownString;
        }
    }

    private void setTollGateTypeResIds(final TypedArray array) {
        // Index 8 references an array resource; -1 means unset and leaves mTollGateTypeResIds
        // null, so every lookup returns the fallback.
        int ResIds = array.getResourceId(8, -1);
        if (ResIds != -1) {
            final TypedArray typedArray = getResources().obtainTypedArray(ResIds);
            mTollGateTypeResIds = new int[typedArray.length()];

            for (int i = 0; i < typedArray.length(); i++) {
                // Entries that are not resources are stored as 0.
                mTollGateTypeResIds[i] = typedArray.getResourceId(i, 0);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void updateGuidePointView(final LibraGuidePointViewData guidePointViewData) {
        // Null data or any other guide point type keeps the fallback text.
        String tollText = mUnknownString;
        if (guidePointViewData != null) {
            switch (guidePointViewData.getGuidePoint().getGuidePointType()) {
                case 65539:
                case 41:
                    tollText = getTollGateInfo(guidePointViewData.getGuidePoint().getTollgateInfo());
                    break;
            }
        }

        // Both null and "" set GONE, so the view takes no layout space.
        if (TextUtils.isEmpty(tollText)) {
            this.setVisibility(View.GONE);
        } else {
            this.setText(tollText);
            this.setVisibility(View.VISIBLE);
        }
    }
}
