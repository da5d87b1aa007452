/*
 * Sets a background drawable chosen by screen orientation. The portrait and landscape drawables
 * are read once in the constructor from styleable indices 1 and 0. On every guide point update the
 * orientation is checked again and the matching drawable is applied; the guide data itself is not
 * used.
 */
package com.sysazo.map.mapparts.widget.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sysazo.libra.core.data.LibraGuidePointViewData;
import com.sysazo.local.navitimetruck.AppStyleables;

import java.lang.reflect.Method;

public final class GuideDirectionBgImageView extends ImageView implements INaviPartsView {

    private final Drawable mDirectionBgPort;
    private final Drawable mDirectionBgLand;

    public GuideDirectionBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.GuideDirectionBgImageView);
        mDirectionBgPort = typedArray.getDrawable(1);
        mDirectionBgLand = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    @SuppressWarnings("deprecation")
    private void setViewBackgroundDrawable() {
        final Drawable drawable;
        int ori = getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including undefined, uses the landscape drawable.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            drawable = mDirectionBgPort;
        } else {
            drawable = mDirectionBgLand;
        }
        try {
            // setBackground is found by reflection. When it cannot be found or invoked, the
            // deprecated setBackgroundDrawable is used instead, which the SuppressWarnings covers.
            Method m = Class.forName(View.class.getName()).getMethod("setBackground", Drawable.class);
            m.invoke(this, drawable);
        } catch (Exception e) {
            // setBackgroundが使えない場合
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void updateGuidePointView(LibraGuidePointViewData guidePointViewData) {
        setViewBackgroundDrawable();
    }
}
