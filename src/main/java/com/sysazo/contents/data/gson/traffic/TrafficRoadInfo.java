/*
 * Holds one page of TrafficInfo items with its paging count, and reports whether the page is empty
 * and whether it reaches the total.
 */
package com.sysazo.contents.data.gson.traffic;

import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficRoadInfo implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    Count count;

    public Count getCount() {
        return count;
    }

    ArrayList<TrafficInfo> items;

    public ArrayList<TrafficInfo> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * With offset 0 and limit 50, next is 50: a total of 50 makes this the last page, but a total
     * of 51 does not. Without a count it reports false.
     */
    public boolean isMax() {
        if (count != null) {
            int next = count.offset + count.limit;
            return count.total <= next;
        }
        return false;
    }

    public void setItems(ArrayList<TrafficInfo> items) {
        this.items = items;
    }

    /**
     * Also used by TrafficAround.RoadTypeResult; isMax reads its fields directly.
     */
    public static class Count implements Serializable {

        /** serialVersionUID */
        private static final long serialVersionUID = 1L;

        int limit;

        int offset;

        int total;

        public int getLimit() {
            return limit;
        }

        public int getOffset() {
            return offset;
        }

        public int getTotal() {
            return total;
        }
    }
}
