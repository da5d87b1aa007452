/*
 * A horizontal row shows one of two icons, an unchecked one and a checked one, and the check state
 * lives in which one is visible. Tapping the visible icon flips the state with a Y-axis rotation
 * that turns the old icon edge-on before the other turns in, and the background swaps to an
 * optional checked drawable. setChecked is the single path for changes: it honours the checkable
 * flag, chooses an animated or immediate icon update, updates the background, then reports the new
 * state to an optional listener.
 */
package com.sysazo.local.navitimetruck.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.local.navitimetruck.AppStyleables;
import com.sysazo.local.navitimetruck.R;

public class ImageCheckListItem extends LinearLayout {

    public static final int CLICK_CHECK_MARK_ID = 1;

    /**
     * Called on every setChecked that gets past the checkable test, even when the state does not
     * change.
     */
    private OnCheckedListener mOnCheckedListener = null;

    private final ImageView mNormalImageView;
    private final ImageView mCheckedImageView;

    /**
     * Resource id read from styleable index 2, handed out by getCheckButtonId as the id used in
     * click reports.
     */
    private final int mCheckIconId;
    /**
     * Whatever background the super constructor applied from the layout attributes, restored when
     * unchecking.
     */
    private final Drawable mNormalBackgroundDrawable;
    private final Drawable mCheckedBackgroundDrawable;

    private boolean mIsCheckable = true;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public ImageCheckListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.widget_image_check_list_item, this, true);
        mNormalImageView = (ImageView) findViewById(R.id.image1);
        mNormalImageView.setOnClickListener(mIconClickListener);
        mCheckedImageView = (ImageView) findViewById(R.id.image2);
        mCheckedImageView.setOnClickListener(mIconClickListener);

        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.ImageCheckListItem, 0, 0);
        try {
            // Indices are positions in AppStyleables.ImageCheckListItem: 3 gives the unchecked
            // icon, 1 the checked icon and 0 the checked background; a missing icon leaves the
            // layout's own image.
            mCheckIconId = array.getResourceId(2, 0);
            Drawable drawable;
            drawable = array.getDrawable(3);
            if (drawable != null) {
                mNormalImageView.setImageDrawable(drawable);
            }
            drawable = array.getDrawable(1);
            if (drawable != null) {
                mCheckedImageView.setImageDrawable(drawable);
            }
            mNormalBackgroundDrawable = getBackground();
            mCheckedBackgroundDrawable = array.getDrawable(0);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            array.recycle();
        }

        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 回転アニメーションを実行
     *
     * @param from 回転させる(fromの)View
     * @param to 回転後のView(toの)View
     */
    private static void doRotateAnimation(final View from, final View to) {
        // Two 100 ms phases: from turns to 90 degrees, then is hidden while to starts at 90 and
        // turns back to 0, about 200 ms in all.
        from.animate().setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // The listener sits on from's reusable animator, so it is removed to keep it from
                // firing on that view's later animations.
                from.animate().setListener(null);

                // On cancel the flip jumps straight to its end state with both rotations reset, so
                // no icon is left edge-on.
                from.setVisibility(View.GONE);
                from.setRotationY(0);
                to.setVisibility(View.VISIBLE);
                to.setRotationY(0);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                from.animate().setListener(null);

                // from is left at 90 degrees here; updateIconState resets it.
                from.setVisibility(View.GONE);
                to.setVisibility(View.VISIBLE);
                to.setRotationY(90);
                to.animate().setDuration(100).rotationY(0);
            }

        }).setDuration(100).rotationY(90);
    }

    /**
     * アイコンタップイベント
     */
    private final OnClickListener mIconClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the unchecked icon checks and tapping the checked icon unchecks, both
            // animated.
            if (v == mNormalImageView) {
                setChecked(true, true);
            } else if (v == mCheckedImageView) {
                setChecked(false, true);
            }
        }

    };

    /**
     * 選択状態が変化した時に、背景を更新する
     *
     * @param checked 選択状態
     */
    private void updateBackgroundDrawable(boolean checked) {
        if (checked) {
            // Without a checked drawable, checking leaves the current background in place.
            if (mCheckedBackgroundDrawable != null) {
                setBackground(mCheckedBackgroundDrawable);
            }
        } else {
            // With no background drawables at all the background is left alone; with only a
            // checked one, unchecking clears it to null.
            if (mNormalBackgroundDrawable != null || mCheckedBackgroundDrawable != null) {
                setBackground(mNormalBackgroundDrawable);
            }
        }
    }

    /**
     * アイコンの表示状態を設定
     *
     * @param checked 選択状態
     */
    private void updateIconState(boolean checked) {
        if (checked) {
            // Rotations are reset because a finished flip leaves the hidden icon at 90 degrees.
            mCheckedImageView.setRotationY(0);
            mNormalImageView.setRotationY(0);
            mCheckedImageView.setVisibility(View.VISIBLE);
            mNormalImageView.setVisibility(View.GONE);
        } else {
            mCheckedImageView.setRotationY(0);
            mNormalImageView.setRotationY(0);
            mCheckedImageView.setVisibility(View.GONE);
            mNormalImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通常時に表示するアイコンを非表示にする
     */
    public void deleteCheckIcon() {
        // GONE frees the icon's space, unlike hideCheckIcon; a later unchecked state update makes
        // it visible again.
        mNormalImageView.setVisibility(View.GONE);
    }

    /**
     * チェックに関連するビューのID
     */
    public int getCheckButtonId() {
        return mCheckIconId;
    }

    /**
     * 通常時に表示するアイコンを領域を残して非表示にする
     */
    public void hideCheckIcon() {
        mNormalImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * チェックされているか
     *
     * @return チェックされているか
     */
    public boolean isChecked() {
        // State is read from visibility, so during the first 100 ms of a flip this still reports
        // the old state.
        return mCheckedImageView != null && mCheckedImageView.getVisibility() == View.VISIBLE;
    }

    /**
     * 選択状態のアイコンをセット
     *
     * @param drawable 設定したいアイコンのドローアブル
     */
    public void setCheckedIconDrawable(Drawable drawable) {
        mCheckedImageView.setImageDrawable(drawable);
    }

    /**
     * 選択状態のアイコンをセット
     *
     * @param resid 設定したいアイコンのリソースID
     */
    public void setCheckedIconDrawable(int resid) {
        mCheckedImageView.setImageResource(resid);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    /**
     * 選択可能かどうかを設定
     *
     * @param selectable 選択可能ならtrue
     */
    public void setCheckable(boolean selectable)  {
        mIsCheckable = selectable;
    }

    /**
     * 選択状態を設定
     *
     * @param checked 選択するならtrue
     * @param doAnimation アニメーションさせるか
     */
    public void setChecked(boolean checked, boolean doAnimation) {
        // 選択不可の場合は非選択表示にしてリスナーは呼ばない
        if (!mIsCheckable) {
            updateIconState(false);
            updateBackgroundDrawable(false);
            return;
        }

        if (doAnimation) {
            if (checked) {
                doRotateAnimation(mNormalImageView, mCheckedImageView);
            } else {
                doRotateAnimation(mCheckedImageView, mNormalImageView);
            }
        } else {
            updateIconState(checked);
        }

        // The background switches at once rather than after the flip.
        updateBackgroundDrawable(checked);

        if (mOnCheckedListener != null) {
            // Runs right after the animation starts, before the icons have swapped.
            mOnCheckedListener.onChecked(checked);
        }
    }

    /**
     * 通常状態のアイコンをセット
     *
     * @param drawable 設定したいアイコンのドローアブル
     */
    public void setNormalIconDrawable(Drawable drawable) {
        mNormalImageView.setImageDrawable(drawable);
    }

    /**
     * 通常状態のアイコンをセット
     *
     * @param resid 設定したいアイコンのリソースID
     */
    public void setNormalIconDrawable(int resid) {
        mNormalImageView.setImageResource(resid);
    }

    /**
     * チェック状態を変更するリスナーを設定
     *
     * @param listener チェック状態を変更するリスナー
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        // Passing null detaches the listener, which the adapter does before restoring a reused
        // row.
        mOnCheckedListener = listener;
    }

    /**
     * チェックされた時に呼び出されるコールバック
     */
    public interface OnCheckedListener {

        /**
         * チェックされた時に呼び出される
         *
         * @param checked チェック状態
         */
        void onChecked(boolean checked);

    }

}
