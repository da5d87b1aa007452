/*
 * Wraps a Gson-filled list of address candidates; isEmpty treats a missing list and an empty one
 * alike, so callers can test it before iterating.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressCandidateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    ArrayList<AddressCandidate> items;

    public ArrayList<AddressCandidate> getItems() {
        return items;
    }


    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
