/*
 * Holds one address record: its code, name, a coordinate, a list of exact coordinates, its postal
 * code and the list of address levels it is made of. It also fixes the code length for each level
 * of detail. Only code and name have setters; the other fields are read as stored.
 */
package com.sysazo.contents.data.gson.spot.address;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Address implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    public static final int CODE_LENGTH_PREFECTURES = 2;

    public static final int CODE_LENGTH_CITY = 5;

    /**
     * Derived from the city length: 5 + 6 = 11.
     */
    public static final int CODE_LENGTH_AREA_OF_TOWN = CODE_LENGTH_CITY + 6;

    public static final int CODE_LENGTH_TOWN = CODE_LENGTH_CITY + 3;

    /**
     * Built on the town length rather than the city length: 8 + 8 = 16.
     */
    public static final int CODE_LENGTH_BLOCK_OF_AREA = CODE_LENGTH_TOWN + 8;

    /**
     * Built on the area-of-town length: 11 + 10 = 21.
     */
    public static final int CODE_LENGTH_LOT_NUMBER = CODE_LENGTH_AREA_OF_TOWN + 10;

    /** 住所コード */
    String code;

    /** 名称 */
    String name;

    /** 座標 */
    Coordinate coord;

    /** 正確な緯度経度 */
    List<Coordinate> exactCoord;

    /** 郵便番号 */
    String postalCode;

    /** 住所情報 */
    ArrayList<AddressLevel> address;

    /**
     * Returns the stored list itself, so changes made through it alter this record.
     */
    public ArrayList<AddressLevel> getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public List<Coordinate> getExactCoord() {
        return exactCoord;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
