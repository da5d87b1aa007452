/*
 * Pairs an optional multi-segment with an optional list of 3D trees; dispose reaches only the
 * trees, and a null list does nothing.
 */
package com.sysazo.components.map3.render.manager.roadsidetree.type

import app.render.GraphicContext

/**
 * 並木表示情報
 */
internal class NTRoadsideTreeItem(
    val multiSegment: NTRoadsideTreeMultiSegment?,
    val tree3DList: List<NTRoadside3DTree>?
) {

    fun dispose(graphicContext: GraphicContext?) {
        tree3DList?.forEach {
            it.dispose(graphicContext)
        }
    }
}
