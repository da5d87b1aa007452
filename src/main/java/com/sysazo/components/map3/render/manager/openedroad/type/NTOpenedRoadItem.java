/*
 * Holds the segment lists of one opened-road item; destroy clears every segment group and drops
 * the list, so the getter returns null until a new list is set.
 */
package com.sysazo.components.map3.render.manager.openedroad.type;

import map.openedroad.OpenedRoadSegments;

import java.util.List;

/**
 * 開通道路アイテム
 */
public class NTOpenedRoadItem {
    private List<OpenedRoadSegments> mOpenedRoadMultiSegmentList;

    public synchronized void destroy() {
        // A list that is null, never set or already destroyed, makes destroy do nothing, so a
        // second call has no effect.
        if (mOpenedRoadMultiSegmentList != null) {
            for (OpenedRoadSegments openedRoadSegments : mOpenedRoadMultiSegmentList) {
                openedRoadSegments.clear();
            }
            mOpenedRoadMultiSegmentList = null;
        }
    }

    public List<OpenedRoadSegments> getOpenedRoadMultiSegmentList() {
        return mOpenedRoadMultiSegmentList;
    }

    public void setOpenedRoadMultiSegmentList(List<OpenedRoadSegments> list) {
        mOpenedRoadMultiSegmentList = list;
    }
}
