/*
 * Wraps one item that can be clustered as a fixed InteractiveMarker, together with a cluster
 * priority and a visibility flag. The constructor builds the marker at the given location with
 * dragging, callout, rotation and projection switched off. It registers this element as the
 * marker's click listener, so a tap reaches the element listener with the element itself as
 * argument. Visibility is kept here and passed on to the marker only when it changes.
 */
package com.sysazo.components.map3.render.manager.clustermarker;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.marker.InteractiveMarker;

/**
 * クラスタリング対象要素保持クラス
 */
public class NTClusterElement implements InteractiveMarker.ClickListener {

    /**
     * クラスタ要素クリック通知リスナー
     */
    interface NTOnClusterElementClickListener {

        /**
         * クラスタ要素クリック通知
         *
         * @param element クリックした要素
         */
        void onClickCluster(NTClusterElement element);

    }

    private Context mContext;
    private InteractiveMarker mMarker;
    /**
     * Starts at 0; this class only stores it for callers to read.
     */
    private int mClusterPriority;
    /**
     * Starts true without a call to the marker, so the marker is only told about a later change to
     * false.
     */
    private boolean mIsVisible;
    private NTOnClusterElementClickListener mListener;

    /**
     * コンストラクタ
     *
     * @param context  Context
     * @param location 表示要素位置
     */
    public NTClusterElement(final Context context, final NTGeoLocation location) {
        mContext = context;
        mClusterPriority = 0;
        mIsVisible = true;
        initializeMarker(location);
    }

    private void initializeMarker(final NTGeoLocation location) {
        mMarker = new InteractiveMarker(mContext);
        mMarker.setLocation(location);
        mMarker.setDragable(false);
        mMarker.setCalloutEnable(false);
        mMarker.setRotateble(false);
        mMarker.setProjectionEnabled(false);
        // Drag callbacks below do nothing, because dragging is disabled above.
        mMarker.setOnMarkerClickListener(this);
    }

    public int getClusterPriority() {
        return mClusterPriority;
    }

    public NTGeoLocation getLocation() {
        // The location is read back from the marker rather than kept in a field.
        return mMarker.getLocation();
    }

    public InteractiveMarker getMarker() {
        return mMarker;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void onMarkerClick(final InteractiveMarker marker) {
        // With no listener set, a click is dropped.
        if (mListener == null) {
            return;
        }
        mListener.onClickCluster(this);
    }

    @Override
    public void onMarkerDrag(final InteractiveMarker marker, final float arg1, final float arg2) {
        // no process.
    }

    @Override
    public void onMarkerDragCancel(final InteractiveMarker marker) {
        // no process.
    }

    @Override
    public void onMarkerDragEnd(final InteractiveMarker marker) {
        // no process.
    }

    @Override
    public void onMarkerDragStart(final InteractiveMarker marker) {
        // no process.
    }

    public void setClusterPriority(final int clusterPriority) {
        mClusterPriority = clusterPriority;
    }

    public void setMarkerBitmap(final Bitmap bitmap) {
        mMarker.setIconBitmap(bitmap);
    }

    public void setMarkerGravity(final NTMapDataType.NTGravity gravity) {
        mMarker.setGravity(gravity);
    }

    public void setMarkerIconId(final int markerIconId) {
        mMarker.setIconId(markerIconId);
    }

    /**
     * Package-private, so only code in this package can register; each call replaces the one
     * listener.
     */
    void setOnClusterElementClickListener(NTOnClusterElementClickListener listener) {
        mListener = listener;
    }

    public void setVisible(final boolean visible) {
        // The early return skips a marker call when the flag is unchanged.
        if (mIsVisible == visible) {
            return;
        }
        mIsVisible = visible;
        mMarker.setVisible(visible);
    }

}
