/*
 * Address candidate read from JSON by Gson, carrying a code, name, generation, old flag, postal
 * code, coordinate and a list of address levels, each behind a read-only getter. No field has a
 * SerializedName annotation, so under Gson's default naming each field name must match its JSON
 * key. The old flag is a primitive and reads false whenever the key is absent.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.address.AddressLevel;
import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 住所候補
 */
public class AddressCandidate implements Serializable {
    private static final long serialVersionUID = 1L;

    String code;
    String name;
    String generation;
    boolean old;
    String postalCode;

    Coordinate coord;
    ArrayList<AddressLevel> address;

    public ArrayList<AddressLevel> getAddress() {
        return address;
    }

    public String getCode() {
        return code;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getGeneration() {
        return generation;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public boolean isOld() {
        return old;
    }
}
