/*
 * Holds the multi-segment list of one train route and frees its native segments. destroy is
 * synchronized, so concurrent calls run one at a time and only the first finds a list to destroy.
 */
package com.sysazo.components.map3.render.manager.trainroute.type;

import java.util.List;

import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

/**
 * 鉄道道路のアイテム情報を保持するクラス
 */
public class NTTrainRouteItem {

    private List<NTNvMultiSegment> mTrainRouteMultiSegmentList;

    public synchronized void destroy() {
        if (mTrainRouteMultiSegmentList != null) {
            for (NTNvMultiSegment polylineSegment : mTrainRouteMultiSegmentList) {
                polylineSegment.destroy();
            }
            // After the list is dropped, repeated destroy calls do nothing and the getter returns
            // null.
            mTrainRouteMultiSegmentList = null;
        }
    }

    public List<NTNvMultiSegment> getTrainRouteMultiSegmentList() {
        return mTrainRouteMultiSegmentList;
    }

    public void setTrainRouteMultiSegmentList(List<NTNvMultiSegment> trainRouteMultiSegmentList) {
        this.mTrainRouteMultiSegmentList = trainRouteMultiSegmentList;
    }
}
