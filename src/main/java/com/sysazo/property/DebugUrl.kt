/*
 * Lists the selectable debug server targets, each pairing a lookup code with a display name, and
 * maps a code string back to its entry.
 */
package com.sysazo.property

@Suppress("unused")
enum class DebugUrl(val code: String, val domainName: String) {
    FOX092D("fox092d", "fox092d"),
    STAGING("staging", "オンプレステージング"),
    CLOUD("cloud", "クラウドステージング"),
    CLOUD_DEV1("dev1", "dev1"),
    CLOUD_DEV2("dev2", "dev2"),
    CLOUD_DEV3("dev3", "dev3");

    companion object {
        /** 一致するコードがなければ [CLOUD] を返す */
        @JvmStatic
        fun fromCode(code: String): DebugUrl {
            return values().find { it.code == code } ?: CLOUD
        }
    }
}
