/*
 * Route search result mapped by Gson: a list of items, each holding a list of sections whose type,
 * name and coordinate are read directly from public fields.
 */
package com.sysazo.contents.data.gson.route;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.List;

/**
 * ルート検索結果
 */
public class RouteResult implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("items")
    public List<Items> items;

    public static class Items implements Serializable {
        @SerializedName("sections")
        public List<Section> sections;
    }

    /**
     * One section of a route; a field stays null when the JSON omits its key.
     */
    public static class Section implements Serializable {
        @SerializedName("type")
        public String type;

        @SerializedName("name")
        public String name;

        @SerializedName("coord")
        public Coordinate coord;
    }

}
