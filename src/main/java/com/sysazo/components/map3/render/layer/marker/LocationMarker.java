/*
 * Location marker that keeps a style, a hidden flag and a list of attached MarkerStateBase
 * objects, and calls update() whenever any of them changes. Each attached state gets a callback
 * bound to this marker, through which it reads floor alpha, visibility, world scale, direction and
 * location and can request update(). Rendering is skipped while the toggle handler is on. Click
 * and callout events go to listener fields and are dropped when those are null.
 */
package com.sysazo.components.map3.render.layer.marker;

import android.content.Context;
import android.graphics.PointF;

import app.render.GraphicContext;

import com.sysazo.components.common.location.NTFloorData;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.handler.PeriodicToggleHandler;
import com.sysazo.components.map3.type.MarkerStyle;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;

import map.view.MapFrame;
import mapstate.MarkerProvider;

import kotlin.jvm.functions.Function1;

public class LocationMarker extends NTAbstractLocationMarker implements MarkerProvider.LocationSource {

    // 状態が変わるたびに update() を呼ぶハンドラ。オンの間は描画しない
    final private PeriodicToggleHandler renderGuard = new PeriodicToggleHandler(new Function1<Boolean, Unit>() {
        @Override
        public Unit invoke(Boolean isStoryBoard) {
            // update() runs whatever value is passed, so switching the toggle on and switching it
            // off both refresh the marker.
            update();
            return Unit.INSTANCE;
        }
    });

    public interface MarkerClickListener {
        void onMarkerClick(LocationMarker marker);
    }

    /**
     * マーカー吹き出しクリック時の処理を登録するためのリスナ
     */
    public interface CalloutEventListener {
        /**
         * 吹き出し表示時イベント.
         *
         * @param marker イベントの対象
         */
        void onCalloutShow(final LocationMarker marker);

        /**
         * 吹き出しクリックイベント.
         *
         * @param marker イベントの対象
         */
        void onCalloutClick(final LocationMarker marker);
    }

    private MarkerClickListener markerClickListener;

    private CalloutEventListener calloutListener;

    /**
     * マーカーの各状態
     */
    private final List<MarkerStateBase> markerStates;

    /**
     * マーカーの画像スタイル
     */
    private MarkerStyle markerStyle;

    /**
     * Only stored and reported by isHidden here; each change also calls update().
     */
    private boolean hidden;

    public LocationMarker(Context context) {
        super(context);
        hidden = false;
        markerStyle = MarkerStyle.builder().build();
        // Wrapped so that single add and read calls can come from different threads; iterating the
        // list still needs the caller to lock it.
        markerStates = Collections.synchronizedList(new LinkedList<MarkerStateBase>());
    }

    @Override
    boolean hasCalloutListener() {
        return calloutListener != null;
    }

    /**
     * マーカーのスタイルを設定する. nullの場合は何もしない.
     *
     * @param markerStyle マーカーイメージの設定
     */
    public final void setMarkerStyle(final MarkerStyle markerStyle) {
        if (null == markerStyle) {
            return;
        }
        this.markerStyle = markerStyle;
        update();
    }

    /**
     * 非表示を設定メソッド.
     *
     * @param hidden true：非表示, false：表示
     */
    public final void setHidden(final boolean hidden) {
        this.hidden = hidden;
        update();
    }

    /**
     * マーカーの各状態を登録する
     *
     * @param markerState マーカーの各状態
     */
    public final void addMarkerState(MarkerStateBase markerState) {
        // Each state gets its own callback bound to this marker, replacing any it held before;
        // adding the same state twice lists it twice.
        markerState.attachState(new MarkerStateBase.MarkerState() {
            @Override
            public float getFloorAlpha(NTFloorData targetFloor) {
                // Worked cases: with display type VISIBLE the alpha is 1 on any floor; otherwise
                // it is 1 on the marker's own floor, 0.4 on another floor when the type is
                // TRANCELUCENT, and 0 for any other type.
                if (LocationMarker.this.getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.VISIBLE) {
                    return 1f;
                } else if (LocationMarker.this.isSameFloor(targetFloor)) {
                    return 1f;
                } else if (LocationMarker.this.getFloorOutsideDisplayType() == NTMapDataType.NTFloorDisplayType.TRANCELUCENT) {
                    return 0.4f;
                } else {
                    return 0f;
                }
            }

            @Override
            public boolean isVisible() {
                return LocationMarker.this.isVisible();
            }

            @Override
            public PointF getWorldScale() {
                return LocationMarker.this.getMarkerWorldScale();
            }

            @Override
            public float getDirection() {
                return LocationMarker.this.getBaseDirection();
            }

            @Override
            public void onStateChanged() {
                LocationMarker.this.update();
            }

            @Override
            public NTGeoLocation getLocation() {
                return LocationMarker.this.getMarkerLocation();
            }
        });
        // The callback is attached before insertion, so anyone reading the list finds the state
        // already able to reach this marker.
        markerStates.add(markerState);
        update();
    }

    /**
     * マーカーの各状態を取得する
     *
     * @return マーカーの各状態
     */
    public final List<MarkerStateBase> getMarkerStates() {
        // Returns the live list itself, so changes made through it act on this marker directly,
        // without calling update().
        return markerStates;
    }

    /**
     * マーカーのスタイルを取得する
     *
     * @return マーカーのスタイル
     */
    public final MarkerStyle getMarkerStyle() {
        return markerStyle;
    }

    /**
     * hiddenの値取得.
     *
     * @return hiddenの値
     */
    public final boolean isHidden() {
        return hidden;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void render(GraphicContext gc, MapFrame mapFrame) {
        // While the toggle is on this marker draws nothing, although the layer still sorts it and
        // places its callout earlier in the same frame.
        if (renderGuard.getOn()) {
            return;
        }
        super.render(gc, mapFrame);
    }

    @Override
    void onMarkerClick() {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(this);
        }
    }

    @Override
    void onCalloutClick() {
        if (calloutListener != null) {
            calloutListener.onCalloutClick(this);
        }
    }

    @Override
    void onCalloutShow() {
        if (calloutListener != null) {
            calloutListener.onCalloutShow(this);
        }
    }
}
