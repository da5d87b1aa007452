/*
 * One level of an address hierarchy, with a code, name, reading and level. All four are strings
 * returned unchanged; level holds a number as text and is not parsed here.
 */
package com.sysazo.contents.data.gson.spot.address;

import java.io.Serializable;

/**
 * 住所の階層の一段 (都道府県, 市区町村, ...): コード, 名称, 読み, 階層.
 */
public class AddressLevel implements Serializable {
    private static final long serialVersionUID = 1L;

    String code;
    String name;
    String ruby;
    /** 階層 (数字の文字列) */
    String level;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRuby() {
        return ruby;
    }

    public String getLevel() {
        return level;
    }
}
