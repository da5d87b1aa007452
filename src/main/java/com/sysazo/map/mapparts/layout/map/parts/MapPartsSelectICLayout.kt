package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.mapparts.MapPartsViewer
import com.sysazo.util.DeviceInfo

class MapPartsSelectICLayout(context: Context?, set: AttributeSet?) : AbstractMapPartsLayout(context, set) {
    override fun setScrollStatus(isScrolling: Boolean) {}
    override fun fin() {}

    override fun init(viewer: MapPartsViewer?) {
        super.init(viewer)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val display = context.resources.displayMetrics
            val density = display.density
            // The screen width in dp times density gives pixels; for example, 800 dp at density
            // 2.0 is 1600 px, which gives an 800 px margin.
            val scrrenWidth = DeviceInfo.getScreenSizeDp(context).x * density
            if (DeviceInfo.isWidthWithin(context, resources.getDimensionPixelSize(R.dimen.spot_ic_setting_header_land_max_width))) {
                // If the viewer is null, no margins are set.
                viewer?.setCopyrightMargins(0, (scrrenWidth / 2).toInt(), 0)
            } else {
                viewer?.setCopyrightMargins(0, resources.getDimensionPixelSize(R.dimen.spot_ic_setting_header_land_width), 0)
            }
        }
    }
}
