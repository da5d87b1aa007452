/*
 * Layout that keeps the base behaviour except that scroll status changes and fin do nothing.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet

class MapPartsRouteResultLayout(context: Context, attrs: AttributeSet) : AbstractMapPartsLayout(context, attrs) {
    override fun setScrollStatus(isScrolling: Boolean) {}
    override fun fin() {}
}
