/*
 * Combined result of one free-word search, split into per-tab results for spots, transport nodes,
 * addresses and intersections, plus a list of estimates. isAllEmpty reports whether every tab came
 * back empty. getEstimatedTab maps the first estimate name to a tab, so a caller can tell which
 * tab the search matched best. Each field is filled by Gson from the key named in its annotation.
 */
package com.sysazo.contents.data.gson.spot;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeWordMultiSearchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("spot")
    SpotInfo spot;
    @SerializedName("transport")
    NodeInfo transport;
    @SerializedName("address")
    AddressInfo address;
    @SerializedName("interSection")
    SpotInfo interSection;
    @SerializedName("poiEstimate")
    PoiEstimate poiEstimate;

    /**
     * 推定したタブの種類
     */
    public enum EstimatedTab {
        SPOT,
        STATION,
        ADDRESS,
        INTERSECTION,
        MY_SPOT
    }

    public static class PoiEstimate implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("items")
        ArrayList<PoiEstimateItem> items;

        public ArrayList<PoiEstimateItem> getItems() {
            return items;
        }
    }

    public static class PoiEstimateItem implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("name")
        String name;

        public String getName() {
            return name;
        }
    }

    public SpotInfo getSpot() {
        return spot;
    }

    public NodeInfo getTransport() {
        return transport;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public SpotInfo getInterSection() {
        return interSection;
    }

    public PoiEstimate getPoiEstimate() {
        return poiEstimate;
    }

    /**
     * 全タブが空の場合 true、ひとつでも値があれば false
     */
    public boolean isAllEmpty() {
        // Calls isEmpty on all four tab objects, so spot, address, transport and interSection must
        // each be non-null when this runs.
        return spot.isEmpty() && address.isEmpty() && transport.isEmpty() && interSection.isEmpty();
    }

    /**
     * 最もひっかかったところを返す
     * 推定がない場合は SPOT
     */
    public EstimatedTab getEstimatedTab() {
        // Only the first estimate item decides, and its name must be non-null; for example, names
        // ["node", "spot"] yield STATION. An unknown name, a null or empty list, or a missing
        // poiEstimate all fall back to SPOT.
        if (poiEstimate != null && poiEstimate.getItems() != null && !poiEstimate.getItems().isEmpty()) {
            final String name = poiEstimate.getItems().get(0).getName();
            if (name.equals("spot")) {
                return EstimatedTab.SPOT;
            } else if (name.equals("node")) {
                return EstimatedTab.STATION;
            } else if (name.equals("address")) {
                return EstimatedTab.ADDRESS;
            } else if (name.equals("interSection")) {
                return EstimatedTab.INTERSECTION;
            }
        }
        return EstimatedTab.SPOT;
    }
}
