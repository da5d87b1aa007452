/*
 * Serializable record of one live camera spot for saving: name, id, integer coordinates, area,
 * road, address, a date and a favorite flag. The two filling constructors copy fields from a
 * LiveCameraSpotInfo, with area and favorite passed in, and either stamp the current time or take
 * a given date. deepCopy builds a new record through the setters.
 */
package com.sysazo.contents.data.internal.livecamera;

import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * ライブカメラデータ（保存用）.
 */
public class LiveCameraData implements Serializable {
    /** シリアライズID */
    private static final long serialVersionUID = 1L;

    /**
     * Package-private, like the other fields, so code in the same package can read and write them
     * without the accessors.
     */
    String name;
    String id;

    /**
     * Copied unchanged as ints from getLatitude and getLongitude; this class does no scaling.
     */
    int lat;
    int lon;

    /** 地域名 */
    String area;
    /** 道路名 */
    String road;

    /** 住所 */
    String address;

    /** 更新日 */
    Date date;

    /** お気に入り */
    boolean favorite;

    /**
     * @return addressを取得します。
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return areaを取得します。
     */
    public String getArea() {
        return area;
    }

    /**
     * @return dateを取得します。
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return idを取得します。
     */
    public String getId() {
        return id;
    }

    /**
     * @return latを取得します。
     */
    public int getLat() {
        return lat;
    }

    /**
     * @return lonを取得します。
     */
    public int getLon() {
        return lon;
    }

    /**
     * @return nameを取得します。
     */
    public String getName() {
        return name;
    }

    /**
     * @return roadを取得します。
     */
    public String getRoad() {
        return road;
    }

    /**
     * @return favoriteを取得します。
     */
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * addressを設定します。
     * 
     * @param address
     *            設定する address
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * areaを設定します。
     * 
     * @param area
     *            設定する area
     */
    public void setArea(String area) {
        this.area = area;
    }

    /**
     * dateを設定します。
     * 
     * @param date
     *            設定する date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * favoriteを設定します。
     * 
     * @param favorite
     *            設定する favorite
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * idを設定します。
     * 
     * @param id
     *            設定する id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * latを設定します。
     * 
     * @param lat
     *            設定する lat
     */
    public void setLat(int lat) {
        this.lat = lat;
    }

    /**
     * lonを設定します。
     * 
     * @param lon
     *            設定する lon
     */
    public void setLon(int lon) {
        this.lon = lon;
    }

    /**
     * nameを設定します。
     * 
     * @param name
     *            設定する name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * roadを設定します。
     * 
     * @param road
     *            設定する road
     */
    public void setRoad(String road) {
        this.road = road;
    }

    /**
     * Used by deepCopy; leaves strings and date null, coordinates 0 and favorite false.
     */
    public LiveCameraData() {

    }

    /**
     * spotInfo must not be null, since every field except area, favorite and date is read from it.
     */
    public LiveCameraData(String area, LiveCameraSpotInfo spotInfo, boolean favorite) {
        this.name = spotInfo.getSpotName();
        this.id = spotInfo.getId();
        this.lat = spotInfo.getLatitude();
        this.lon = spotInfo.getLongitude();
        this.area = area;
        this.road = spotInfo.getRoadName();
        this.address = spotInfo.getLocation();
        // Stamps the record with the moment of creation; the four-argument constructor takes the
        // date from the caller instead.
        this.date = new Date(System.currentTimeMillis());
        this.favorite = favorite;
    }

    /**
     * Same copying as the three-argument constructor, but keeps the caller's date as given, which
     * may be null.
     */
    public LiveCameraData(String area, LiveCameraSpotInfo spotInfo, boolean favorite, Date date) {
        this.name = spotInfo.getSpotName();
        this.id = spotInfo.getId();
        this.lat = spotInfo.getLatitude();
        this.lon = spotInfo.getLongitude();
        this.area = area;
        this.road = spotInfo.getRoadName();
        this.address = spotInfo.getLocation();
        this.date = date;
        this.favorite = favorite;
    }

    /**
     * Copies each field into a new instance. Strings are immutable, but the Date reference is
     * shared, so calling setTime on one record's date changes the other's too.
     */
    public LiveCameraData deepCopy() {
        LiveCameraData data = new LiveCameraData();
        data.setName(this.name);
        data.setId(this.id);
        data.setLat(this.lat);
        data.setLon(this.lon);
        data.setArea(this.area);
        data.setRoad(this.road);
        data.setAddress(this.address);
        data.setDate(this.date);
        data.setFavorite(this.favorite);
        return data;
    }

}
