/*
 * Two log kinds, each pairing a tag string with a Japanese display title.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

enum class ShareLogCustomLogType(val tag: String, val title: String) {
    CUSTOM("custom_log", "お気に入り"),
    READ("read_log", "相手から共有");
}
