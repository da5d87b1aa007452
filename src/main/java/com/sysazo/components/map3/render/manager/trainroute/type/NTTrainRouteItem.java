package com.sysazo.components.map3.render.manager.trainroute.type;

import java.util.List;

import segment.MultiSegment;

/**
 * 鉄道道路のアイテム情報を保持するクラス
 */
public class NTTrainRouteItem {

    private List<MultiSegment> mTrainRouteMultiSegmentList;

    /**
     * Destroys each segment and nulls the list, so a second call does nothing and the getter then
     * returns null.
     */
    public synchronized void destroy() {
        if (mTrainRouteMultiSegmentList != null) {
            for (MultiSegment polylineSegment : mTrainRouteMultiSegmentList) {
                polylineSegment.destroy();
            }
            mTrainRouteMultiSegmentList = null;
        }
    }

    public List<MultiSegment> getTrainRouteMultiSegmentList() {
        return mTrainRouteMultiSegmentList;
    }

    public void setTrainRouteMultiSegmentList(List<MultiSegment> trainRouteMultiSegmentList) {
        this.mTrainRouteMultiSegmentList = trainRouteMultiSegmentList;
    }
}
