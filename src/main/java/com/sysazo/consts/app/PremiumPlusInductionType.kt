/*
 * Names premium-plus functions by func string; fromFunc returns the exact, case-sensitive match or
 * null.
 */
package com.sysazo.consts.app

/**
 * 機能名
 */
enum class PremiumPlusInductionType(val func: String) {
    OFFLINE("offline"),
    LOGROUTE("logRoute"),
    ANDROID_AUTO("androidAuto"),
    REALTIME_TRUCK_LOG("realtimeTruckLog");

    companion object PremiumPlusInductionTypeFinder {
        fun fromFunc(func: String) = PremiumPlusInductionType.values().find{ it.func == func }
    }
}
