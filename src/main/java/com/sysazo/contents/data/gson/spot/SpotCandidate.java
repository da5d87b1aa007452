/*
 * Facility candidate read from JSON by Gson, holding its code, name, coordinate and categories
 * behind read-only getters; it uses the same Category type as Spot, so callers can handle
 * candidate and spot categories alike.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 施設候補
 */
public class SpotCandidate implements Serializable {
    private static final long serialVersionUID = 1L;

    String code;
    String name;

    Coordinate coord;
    ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getName() {
        return name;
    }
}
