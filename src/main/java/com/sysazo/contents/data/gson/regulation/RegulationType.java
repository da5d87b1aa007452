/*
 * Pairs an int code with a name for one kind of traffic regulation; a code that was never set
 * reads as 0.
 */
package com.sysazo.contents.data.gson.regulation;

import java.io.Serializable;

/**
 * 交通規制の種別 (アイコンのコードと名称).
 */
public class RegulationType implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
