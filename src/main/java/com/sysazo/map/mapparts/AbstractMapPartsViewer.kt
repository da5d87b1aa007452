/*
 * A FrameLayout base for map parts viewers that holds one AbstractMapPartsLayout, starting during
 * construction with the layout inflated for MapPartsType.NONE. Subclasses supply the default type
 * and the steps for switching layouts, handling configuration changes and initialising parts.
 */
package com.sysazo.map.mapparts

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.sysazo.map.MapContext
import com.sysazo.map.manager.MapPartsManager.MapPartsType
import com.sysazo.map.mapparts.layout.map.parts.AbstractMapPartsLayout

abstract class AbstractMapPartsViewer(mapContext: MapContext) : FrameLayout(mapContext) {

    protected val inflater: LayoutInflater = LayoutInflater.from(mapContext)

    val mapPartsType: MapPartsType?
        get() = if (mapPartsLayout == null) MapPartsType.NONE else mapPartsLayout?.mapPartsType

    protected var mapPartsLayout: AbstractMapPartsLayout? = null

    abstract val defaultMapPartsType: MapPartsType

    init {
        mapPartsLayout = inflater.inflate(MapPartsType.NONE.layoutId, null) as AbstractMapPartsLayout
    }

    abstract fun changeLayout(mapPartsType: MapPartsType?, screenChanged: Boolean)

    abstract fun configurationChanged(savedInstanceState: Bundle?)

    abstract fun init()

    abstract fun initMapParts(mapPartsLayout: AbstractMapPartsLayout?)
}
