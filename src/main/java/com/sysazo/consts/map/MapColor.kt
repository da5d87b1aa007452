/*
 * Links map color display names to map palette modes and converts between names, modes and list
 * positions.
 */
package com.sysazo.consts.map

import com.sysazo.map.MapDataType

/**
 * 地図色
 */
enum class MapColor(val showName: String, private val mMode: MapDataType.MapPaletteMode) {
    AUTO("自動", MapDataType.MapPaletteMode.AUTO),
    DAY("昼", MapDataType.MapPaletteMode.DAY),
    NIGHT("夜", MapDataType.MapPaletteMode.NIGHT);

    companion object MapColorFinder {

        /**
         * Returns the ordinal of the entry with that name, or 0 (AUTO) when none matches; for
         * example, "夜" gives 2.
         */
        fun indexOfShowName(targetName: String) =
                MapColor.values().indices.find { MapColor.values()[it].showName == targetName } ?: 0

        fun modeOfShowName(targetMode: String, defaultValue: MapDataType.MapPaletteMode) =
                MapColor.values().find { it.showName == targetMode }?.mMode ?: defaultValue

        /**
         * Modes without an entry fall back to AUTO's display name.
         */
        fun showNameOfMode(targetMode: MapDataType.MapPaletteMode) =
                MapColor.values().find { it.mMode == targetMode }?.showName ?: MapColor.AUTO.showName
    }
}
