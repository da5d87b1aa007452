package com.sysazo.components.map3.render.manager.meshcluster;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sysazo.components.map3.type.NTZoomRange;

import java.util.Collections;
import java.util.Map;

/**
 * Which mesh cluster data is shown and how: the data id and query parameters it is requested with,
 * visibility, zoom levels and the largest mesh scale requested. The callback gives the line style
 * of each received cell and is told of each new meta data.
 */
public class NTMeshClusterCondition {

    /** Styles the cells and receives the meta data of the mesh cluster data. */
    public interface NTMeshClusterCallback {

        /**
         * @param cell the properties of one cell
         * @return how the cell's lines are drawn, or null to leave the cell out
         */
        NTMeshClusterLineInfo loadLineInfo(JsonObject cell);

        /**
         * @param jsonMetaData the meta data as received (JSON)
         */
        void onUpdateMetadata(String jsonMetaData);
    }

    private final Context mContext;
    private final String mDataId;
    private final Map<String, String> mQueryParams;
    private final NTMeshClusterCallback mCallback;
    private boolean mVisible = true;
    private NTZoomRange mZoomRange;
    private int mMaxScale;
    private NTOnMeshClusterStatusChangeListener mStatusChangeListener;

    public NTMeshClusterCondition(Context context, String dataId, Map<String, String> queryParams,
                                  NTMeshClusterCallback callback) {
        mContext = context;
        mDataId = dataId;
        mQueryParams = queryParams != null ? queryParams : Collections.<String, String>emptyMap();
        mCallback = callback;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, String> getQueryParams() {
        return mQueryParams;
    }

    public NTMeshClusterCallback getCallback() {
        return mCallback;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        update();
    }

    public NTZoomRange getZoomRange() {
        return mZoomRange;
    }

    public void setZoomRange(NTZoomRange zoomRange) {
        mZoomRange = zoomRange;
        update();
    }

    /**
     * @return whether cells are drawn at the zoom level (always, when no range is set)
     */
    public boolean isValidZoom(float zoom) {
        return mZoomRange == null || mZoomRange.contains(zoom);
    }

    public int getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(int maxScale) {
        mMaxScale = maxScale;
        update();
    }

    void setOnMeshClusterChangeListener(NTOnMeshClusterStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    private void update() {
        if (mStatusChangeListener != null) {
            mStatusChangeListener.onChangeStatus();
        }
    }
}
