/*
 * Shows or hides a traffic-signal icon for the current guide point. The constructor reads the icon
 * drawable from the styled attributes once. Each update sets that drawable and chooses visibility
 * with isShowSignalImage, which decides from the guide point type, its signal flag and whether the
 * intersection has a name.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

public class SignalImageView extends ImageView implements INaviPartsView {

    private Drawable mSignalImage;

    public SignalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SignalImageView);
        mSignalImage = a.getDrawable(0);
        a.recycle();
    }

    private boolean isShowSignalImage(LibraGuidePointViewData guidePointViewData) {

        if (guidePointViewData == null) {
            return false;
        }

        // Types 3, 4 and 8 never show the icon, and types 65539 and 41 show it only with a signal
        // and a null intersection name. Every other type shows it whenever hasSignal is true.
        // Example: type 41 with a signal at a named intersection returns false.
        if ((guidePointViewData.getGuidePoint().getGuidePointType() == 3)
                || guidePointViewData.getGuidePoint().getGuidePointType() == 4
                || guidePointViewData.getGuidePoint().getGuidePointType() == 8) {

            // 信号アイコンを表示しない種別の場合
            return false;

        } else if ((guidePointViewData.getGuidePoint().getGuidePointType() == 65539)
                || (guidePointViewData.getGuidePoint().getGuidePointType() == 41)) {

            // 信号情報あり かつ 名称なし　の場合のみ表示
            return (guidePointViewData.getGuidePoint().hasSignal() && guidePointViewData.getGuidePoint().getIntersectionName().getName() == null);

        } else {
            // それ以外の場合は信号情報があれば信号アイコン表示
            return guidePointViewData.getGuidePoint().hasSignal();
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData viewData) {

        // With null viewData or no icon drawable nothing changes, so the view keeps whatever
        // visibility it had before.
        if (viewData != null) {

            if (mSignalImage != null) {
                setImageDrawable(mSignalImage);

                try {
                    if (isShowSignalImage(viewData)) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    setVisibility(View.GONE);
                }
            }
        }
    }
}
