/*
 * Marker whose click, drag and callout hooks, overridden from AbstractMarker, are forwarded to at
 * most one ClickListener and one CalloutListener, and each hook does nothing while its listener is
 * unset. The public setters and getters mostly delegate to the inherited location, direction,
 * offset and drag state. Registering a listener also turns on the matching clickable flag, so the
 * marker starts taking input once a listener is given. The default image is a marker icon built
 * for the display density.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.map.icon.MarkerIcons;

import com.sysazo.components.common.location.NTGeoLocation;

/**
 * 操作系機能が搭載されたマーカー
 */
public class InteractiveMarker extends AbstractMarker {

    /**
     * マーカークリック時の処理を登録するためのリスナ
     */
    public interface ClickListener {
        /**
         * マーカークリック
         *
         * @param marker          マーカー
         */
        void onMarkerClick(final InteractiveMarker marker);

        /**
         * マーカードラッグ開始
         *
         * @param marker マーカー
         */
        void onMarkerDragStart(final InteractiveMarker marker);

        /**
         * マーカードラッグ
         *
         * @param marker          マーカー
         * @param screenX         マーカー座標X
         * @param screenY         マーカー座標Y
         */
        void onMarkerDrag(final InteractiveMarker marker, final float screenX, final float screenY);

        /**
         * マーカードラッグ終了
         *
         * @param marker マーカー
         */
        void onMarkerDragEnd(final InteractiveMarker marker);

        /**
         * マーカードラッグキャンセル
         *
         * @param marker マーカー
         */
        void onMarkerDragCancel(final InteractiveMarker marker);
    }

    /**
     * マーカー吹き出しクリック時の処理を登録するためのリスナ
     */
    public interface CalloutListener {
        /**
         * 吹き出し表示時イベント.
         *
         * @param marker イベントの対象
         */
        void onCalloutShow(final InteractiveMarker marker);

        /**
         * 吹き出しクリックイベント.
         *
         * @param marker イベントの対象
         */
        void onCalloutClick(final InteractiveMarker marker);
    }

    /**
     * Receives the click and every drag callback; while null, all of those events are dropped.
     */
    private ClickListener mOnMarkerClickListener;

    /**
     * While null, hasCalloutListener reports false and both callout hooks do nothing.
     */
    private CalloutListener mOnMarkerCalloutListener;

    public InteractiveMarker(final Context context) {
        super(context);
    }

    @Override
    boolean hasCalloutListener() {
        // Depends only on the callout listener field, so it turns true as soon as
        // setOnMarkerCalloutListener is given a non-null listener.
        return mOnMarkerCalloutListener != null;
    }

    @Override
    Bitmap createDefaultMarkerImage() {
        // Density scales the icon to the screen, for example 2.0 on a display with twice the
        // baseline pixel density.
        final float density = mContext.getResources().getDisplayMetrics().density;
        return MarkerIcons.createMarker(density);
    }

    @Override
    void onCalloutClick() {
        if (mOnMarkerCalloutListener != null) {
            mOnMarkerCalloutListener.onCalloutClick(this);
        }
    }

    @Override
    void onCalloutShow() {
        if (mOnMarkerCalloutListener != null) {
            mOnMarkerCalloutListener.onCalloutShow(this);
        }
    }

    @Override
    void onMarkerClick() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(this);
        }
    }

    @Override
    void onMarkerDrag() {
        if (mOnMarkerClickListener != null) {
            // The marker's current position is read twice, once for x and once for y, and passed
            // as the screen coordinates of the drag.
            mOnMarkerClickListener.onMarkerDrag(this, getPosition().x, getPosition().y);
        }
    }

    @Override
    void onMarkerDragCancel() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragCancel(this);
        }
    }

    @Override
    void onMarkerDragEnd() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragEnd(this);
        }
    }

    @Override
    void onMarkerDragStart() {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerDragStart(this);
        }
    }

    /**
     * ドラッグ可否設定.
     *
     * @param draggable ドラッグ可否
     */
    public final void setDragable(final boolean draggable) {
        setMarkerDragable(draggable);
    }

    /**
     * マーカークリック時の処理を登録
     *
     * @param onMarkerClickListener マーカークリック時の処理を登録するためのリスナ
     */
    public void setOnMarkerClickListener(ClickListener onMarkerClickListener) {
        // Any call, even with null, turns clickability on, and clearing the listener later leaves
        // the marker clickable.
        if (!isClickable()) {
            setClickable(true);
        }
        mOnMarkerClickListener = onMarkerClickListener;
    }

    /**
     * マーカー吹き出しクリック時の処理を登録する
     *
     * @param onMarkerCalloutListener マーカー吹き出しクリック時の処理を登録
     */
    public void setOnMarkerCalloutListener(CalloutListener onMarkerCalloutListener) {
        // As with click listeners, any call turns callout clicks on, and passing null later does
        // not turn them off.
        if (!isCalloutClickable()) {
            setCalloutClickable(true);
        }
        mOnMarkerCalloutListener = onMarkerCalloutListener;
    }

    /**
     * マーカーの方向設定.
     *
     * @param direction 方向(角度)
     */
    public final synchronized void setDirection(float direction) {
        // This setter, setLocation, setOffset and getDirection lock this marker, so they do not
        // interleave with each other; getLocation and getOffset take no lock.
        setBaseDirection(direction);
    }

    /**
     * 要素の位置設定.
     *
     * @param location 位置
     */
    public final synchronized void setLocation(final NTGeoLocation location) {
        setMarkerLocation(location);
    }

    /**
     * オフセット設定.
     *
     * @param offset 調整値
     */
    public final synchronized void setOffset(final PointF offset) {
        setMarkerOffset(offset);
    }

    /**
     * 要素の位置取得.
     *
     * @return 位置
     */
    public final NTGeoLocation getLocation() {
        return getMarkerLocation();
    }

    /**
     * マーカーの向き取得.
     *
     * @return マーカーの向き
     */
    public final synchronized float getDirection() {
        return getBaseDirection();
    }

    /**
     * マーカーのオフセット取得.
     *
     * @return マーカーのオフセット
     */
    public final PointF getOffset() {
        return getMarkerOffset();
    }

    /**
     * ドラッグ状態取得.
     *
     * @return ドラッグ状態
     */
    public final boolean isDraggable() {
        return isMarkerDraggable();
    }

    /**
     * ドラッグ中かどうかの確認.
     *
     * @return ドラッグ中の場合true
     */
    public final boolean isDragging() {
        // Reports whether a drag is in progress, unlike isDraggable, which reports whether
        // dragging is allowed at all.
        return isMarkerDragging();
    }

}
