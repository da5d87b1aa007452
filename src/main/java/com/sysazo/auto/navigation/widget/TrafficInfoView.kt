/*
 * A vertical LinearLayout that shows three stacked image rows, each coloured by the traffic status
 * at one distance step from a guide point. The constructor loads drawable IDs from an array
 * resource named by the TrafficInfoView styleable, indexed by TrafficStatusType.index. It then
 * builds three equal-height image views and reverses the list so that index 0 is the bottom row.
 * updateTrafficInfo is the entry point: it shows the view and sets hasData only when the drawable
 * IDs exist, the input and its traffic info are non-null, and filling the images throws nothing;
 * in every other case it hides the view.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.guidance.GuidePointInfo
import com.sysazo.components.routesearch.guidance.NTGpInfo
import com.sysazo.local.navitimetruck.R

class TrafficInfoView : LinearLayout {

    /**
     * index is the position in trafficStatusResIds whose drawable shows this status.
     */
    enum class TrafficStatusType(val index: Int) {
        NONE(0),
        SMOOTH(1),
        CROWDED(2),
        CONGEST(3),
        REGULATE(4),
        PROHIBIT(5)
    }

    private val imageViews: MutableList<ImageView> = mutableListOf()

    /**
     * This is assigned only when the styleable attribute names an array resource, so readers must
     * check isInitialized first.
     */
    private lateinit var trafficStatusResIds: IntArray

    /**
     * This is true only while the last update produced visible images.
     */
    var hasData: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL

        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TrafficInfoView, 0, 0)
        try {
            // -1 means the attribute is absent, which leaves trafficStatusResIds uninitialized and
            // keeps the view hidden.
            val resourceId = typedArray.getResourceId(0, -1)
            if (resourceId != -1) {
                val trafficStatusIdsTypedArray = typedArray.resources.obtainTypedArray(resourceId)
                trafficStatusResIds = IntArray(trafficStatusIdsTypedArray.length()).also { idIntArray ->
                    for (i in 0 until trafficStatusIdsTypedArray.length()) {
                        // An entry that is not a resource becomes -1.
                        idIntArray[i] = trafficStatusIdsTypedArray.getResourceId(i, -1)
                    }
                }
                trafficStatusIdsTypedArray.recycle()
            }
        } finally {
            typedArray.recycle()
        }

        // This runs before any image view exists, so it always ends in the hidden, no-data state.
        updateTrafficInfo(null)

        repeat(3) {
            ImageView(context).let { imageView ->
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.adjustViewBounds = true
                imageViews.add(imageView)
                // A height of 0 with weight 1 splits the height evenly across the three rows.
                addView(imageView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f))
            }
        }
        // Once reversed, imageViews[0] is the last view added, so distance 0 is drawn at the
        // bottom.
        imageViews.reverse()
    }

    /**
     * Raw status 15 maps to PROHIBIT, while 5 and every unlisted value map to NONE.
     */
    private fun toStatusType(value: Int): TrafficStatusType {
        return when(value) {
            0 -> TrafficStatusType.NONE
            1 -> TrafficStatusType.SMOOTH
            2 -> TrafficStatusType.CROWDED
            3 -> TrafficStatusType.CONGEST
            4 -> TrafficStatusType.REGULATE
            15 -> TrafficStatusType.PROHIBIT
            else -> TrafficStatusType.NONE
        }
    }

    /**
     * For example, if getTrafficStatus(2) returns 3, the result is CONGEST, so
     * trafficStatusResIds[3] becomes the background of the top row.
     */
    private fun updateStatusImages(trafficInfo: NTGpInfo.NTTrafficInfo) {
        val itemCount = imageViews.size
        for (distance in 0 until itemCount) {
            val status = trafficInfo.getTrafficStatus(distance)
            val statusType = toStatusType(status)
            val imageView = imageViews[distance]
            imageView.setBackgroundResource(trafficStatusResIds[statusType.index])
        }
    }

    private fun setGPData(gpInfo: GuidePointInfo) {
        try {
            val trafficStatus = gpInfo.trafficInfo

            if (trafficStatus == null || imageViews.isEmpty()) {
                hasData = false
                visibility = View.GONE
                return
            }
            hasData = true
            visibility = View.VISIBLE
            updateStatusImages(trafficStatus)
        } catch (e: Exception) {
            hasData = false
            visibility = View.GONE
        }
    }

    fun updateTrafficInfo(gpInfo: GuidePointInfo?) {
        // Without drawable IDs no row can be drawn, so the view is hidden for any input.
        if (!::trafficStatusResIds.isInitialized || trafficStatusResIds.isEmpty()) {
            hasData = false
            visibility = View.GONE
            return
        }
        when(gpInfo) {
            null -> {
                hasData = false
                visibility = View.GONE
            }
            else -> {
                setGPData(gpInfo)
            }
        }
    }

    companion object

}
