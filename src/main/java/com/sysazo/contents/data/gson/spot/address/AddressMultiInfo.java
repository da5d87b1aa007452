/*
 * Wraps the multi-reading address result. When items is missing, getAddressMulti creates and
 * stores an empty AddressMulti on the first call, so later calls return that same object.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

/**
 * 住所の複数読み検索 (五十音の行ごと) の結果.
 */
public class AddressMultiInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    AddressMulti items;

    /**
     * @return 行ごとの住所 (結果がなければ空)
     */
    public AddressMulti getAddressMulti() {
        if (items == null) {
            items = new AddressMulti();
        }
        return items;
    }
}
