/*
 * Keeps a flat snapshot of any IRoutePoint so that a start point can be stored as a JSON string
 * and rebuilt later. create copies each value the interface exposes into plain fields.
 * convertToJson and convertToPoint pass those fields through Gson, and the getters return the
 * stored values as they are.
 */
package com.sysazo.contents.data.internal.route.point;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sysazo.components.routesearch.route.NTCarRoadCategory;

public class SavedStartPoint implements IRoutePoint {
    private String addressCode;
    private int latitude;
    private int longitude;
    private String name;
    private String nodeId;
    private String providerId;
    private NTCarRoadCategory roadCategory;
    private String spotCode;
    private String spotId;
    /**
     * Every field is plain data, so a default Gson instance can write and read the object without
     * custom adapters.
     */
    private boolean isMyLocation;

    public static String convertToJson(final SavedStartPoint p) {
        if (p == null) {
            return null;
        }
        final Gson gson = new Gson();
        return gson.toJson(p, new TypeToken<SavedStartPoint>(){}.getType());
    }

    public static SavedStartPoint convertToPoint(final String json) {
        try {
            final Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<SavedStartPoint>(){}.getType());
        } catch (final JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * The source point must be non-null. Each of its getters is called once here, so values that
     * other point types derive on demand, such as a spot's road category, are frozen at this
     * moment.
     */
    public static SavedStartPoint create(final IRoutePoint point) {
        final SavedStartPoint p = new SavedStartPoint();

        p.name = point.getName();
        p.latitude = point.getLatitude();
        p.longitude = point.getLongitude();
        p.roadCategory = point.getRoadCategory();
        p.isMyLocation = point.isMyLocation();
        p.spotCode = point.getSpotCode();
        p.spotId = point.getSpotId();
        p.providerId = point.getProviderId();
        p.nodeId = point.getNodeId();
        p.addressCode = point.getAddressCode();
        return p;
    }

    @Override
    public IRoutePoint copy() {
        final SavedStartPoint p = new SavedStartPoint();
        p.name = name;
        p.latitude = latitude;
        p.longitude = longitude;
        p.roadCategory = roadCategory;
        p.isMyLocation = isMyLocation;
        p.spotCode = spotCode;
        p.spotId = spotId;
        p.providerId = providerId;
        p.nodeId = nodeId;
        p.addressCode = addressCode;
        return p;
    }

    @Override
    public String getAddressCode() {
        return addressCode;
    }

    @Override
    public int getLatitude() {
        return latitude;
    }

    @Override
    public int getLongitude() {
        return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public NTCarRoadCategory getRoadCategory() {
        // Returns whatever was stored, which is null when the JSON lacked the field, because no
        // EMPTY substitution happens here.
        return roadCategory;
    }

    @Override
    public String getSpotCode() {
        return spotCode;
    }

    @Override
    public String getSpotId() {
        return spotId;
    }

    @Override
    public boolean isMyLocation() {
        return isMyLocation;
    }
}
