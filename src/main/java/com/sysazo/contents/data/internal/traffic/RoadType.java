package com.sysazo.contents.data.internal.traffic;

/**
 * 道路種別 (渋滞情報の検索条件).
 */
public enum RoadType {
    /** 高速道路 */
    HIGHWAY("highway", 0),
    /** 一般道路 */
    LOCAL("local", 0);

    /** APIのroad-typeパラメータ値, DB保存値 */
    public final String value;

    /** APIのmin-jamパラメータ値 */
    public final int minJam;

    RoadType(String value, int minJam) {
        this.value = value;
        this.minJam = minJam;
    }

    /**
     * 値に一致する道路種別を返す.
     *
     * @param value 値
     * @return 道路種別, 一致しなければnull
     */
    public static RoadType match(String value) {
        for (RoadType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
