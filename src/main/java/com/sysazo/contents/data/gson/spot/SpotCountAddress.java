/*
 * Pairs an address level with the number of spots found there; the count reads 0 when unset and
 * the address reads null.
 */
package com.sysazo.contents.data.gson.spot;

import com.sysazo.contents.data.gson.spot.address.AddressLevel;

import java.io.Serializable;

/**
 * 住所ごとのスポット件数.
 */
public class SpotCountAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    AddressLevel address;
    int count;

    public AddressLevel getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }
}
