/*
 * Full record of one spot as bound by Gson: identity, address and phone data, types and
 * categories, coordinates, provider and partnership details, realtime status, ads, road
 * information, opening hours and ticket sales. Almost every field is read-only through a getter.
 * Only the name and the coordinate have setters, so a caller can overwrite them after parsing.
 * Fields without SerializedName rely on the field name matching the JSON key.
 */
package com.sysazo.contents.data.gson.spot;

import com.google.gson.annotations.SerializedName;
import com.sysazo.contents.data.gson.spot.item.Ad;
import com.sysazo.contents.data.gson.spot.item.Affiliate;
import com.sysazo.contents.data.gson.spot.item.Coordinate;
import com.sysazo.contents.data.gson.spot.item.CorporateCard;
import com.sysazo.contents.data.gson.spot.item.Partnerships;
import com.sysazo.contents.data.gson.spot.item.Provider;
import com.sysazo.contents.data.gson.spot.item.RealtimeStatus;
import com.sysazo.contents.data.gson.spot.item.RoadInfo;
import com.sysazo.contents.data.gson.spot.item.SpotDetail;
import com.sysazo.contents.data.gson.spot.item.SpotExtra;
import com.sysazo.contents.data.gson.spot.item.SpotOpeningHours;
import com.sysazo.contents.data.gson.spot.item.TicketSalesContents;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * スポット情報
 */
public class Spot implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Lists and objects stay null when the JSON omits their key, so callers must null-check them
     * before use.
     */
    ArrayList<SpotDetail> details;
    String code;
    String name;

    String addressCode;
    String postalCode;
    String addressName;
    String displayPhone;
    String phone;
    String ruby;
    String open;

    ArrayList<String> types;
    ArrayList<Category> categories;
    Coordinate coord;
    @SerializedName("attentionText")
    String attentionText;

    Provider provider;
    String updatedAt;
    SpotExactCoord exactCoord;
    Partnerships partnerships;
    ArrayList<Affiliate> affiliates;
    SpotExtra extra;
    RealtimeStatus realtimeStatus;
    Ad ad;
    RoadInfo roadInfo;

    /**
     * Primitive fields take 0 or false when the key is absent, so a distance of 0 cannot be told
     * apart from a missing distance.
     */
    int distance;
    SpotOpeningHours openingHours;

    /**
     * The explicit key names bind the JSON flags isHighway and isLargeVehicle; like withParking,
     * they read false when absent.
     */
    @SerializedName("isHighway")
    boolean isHighway;
    @SerializedName("isLargeVehicle")
    boolean isLargeVehicle;
    boolean withParking;//駐車場あり
    /**
     * The JSON key is ticketSales while the field and getter say ticketSalesContents, so renaming
     * the field keeps the mapping but changing the annotation breaks it.
     */
    @SerializedName("ticketSales")
    ArrayList<TicketSalesContents> ticketSalesContents;
    boolean adIndividualStore;
    CorporateCard corporateCard;

    public Ad getAd() {
        return ad;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public ArrayList<Affiliate> getAffiliates() {
        return affiliates;
    }

    public String getAttentionText() {
        return attentionText;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public CorporateCard getCorporateCard() {
        return corporateCard;
    }

    public ArrayList<SpotDetail> getDetails() {
        return details;
    }

    public String getDisplayPhone() {
        return displayPhone;
    }

    public int getDistance() {
        return distance;
    }

    public SpotExactCoord getExactCoord() {
        return exactCoord;
    }

    public SpotExtra getExtra() {
        return extra;
    }

    public String getName() {
        return name;
    }

    public String getOpen() {
        return open;
    }

    public SpotOpeningHours getOpeningHours() {
        return openingHours;
    }

    public Partnerships getPartnerships() {
        return partnerships;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Provider getProvider() {
        return provider;
    }

    public RealtimeStatus getRealtimeStatus() {
        return realtimeStatus;
    }

    public RoadInfo getRoadInfo() {
        return roadInfo;
    }

    public String getRuby() {
        return ruby;
    }

    public ArrayList<TicketSalesContents> getTicketSalesContents() {
        return ticketSalesContents;
    }

    public ArrayList<String> getTypes() {
        return types;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAdIndividualStore() {
        return adIndividualStore;
    }

    public boolean isHighway() {
        return isHighway;
    }

    public boolean isLargeVehicle() {
        return isLargeVehicle;
    }

    public boolean isWithParking() {
        return withParking;
    }

    /**
     * Replaces the coordinate on this instance, so every holder of this same Spot sees the new
     * value.
     */
    public void setCoord(Coordinate coord) {
        this.coord = coord;
    }

    /**
     * Overwrites the parsed name on this instance, and the change is visible to every holder of
     * the same Spot.
     */
    public void setName(String name) {
        this.name = name;
    }
}
