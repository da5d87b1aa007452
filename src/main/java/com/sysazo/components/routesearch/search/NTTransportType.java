/*
 * Maps each transport mode to an integer code, with ALL as -1. getName looks a code up by a linear
 * search over values() and returns null for an unknown code, so callers must check for null.
 */
package com.sysazo.components.routesearch.search;

/**
 * 経路探索の交通手段です。
 */
public enum NTTransportType {
    CAR(0),
    WALK(1),
    BICYCLE(2),
    PUBLIC_TRANSPORT(3),
    /**
     * すべての交通手段
     */
    ALL(-1);

    private final int mValue;

    NTTransportType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * コードから交通手段を取得します。該当しない場合null。
     */
    public static NTTransportType getName(int value) {
        // For example, getName(3) returns PUBLIC_TRANSPORT and getName(7) returns null.
        for (NTTransportType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
