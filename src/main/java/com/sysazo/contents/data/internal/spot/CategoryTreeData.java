/*
 * Immutable code and name pair: both fields are final and set once by the constructor. Neither is
 * null-checked, so a getter can return null.
 */
package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * カテゴリの木の一項目 (コードと名称).
 */
public class CategoryTreeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String code;
    private final String name;

    public CategoryTreeData(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
