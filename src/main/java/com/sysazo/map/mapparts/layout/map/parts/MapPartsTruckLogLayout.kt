/*
 * Layout whose init and updateGuideView simply call the base class, while scroll status changes
 * and fin are ignored.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.map.mapparts.MapPartsViewer

class MapPartsTruckLogLayout(context: Context, attrs: AttributeSet) : AbstractMapPartsLayout(context, attrs) {
    override fun init(viewer: MapPartsViewer?) {
        super.init(viewer)
    }

    /**
     * Passes info, including null, straight to the base implementation.
     */
    override fun updateGuideView(info: LibraGuidanceInfo?) {
        super.updateGuideView(info)
    }

    override fun setScrollStatus(isScrolling: Boolean) {}
    override fun fin() {}
}
