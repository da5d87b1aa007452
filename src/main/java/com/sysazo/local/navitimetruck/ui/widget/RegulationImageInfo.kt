/*
 * Builds the map regulation icon for a code, scaled by the zoom value. The bitmap is decoded and
 * resized once, at construction.
 */
package com.sysazo.local.navitimetruck.ui.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysazo.local.navitimetruck.R

internal class  RegulationImageInfo(res: Resources, val zoom: Int, val code: String) {

    lateinit var iconBitmap: Bitmap
        private set

    /**
     * Only codes that map to a drawable set iconBitmap; for others it stays uninitialised and
     * reading it throws. The scale is zoom / (50 × density): zoom 100 at density 2.0 keeps a 40x40
     * bitmap at 40x40.
     */
    init {
        val resource = getIconResource(code)
        if (resource != -1) {
            val orgBitmap = BitmapFactory.decodeResource(res, resource, null)
            val density = res.displayMetrics.density
            iconBitmap = Bitmap.createScaledBitmap(
                orgBitmap,
                (orgBitmap.getWidth().toFloat() * zoom/(50f * density)).toInt(),
                (orgBitmap.getHeight().toFloat() * zoom/(50f * density)).toInt(),
                true
            )
        }
    }

    private fun getIconResource(regulationCode: String): Int {
        if (regulationCode.isEmpty()) {
            return -1
        }
        return when (regulationCode) {
            "35", "36" -> R.drawable.traffic_map_regulation
            else -> -1
        }
    }
}
