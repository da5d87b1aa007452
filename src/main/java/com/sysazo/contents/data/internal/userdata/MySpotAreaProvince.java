/*
 * Serializable province-level record of a code, a name and a count, with public fields only.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイスポット地域別データの都道府県版。
 *
 */
public class MySpotAreaProvince implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public int count;
}
