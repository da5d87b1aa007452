/*
 * Pairs the code and name of an address affected by a traffic regulation; both are returned
 * unchanged and may be null.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;

/**
 * 交通規制の対象住所.
 */
public class RegulationAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
