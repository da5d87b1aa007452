package com.sysazo.components.map3.render.manager.clustermarker;

import android.graphics.Bitmap;

import com.sysazo.components.common.location.NTCoordinateRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set of markers drawn clustered: elements closer than the cluster distance (pixels at the
 * current zoom level) are drawn as one leader marker with the cluster image. Each change is
 * reported so the set is clustered again.
 */
public class NTClusterMarkerCondition {

    /** Told that the condition changed. */
    public interface NTOnClusterMarkerConditionChangeListener {
        void onChangeStatus();
    }

    /** Told of a click on a leader marker: the elements it stands for and the region they span. */
    public interface NTOnClusterMarkerClickListener {
        void onClusterMarkerClick(List<NTClusterElement> elements, NTCoordinateRegion region);
    }

    private final List<NTClusterElement> mElements = new ArrayList<>();
    private int mClusterDistance;
    private Bitmap mClusterMarkerBitmap;
    private NTOnClusterMarkerClickListener mClickListener;
    private NTOnClusterMarkerConditionChangeListener mChangeListener;

    public NTClusterMarkerCondition(int clusterDistance) {
        mClusterDistance = clusterDistance;
    }

    public synchronized void addElement(NTClusterElement element) {
        mElements.add(element);
        update();
    }

    public synchronized void removeElement(NTClusterElement element) {
        if (mElements.remove(element)) {
            update();
        }
    }

    public synchronized List<NTClusterElement> getElements() {
        return Collections.unmodifiableList(new ArrayList<>(mElements));
    }

    public synchronized int getClusterDistance() {
        return mClusterDistance;
    }

    public synchronized void setClusterDistance(int clusterDistance) {
        mClusterDistance = clusterDistance;
        update();
    }

    public synchronized Bitmap getClusterMarkerBitmap() {
        return mClusterMarkerBitmap;
    }

    public synchronized void setClusterMarkerBitmap(Bitmap bitmap) {
        mClusterMarkerBitmap = bitmap;
        update();
    }

    public synchronized NTOnClusterMarkerClickListener getOnClusterMarkerClickListener() {
        return mClickListener;
    }

    public synchronized void setOnClusterMarkerClickListener(NTOnClusterMarkerClickListener listener) {
        mClickListener = listener;
    }

    synchronized void setOnClusterMarkerConditionChangeListener(NTOnClusterMarkerConditionChangeListener listener) {
        mChangeListener = listener;
    }

    private void update() {
        if (mChangeListener != null) {
            mChangeListener.onChangeStatus();
        }
    }
}
