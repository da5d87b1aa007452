/*
 * Holds per-area traffic counts split into highway and local groups, each a list of CountItem
 * entries with code, name, count and type, and reports whether both groups came back empty.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficAreaCount implements Serializable {

    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * A missing result counts as not empty. When result is present, highway, local and their item
     * lists must be non-null; the local list is checked only when the highway list is empty.
     */
    public boolean isEmpty() {
        return result != null && result.getHighway().getItems().isEmpty()
                && result.getLocal().getItems().isEmpty();
    }

    public static class CountItem implements Serializable {
        private String code;

        private String name;

        private int count;

        private String type;

        public String getCode() {
            return code;
        }

        public int getCount() {
            return count;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class Result implements Serializable {

        private RoadTypeResult highway;

        private RoadTypeResult local;

        public RoadTypeResult getHighway() {
            return highway;
        }

        public RoadTypeResult getLocal() {
            return local;
        }
    }

    public static class RoadTypeResult implements Serializable {
        private ArrayList<CountItem> items;

        public ArrayList<CountItem> getItems() {
            return items;
        }
    }
}
