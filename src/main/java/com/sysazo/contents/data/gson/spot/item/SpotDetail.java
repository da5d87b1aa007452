/*
 * Holds the detail part of a spot: lists of flags, labeled texts, URLs, copies, dates, scores,
 * images and annotations, plus two parking statuses, parking and fuel price data, the provider and
 * the provider's spot id, and whether the spot is open around the clock. Each getter returns its
 * field as stored.
 */
package com.sysazo.contents.data.gson.spot.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpotDetail implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    ArrayList<BooleanItem> flags;

    ArrayList<TextItem> texts;

    ArrayList<TextItem> urls;

    ArrayList<TextItem> copies;

    ArrayList<TextItem> dates;

    /**
     * These two fields are bound to snake_case JSON keys by annotation; the other fields take
     * their keys from the field name under the Gson instance's naming policy.
     */
    @SerializedName("parking_status")
    ParkingStatus parkingStatus;

    @SerializedName("large_car_parking_status")
    ParkingStatus largeCarParkingStatus;

    ArrayList<String> annotations;

    ArrayList<NumberItem> scores;

    ArrayList<Image> images;

    Parking parking;

    FuelPrice fuelPrice;

    /**
     * This is a primitive, so it reads false when left unset, unlike the list fields, which stay
     * null.
     */
    boolean open24h;

    Provider provider;

    String providerSpotId;

    public ArrayList<String> getAnnotations() {
        return annotations;
    }

    public ArrayList<TextItem> getCopies() {
        return copies;
    }

    public ArrayList<TextItem> getDates() {
        return dates;
    }

    public ArrayList<BooleanItem> getFlags() {
        return flags;
    }

    public FuelPrice getFuelPrice() {
        return fuelPrice;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public ParkingStatus getLargeCarParkingStatus() {
        return largeCarParkingStatus;
    }

    public Parking getParking() {
        return parking;
    }

    public ParkingStatus getParkingStatus() {
        return parkingStatus;
    }

    public Provider getProvider() {
        return provider;
    }

    public String getProviderSpotId() {
        return providerSpotId;
    }

    public ArrayList<NumberItem> getScores() {
        return scores;
    }

    public ArrayList<TextItem> getTexts() {
        return texts;
    }

    public ArrayList<TextItem> getUrls() {
        return urls;
    }

    public boolean isOpen24h() {
        return open24h;
    }
}
