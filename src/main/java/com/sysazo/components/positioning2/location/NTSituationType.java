package com.sysazo.components.positioning2.location;

/**
 * 自律航法（DR）が推定した走行状況の種別です.
 */
public enum NTSituationType {

    /**
     * 状況なし.
     */
    NONE(0),
    ;

    public final int VALUE;

    NTSituationType(int value) {
        VALUE = value;
    }

    /**
     * Matches exact values only; an unknown value falls back to NONE.
     */
    public static NTSituationType getSituationType(int value) {
        for (NTSituationType type : NTSituationType.values()) {
            if (value == type.VALUE) {
                return type;
            }
        }
        return NONE;
    }
}
