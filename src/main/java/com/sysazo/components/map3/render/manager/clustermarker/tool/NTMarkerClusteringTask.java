/*
 * Carries one clustering request. The helper keys its queue on the condition object, so a newer
 * task for the same condition replaces an older one. Both fields are fixed at construction, and
 * the previous data may be null.
 */
package com.sysazo.components.map3.render.manager.clustermarker.tool;

import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerCondition;
import com.sysazo.components.map3.render.manager.clustermarker.NTClusterMarkerData;

/**
 * A request to cluster one condition's markers, with its previous clustering (null if none).
 */
public class NTMarkerClusteringTask {
    private final NTClusterMarkerCondition mCondition;
    private final NTClusterMarkerData mPreviousData;

    public NTMarkerClusteringTask(NTClusterMarkerCondition condition, NTClusterMarkerData previousData) {
        mCondition = condition;
        mPreviousData = previousData;
    }

    public NTClusterMarkerCondition getCondition() {
        return mCondition;
    }

    public NTClusterMarkerData getPreviousData() {
        return mPreviousData;
    }
}
