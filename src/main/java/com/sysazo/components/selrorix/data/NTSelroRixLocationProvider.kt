/*
 * Maps location providers to string codes, with a provider name set only for GPS and
 * FUSED_LOCATION.
 */
package com.sysazo.components.selrorix.data

internal enum class NTSelroRixLocationProvider(val VALUE: String, val NAME: String? = null) {

    GPS("1", "gps"),
    NETWORK("2"),
    FIXED_SOUND("3"),
    NFC("4"),
    WIFI_TRIANGLE("5"),
    BLE_TRIANGLE("6"),
    WIFI_AND_DR("7"),
    BLE_AND_DR("8"),
    PDR("9"),
    FUSED_LOCATION("12", "fused"),
    TIMEOUT_LATEST_LOCATION("13"),
    UNKNOWN("99"),
    ;

    companion object {

        @JvmStatic
        fun from(name: String?) = if (name == null) UNKNOWN else
            values().firstOrNull { it.NAME == name } ?: UNKNOWN

    }

}
