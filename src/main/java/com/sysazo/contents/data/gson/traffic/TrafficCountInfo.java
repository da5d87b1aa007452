/*
 * Holds per-road congestion counts; isEmpty treats a null list as empty, but getItems returns the
 * raw field and may return null.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 道路別の渋滞件数一覧 (渋滞件数APIの結果).
 */
public class TrafficCountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<TrafficCount> items;

    public ArrayList<TrafficCount> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
