/*
 * Shows the speed-limit sign image for the current guidance state. The constructor copies an array
 * of image resource IDs from the styled attributes. isExistLimitSpeed asks the helper for a limit
 * speed and maps it to a slot in that array through the LimitSpeed enum. It sets the image only
 * when both a slot and a resource are found, and returns whether it did.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sysazo.libra.core.data.LibraGuidanceInfo;
import com.sysazo.local.navitimetruck.AppStyleables;

/**
 * 規制速度表示ImageView.
 */
public class LimitSpeedImageView extends AppCompatImageView {

    private LimitSpeedImageViewHelper mLimitSpeedImageViewHelper;
    /**
     * Sentinel for no image; it is also the default stored for an array entry that is not a
     * resource, so such an entry is treated like an unsupported speed.
     */
    private final int UNKNOWN_RES_ID = -1;

    /**
     * The speeds that have images; index is the slot in mLimitSpeedResIds, so the array resource
     * must keep this 13-entry order.
     */
    private enum LimitSpeed {
        @SuppressWarnings("unused") LIMIT_SPEED_5(0, 5),
        @SuppressWarnings("unused") LIMIT_SPEED_8(1, 8),
        @SuppressWarnings("unused") LIMIT_SPEED_10(2, 10),
        @SuppressWarnings("unused") LIMIT_SPEED_15(3, 15),
        @SuppressWarnings("unused") LIMIT_SPEED_20(4, 20),
        @SuppressWarnings("unused") LIMIT_SPEED_25(5, 25),
        @SuppressWarnings("unused") LIMIT_SPEED_30(6, 30),
        @SuppressWarnings("unused") LIMIT_SPEED_35(7, 35),
        @SuppressWarnings("unused") LIMIT_SPEED_40(8, 40),
        @SuppressWarnings("unused") LIMIT_SPEED_50(9, 50),
        @SuppressWarnings("unused") LIMIT_SPEED_60(10, 60),
        @SuppressWarnings("unused") LIMIT_SPEED_70(11, 70),
        @SuppressWarnings("unused") LIMIT_SPEED_80(12, 80);

        final int index;
        final int speed;

        LimitSpeed(int index, int speed) {
            this.index = index;
            this.speed = speed;
        }

        /**
         * Matches the speed exactly: -1, anything over 80 and any value between listed speeds,
         * such as 45, give -1, while 50 gives slot 9.
         */
        public static int getLimitSpeedImageIndex(int speed) {
            int ret = -1;
            if (!(speed == -1 || speed > 80)) {
                for (LimitSpeed limitSpeed : LimitSpeed.values()) {
                    if (limitSpeed.speed == speed) {
                        ret = limitSpeed.index;
                        break;
                    }
                }
            }
            return ret;
        }
    }

    private int[] mLimitSpeedResIds;

    public LimitSpeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.LimitSpeedImageView);
        setLimitSpeedResIds(typedArray);
        typedArray.recycle();

        mLimitSpeedImageViewHelper = new LimitSpeedImageViewHelper();
    }

    /**
     * 規制速度に対応する表示リソースIdを返す.
     */
    private int getLimitSpeedResId(int limitSpeed) {
        int index = LimitSpeed.getLimitSpeedImageIndex(limitSpeed);

        if (index == -1) {
            return UNKNOWN_RES_ID;
        } else {
            // Expects mLimitSpeedResIds to be loaded and to hold at least 13 entries.
            return mLimitSpeedResIds[index];
        }
    }

    /**
     * リソースIdをセットする.
     *
     * @param a 属性アレイ
     */
    private void setLimitSpeedResIds(TypedArray a) {
        int index = a.getResourceId(0, UNKNOWN_RES_ID);
        if (index != UNKNOWN_RES_ID) {
            TypedArray ta = getResources().obtainTypedArray(index);
            mLimitSpeedResIds = new int[ta.length()];
            for (int i = 0; i < ta.length(); i++) {
                mLimitSpeedResIds[i] = ta.getResourceId(i, UNKNOWN_RES_ID);
            }
            ta.recycle();
        }
    }

    /**
     * 規制速度表示
     */
    public Boolean isExistLimitSpeed(LibraGuidanceInfo guidanceInfo) {
        int resId = getLimitSpeedResId(mLimitSpeedImageViewHelper.calcLimitSpeed(guidanceInfo));

        // On false the previously set image is left unchanged; callers decide visibility from the
        // return value.
        if (resId == -1) {
            return false;
        } else {
            setImageResource(resId);
            return true;
        }
    }
}
