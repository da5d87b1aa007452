package com.sysazo.components.routesearch.guidance;

/**
 * リアルタイム天気案内の種別（どの交通手段向けに案内するか）です。
 */
public enum NTWeatherGuidanceType {
    NONE(0),
    CAR(1),
    BICYCLE(2),
    BIKE(3);

    private final int mValue;

    NTWeatherGuidanceType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
