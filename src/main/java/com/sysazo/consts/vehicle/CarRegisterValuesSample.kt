/*
 * Fixed vehicle presets for registration, each bundling a label resource, dimensions, capacity,
 * weight and a ChargeDivision.
 */
package com.sysazo.consts.vehicle

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R

enum class CarRegisterValuesSample(
        @StringRes val nameResId: Int,
        val length: Int,
        val width: Int,
        val height: Int,
        val maxCapacity: Int,
        val weight: Int,
        val chargeDivision: ChargeDivision) {

    /**
     * Constants are declared from smallest to largest, so ordinal order follows size.
     */
    STANDARD(R.string.vehicle_sample_values_standard, 4700, 1700, 2000, 1600, 3000, ChargeDivision.STANDARD),
    MIDDLE(R.string.vehicle_sample_values_middle, 6500, 2500, 3500, 4000, 7000, ChargeDivision.MIDDLE),
    LARGE(R.string.vehicle_sample_values_large, 8000, 2500, 3800, 6500, 11000, ChargeDivision.LARGE),
    SUPER_SIZE(R.string.vehicle_sample_values_super_size, 21000, 2500, 4100, 44000, 44000, ChargeDivision.SUPER_SIZE);

}
