/*
 * Base for extra marker states that read the owning marker's floor alpha, direction, location,
 * world scale and visibility through an attached MarkerState callback, and ask it to refresh
 * through requestUpdate. Before a callback is attached, each getter returns 0, null or false, and
 * requestUpdate does nothing. The state's own visible flag is kept apart from the marker
 * visibility that isRenderable reports.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;

/**
 * マーカーの状態更新を受け取るクラス
 */
public abstract class MarkerStateBase {

    /**
     * マーカーの更新を受け取るインターフェイス
     */
    interface MarkerState {
        float getFloorAlpha(NTFloorData floorData);

        boolean isVisible();

        PointF getWorldScale();

        float getDirection();

        void onStateChanged();

        NTGeoLocation getLocation();
    }

    protected final Context context;

    private MarkerState markerState;

    private boolean visible;

    public MarkerStateBase(final Context context) {
        super();
        this.context = context;
        this.visible = true;
    }

    /**
     * 指定したフロアとの透過値を取得する.
     *
     * @param targetFloor 比較するフロア
     * @return フロアの透過値
     */
    protected final float getFloorAlpha(final NTFloorData targetFloor) {
        return markerState == null ? 0 : markerState.getFloorAlpha(targetFloor);
    }

    /**
     * マーカーの向き取得.
     *
     * @return マーカーの向き
     */
    protected final float getDirection() {
        return markerState == null ? 0 : markerState.getDirection();
    }

    /**
     * マーカーの座標を取得
     *
     * @return マーカーの座標
     */
    protected final NTGeoLocation getLocation() {
        return markerState == null ? null : markerState.getLocation();
    }

    /**
     * マーカーのワールドスケール取得.
     *
     * @return マーカーのワールドスケール
     */
    protected final PointF getOffset() {
        // Returns the marker's world scale, not an offset, or null before attachment.
        return markerState == null ? null : markerState.getWorldScale();
    }

    /**
     * 要素の表示可否取得.
     *
     * @return 要素の表示可否
     */
    protected final boolean isRenderable() {
        return markerState == null ? false : markerState.isVisible();
    }

    public final boolean isVisible() {
        return visible;
    }

    /**
     * LocationMarker.addMarkerState calls this; a later call replaces the earlier callback.
     */
    void attachState(MarkerState markerState) {
        this.markerState = markerState;
    }

    /**
     * 表示可否設定.
     *
     * @param visible 要素の表示可否
     */
    public final synchronized void setVisible(boolean visible) {
        // Setting the same value again still requests an update.
        this.visible = visible;
        requestUpdate();
    }

    protected final void requestUpdate() {
        if (markerState != null) {
            markerState.onStateChanged();
        }
    }
}
