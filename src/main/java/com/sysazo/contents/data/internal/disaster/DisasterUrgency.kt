package com.sysazo.contents.data.internal.disaster

import androidx.annotation.ColorRes
import com.sysazo.local.navitimetruck.R

/**
 * 緊急度.
 */
enum class DisasterUrgency(val level: Int,
                           @ColorRes val baseColor: Int,
                           @ColorRes val innerColor: Int,
                           @ColorRes val outerColor: Int) {
    /**
     * 緊急.
     */
    HIGH(1,
        R.color.disaster_prevention_line_color_emergency_base,
        R.color.disaster_prevention_line_color_emergency_inner,
        R.color.disaster_prevention_line_color_emergency_outer
    ),
    /**
     * 警告.
     */
    MIDDLE(2,
        R.color.disaster_prevention_line_color_warning_base,
        R.color.disaster_prevention_line_color_warning_inner,
        R.color.disaster_prevention_line_color_warning_outer
    ),
    /**
     * 注意.
     */
    LOW(3,
        R.color.disaster_prevention_line_color_advisory_base,
        R.color.disaster_prevention_line_color_advisory_inner,
        R.color.disaster_prevention_line_color_advisory_outer
    ),
    /**
     * 無し.
     */
    NONE(9,
        R.color.disaster_prevention_line_color_none_base,
        R.color.disaster_prevention_line_color_none_inner,
        R.color.disaster_prevention_line_color_none_outer
    )
}
