/*
 * Names three break spot icon colors as plain constants without any attached data.
 */
package com.sysazo.contents.data.internal.breakspotmap

enum class BreakSpotIconColor {

    BLUE,

    GREEN,

    YELLOW
}
