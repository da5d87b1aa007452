/*
 * Links map font size display names to map font sizes and converts between names, sizes and list
 * positions.
 */
package com.sysazo.consts.map

import com.sysazo.map.MapDataType

/**
 * 地図文字サイズ
 */
enum class MapFontSize(val showName: String, private val mFontSize: MapDataType.MapFontSize) {
    EXTRA_SMALL("極小", MapDataType.MapFontSize.EXTRA_SMALL),
    SMALL("小", MapDataType.MapFontSize.SMALL),
    MEDIUM("中", MapDataType.MapFontSize.MEDIUM),
    LARGE("大", MapDataType.MapFontSize.LARGE),
    KING_LARGE("特大", MapDataType.MapFontSize.KING_LARGE);

    companion object MapFontSizeFinder {

        /**
         * Returns the ordinal of the entry with that name, or 0, the EXTRA_SMALL position, when
         * none matches; for example, "大" gives 3.
         */
        fun indexOfShowName(targetName: String) =
                MapFontSize.values().indices.find { MapFontSize.values()[it].showName == targetName } ?: 0

        /**
         * The caller's default is returned when no display name matches.
         */
        fun sizeOfShowName(targetSize: String, defaultValue: MapDataType.MapFontSize) =
                MapFontSize.values().find { it.showName == targetSize }?.mFontSize ?: defaultValue

        /**
         * Sizes without an entry fall back to MEDIUM's display name.
         */
        fun showNameOfSize(targetSize: MapDataType.MapFontSize) =
                MapFontSize.values().find { it.mFontSize == targetSize }?.showName ?: MapFontSize.MEDIUM.showName
    }
}
