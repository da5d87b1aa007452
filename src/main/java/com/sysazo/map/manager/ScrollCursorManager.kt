/*
 * Shows a ScaleBar with the scroll-cursor texture over the map only while the map is being
 * scrolled. init creates the bar, hands it to MapManager and resets three flags, and each setter
 * stores its flag and recomputes visibility. The cursor is therefore visible only when enabled,
 * draw mode and scrolling are all true.
 */
package com.sysazo.map.manager

import app.scalebar.ScaleBar
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.MapContext

class ScrollCursorManager(context: MapContext) : AbstractManager(context) {
    private var mapManager: MapManager? = null
    private var scrollCursor: ScaleBar? = null
    private var scrollCursorEnabled = false
    private var isScroll = false
    private var isDrawScrollCursorMode = false

    override fun init() {
        // The flags are reset here, but visibility is not recomputed until a setter is called.
        isScroll = false
        isDrawScrollCursorMode = true
        scrollCursorEnabled = true
        mapManager = mMapContext.mapManager
        val cursor = createScrollCursor()
        scrollCursor = cursor
        mapManager?.setScrollCursor(cursor)
    }

    fun setIsDrawScrollCursorMode(isDrawScrollCursorMode: Boolean) {
        this.isDrawScrollCursorMode = isDrawScrollCursorMode
        updateScrollCursorVisibility()
    }

    fun setScrollCursorEnabled(scrollCursorEnabled: Boolean) {
        this.scrollCursorEnabled = scrollCursorEnabled
        updateScrollCursorVisibility()
    }

    fun setScrollStatus(isScroll: Boolean) {
        this.isScroll = isScroll
        updateScrollCursorVisibility()
    }

    private fun createScrollCursor(): ScaleBar {
        val scaleBar = ScaleBar(mMapContext)
        scaleBar.setNormalTexture(R.drawable.map_scroll_cursor)
        return scaleBar
    }

    private fun updateScrollCursorVisibility() {
        // When disabled or outside draw mode, the cursor is hidden whatever isScroll is. Setters
        // called before init change only the flags, since scrollCursor is still null.
        if (!scrollCursorEnabled) {
            scrollCursor?.setVisible(false)
            return
        }

        if (!isDrawScrollCursorMode) {
            scrollCursor?.setVisible(false)
            return
        }

        if (isScroll) {
            scrollCursor?.setVisible(true)
            // The label and line are turned on only when showing, and hiding leaves them as they
            // were.
            scrollCursor?.setLabelVisible(true)
            scrollCursor?.setLineVisible(true)
        } else {
            scrollCursor?.setVisible(false)
        }
    }
}
