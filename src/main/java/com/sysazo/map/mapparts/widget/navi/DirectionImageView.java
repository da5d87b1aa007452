/*
 * Shows the direction arrow for a guide point. The drawable ID comes from GuidanceViewUtils, and
 * the view is hidden when that ID is -1 or the lookup throws. The last shown ID is cached, so
 * setImageResource runs only when the ID changes.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;

/**
 * 進行方向画像view
 */
public class DirectionImageView extends ImageView implements INaviPartsView {

    /** 不明なリソースID */
    private static final int UNKNOWN_RES_ID = -1;

    /** 表示中の進行方向リソースID */
    private int mShowingDirectionResId = UNKNOWN_RES_ID;

    public DirectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 進行方向を更新する
     */
    private void updateDirectionImage(LibraGuidePointViewData data) {
        if (data == null) {
            setVisibility(View.INVISIBLE);
            return;
        }

        try {
            // 更新
            final int resId = GuidanceViewUtils.INSTANCE.getDirectionResId(getContext(), data);
            if (resId == UNKNOWN_RES_ID) {
                setVisibility(View.INVISIBLE);
                return;
            }

            // Skipping setImageResource for an unchanged ID avoids reloading the drawable on every
            // update.
            boolean isResIdChanged = mShowingDirectionResId != resId;
            if (isResIdChanged) {
                mShowingDirectionResId = resId;
                setImageResource(resId);
            }

            // 表示の更新
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // The cached ID is kept here, so a later update with the same ID only makes the view
            // visible again.
            setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData data) {
        // Because null returns here, the INVISIBLE branch for null data in updateDirectionImage is
        // never reached through this path.
        if (data == null) {
            return;
        }

        updateDirectionImage(data);
    }
}
