/*
 * Holds the stroke styles, priority and visibility for a line carrying along-line text, and calls
 * one change listener after every setter, even when the value is unchanged. The stroke style list
 * is kept by reference, not copied.
 */
package com.sysazo.components.map3.render.manager.annotationalongline;

import stroke.StrokeStyle;

import java.util.List;

/**
 * 沿い文字線情報.
 */
public class NTAnnotationAlongLineLineInfo {

    private int mPriority;

    private boolean mIsVisible;

    private List<StrokeStyle> mStrokeStyleList;

    /**
     * Package code attaches this through setOnChangeStatusListener; update does nothing while it
     * is null.
     */
    private NTAnnotationAlongLineInfoChangeStatusListener mOnChangeStatusListener;

    interface NTAnnotationAlongLineInfoChangeStatusListener {
        void onChangeStatus();
    }

    public NTAnnotationAlongLineLineInfo(List<StrokeStyle> strokeStyleList) {
        // Runs before any listener can be attached, so this first assignment notifies nobody;
        // visibility is then set true directly, also without notice, and priority stays 0.
        setStrokeColorStyle(strokeStyleList);
        mIsVisible = true;
    }

    private final void update() {
        if (mOnChangeStatusListener != null) {
            mOnChangeStatusListener.onChangeStatus();
        }
    }

    /**
     * プライオリティ優先度の取得.
     *
     * @return プライオリティ優先度
     */
    public int getPriority() {
        return mPriority;
    }

    public synchronized List<StrokeStyle> getStrokeStyleList() {
        return mStrokeStyleList;
    }

    /**
     * 表示可否フラグの取得
     *
     * @return trueの場合は表示可
     */
    public final boolean isVisible() {
        return mIsVisible;
    }

    /**
     * 情報変更リスナーの設定.
     *
     * @param listener 状態変化時に通知をうけとるリスナー
     */
    final void setOnChangeStatusListener(NTAnnotationAlongLineInfoChangeStatusListener listener) {
        mOnChangeStatusListener = listener;
    }

    /**
     * プライオリティ優先度の設定.
     *
     * @param priority プライオリティ優先度
     */
    public void setPriority(int priority) {
        // There is no comparison with the old value, so setting the same priority still triggers a
        // notification.
        mPriority = priority;
        update();
    }

    /**
     * 線スタイルの設定.
     *
     * @param strokeStyleList 線スタイルのリスト
     */
    public synchronized void setStrokeColorStyle(List<StrokeStyle> strokeStyleList) {
        mStrokeStyleList = strokeStyleList;
        update();
    }

    /**
     * 表示可否フラグの設定
     *
     * @param isVisible trueの場合は表示可
     */
    public final synchronized void setVisible(boolean isVisible) {
        mIsVisible = isVisible;
        update();
    }

}
