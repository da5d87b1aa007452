/*
 * Zoom in and zoom out buttons for the map, together with a scale label and a scale indicator.
 * onFinishInflate looks up the child views, gives the beta background a rounded outline when the
 * layout contains it, and sets the buttons' repeat speed to 350 ms. The other methods work on
 * these children, so they need inflation to have finished. Visibility, click listeners and zoom
 * speed are applied to both buttons or to the one a method names.
 */
package com.sysazo.map.mapparts.widget.map;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sysazo.components.map3.type.ScaleInfo;
import com.sysazo.local.navitimetruck.R;

/**
 * 地図縮小・拡大ボタンパーツビュー.
 */
public class MapZoomController extends RelativeLayout {

    /**
     * Milliseconds passed to ZoomButton.setZoomSpeed, the interval between repeated clicks while a
     * button is held.
     */
    private static final long DEFAULT_ZOOM_SPEED = 350l;

    protected ZoomButton mZoomIn;
    protected ZoomButton mZoomOut;
    protected TextView mScaleView;
    protected ScaleIndicatorView mScaleIndicatorView;
    protected ConstraintLayout mController;

    public MapZoomController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 縮小・拡大ボタンを非表示にする.
     */
    public void hideZoomButton() {
        mZoomIn.setVisibility(GONE);
        mZoomOut.setVisibility(GONE);
    }

    public boolean isZoomInEnabled() {
        return mZoomIn.isEnabled();
    }

    public boolean isZoomOutEnabled() {
        return mZoomOut.isEnabled();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This is found only in the beta layout. When it is null, no outline is set.
        mController = findViewById(R.id.map_widget_zoom_controller_beta_background);

        if (mController != null) {
            mController.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Clips the background to a rounded rectangle the size of the view, using the
                    // beta circle radius.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            getResources().getDimensionPixelSize(R.dimen.navi_parts_beta_map_parts_circle_radius));
                }
            });
        }

        mZoomIn = findViewById(R.id.map_zoom_in);
        mZoomOut = findViewById(R.id.map_zoom_out);

        mScaleView = findViewById(R.id.map_zoom_scale);
        mScaleIndicatorView = findViewById(R.id.map_zoom_scale_indicator);

        // 標準のZoomSpeedを設定.
        setZoomSpeed(DEFAULT_ZOOM_SPEED);
    }

    /**
     * 拡大ボタンの活性/非活性を設定する.
     *
     * @param enabled ボタンの状態
     */
    public void setIsZoomInEnabled(boolean enabled, boolean isNight) {
        // Only the enabled flag reaches the button.
        mZoomIn.setEnabled(enabled);
    }

    /**
     * 縮小ボタンの活性/非活性を設定する.
     *
     * @param enabled 縮小ボタンの状態
     */
    public void setIsZoomOutEnabled(boolean enabled, boolean isNight) {
        mZoomOut.setEnabled(enabled);
    }

    /**
     * 拡大ボタンの押下リスナー設定.
     *
     * @param listener 押下時のリスナー
     */
    public void setOnZoomInClickListener(OnClickListener listener) {
        mZoomIn.setOnClickListener(listener);
    }

    /**
     * 縮小ボタンの押下リスナー設定.
     *
     * @param listener 押下時のリスナー
     */
    public void setOnZoomOutClickListener(OnClickListener listener) {
        mZoomOut.setOnClickListener(listener);
    }

    /**
     * スケール情報を設定する.
     *
     * @param scaleInfo スケール情報
     */
    public void setScaleInfo(ScaleInfo scaleInfo) {
        // The label shows the distance's toString, while the indicator receives the whole
        // ScaleInfo. A null scaleInfo throws here.
        mScaleView.setText(scaleInfo.getDistance().toString());
        mScaleIndicatorView.setScaleInfo(scaleInfo);
    }

    /**
     * ZoomSpeed を設定する.
     *
     * @param zoomSpeed 設定値(ms)
     */
    public void setZoomSpeed(long zoomSpeed) {
        // Called from onFinishInflate with the default value, which is why both buttons must
        // already be found.
        mZoomIn.setZoomSpeed(zoomSpeed);
        mZoomOut.setZoomSpeed(zoomSpeed);
    }

    /**
     * 縮小・拡大ボタンを表示する.
     */
    public void showZoomButton() {
        mZoomIn.setVisibility(VISIBLE);
        mZoomOut.setVisibility(VISIBLE);
    }
}
