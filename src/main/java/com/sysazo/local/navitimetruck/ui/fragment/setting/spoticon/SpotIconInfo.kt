/*
 * Wraps one SettingSpotIcon with a MapSettingsHelper so that isCheck reads and writes that icon's
 * enabled setting directly in the helper, with no cached copy. MY_SPOT is keyed by
 * MapIconType.MY_SPOT, and every other entry is keyed by its categoryInfo. The enum supplies each
 * row's label, icon drawable and category, and its declaration order is the order the settings
 * list shows.
 */
package com.sysazo.local.navitimetruck.ui.fragment.setting.spoticon

import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapDataType
import com.sysazo.map.helper.MapSettingsHelper
import com.sysazo.map.icon.MapIconType

class SpotIconInfo constructor(val icon: SettingSpotIcon,
                               private val helper: MapSettingsHelper) {
    /**
     * Has no backing field. Each read asks the helper, so it reflects changes made elsewhere, and
     * each write is saved at once.
     */
    var isCheck: Boolean
        get() = when (icon) {
            // MY_SPOT is looked up by MapIconType rather than by its category, even though the
            // enum also gives it a SpotIconCategory.
            SpotIconInfo.SettingSpotIcon.MY_SPOT -> helper.isMapIconEnabled(MapIconType.MY_SPOT)
            else -> helper.isMapIconEnabled(icon.categoryInfo)
        }
        set(isEnable) = when (icon) {
            SpotIconInfo.SettingSpotIcon.MY_SPOT -> helper.setMapIconEnabled(MapIconType.MY_SPOT, isEnable)
            else -> helper.setMapIconEnabled(icon.categoryInfo, isEnable)
        }

    //アイコンの順番はここで指定
    enum class SettingSpotIcon constructor(val showNameResId: Int, val categoryInfo: MapDataType.SpotIconCategory, val imageId: Int) {
        /**
         * SettingSpotIconFragment matches these first two string ids to give them detail rows that
         * open sub-screens instead of checkboxes.
         */
        CONVENIENCE_STORE(R.string.setting_spot_icon_convenience_store, MapDataType.SpotIconCategory.CONVENIENCE_STORE, R.drawable.ic_setting_spot_conveniencestore),
        GAS_STATION(R.string.setting_spot_icon_gas_station, MapDataType.SpotIconCategory.GAS_STATION, R.drawable.ic_setting_spot_gasstation),
        SAPA(R.string.setting_spot_icon_sapa, MapDataType.SpotIconCategory.SAPA, R.drawable.ic_setting_spot_sapa),
        LIVECAMERA(R.string.setting_spot_icon_livecamera, MapDataType.SpotIconCategory.LIVECAMERA, R.drawable.ic_setting_spot_livecamera),
        ROAD_STATION(R.string.setting_spot_icon_road_station, MapDataType.SpotIconCategory.ROAD_STATION, R.drawable.ic_setting_spot_roadstation),
        TRUCK_STATION(R.string.setting_spot_icon_truck_station, MapDataType.SpotIconCategory.TRUCK_STATION, R.drawable.ic_setting_spot_truckstation),
        UNLOADING_SPOT(R.string.setting_spot_icon_unloading_spot, MapDataType.SpotIconCategory.UNLOADING_SPOT, R.drawable.ic_setting_spot_unloading_spot),
        /**
         * SettingSpotIconFragment drops this entry when MemberUtils.isTruckPro is false, and
         * isCheck bypasses its categoryInfo.
         */
        MY_SPOT(R.string.setting_spot_icon_my_spot, MapDataType.SpotIconCategory.MY_SPOT, R.drawable.ic_my_spot_default),
        ORBIS(R.string.setting_spot_icon_orbis, MapDataType.SpotIconCategory.ORBIS, R.drawable.ic_setting_spot_orbis);
    }
}
