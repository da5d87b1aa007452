/*
 * Pairs a condition with the clustering computed for it, so the receiver knows which condition the
 * data belongs to. Both are fixed at construction, and the condition is the same object the task
 * carried.
 */
package com.sysazo.components.map3.render.manager.clustermarker.tool;

import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerCondition;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerData;

/**
 * The clustering of one condition's markers.
 */
public class NTMarkerClusteringResult {
    private final NTClusterMarkerCondition mCondition;
    private final NTClusterMarkerData mClusterData;

    public NTMarkerClusteringResult(NTClusterMarkerCondition condition, NTClusterMarkerData clusterData) {
        mCondition = condition;
        mClusterData = clusterData;
    }

    public NTClusterMarkerCondition getCondition() {
        return mCondition;
    }

    public NTClusterMarkerData getClusterData() {
        return mClusterData;
    }
}
