/*
 * Holds the segment list of one bus route. destroy destroys each segment and nulls the list, so
 * the getter returns null afterwards until a new list is set.
 */
package com.sysazo.components.map3.render.manager.busroute.type;

import java.util.List;

import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment;

/**
 * バスルートアイテム保持クラス
 */
public class NTBusRouteItem {

    private List<NTNvMultiSegment> mBusRouteMultiSegmentList;

    public synchronized void destroy() {
        if (mBusRouteMultiSegmentList != null) {
            for (NTNvMultiSegment segment : mBusRouteMultiSegmentList) {
                segment.destroy();
            }
            // With the list nulled, a second destroy call does nothing.
            mBusRouteMultiSegmentList = null;
        }
    }

    public List<NTNvMultiSegment> getBusRouteMultiSegmentList() {
        return mBusRouteMultiSegmentList;
    }

    public void setBusRouteMultiSegmentList(List<NTNvMultiSegment> multiSegmentList) {
        this.mBusRouteMultiSegmentList = multiSegmentList;
    }

}
