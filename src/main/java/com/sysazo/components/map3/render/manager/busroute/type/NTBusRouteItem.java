package com.sysazo.components.map3.render.manager.busroute.type;

import java.util.List;

import busroute.BusRouteSegment;

/**
 * バスルートアイテム保持クラス
 */
public class NTBusRouteItem {

    private List<BusRouteSegment> mBusRouteMultiSegmentList;

    /**
     * Destroys each segment and then drops the list, so a second call does nothing and the getter
     * returns null afterwards.
     */
    public synchronized void destroy() {
        if (mBusRouteMultiSegmentList != null) {
            for (BusRouteSegment segment : mBusRouteMultiSegmentList) {
                segment.destroy();
            }
            mBusRouteMultiSegmentList = null;
        }
    }

    public List<BusRouteSegment> getBusRouteMultiSegmentList() {
        return mBusRouteMultiSegmentList;
    }

    /**
     * The list is stored by reference, and segments of a replaced list are not destroyed here.
     */
    public void setBusRouteMultiSegmentList(List<BusRouteSegment> multiSegmentList) {
        this.mBusRouteMultiSegmentList = multiSegmentList;
    }

}
