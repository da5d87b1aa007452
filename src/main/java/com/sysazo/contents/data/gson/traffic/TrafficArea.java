/*
 * A node of the traffic area tree, with a code, a name and child areas. getChildren returns a
 * fresh empty list for a leaf, so a recursive walk needs no null check, but anything added to that
 * list is lost.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 渋滞情報のエリア (子エリアを持つことがある).
 */
public class TrafficArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private ArrayList<TrafficArea> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * @return 子エリア (なければ空)
     */
    public ArrayList<TrafficArea> getChildren() {
        return children != null ? children : new ArrayList<TrafficArea>();
    }
}
