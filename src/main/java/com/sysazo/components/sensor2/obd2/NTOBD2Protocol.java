/*
 * Enumerates protocol choices keyed by a one-character code and maps a code string back to its
 * constant.
 */
package com.sysazo.components.sensor2.obd2;

import android.text.TextUtils;

public enum NTOBD2Protocol {
    AUTO("0"),
    SAE_J1850_PWM("1"),
    SAE_J1850_VPW("2"),
    ISO_9141_2("3"),
    ISO_14230_4_KWP("4"),
    ISO_14230_4_KWP_FAST("5"),
    ISO_15765_4_CAN("6"),
    ISO_15765_4_CAN_B("7"),
    ISO_15765_4_CAN_C("8"),
    ISO_15765_4_CAN_D("9"),
    SAE_J1939_CAN("A"),
    USER1_CAN("B"),
    USER2_CAN("C"),
    UNKNOWN("Z");

    public final String value;

    NTOBD2Protocol(final String value) {
        this.value = value;
    }

    /**
     * 値が一致するプロトコルを返す。見つからない場合は UNKNOWN
     */
    public static NTOBD2Protocol find(final String number) {
        // TextUtils.equals tolerates null, so a null number matches no constant and falls through
        // to UNKNOWN. Matching is case-sensitive, so "a" gives UNKNOWN and "A" gives
        // SAE_J1939_CAN.
        for (NTOBD2Protocol e : NTOBD2Protocol.values()) {
            if (TextUtils.equals(e.value, number)) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
