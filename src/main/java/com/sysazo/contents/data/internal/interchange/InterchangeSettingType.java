/*
 * Maps interchange setting kinds to the fixed integer codes 0 to 3 and back.
 */
package com.sysazo.contents.data.internal.interchange;

/**
 * インターチェンジ設定種別のenum.
 */
public enum InterchangeSettingType {
    NO_SETTING(0),
    GETTING_ON(1),
    GETTING_OFF(2),
    VIA_JUNCTION(3);

    int mValue;

    InterchangeSettingType(int value) {
        mValue = value;
    }

    /**
     * Scans values() in order and returns the constant with a matching code; any other code, such
     * as 4 or -1, yields null rather than an exception.
     */
    public static InterchangeSettingType getName(int value) {
        for (InterchangeSettingType settingType : InterchangeSettingType.values()) {
            if (value == settingType.mValue) {
                return settingType;
            }
        }
        return null;
    }

    public int getValue() {
        return mValue;
    }

}
