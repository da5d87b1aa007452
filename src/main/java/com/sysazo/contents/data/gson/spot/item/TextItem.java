/*
 * One label and value pair, the item type of SpotDetail's texts, urls, copies and dates lists.
 */
package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;

public class TextItem implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    String label;

    String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
