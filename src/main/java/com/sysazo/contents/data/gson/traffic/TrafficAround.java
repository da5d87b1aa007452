/*
 * Holds traffic information around a place, split into highway and local groups. Each group
 * carries a paging count of the shared TrafficRoadInfo.Count type, a per-road count list and the
 * TrafficInfo items themselves. The other nested types hold a time period, a code and name pair,
 * and a named point with a coordinate and suffix. All nested classes are static, so Gson can build
 * them without an outer instance.
 */
package com.sysazo.contents.data.gson.traffic;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.traffic.fullmap.area.Coord;
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficAround implements Serializable {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Period implements Serializable {

        @SerializedName("start_time")
        private String startTime;

        /**
         * The blank line below does not detach the annotation; it still binds endTime to the
         * end_time key.
         */
        @SerializedName("end_time")

        private String endTime;

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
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

    public static class RoadCount implements Serializable {

        /**
         * The annotation matches the field name, so the key stays roadName even under a naming
         * policy that would rename fields.
         */
        @SerializedName("roadName")
        private String roadName;

        private int count;

        public int getCount() {
            return count;
        }

        public String getRoadName() {
            return roadName;
        }
    }

    /**
     * This is a separate class from TrafficAreaCount.RoadTypeResult despite the shared name; it
     * adds a paging count and per-road totals to the items.
     */
    public static class RoadTypeResult implements Serializable {
        private TrafficRoadInfo.Count count;

        @SerializedName("roadCount")
        private ArrayList<RoadCount> roadCount;

        private ArrayList<TrafficInfo> items;

        public TrafficRoadInfo.Count getCount() {
            return count;
        }

        public ArrayList<TrafficInfo> getItems() {
            return items;
        }

        public ArrayList<RoadCount> getRoadCount() {
            return roadCount;
        }
    }

    public static class TrafficCode implements Serializable {
        private String code;

        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class TrafficPoint implements Serializable {

        private Coord coord;

        private String suffix;

        private String name;

        public Coord getCoord() {
            return coord;
        }

        public String getName() {
            return name;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
