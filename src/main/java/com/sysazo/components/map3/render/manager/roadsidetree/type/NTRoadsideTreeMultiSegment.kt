/*
 * Gathers location lists into native location segments held by one native multi-segment. A linked
 * map keeps each segment with its list in insertion order. Destroy walks that map to free each
 * segment, then frees the multi-segment. Render and destroy are synchronized on this instance.
 */
package com.sysazo.components.map3.render.manager.roadsidetree.type

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.ndk.NTNvProjectionCamera
import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter
import com.sysazo.components.map3.render.ndk.gl.route.NTNvLocationSegment
import com.sysazo.components.map3.render.ndk.gl.route.NTNvMultiSegment
import app.render.GraphicContext

/**
 * 並木マルチセグメント
 */
class NTRoadsideTreeMultiSegment {

    private val mMultiSegment = NTNvMultiSegment()
    private val mSegmentMap = LinkedHashMap<NTNvLocationSegment, List<NTGeoLocation>>()

    /**
     * A null list is ignored; otherwise the segment is built with tolerance 0 and recorded in both
     * the map and the multi-segment.
     */
    fun addSegment(list: List<NTGeoLocation>?) {
        if (list == null) return
        val segment = NTNvLocationSegment()
        segment.setLocationList(list)
        segment.setTolerance(0)
        mSegmentMap[segment] = list
        mMultiSegment.addSegment(segment)
    }

    @Synchronized
    fun destroy() {
        // Segments are freed before the multi-segment, and the map is cleared so render stops
        // drawing afterwards.
        mSegmentMap.keys.forEach { it.destroy() }
        mSegmentMap.clear()
        mMultiSegment.destroy()
    }

    @Synchronized
    fun render(
        graphicContext: GraphicContext?, camera: NTNvProjectionCamera?,
        painter: INTNvGLStrokePainter?
    ) {
        // No segments, either never added or cleared by destroy, means nothing is rendered.
        if (mSegmentMap.isEmpty()) {
            return
        }
        mMultiSegment.render(graphicContext, camera, painter)
    }
}
