/*
 * Holds the display settings for text drawn along lines: visibility, zoom range, horizontal
 * drawing, animation and outline width. Each setter changes its field only when the value differs,
 * and then reports the change to a single status listener, always with isForce false. Package code
 * attaches the listener later, so the defaults applied in the constructor notify nobody. A shared
 * null condition subclass stands in where no real condition exists and reports itself invalid,
 * invisible and outside every zoom.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import com.sysazo.components.map3.type.NTZoomRange;

/**
 * 沿い文字の条件.
 */
public class NTAnnotationAlongLineCondition {

    /**
     * Upper bound for the outline width; changeStringOutlineWidth ignores any larger value.
     */
    private static final float ANNOTATION_ALONG_LINE_MAX_OUTLINE_WIDTH = 10f;
    private static final long DEFAULT_ANNOTATION_ALONG_LINE_MIN_ZOOM = 8;
    private static final long DEFAULT_ANNOTATION_ALONG_LINE_MAX_ZOOM = 21;

    private boolean mIsVisible;
    private boolean mAnimationEnabled;
    private boolean mIsHorizonDrawEnabled;

    private NTZoomRange mZoomRange;

    private float mStringOutlineWidth;

    private NTOnAnnotationAlongLineStatusChangeListener mStatusChangeListener;

    /**
     * nullコンディションを作成.
     *
     * @return nullコンディション
     */
    static NTAnnotationAlongLineCondition createNullCondition() {
        return NTAnnotationAlongLineNullCondition.NULL_CONDITION;
    }

    public NTAnnotationAlongLineCondition() {
        // Set before init so that init's changeStringOutlineWidth(2) finds the same value and does
        // nothing.
        mStringOutlineWidth = 2;
        init();
    }

    private void init() {
        // The boolean fields start false, so setVisible(true) here really changes state, while the
        // two false setters below do nothing; none of these calls notifies anyone, since no
        // listener is attached yet.
        setVisible(true);
        setZoomRange(new NTZoomRange(DEFAULT_ANNOTATION_ALONG_LINE_MIN_ZOOM, DEFAULT_ANNOTATION_ALONG_LINE_MAX_ZOOM));
        setIsHorizonDrawEnabled(false);
        setAnimationEnabled(false);
        changeStringOutlineWidth(2);
    }

    private void update(boolean isForce) {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus(this, isForce);
        }
    }

    /**
     * 文字縁取り幅の設定.
     *
     * @param newStringOutlineWidth 文字縁取り幅
     */
    public void changeStringOutlineWidth(float newStringOutlineWidth) {
        // Rejects both an unchanged width and one above the limit: with the limit 10, a width of
        // 12 is ignored, while 10 is stored and notified.
        if (mStringOutlineWidth != newStringOutlineWidth && !(newStringOutlineWidth > ANNOTATION_ALONG_LINE_MAX_OUTLINE_WIDTH)) {
            mStringOutlineWidth = newStringOutlineWidth;
            update(false);
        }
    }

    public float getStringOutlineWidth() {
        return mStringOutlineWidth;
    }

    /**
     * アニメーションが有効かどうかを取得.
     *
     * @return trueの場合アニメーションが有効
     */
    public boolean isAnimationEnabled() {
        return mAnimationEnabled;
    }

    /**
     * 描画可否フラグの取得.
     *
     * @return trueにしたときは回転をかけずに縦表示もするようにする
     */
    public boolean isHorizonDrawEnabled() {
        return mIsHorizonDrawEnabled;
    }

    /**
     * 有効なZoomレベルか.
     *
     * @param zoom ズーム
     * @return 有効なzoomレベルの場合true
     */
    public boolean isValidZoom(float zoom) {
        // A missing range accepts every zoom; with the default range of 8 to 21, a zoom of 5 is
        // rejected.
        if (mZoomRange == null || mZoomRange.contains(zoom)) {
            return true;
        }
        return false;
    }

    /**
     * visibleフラグの取得.
     *
     * @return 表示状態の場合はtrue
     */
    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * アニメーションの有効・無効状態の設定.
     *
     * @param animationEnabled trueの場合アニメーションを有効にする
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        if (mAnimationEnabled == animationEnabled) {
            return;
        }
        mAnimationEnabled = animationEnabled;
        update(false);
    }

    /**
     * 描画可否フラグの設定.
     *
     * @param isHorizonDrawEnabled trueにしたときは回転をかけずに縦表示もするようにする
     */
    public void setIsHorizonDrawEnabled(boolean isHorizonDrawEnabled) {
        if (mIsHorizonDrawEnabled == isHorizonDrawEnabled) {
            return;
        }
        mIsHorizonDrawEnabled = isHorizonDrawEnabled;
        update(false);
    }

    /**
     * ステータス変更用リスナーの設定.
     *
     * @param listener リスナー
     */
    void setOnAnnotationAlongLineChangeListener(NTOnAnnotationAlongLineStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    /**
     * 表示・非表示の設定.
     *
     * @param isVisible trueにした場合表示状態になる
     */
    public void setVisible(boolean isVisible) {
        if (mIsVisible == isVisible) {
            return;
        }
        mIsVisible = isVisible;
        update(false);
    }

    /**
     * 表示ズームの設定.
     *
     * @param zoomRange ズーム範囲
     */
    public void setZoomRange(NTZoomRange zoomRange) {
        if (mZoomRange != null && mZoomRange.equals(zoomRange)) {
            return;
        }
        // Stores a new NTZoomRange built from the argument, not the caller's object, so later
        // equality checks compare against this instance.
        mZoomRange = new NTZoomRange(zoomRange);
        update(false);
    }

    /**
     * 有効か.
     *
     * @return 有効な場合true
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Shared placeholder returned by createNullCondition. It is built through the normal
     * constructor, so it carries the defaults, but it ignores any listener, so its setters never
     * notify anyone.
     */
    private static class NTAnnotationAlongLineNullCondition extends NTAnnotationAlongLineCondition {

        static final NTAnnotationAlongLineCondition NULL_CONDITION = new NTAnnotationAlongLineNullCondition();

        @Override
        public boolean isValid() {
            return false;
        }

        @Override
        public final boolean isValidZoom(float zoom) {
            return false;
        }

        @Override
        public final boolean isVisible() {
            return false;
        }

        @Override
        void setOnAnnotationAlongLineChangeListener(NTOnAnnotationAlongLineStatusChangeListener listener) {
        }

    }

    /**
     * ステータス変更用Listener.
     */
    interface NTOnAnnotationAlongLineStatusChangeListener {
        void onChangeStatus(NTAnnotationAlongLineCondition condition, boolean isForce);
    }

}
