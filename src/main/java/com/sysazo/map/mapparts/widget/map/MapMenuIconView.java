/*
 * A menu icon that shows a tutorial balloon anchored above itself on a fresh install. Every
 * constructor builds the balloon configuration. On a fresh install, the first layout pass creates
 * the balloon and calls showIfNeeded, and mIsBalloonShowed makes later layout passes return early.
 * fin dismisses the balloon if one was created.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sysazo.balloon.Shape;
import com.sysazo.balloon.TutorialBalloon;

import app.version.AppVersionChecker;

public class MapMenuIconView extends AppCompatImageView {
    private static final String TAG = MapMenuIconView.class.getSimpleName();

    private TutorialBalloon mBalloon;
    private TutorialBalloon.Builder mBuilder;

    /**
     * Set once a balloon has been created and never reset, so at most one balloon exists for each
     * view.
     */
    private boolean mIsBalloonShowed = false;

    public MapMenuIconView(Context context) {
        super(context);
        init();
    }

    public MapMenuIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapMenuIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBuilder = new TutorialBalloon.Builder(Shape.SETTING_ON_MAP)
                .anchor(this, TutorialBalloon.Gravity.TOP)
                .setOffset(60 * 1000)
                .done();
    }

    public void fin() {
        if (mBalloon != null) {
            mBalloon.dismiss();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass, so the flag is checked first to keep it cheap after
        // the first attempt.
        if (mIsBalloonShowed) {
            return;
        }
        // A non-fresh install also leaves the flag unset, so this check repeats on each layout.
        if (!AppVersionChecker.isFreshInstall()) {
            return;
        }

        mIsBalloonShowed = true;
        mBalloon = TutorialBalloon.create(getContext(), mBuilder);
        mBalloon.showIfNeeded();
    }
}
