/*
 * Layout whose init only forwards to the base class, and whose scroll status and fin overrides are
 * empty.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet
import com.sysazo.map.mapparts.MapPartsViewer

class MapPartsTrafficAccidentSpotLayout(context: Context?, set: AttributeSet?) : AbstractMapPartsLayout(context, set) {
    override fun setScrollStatus(isScrolling: Boolean) {}
    override fun fin() {}
    override fun init(viewer: MapPartsViewer?) {
        super.init(viewer)
    }
}
