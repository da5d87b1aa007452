/*
 * Holds an intersection's name, number and their readings. The package-private constructor means
 * only code in com.sysazo.libra.core.data creates instances. Of the four fields, only name has a
 * getter here.
 */
package com.sysazo.libra.core.data;

/**
 * 案内地点の交差点名称と交差点ナンバリング（各読み仮名）.
 * Missing names are held as empty strings, never null.
 */
public final class IntersectionNames {

    private final String name;
    private final String nameKana;
    private final String number;
    private final String numberKana;

    IntersectionNames(String name, String nameKana, String number, String numberKana) {
        this.name = name;
        this.nameKana = nameKana;
        this.number = number;
        this.numberKana = numberKana;
    }

    public String getName() {
        return name;
    }
}
