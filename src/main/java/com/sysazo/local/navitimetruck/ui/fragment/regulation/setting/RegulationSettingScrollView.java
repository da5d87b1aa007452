/*
 * Scroll view that shifts a second, synchronized view vertically by each scroll change. The shift
 * keeps that view's translation between zero and minus the overlay view's height, so it slides out
 * as the content scrolls down and back in as it scrolls up. setSynchronizedView must supply both
 * views, or scrolling does nothing. initializePositionView puts the synchronized view back at zero
 * and needs a synchronized view to be set.
 */
package com.sysazo.local.navitimetruck.ui.fragment.regulation.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class RegulationSettingScrollView extends ScrollView {

    /**
     * The last scroll offset acted on; callbacks that report this same offset again are ignored.
     */
    private int lastPositionY = 0;

    private View mSynchronizedView;
    private View mOverlayView;

    public RegulationSettingScrollView(Context context) {
        super(context);
    }

    public RegulationSettingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegulationSettingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initializePositionView() {
        mSynchronizedView.setTranslationY(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSynchronizedView == null) {
            return;
        }
        // Negative offsets are skipped so they never move the synchronized view.
        if (this.lastPositionY != t && t >= 0 && oldt >= 0) {
            // The offset is recorded before the height check, so a callback that returns early
            // because the overlay has no height still counts as handled.
            this.lastPositionY = t;
            /** 同期させるViewをスクロールさせる */
            int synchronizedViewHeight = mOverlayView.getHeight();
            if (synchronizedViewHeight <= 0) {
                return;
            }
            /** 同期させるViewの今のY座標 - 画面のスクロール分　*/
            final float nextPositionY = mSynchronizedView.getTranslationY() - (t - oldt);
            // Example: a translation of -20 and a scroll from 100 to 130 give -50. With an overlay
            // height of 40, this is clamped to -40. A scroll back up that would pass 0 is clamped
            // to 0.
            if (nextPositionY <= 0 && nextPositionY  >= -synchronizedViewHeight) {
                mSynchronizedView.setTranslationY(nextPositionY);
            } else if (nextPositionY > 0) {
                mSynchronizedView.setTranslationY(0);
            } else if (nextPositionY < -synchronizedViewHeight) {
                mSynchronizedView.setTranslationY(-synchronizedViewHeight);
            }
        }
    }

    public void setSynchronizedView(final View synchronizedView, final View overlayView) {
        mSynchronizedView = synchronizedView;
        mOverlayView = overlayView;
    }
}
