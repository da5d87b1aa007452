/*
 * Turns two-finger touch sequences into zoom changes for the map. multiTouchEvent receives every
 * MotionEvent: a pointer-down starts a session, a pointer-up ends it, and the events in between go
 * to multiTouchZoomAction. That method measures the spread of the first two pointers. A
 * ZoomCalculate built on the first measured event maps each new spread to a zoom that the
 * ZoomCalculateHandler clamps. Results go to the MultiTouchEventListener, which must be set before
 * any event arrives because it is called without a null check.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * マルチタッチイベントを実際に処理するクラス。
 */
class MultiTouchEventHandler {

    /**
     * Called from multiTouchEvent. onMultiTouchChangeZoom gets last false while the fingers move,
     * and last true once per pointer-up.
     */
    interface MultiTouchEventListener {
        /**
         * マルチタッチを開始した時に呼び出されます。
         */
        void onMultiTouchStart();

        /**
         * マルチタッチが終了した時に呼び出されます。
         */
        void onMultiTouchEnd();

        /**
         * マルチタッチによるズーム変更が発生した時に呼し出されます。
         * @param pivot 基準点
         * @param before 変更前のズーム値
         * @param after 変更後のズーム値
         * @param last マルチタッチズームで最後の処理の場合はtrue。
         */
        void onMultiTouchChangeZoom(Point pivot, int before, int after, boolean last);
    }

    /**
     * getScale and getZoom are read on each zoom step, and getZoomWithCheckLimit clamps every
     * computed zoom before it is stored.
     */
    interface ZoomCalculateHandler {
        /**
         * 現在の地図の縮尺値を返します。
         * @return 現在の地図の縮尺値
         */
        public int getScale();

        /**
         * 現在の地図のズーム値を返します。
         * @return 現在の地図のズーム値。
         */
        public int getZoom();

        /**
         * 指定されたズーム値において制限がある場合は範囲内の値に変換して返します。
         * @param scale ズーム変換に使用する縮尺値
         * @param zoom 入力のズーム値
         * @return ズーム値。制限がある場合は範囲内の値
         */
        public int getZoomWithCheckLimit(int scale, int zoom);
    }

    /**
     * ズームの増減値を計算するためのクラスです。地図サイズと地図の縮尺値の関係から現在のズーム値を算出します。
     */
    private class ZoomCalculate {

        /**
         * Holds the last three clamped zoom values, oldest first. getZoom returns slot 0, so each
         * reported zoom lags two samples behind the newest one.
         */
        final int[] mNewZoom = new int[3];
        final Point mBasePoint;
        final double mDistance;
        final int mInitZoom;
        final int mInitScale;

        /**
         * コンストラクタ
         * @param pivotX 基準点X
         * @param pivotY 基準点Y
         * @param dx X方向の長さ
         * @param dy Y方向の長さ
         * @param scale 縮尺値
         * @param zoom ズーム値
         */
        ZoomCalculate(int pivotX, int pivotY, int dx, int dy, int scale, int zoom) {
            mBasePoint = new Point(pivotX, pivotY);
            mDistance = Math.sqrt(dx * dx + dy * dy);
            mInitScale = scale;
            mInitZoom = zoom;

            // Filling every slot with the start zoom means the first two samples report an
            // unchanged zoom.
            for (int i = 0; i < mNewZoom.length; i++) {
                mNewZoom[i] = zoom;
            }
        }

        Point getBasePoint() {
            return mBasePoint;
        }

        /**
         * 現在のズーム値を取得します。
         * @return 現在のズーム値
         */
        int getZoom() {
            return mNewZoom[0];
        }

        /**
         * 指定座標からのズーム値を取り出します。
         * @param dx X方向の長さ
         * @param dy Y方向の長さ
         * @return ズーム値
         */
        int getZoom(int dx, int dy) {
            // Zoom scales linearly with the spread and is truncated toward zero. For example,
            // start zoom 10 at distance 100 with the fingers now at 150 gives ratio 1.5 and zoom
            // 15.
            float changeScale = (float) (Math.sqrt(dx * dx + dy * dy) / mDistance);
            int zoom = (int) (mInitZoom * changeScale);

            // Shifts left by one and puts the newest clamped value last. For example, [10,10,10]
            // becomes [10,10,15] and returns 10, and two more samples are needed before 15 is
            // returned. Clamping uses the scale captured at gesture start.
            for (int i = 0; i < mNewZoom.length - 1; i++) {
                mNewZoom[i] = mNewZoom[i + 1];
            }
            mNewZoom[mNewZoom.length - 1] = mZoomCalculateHandler.getZoomWithCheckLimit(mInitScale, zoom);
            return mNewZoom[0];
        }
    }

    final ZoomCalculateHandler mZoomCalculateHandler;

    /**
     * Set by pointer-down and gate zoom handling in multiTouchEvent. They are reset only by clear
     * or a new pointer-down. clear leaves mZoomCal in place.
     */
    boolean mMultiTouchStarted = false;
    boolean mMultiTouchEnded = false;

    private ZoomCalculate mZoomCal = null;

    MultiTouchEventListener mMultiTouchEventListener;

    /**
     * コンストラクタ
     */
    MultiTouchEventHandler(ZoomCalculateHandler zoomCalculateHandler) {
        mZoomCalculateHandler = zoomCalculateHandler;
    }

    /**
     * マルチタッチズームアクション
     * @param event MotionEvent
     * @return マルチタッチズームを実施した場合はtrue。
     */
    private boolean multiTouchZoomAction(MotionEvent event) {

        // Fewer than two pointers ends the session, so later events in the same sequence no longer
        // zoom.
        if (event.getPointerCount() > 1) {
            final int currentScale = mZoomCalculateHandler.getScale();
            final int currentZoom = mZoomCalculateHandler.getZoom();

            final int x0 = (int) event.getX(0);
            final int y0 = (int) event.getY(0);
            final int x1 = (int) event.getX(1);
            final int y1 = (int) event.getY(1);

            final int dx = Math.abs(x1 - x0);
            final int dy = Math.abs(y1 - y0);

            // Only the first event of a session fixes the pivot, at the midpoint of the two
            // pointers, and the reference distance. Pointer-down clears mZoomCal so the next
            // session measures afresh.
            if (mZoomCal == null) {
                final int basePointX = (x1 + x0) / 2;
                final int basePointY = (y1 + y0) / 2;
                mZoomCal = new ZoomCalculate(basePointX, basePointY, dx, dy, currentScale, currentZoom);
            }

            final int newZoom = mZoomCal.getZoom(dx, dy);
            mMultiTouchEventListener.onMultiTouchChangeZoom(mZoomCal.getBasePoint(), currentZoom, newZoom, false);
            return true;
        } else {
            mMultiTouchEnded = true;
            return false;
        }
    }

    void clear() {
        mMultiTouchStarted = false;
        mMultiTouchEnded = false;
    }

    boolean isMultiTouchEnded() {
        return mMultiTouchEnded;
    }

    boolean isMultiTouchStarted() {
        return mMultiTouchStarted;
    }

    /**
     * タッチ時に呼び出されるので、マルチタッチ操作に関する処理を行います。
     * @param event タッチイベント
     * @return マルチタッチアクションを実施した場合はtrue。
     */
    boolean multiTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so pointer-down and pointer-up are matched for
        // any finger.
        final int eventAction = event.getAction() & MotionEvent.ACTION_MASK;
        if (eventAction == MotionEvent.ACTION_POINTER_DOWN) {
            mMultiTouchEventListener.onMultiTouchStart();
            mMultiTouchStarted = true;
            mMultiTouchEnded = false;
            mZoomCal = null;
        } else if (eventAction == MotionEvent.ACTION_POINTER_UP) {
            mMultiTouchEventListener.onMultiTouchEnd();
            mMultiTouchEnded = true;
            // The final report passes the calculator's lagged slot 0 value as the after zoom.
            mMultiTouchEventListener.onMultiTouchChangeZoom(mZoomCal.getBasePoint(), mZoomCalculateHandler.getZoom(), mZoomCal.getZoom(), true);
        }

        final boolean result;
        // A pointer-down event falls through to here, so with two pointers it already produces the
        // first zoom step. A pointer-up does not, because mMultiTouchEnded is now set.
        if (mMultiTouchStarted && !mMultiTouchEnded) {
            result = multiTouchZoomAction(event);
        } else {
            result = false;
        }
        return result;
    }

    void setMultiTouchEventListener(MultiTouchEventListener multiTouchEventListener) {
        mMultiTouchEventListener = multiTouchEventListener;
    }
}
