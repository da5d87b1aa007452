/*
 * One page of spot results with a paging count; add merges further pages into a single list.
 * isEmpty checks for items, and isMax compares the paging count with the total to tell whether
 * more results remain.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    Count count;
    ArrayList<Spot> items;

    /**
     * 別のSpotInfoのデータを追加する
     */
    public void add(SpotInfo spotInfo) {
        // A null or empty source leaves items and count untouched. Items are appended in order.
        // The first count taken is held by reference, so later merges also accumulate into the
        // other SpotInfo's Count object.
        if (spotInfo != null && !spotInfo.isEmpty()) {
            if (this.items == null) {
                this.items = new ArrayList<Spot>();
            }
            for (Spot item : spotInfo.getItems()) {
                this.items.add(item);
            }
            if (this.count == null) {
                this.count = spotInfo.getCount();
            } else {
                this.count.add(spotInfo.getCount());
            }
        }
    }

    public Count getCount() {
        return count;
    }

    public ArrayList<Spot> getItems() {
        return items;
    }

    /**
     * データの中身があるかどうか
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * 上限に達しているかどうか
     */
    public boolean isMax() {
        // With offset 0, limit 20 and total 15, the check is 15 <= 20, so it returns true; without
        // a count it is false.
        boolean isMax = false;
        if (count != null) {
            int max = count.offset + count.limit;
            isMax = count.total <= max;
        }
        return isMax;
    }

    public static class Count implements Serializable {
        private static final long serialVersionUID = 1L;

        int limit;
        int offset;
        int total;

        /**
         * Sums total and limit but keeps this offset; for example, totals 50 and 30 with limits 20
         * and 20 give 80 against offset plus 40 in isMax.
         */
        public void add(Count count) {
            if (count != null) {
                this.total += count.total;
                this.limit += count.limit;
            }
        }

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
