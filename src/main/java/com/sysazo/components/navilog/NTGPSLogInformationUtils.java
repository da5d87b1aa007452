package com.sysazo.components.navilog;

/**
 * GPSログの記録に関する定数です。
 */
public final class NTGPSLogInformationUtils {

    /**
     * 記録する移動手段
     */
    public enum Transportation {
        CAR,
        WALK,
        BYCYCLE,
        BIKE
    }

    private NTGPSLogInformationUtils() {
    }
}
