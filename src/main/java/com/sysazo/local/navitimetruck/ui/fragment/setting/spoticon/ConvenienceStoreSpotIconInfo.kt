/*
 * Pairs one convenience-store enum entry with a MapSettingsHelper so a settings row can read and
 * toggle whether that store's map icon is shown. The enum holds fixed data for each store, and
 * isCheck forwards every read and write to the helper, keyed by the category code, so the wrapper
 * keeps no state of its own.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapSettingsHelper

class ConvenienceStoreSpotIconInfo(
        val convenienceStore: ConvenienceStore,
        val helper: MapSettingsHelper
) {
    /**
     * Each entry bundles a label string, the category code the helper is keyed by, the map icon
     * drawable and the shadowless drawable shown in the settings row. values() returns the entries
     * in declaration order, and that is the order the settings list shows.
     */
    enum class ConvenienceStore(
            @StringRes val nameId: Int,
            val categoryCode: String,
            @DrawableRes val iconId: Int,
            @DrawableRes val shadowlessId: Int,
    ) {
        SEVEN_ELEVEN(
                R.string.setting_spot_icon_convenience_store_seven_eleven,
                "0201001001",
                R.drawable.map_icon_0201001001_0201001,
                R.drawable.ic_setting_spot_seven_eleven),
        FAMILY_MART(
                R.string.setting_spot_icon_convenience_store_family_mart,
                "0201001006",
                R.drawable.map_icon_0201001006_0201001,
                R.drawable.ic_setting_spot_family_mart),
        LAWSON(
                R.string.setting_spot_icon_convenience_store_lawson,
                "0201001009",
                R.drawable.map_icon_0201001009_0201001,
                R.drawable.ic_setting_spot_lawson),
        LAWSON_100(
                R.string.setting_spot_icon_convenience_store_lawson_100,
                "0206018002",
                R.drawable.map_icon_0206018002,
                R.drawable.ic_setting_spot_lawson_100),
        MINI_STOP(
                R.string.setting_spot_icon_convenience_store_mini_stop,
                "0201001005",
                R.drawable.map_icon_0201001005_0201001,
                R.drawable.ic_setting_spot_mini_stop),
        DAILY_YAMAZAKI(
                R.string.setting_spot_icon_convenience_store_daily_yamazaki,
                "0201001004",
                R.drawable.map_icon_0201001004_0201001,
                R.drawable.ic_setting_spot_daily_yamazaki),
        SEICO_MART(
                R.string.setting_spot_icon_convenience_store_seico_mart,
                "0201001011",
                R.drawable.map_icon_0201001011_0201001,
                R.drawable.ic_setting_spot_seico_mart),
    }

    /**
     * Reads and writes use different helper methods. The getter asks
     * isConvenienceStoreIconEnabled, while the setter calls setCategoryDetailMapIconEnabled with
     * the CONVENIENCE_STORE category's zoom range, so every store is set over that one range.
     */
    var isCheck: Boolean
        get() = helper.isConvenienceStoreIconEnabled(convenienceStore.categoryCode)
        set(isEnable) = helper.setCategoryDetailMapIconEnabled(
                convenienceStore.categoryCode,
                MapDataType.SpotIconCategory.CONVENIENCE_STORE.zoomRange,
                isEnable
        )
}
