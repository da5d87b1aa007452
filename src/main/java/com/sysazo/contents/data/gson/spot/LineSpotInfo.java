/*
 * Gson model holding a list of SpotInfo results under the key result, each with its own count and
 * spot items. The nested Result and Count types describe a page of spots with limit, offset, total
 * and filtering values, read only through getters.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class LineSpotInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    ArrayList<SpotInfo> result;

    public ArrayList<SpotInfo> getResult() {
        return result;
    }

    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;

        Count count;
        ArrayList<Spot> items;

        public Count getCount() {
            return count;
        }

        public ArrayList<Spot> getItems() {
            return items;
        }
    }

    public static class Count implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Paging values as delivered in the JSON; nothing here recomputes them.
         */
        int limit;
        int offset;
        int total;
        int filtering;

        public int getFiltering() {
            return filtering;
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
