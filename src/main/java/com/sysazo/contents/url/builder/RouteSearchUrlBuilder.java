/*
 * Builds the truck route search query, sending start, goal, waypoints and vehicle limits as JSON
 * strings made with Gson and the remaining options as plain values. The setters return nothing, so
 * calls cannot be chained; each one just stores state that appendQueryParameters reads later.
 * Every parameter is optional except coord-unit, which starts as "millisec" and is never cleared.
 * After these, the coordinate parent adds its coord, radius and add values.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.util.TimeConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * トラック向け経路探索URLビルダー
 */
public class RouteSearchUrlBuilder extends CoordinateUrlBuilder {

    public enum RoadFareType {
        free,
        toll
    }

    /**
     * Gson serializes this into an object with lat, lon and name keys. Under Gson's default
     * settings, a null name is left out.
     */
    static class Coordinate implements Serializable {
        @SerializedName("lat")
        int lat;
        @SerializedName("lon")
        int lon;
        @SerializedName("name")
        String name;

        Coordinate(String name, int lat, int lon) {
            this.lat = lat;
            this.lon = lon;
            this.name = name;
        }
    }

    /**
     * Keys come from SerializedName, so maxLoadingCapacity appears as max-loading-capacity in the
     * JSON.
     */
    static class CarBody implements Serializable {
        @SerializedName("width")
        int width;
        @SerializedName("height")
        int height;
        @SerializedName("weight")
        int weight;
        @SerializedName("length")
        int length;
        @SerializedName("max-loading-capacity")
        int maxLoadingCapacity;
    }

    /**
     * When serialized, the car-regulation value becomes an object holding a regulation-type number
     * and a nested car-body object.
     */
    static class RegulationType implements Serializable {
        @SerializedName("regulation-type")
        int regulationType;
        @SerializedName("car-body")
        CarBody carBody;
    }

    private Coordinate start = null;
    private Coordinate goal = null;
    /**
     * Waypoints keep the order of the addVia calls, and the whole list is sent as one JSON array.
     */
    private List<Coordinate> via = new ArrayList<>();
    private String car = null;
    /**
     * The default of -1 keeps via-type out of the query until a positive value is set.
     */
    private int viaType = -1;
    private RegulationType carRegulation = null;
    private String useTraffic;
    private String coordUnit = "millisec";
    private String roadFare;

    public RouteSearchUrlBuilder(Context context) {
        super(context);
    }

    @Override
    protected Uri.Builder createUriBuilder(Context context) {
        return ContentsUrl.ROUTE_SEARCH.getUriBuilder(context);
    }

    @Override
    protected void appendQueryParameters(Uri.Builder uriBuilder) {
        if (start != null) {
            // A new Gson instance is made for each value. setStart("A", 35000, 139000) yields a
            // JSON object holding lat 35000, lon 139000 and name "A".
            uriBuilder.appendQueryParameter("start", new Gson().toJson(start));
        }
        if (goal != null) {
            uriBuilder.appendQueryParameter("goal", new Gson().toJson(goal));
        }
        if (via != null && !via.isEmpty()) {
            uriBuilder.appendQueryParameter("via", new Gson().toJson(via));
        }
        if (car != null) {
            uriBuilder.appendQueryParameter("car", car);
        }
        // Only positive via types are sent, so 0 is treated the same as unset.
        if (viaType > 0) {
            uriBuilder.appendQueryParameter("via-type", Integer.toString(viaType));
        }
        if (carRegulation != null) {
            uriBuilder.appendQueryParameter("car-regulation", new Gson().toJson(carRegulation));
        }
        if (useTraffic != null) {
            uriBuilder.appendQueryParameter("use-traffic", useTraffic);
        }
        if (coordUnit != null) {
            uriBuilder.appendQueryParameter("coord-unit", coordUnit);
        }
        if (roadFare != null) {
            uriBuilder.appendQueryParameter("road-fare", roadFare);
        }
        super.appendQueryParameters(uriBuilder);
    }

    public void addVia(String name, int lat, int lon) {
        via.add(new Coordinate(name, lat, lon));
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setGoal(String name, int lat, int lon) {
        goal = new Coordinate(name, lat, lon);
    }

    /**
     * Width, height and length go through TimeConverter.ceilDiv10. Weight and maximum loading
     * capacity are stored exactly as given.
     */
    public void setCarRegulation(int regulationType, int width, int height, int weight, int length, int maxLoadingCapacity) {
        carRegulation = new RegulationType();
        carRegulation.regulationType = regulationType;
        carRegulation.carBody = new CarBody();
        carRegulation.carBody.width = TimeConverter.ceilDiv10(width);
        carRegulation.carBody.height = TimeConverter.ceilDiv10(height);
        carRegulation.carBody.weight = weight;
        carRegulation.carBody.length = TimeConverter.ceilDiv10(length);
        carRegulation.carBody.maxLoadingCapacity = maxLoadingCapacity;
    }

    public void setRoadFare(RoadFareType roadFareType) {
        // Uses the enum constant name, so the value is free or toll, in lowercase, exactly as
        // declared.
        roadFare = roadFareType.name();
    }

    public void setStart(String name, int lat, int lon) {
        start = new Coordinate(name, lat, lon);
    }

    /**
     * Without this call, useTraffic stays null and use-traffic is omitted.
     */
    public void enableTrafficUse() {
        useTraffic = "on";
    }

    public void setViaType(int viaType) {
        this.viaType = viaType;
    }
}
