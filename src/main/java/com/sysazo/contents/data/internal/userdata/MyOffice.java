/*
 * Serializable office record with area name, area coordinates, zip code, address name and area
 * code, where copy returns a new instance holding the same values.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイオフィスデータ。
 * 
 */
public class MyOffice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String areaName;
    public int areaLon;
    public int areaLat;
    public String zipCode;
    public String addressName;
    public String areaCode;

    /**
     * Every field is a String or int, so this field-by-field copy shares no mutable state with the
     * source.
     */
    public MyOffice copy() {
        MyOffice dest = new MyOffice();
        dest.areaName = this.areaName;
        dest.areaLon = this.areaLon;
        dest.areaLat = this.areaLat;
        dest.zipCode = this.zipCode;
        dest.addressName = this.addressName;
        dest.areaCode = this.areaCode;
        return dest;
    }

}
