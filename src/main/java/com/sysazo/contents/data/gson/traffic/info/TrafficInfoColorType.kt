/*
 * Pairs each display category returned by TrafficInfo.colorType with an icon color resource and a
 * text color resource.
 */
package com.sysazo.contents.data.gson.traffic.info

import androidx.annotation.ColorRes
import com.sysazo.local.navitimetruck.R

enum class TrafficInfoColorType(@ColorRes val iconColorRes: Int, @ColorRes val textColorRes: Int) {

    JAM(R.color.trafficmap_help_jam, R.color.text_color_primary),
    CONGESTION(R.color.trafficmap_help_congestion, R.color.text_color_primary),
    CLOSURE(R.color.trafficmap_help_closed, R.color.text_color_primary),
    /**
     * Only this entry and REGULATION use primary_text_dark for text; the other four use
     * text_color_primary.
     */
    CHAIN_REGULATION(R.color.trafficmap_help_chain, R.color.primary_text_dark),
    ACCIDENT(R.color.trafficmap_help_accident, R.color.text_color_primary),
    REGULATION(R.color.trafficmap_help_other, R.color.primary_text_dark),
}
