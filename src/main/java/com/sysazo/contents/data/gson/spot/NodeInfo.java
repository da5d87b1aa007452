/*
 * One page of transport node results from Gson: a count block describing paging, plus the node
 * items of this page. isEmpty and isMax tell a caller whether there is anything to show and
 * whether the last page has been reached.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    Count count;
    ArrayList<Node> items;

    public Count getCount() {
        return count;
    }

    public ArrayList<Node> getItems() {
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
        // With offset 20, limit 10 and total 30, the check is 30 <= 30, so it returns true;
        // without a count it stays false.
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
