/*
 * A compass widget that rotates its needle image to the map direction and tilts the whole widget
 * to the map tilt. onFinishInflate picks the beta base view and gives it a rounded outline when
 * the layout has one, and otherwise uses the plain base. The setters act on these children, so
 * they must run after inflation. setDirection and setTilt each apply a zero-duration animation
 * that starts from the last stored angle, then store the new angle. Both return early while the
 * view is not visible.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sysazo.local.navitimetruck.R;
import com.sysazo.map.animation.Rotate3dAnimation;

/**
 * 地図コンパス設定パーツビュー.
 */
public final class MapCompass extends FrameLayout {

    private ImageButton mBaseView;
    private ImageView mArrowView;
    /**
     * Last needle rotation applied, already negated; the next rotation starts from it.
     */
    private float mDirection = 0f;
    /**
     * Last tilt applied; the next tilt animation starts from it.
     */
    private float mTilt = 0f;

    public MapCompass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (findViewById(R.id.map_compass_base_beta) != null) {
            mBaseView = findViewById(R.id.map_compass_base_beta);
        } else {
            mBaseView = findViewById(R.id.map_compass_base);
        }

        // The outline is set only on the beta base, clipping it to a rounded rectangle with the
        // beta circle radius.
        if (findViewById(R.id.map_compass_base_beta) != null) {
            mBaseView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            getResources().getDimensionPixelSize(R.dimen.navi_parts_beta_map_parts_circle_radius));
                }
            });
        }
        mArrowView = findViewById(R.id.map_compass_needle);
    }

    /**
     * 基本部の活性/非活性を設定する.
     *
     * @param enable 活性の時true
     */
    public void setBaseEnable(boolean enable) {
        mBaseView.setEnabled(enable);
    }

    /**
     * コンパスの押下処理設定.
     *
     * @param listener 押下処理リスナー
     */
    public void setCompassClickListener(OnClickListener listener) {
        mBaseView.setOnClickListener(listener);
    }

    /**
     * コンパスの表示状態設定.
     *
     * @param isNorth       北アップの時true
     * @param isBetaVersion ベータ版表示の時true
     */
    public void setCompassState(boolean isNorth, boolean isBetaVersion, boolean compassEnabled) {
        // The two flags choose one of four needle backgrounds.
        if (isNorth) {
            if(isBetaVersion) {
                mArrowView.setBackgroundResource(R.drawable.map_compass_northup_beta);
            } else {
                mArrowView.setBackgroundResource(R.drawable.map_compass_northup);
            }
        } else {
            if(isBetaVersion) {
                mArrowView.setBackgroundResource(R.drawable.map_compass_needle_beta);
            } else {
                mArrowView.setBackgroundResource(R.drawable.map_compass_needle);
            }
        }
    }

    /**
     * コンパスの表示角度を設定.
     *
     * @param degree 方向角
     */
    public void setDirection(float degree) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The needle turns about its own center to the negated degree. For example, calling with
        // 90 after 0 rotates it from 0 to -90.
        RotateAnimation anim = new RotateAnimation(mDirection, -degree
                , mArrowView.getWidth() / 2, mArrowView.getHeight() / 2);
        // Zero duration together with fillAfter makes the new angle take effect at once and stay
        // after the animation ends.
        anim.setDuration(0);
        anim.setFillAfter(true);
        mArrowView.startAnimation(anim);
        mDirection = -degree;
    }

    /**
     * コンパスの表示傾きを設定.
     *
     * @param degree 傾き角
     */
    public void setTilt(float degree) {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        // The tilt is applied to this whole view, pivoting on its center, rather than to the
        // needle.
        final Rotate3dAnimation anim = new Rotate3dAnimation(mTilt, degree
                , getWidth() / 2, getHeight() / 2, 0f);
        anim.setDuration(0);
        anim.setFillAfter(true);
        startAnimation(anim);
        mTilt = degree;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // This clears only this view's own animation, which removes the applied tilt. The needle's
        // rotation and the stored mTilt are kept, so the next setTilt starts from the old angle.
        clearAnimation();
    }

}
