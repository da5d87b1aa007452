/*
 * Describes one node from a node search: its id, name, coordinate, and address code and name. Each
 * getter returns its package-private field unchanged, so any of them may be null when the data
 * lacked it.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.item.Coordinate;

import java.io.Serializable;

/**
 * 駅などのノード (ノード検索結果の要素).
 */
public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    /** ノードID */
    String id;
    /** ノード名 */
    String name;
    /** 座標 */
    Coordinate coord;
    /** 住所コード */
    String addressCode;
    /** 住所名 */
    String addressName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public String getAddressCode() {
        return addressCode;
    }

    public String getAddressName() {
        return addressName;
    }
}
