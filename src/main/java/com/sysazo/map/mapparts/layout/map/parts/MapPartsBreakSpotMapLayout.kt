/*
 * A map parts layout with no behaviour of its own: fin and setScrollStatus do nothing, leaving
 * everything to AbstractMapPartsLayout.
 */
package com.sysazo.map.mapparts.layout.map.parts

import android.content.Context
import android.util.AttributeSet

class MapPartsBreakSpotMapLayout(context: Context?, attrs: AttributeSet?) : AbstractMapPartsLayout(context, attrs) {

    override fun fin() {

    }

    override fun setScrollStatus(allowOtherMap: Boolean) {

    }
}
