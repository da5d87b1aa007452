/*
 * Describes one traffic regulation: its affected addresses, road names, a note, hours and types.
 * Only getTypes guards against a missing list, returning a new empty list that is not stored, so
 * adding to that list changes nothing. The other getters may return null.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交通規制 (対象住所, 道路名, 時間帯, 規制種別).
 */
public class RegulationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<RegulationAddress> addresses;
    private ArrayList<String> roadNames;
    private String note;
    private String hours;
    private ArrayList<RegulationType> types;

    public ArrayList<RegulationAddress> getAddresses() {
        return addresses;
    }

    public ArrayList<String> getRoadNames() {
        return roadNames;
    }

    public String getNote() {
        return note;
    }

    public String getHours() {
        return hours;
    }

    /**
     * @return 規制種別 (なければ空)
     */
    public ArrayList<RegulationType> getTypes() {
        return types != null ? types : new ArrayList<RegulationType>();
    }
}
