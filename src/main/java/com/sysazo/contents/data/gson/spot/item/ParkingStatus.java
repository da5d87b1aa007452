/*
 * Holds one parking status as a code and its display text.
 */
package com.sysazo.contents.data.gson.spot.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkingStatus implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * The annotations fix the JSON keys, so renaming these fields does not change what Gson reads.
     */
    @SerializedName("code")
    String code;

    @SerializedName("text")
    String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
