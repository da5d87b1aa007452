/*
 * Lists the two values of the my-spot storage location setting, DEFAULT and PREMIUM_PLUS.
 */
package com.sysazo.setting

/**
 * マイスポット保管場所の設定.
 */
enum class MySpotSaveLocationSetting {
    DEFAULT,

    PREMIUM_PLUS,
}
