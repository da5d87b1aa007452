/*
 * Toll categories whose code is the matching NTCarRouteSearchParam.TollSegment value as a string,
 * paired with a label resource; SUPER_SIZE maps to TollSegment.SUPER_LARGE.
 */
package com.sysazo.consts.vehicle

import androidx.annotation.StringRes
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam
import com.sysazo.local.navitimetruck.R

enum class ChargeDivision(
        val code: String,
        @StringRes val nameResId: Int) {

    /**
     * code is the form stored in MyTruck.chargeDivision by the route search presets.
     */
    STANDARD(NTCarRouteSearchParam.TollSegment.STANDARD.value.toString(), R.string.charge_division_standard),
    MIDDLE(NTCarRouteSearchParam.TollSegment.MIDDLE.value.toString(), R.string.charge_division_middle),
    LARGE(NTCarRouteSearchParam.TollSegment.LARGE.value.toString(), R.string.charge_division_large),
    SUPER_SIZE(NTCarRouteSearchParam.TollSegment.SUPER_LARGE.value.toString(), R.string.charge_division_super_size)
}
