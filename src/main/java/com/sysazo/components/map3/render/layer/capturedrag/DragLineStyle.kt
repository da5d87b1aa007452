package com.sysazo.components.map3.render.layer.capturedrag

import android.graphics.Color

/**
 * Look of the drag trace: visibility, line color and width, and a color that fills the whole
 * screen.
 */
class DragLineStyle(
        val visible: Boolean = true,
        val lineColor: Int = 0xffff0000.toInt(),
        val lineWidth: Float = 4.0f,
        val fillColor: Int = Color.argb(0x4c, 0x00, 0x00, 0x00)
)
