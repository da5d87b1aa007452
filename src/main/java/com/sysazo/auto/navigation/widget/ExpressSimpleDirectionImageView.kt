/*
 * Shows one direction icon for a guide point. The constructor loads a list of icon resource IDs
 * from the themed attributes. Each updateData call then maps the guide point's code to STRAIGHT,
 * LEFT or RIGHT and shows the icon at that enum's index. A missing icon list, a null guide point,
 * an unmapped code, an out-of-range index or an exception leaves the view INVISIBLE rather than
 * GONE, so it keeps its layout space.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.guidance.GuidePointInfo
import com.sysazo.local.navitimetruck.AppStyleables

class ExpressSimpleDirectionImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Starts empty and stays empty when the theme gives no array, which makes every update hide
     * the view.
     */
    private var directionResIds: IntArray = IntArray(0)
    var hasData = false

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs,
                AppStyleables.ExpressSimpleDirectionImageView, 0, 0)
        try {
            // styleable index 0: array of direction icons
            val directionsId = typedArray.getResourceId(0, -1)
            if (directionsId != -1) {
                val typedDirections = typedArray.resources.obtainTypedArray(directionsId)
                // Entries that are not resources become -1, which setGPData treats as a request to
                // hide the view.
                directionResIds = IntArray(typedDirections.length())
                for (i in directionResIds.indices) {
                    directionResIds[i] = typedDirections.getResourceId(i, -1)
                }
                typedDirections.recycle()
            }
        } finally {
            typedArray.recycle()
        }
        // Runs after the icon list is loaded, so the view starts hidden with hasData false.
        updateData(null)
    }

    fun updateData(guidePointInfo: GuidePointInfo?) {
        when {
            // Checked before the null case, so a view without icons is never shown.
            directionResIds.isEmpty() -> {
                hasData = false
                visibility = View.INVISIBLE
            }
            guidePointInfo == null -> {
                hasData = false
                visibility = View.INVISIBLE
            }
            else -> {
                hasData = true
                setGPData(guidePointInfo)
            }
        }
    }

    private fun setGPData(guidePointInfo: GuidePointInfo) {
        try {
            val resId = getDirectionResId(guidePointInfo)
            // -1 covers NO_DATA, array entries that were not resources, and lookup failures.
            if (resId == -1) {
                visibility = View.INVISIBLE
            } else {
                setImageResource(resId)
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            hasData = false
            visibility = View.INVISIBLE
        }
    }

    /**
     * The index comes from the enum, so the array must list icons in STRAIGHT, LEFT, RIGHT order.
     * For example, code 5 gives RIGHT and index 2, and an array of only two entries throws here
     * and yields -1.
     */
    private fun getDirectionResId(guidePointInfo: GuidePointInfo) = try {
        val directionType = toDirectionType(guidePointInfo.distance)
        if (directionType == ExpressSimpleDirectionType.NO_DATA)
            -1
        else
            directionResIds[directionType.index]
    } catch (e: Exception) {
        -1
    }

    /**
     * The code is read from the guide point's distance field; 255, 1 and anything above 7 fall to
     * NO_DATA.
     */
    private fun toDirectionType(direction: Int) =
        when {
            direction == 255 -> ExpressSimpleDirectionType.NO_DATA
            direction == 0 -> ExpressSimpleDirectionType.STRAIGHT
            (direction == 2) || (direction == 3) || (direction == 4) -> ExpressSimpleDirectionType.LEFT
            direction == 5 || direction == 6 || direction == 7 -> ExpressSimpleDirectionType.RIGHT
            else -> ExpressSimpleDirectionType.NO_DATA
        }


    /**
     * index is the position in directionResIds; NO_DATA's -1 is never used as an index because
     * getDirectionResId filters it first.
     */
    enum class ExpressSimpleDirectionType(val index: Int) {
        STRAIGHT(0),
        LEFT(1),
        RIGHT(2),
        NO_DATA(-1)
    }

    companion object {
        const val maxCount = 8
    }
}
