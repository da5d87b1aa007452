/*
 * Shows the distance from the current location to a guide point as a number and a unit, falling
 * back to a placeholder with the unit hidden when data is missing or the distance is negative.
 */
package com.sysazo.map.mapparts.widget.navi

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.databinding.DistanceToGoalBinding
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.AppStyleables
import com.sysazo.map.mapparts.guidance.GuidanceUtils

class DistanceToGoalViewBeta(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), INaviPartsView {

    private val binding: DistanceToGoalBinding = DistanceToGoalBinding.inflate(LayoutInflater.from(context), this, true)

    private val unknownString: String?

    init {
        val typedArray = context.obtainStyledAttributes(attrs, AppStyleables.NaviString)
        // Placeholder comes from attribute index 9 of the NaviString styleable and may be null if
        // unset.
        unknownString = typedArray.getString(9)
        typedArray.recycle()

        setUnknownText()
    }

    fun setUnknownText() {
        binding.distance.text = unknownString
        binding.unit.visibility = View.GONE
    }

    override fun updateGuidePointView(data: LibraGuidePointViewData?) {
        if (data == null) {
            setUnknownText()
            return
        }
        try {
            val distance = data.distanceFromCurrentLocation
            if (distance < 0) {
                setUnknownText()
                return
            }
            // GuidanceUtils splits the raw distance into display text and unit text; the unit is
            // shown again because setUnknownText hides it.
            val (distanceText, unitText) = GuidanceUtils.distanceAndUnit(distance)
            binding.distance.text = distanceText
            binding.unit.text = unitText
            binding.unit.visibility = View.VISIBLE
        } catch (e: Exception) {
            // do nothing
        }
    }
}
