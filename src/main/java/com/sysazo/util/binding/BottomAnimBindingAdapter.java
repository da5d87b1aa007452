package com.sysazo.util.binding;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows and hides a bound view with the animations the view model names: the show animation runs
 * as the view becomes visible, the hide animation runs before it is gone. A view already in the
 * asked state is left alone.
 */
public final class BottomAnimBindingAdapter {

    private BottomAnimBindingAdapter() {
    }

    /** Slides the view in from the bottom or out to it. */
    public static void setBottomAnim(View view, int showAnimRes, int hideAnimRes, boolean visible) {
        animateVisibility(view, showAnimRes, hideAnimRes, visible);
    }

    /** Scales the view in or out. */
    public static void setScaleAnimation(View view, int showAnimRes, int hideAnimRes, boolean visible) {
        animateVisibility(view, showAnimRes, hideAnimRes, visible);
    }

    private static void animateVisibility(final View view, int showAnimRes, int hideAnimRes, boolean visible) {
        if (visible && view.getAnimation() != null) {
            view.clearAnimation();
        }
        final boolean shown = view.getVisibility() == View.VISIBLE;
        if (visible == shown) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
            if (showAnimRes != 0) {
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), showAnimRes));
            }
            return;
        }
        if (hideAnimRes == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        final Animation hide = AnimationUtils.loadAnimation(view.getContext(), hideAnimRes);
        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(hide);
    }
}
