/*
 * Enumerates four screen kinds: a navigation map and three contents screens (map, plain, menu).
 */
package com.sysazo.auto.data

enum class ScreenType {
    NAVIGATION_MAP,
    CONTENTS_MAP,
    CONTENTS,
    CONTENTS_MENU,
}
