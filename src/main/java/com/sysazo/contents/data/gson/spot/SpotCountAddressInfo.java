/*
 * Holds per-address spot counts; isEmpty treats a null list like an empty one, while getItems
 * returns the field, which may be null.
 */
package com.sysazo.contents.data.gson.spot;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 住所ごとのスポット件数の検索結果.
 */
public class SpotCountAddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    ArrayList<SpotCountAddress> items;

    public ArrayList<SpotCountAddress> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
