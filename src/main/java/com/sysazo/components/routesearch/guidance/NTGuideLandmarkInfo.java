/*
 * Pairs one landmark taken from guide point data with a guidance priority. The landmark is fixed
 * at construction, and the priority can be changed afterwards with setPriority.
 */
package com.sysazo.components.routesearch.guidance;

/**
 * 案内に使う目印（ランドマーク）と、その案内の優先度です。
 */
public class NTGuideLandmarkInfo {

    /**
     * 案内の優先度
     */
    public enum NTGuidePriority {
        /**
         * NTNvGuidanceResult passes the ordinal of these values to the engine, and
         * getAllLandmarkInfo walks them in declaration order, so reordering them changes both.
         */
        NTGuidePriorityHigh,
        NTGuidePriorityMiddle,
        NTGuidePriorityLow
    }

    private final NTGpInfo.NTLandmarkInfo mLandmarkInfo;
    private NTGuidePriority mPriority;

    public NTGuideLandmarkInfo(NTGpInfo.NTLandmarkInfo landmarkInfo, NTGuidePriority priority) {
        mLandmarkInfo = landmarkInfo;
        mPriority = priority;
    }

    public NTGpInfo.NTLandmarkInfo getLandmarkInfo() {
        return mLandmarkInfo;
    }

    public NTGuidePriority getPriority() {
        return mPriority;
    }

    public void setPriority(NTGuidePriority priority) {
        mPriority = priority;
    }
}
