/*
 * Holds display settings for roadside tree models: a zoom range (16 to 21 by default) checked by
 * isValidZoom, and a visibility flag whose real changes notify the registered listener with
 * isCreate false.
 */
package com.sysazo.components.map3.render.manager.roadsidetree

import android.content.Context
import com.sysazo.components.map3.type.NTZoomRange

class NTRoadsideTreeCondition internal constructor(
    val context: Context,
    val treeModelPath: String
) {
    private var statusChangeListener: NTOnRoadsideTreeStatusChangeListener? = null

    var zoomRange = NTZoomRange(DEFAULT_MIN_ZOOM_LEVEL, DEFAULT_MAX_ZOOM_LEVEL)
    /**
     * Assigning the current value again is ignored, so the listener hears only actual toggles.
     */
    var isVisible = true
        set(value) {
            if (value != field) {
                field = value
                update(false)
            }
        }

    private fun update(isCreate: Boolean) {
        statusChangeListener?.onChangeStatus(isCreate)
    }

    /**
     * 現在のズームレベルで表示可能かを判別します。
     *
     * @param zoomLevel 現在のズームレベル
     * @return true 表示可能, false 表示不可能
     */
    fun isValidZoom(zoomLevel: Float?): Boolean {
        // A null zoom level always yields false.
        zoomLevel?.let {
            return zoomRange.contains(it)
        }
        return false
    }

    /**
     * Only one listener is kept, and passing null stops notifications.
     */
    fun setOnStatusChangeListener(listener: NTOnRoadsideTreeStatusChangeListener?) {
        statusChangeListener = listener
    }

    interface NTOnRoadsideTreeStatusChangeListener {
        fun onChangeStatus(isCreate: Boolean)
    }

    companion object {
        private const val DEFAULT_MIN_ZOOM_LEVEL = 16f
        private const val DEFAULT_MAX_ZOOM_LEVEL = 21f
    }
}
