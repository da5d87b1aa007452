/*
 * Lists each selectable gas-station entry for the spot-icon settings and wraps one entry with a
 * MapSettingsHelper so its map icon can be switched on or off. The GasStation enum carries the
 * fixed resources for each entry. isCheck passes reads and writes through to the helper, keyed by
 * the entry's category code, and keeps no value of its own. Unlike the convenience-store
 * counterpart, each entry also carries a second map drawable in priceIconId.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapSettingsHelper

/**
 * Holds nothing besides its two constructor values, so two wrappers built with the same entry and
 * helper make identical helper calls.
 */
class GasStationSpotIconInfo(
        val gasStation: GasStation,
        val helper: MapSettingsHelper,
) {
    /**
     * When adding an entry, keep the argument order: name string, category code, map icon, price
     * icon, then the shadowless settings icon. The four drawable and string resources are all
     * Ints, so swapping two of them, for example iconId and priceIconId, still compiles.
     */
    enum class GasStation(
            @StringRes val nameId: Int,
            val categoryCode: String,
            @DrawableRes val iconId: Int,
            @DrawableRes val priceIconId: Int,
            @DrawableRes val shadowlessId: Int,
    ) {
        /**
         * Every entry has its own category code, and its two map drawable names repeat that code.
         * The price variant's name adds a trailing _0.
         */
        ENEXFLEET(
                R.string.setting_spot_icon_gas_station_enexfleet,
                "0801001020",
                R.drawable.map_icon_0801001020_0801001,
                R.drawable.map_icon_0801001020_0801001_0,
                R.drawable.ic_setting_spot_enexfleet),
        NISHIFLEET(
                R.string.setting_spot_icon_gas_station_nishifleet,
                "0801001021",
                R.drawable.map_icon_0801001021_0801001,
                R.drawable.map_icon_0801001021_0801001_0,
                R.drawable.ic_setting_spot_nishifleet),
        TAIYOKOYU(
                R.string.setting_spot_icon_gas_station_taiyokoyu,
                "0801001022",
                R.drawable.map_icon_0801001022_0801001,
                R.drawable.map_icon_0801001022_0801001_0,
                R.drawable.ic_setting_spot_taiyokoyu),
        ENEOSWING(
                R.string.setting_spot_icon_gas_station_eneoswing,
                "0801001023",
                R.drawable.map_icon_0801001023_0801001,
                R.drawable.map_icon_0801001023_0801001_0,
                R.drawable.ic_setting_spot_eneoswing),
        KITASEKI(
                R.string.setting_spot_icon_gas_station_kitaseki,
                "0801001024",
                R.drawable.map_icon_0801001024_0801001,
                R.drawable.map_icon_0801001024_0801001_0,
                R.drawable.ic_setting_spot_kitaseki),
        APOLLOSTATION(
                R.string.setting_spot_icon_gas_station_apollostation,
                "0801001025",
                R.drawable.map_icon_0801001025_0801001,
                R.drawable.map_icon_0801001025_0801001_0,
                R.drawable.ic_setting_spot_apollostation),
        IDEMITSU(
            R.string.setting_spot_icon_gas_station_idemitsu,
            "0801001002",
            R.drawable.map_icon_0801001002_0801001,
            R.drawable.map_icon_0801001002_0801001_0,
            R.drawable.ic_setting_spot_idemitsu),
        ENEOS(
                R.string.setting_spot_icon_gas_station_eneos,
                "0801001003",
                R.drawable.map_icon_0801001003_0801001,
                R.drawable.map_icon_0801001003_0801001_0,
                R.drawable.ic_setting_spot_eneos),
        COSMO(
                R.string.setting_spot_icon_gas_station_cosmo,
                "0801001005",
                R.drawable.map_icon_0801001005_0801001,
                R.drawable.map_icon_0801001005_0801001_0,
                R.drawable.ic_setting_spot_cosmo),
        KYGNUS(
                R.string.setting_spot_icon_gas_station_kygnus,
                "0801001007",
                R.drawable.map_icon_0801001007_0801001,
                R.drawable.map_icon_0801001007_0801001_0,
                R.drawable.ic_setting_spot_kygnus),
        SHELL(
                R.string.setting_spot_icon_gas_station_shell,
                "0801001011",
                R.drawable.map_icon_0801001011_0801001,
                R.drawable.map_icon_0801001011_0801001_0,
                R.drawable.ic_setting_spot_shell),
        SOLATO(
                R.string.setting_spot_icon_gas_station_solato,
                "0801001013",
                R.drawable.map_icon_0801001013_0801001,
                R.drawable.map_icon_0801001013_0801001_0,
                R.drawable.ic_setting_spot_solato),
        JASS(
                R.string.setting_spot_icon_gas_station_jass,
                "0801001016",
                R.drawable.map_icon_0801001016_0801001,
                R.drawable.map_icon_0801001016_0801001_0,
                R.drawable.ic_setting_spot_jass),
        ITOCHU(
            R.string.setting_spot_icon_gas_station_itochu,
            "0801001017",
            R.drawable.map_icon_0801001017_0801001,
            R.drawable.map_icon_0801001017_0801001_0,
            R.drawable.ic_setting_spot_itochu),
        USAMI(
            R.string.setting_spot_icon_gas_station_usami,
            "0801001019",
            R.drawable.map_icon_0801001019_0801001,
            R.drawable.map_icon_0801001019_0801001_0,
            R.drawable.ic_setting_spot_usami),
        /**
         * Unlike every other entry, its shadowless settings icon is the generic
         * ic_setting_spot_gasstation drawable rather than one named after the entry.
         */
        OTHER(
            R.string.setting_spot_icon_gas_station_other,
            "0801001012",
            R.drawable.map_icon_0801001012_0801001,
            R.drawable.map_icon_0801001012_0801001_0,
            R.drawable.ic_setting_spot_gasstation),
    }

    /**
     * The getter reads through isGasStationMapIconEnabled, but the setter writes through
     * setCategoryDetailMapIconEnabled with the GAS_STATION category's zoom range, so all entries
     * are set over that same range. Nothing is cached, so each read returns whatever the helper
     * reports at that moment.
     */
    var isCheck: Boolean
        get() = helper.isGasStationMapIconEnabled(gasStation.categoryCode)
        set(isEnable) = helper.setCategoryDetailMapIconEnabled(
                gasStation.categoryCode,
                MapDataType.SpotIconCategory.GAS_STATION.zoomRange,
                isEnable
        )
}
