/*
 * Pairs a road name with its congestion count; when unset, the count reads 0 and the name reads
 * null.
 */
package com.sysazo.contents.data.gson.traffic;

import java.io.Serializable;

/**
 * 道路ごとの渋滞件数.
 */
public class TrafficCount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
