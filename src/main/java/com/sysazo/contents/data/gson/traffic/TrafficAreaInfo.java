/*
 * Holds the top-level traffic areas; isEmpty counts a null list as empty, whereas getItems returns
 * the field unchanged and may return null.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 渋滞情報のエリア一覧 (エリアツリーAPIの結果).
 */
public class TrafficAreaInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<TrafficArea> items;

    public ArrayList<TrafficArea> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
