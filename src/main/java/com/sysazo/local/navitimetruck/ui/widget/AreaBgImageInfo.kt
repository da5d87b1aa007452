package com.sysazo.local.navitimetruck.ui.widget

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.sysazo.contents.data.internal.trafficmap.config.TrafficMapMoveArea
import com.sysazo.local.navitimetruck.R

/**
 * The card drawn behind one area's move button on the nationwide traffic map, for one zoom. The
 * card is centred on the button's anchor and frames the button, which is drawn 31% of its width
 * left of the anchor and 55% of its height above it (the button is scaled by zoom / 60).
 */
internal class AreaBgImageInfo(res: Resources, val zoom: Int, val moveArea: TrafficMapMoveArea) {

    var bgBitmap: Bitmap? = null
        private set

    init {
        val button = BitmapFactory.decodeResource(res, R.drawable.traffic_map_moveto_urban_expressway_normal, null)
        if (button != null && zoom > 0) {
            val buttonWidth = button.width * zoom / 60f
            val buttonHeight = button.height * zoom / 60f
            val margin = CARD_MARGIN_DP * res.displayMetrics.density * zoom / 60f
            // The farther edges from the anchor are 69% of the width and 55% of the height.
            val width = (2 * 0.69f * buttonWidth + 2 * margin).toInt()
            val height = (2 * 0.55f * buttonHeight + 2 * margin).toInt()
            if (width > 0 && height > 0) {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = CARD_COLOR }
                Canvas(bitmap).drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), margin, margin, paint)
                bgBitmap = bitmap
            }
            button.recycle()
        }
    }

    private companion object {
        const val CARD_MARGIN_DP = 4f
        val CARD_COLOR = Color.argb(0xCC, 0xFF, 0xFF, 0xFF)
    }
}
