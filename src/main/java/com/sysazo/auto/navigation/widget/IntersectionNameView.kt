/*
 * Shows the name for a guide point as text, with "---" when there is no guide point or reading it
 * fails. For guide point type 2 whose spot is not a via point, it shows the spot name passed
 * through RouteSectionUtil.restoreViaMarkedPointName. Otherwise it shows the intersection name, or
 * a fixed fallback label when that name is empty.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.guidance.GuidePointInfo
import com.sysazo.map.helper.util.RouteSectionUtil

class IntersectionNameView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    var hasData = false

    init {
        // Starts with the "---" placeholder and hasData false.
        updateData(null)
    }

    fun updateData(guidePointInfo: GuidePointInfo?) {
        when (guidePointInfo) {
            null -> {
                hasData = false
                text = "---"
            }
            else -> {
                hasData = true
                setGPData(guidePointInfo)
            }
        }
    }

    private fun setGPData(guidePointInfo: GuidePointInfo) {
        text = try {
            // guide point type 2 with a spot that is not a via point shows the spot name
            if (guidePointInfo.guidePointType == 2 &&
                    !RouteSectionUtil.isViaPoint(guidePointInfo.spotName)) {
                RouteSectionUtil.restoreViaMarkedPointName(guidePointInfo.spotName)
            } else {
                nameOrDefault(guidePointInfo.intersectionName)
            }
        } catch (e: Exception) {
            // The catch block's value becomes the text, so a failure still replaces any earlier
            // name.
            hasData = false
            "---"
        }
    }

    /**
     * Only an empty string takes the fallback label; a name made of spaces is shown as it is.
     */
    private fun nameOrDefault(name: String) =
            if (name.isEmpty()) {
                "交差点"
            } else {
                name
            }

    companion object {
        const val maxCount = 8
    }
}
