/*
 * Serializable record of a code, a name and a count, with public fields and no behavior.
 */
package com.sysazo.contents.data.internal.userdata;

import java.io.Serializable;

/**
 * マイスポット地域別データの市区町村版。
 *
 */
public class MySpotAreaAdminJis implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    public int count;
}
