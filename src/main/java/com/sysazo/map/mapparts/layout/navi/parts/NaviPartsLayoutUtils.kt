/*
 * Offsets a next-point distance view by the next target's distance from the current location when
 * the next-next distance setting is on; otherwise the offset is zero.
 */
package com.sysazo.map.mapparts.layout.navi.parts

import android.content.Context
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.map.mapparts.widget.navi.DistanceToNextPointView
import com.sysazo.map.mapparts.widget.navi.INaviPartsView
import com.sysazo.navi.setting.NaviSetting

fun setDistanceSettingToNaviPartsViewIfNeed(context: Context, parts: INaviPartsView, nextTarget: LibraGuidePointViewData) {
    val distanceSetting = if (NaviSetting.getInstance(context).isNextNextDistanceFromNextEnabled) {
        nextTarget.distanceFromCurrentLocation
    } else {
        // 設定が無効の場合は0とする
        0
    }

    if (parts is DistanceToNextPointView) {
        // The distance is negated, so 300 becomes an addition of -300. Other view types are left
        // untouched.
        parts.setAdditionDistance(distanceSetting * -1)
    }
}
