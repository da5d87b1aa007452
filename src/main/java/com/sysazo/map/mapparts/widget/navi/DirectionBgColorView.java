/*
 * Tints a navigation panel background according to the guide point. The constructor reads two
 * array resources referenced from XML styleable attributes: one of background resource IDs and one
 * of distances. Each update passes both arrays and the view data to GuidanceUtils.getBgColor and
 * applies the resource it returns. Either array can also be supplied later through setBgResourceId
 * or setDistance. Until both arrays are non-null, updates leave the background as it is. If an
 * array attribute is absent, the default color is applied once at construction.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.map.mapparts.guidance.GuidanceUtils;

/**
 * 進行方向背景view
 */
public class DirectionBgColorView extends RelativeLayout implements INaviPartsView {

    /**
     * バックグラウンドのデフォルトカラー
     */
    private static final int DEFAULT_BG_COLOR = Color.argb(0xcc, 0x00, 0x30, 0xff);

    /**　背景のリソース */
    private int[] mBgResIds;

    /**　距離 */
    private int[] mDistance;

    public DirectionBgColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 車線用の背景色リソース
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.LaneBgColor);
        setDirectionBgResIds(array);
        // Each TypedArray is recycled right after it is read, because the variable is reassigned
        // to the second styleable on the next line.
        array.recycle();

        // 距離の配列
        array = context.obtainStyledAttributes(attrs, AppStyleables.NaviInteger);
        setDistanceArray(array);
        array.recycle();
    }

    /**
     * 背景のリソースを設定する
     */
    private void setDirectionBgResIds(TypedArray array) {
        // Index 0 holds a reference to an array resource, and -1 is the not-set default. Entries
        // that are not resources are stored as 0.
        int arrayResId = array.getResourceId(0, -1);
        if (arrayResId != -1) {
            TypedArray directionBgArray = getResources().obtainTypedArray(arrayResId);
            mBgResIds = new int[directionBgArray.length()];
            for (int i = 0; i < directionBgArray.length(); i++) {
                mBgResIds[i] = directionBgArray.getResourceId(i, 0);
            }
            directionBgArray.recycle();
        } else {
            // xmlで定義されていなかった場合デフォルト色にする
            setBackgroundColor(DEFAULT_BG_COLOR);
        }
    }

    /**
     * 距離の配列を設定する
     */
    private void setDistanceArray(TypedArray array) {
        int arrayResId = array.getResourceId(0, -1);
        if (arrayResId != -1) {
            TypedArray directionBgArray = getResources().obtainTypedArray(arrayResId);
            mDistance = new int[directionBgArray.length()];
            for (int i = 0; i < directionBgArray.length(); i++) {
                // Entries that are not integers are stored as -1.
                mDistance[i] = directionBgArray.getInteger(i, -1);
            }
            directionBgArray.recycle();
        } else {
            // xmlで定義されていなかった場合デフォルト色にする
            setBackgroundColor(DEFAULT_BG_COLOR);
        }
    }

    /**
     * 背景のResourceIdを設定する
     */
    public void setBgResourceId(int[] ids) {
        // Only the reference is kept, so later changes to the caller's array affect the colors
        // chosen.
        mBgResIds = ids;
    }

    /**
     * 距離を設定する
     */
    public void setDistance(int[] distances) {
        mDistance = distances;
    }

    /**
     * 無効時の背景を設定する
     */
    public void setInvalideBgColor(int resid) {
        // A later update with both arrays set replaces this background.
        setBackgroundResource(resid);
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData guidePointViewData) {
        if (guidePointViewData == null) {
            return;
        }
        // Both arrays are needed because getBgColor takes them as a pair.
        if (mBgResIds == null || mDistance == null) {
            return;
        }
        // 背景のカラーを変更する
        setBackgroundResource(GuidanceUtils.getBgColor(getContext(), guidePointViewData, mBgResIds, mDistance));
    }
}
