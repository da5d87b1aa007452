/*
 * Draws the lane diagram for a guide point's exit lanes as a row of up to maxCount ImageViews. The
 * constructor reads the item size and four resource arrays (normal and target lane icons, normal
 * and target backgrounds) from themed attributes, then creates maxCount hidden child views of that
 * size. updateData passes the guide point's NTLaneInfo to updateLanes, which gives each child a
 * Position from its index and the lane count. Each lane code maps to a LaneDirectionType and,
 * together with the append flag and position, to a LaneBackgroundType; their indices pick entries
 * from the target or normal arrays. The whole view is GONE when the size is unset, the input is
 * null, there is a single lane, or a step throws.
 */
package com.sysazo.auto.navigation.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.guidance.GuidePointInfo
import com.sysazo.components.routesearch.guidance.NTGpInfo.NTLaneInfo
import com.sysazo.local.navitimetruck.AppStyleables

class LaneInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Filled once in init and never resized; child i always shows lane i.
     */
    private val views: MutableList<ImageView> = mutableListOf()
    /**
     * Stays zero when the attribute is missing, which makes updateData hide the view on every
     * call.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    /**
     * Left uninitialized when its attribute is absent; reading it then throws, and updateLaneView
     * catches that and hides the lane.
     */
    private lateinit var normalDirectionResIds: IntArray
    private lateinit var targetDirectionResIds: IntArray
    private lateinit var normalBackgroundResIds: IntArray
    private lateinit var targetBackgroundResIds: IntArray

    var hasData = false

    init {
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attrs,
                AppStyleables.LaneInfoView, 0, 0)
        try {

            // styleable indices: 0 item height, 1 item width, 2 normal backgrounds,
            // 3 normal directions, 4 target backgrounds, 5 target directions
            itemWidth = typedArray.getDimensionPixelSize(1, 0)
            itemHeight = typedArray.getDimensionPixelSize(0, 0)

            val normalDirectionsId = typedArray.getResourceId(3, -1)
            if (normalDirectionsId != -1) {
                val typedNormalDirections = typedArray.resources.obtainTypedArray(normalDirectionsId)
                normalDirectionResIds = IntArray(typedNormalDirections.length())
                for (i in normalDirectionResIds.indices) {
                    normalDirectionResIds[i] = typedNormalDirections.getResourceId(i, -1)
                }
                typedNormalDirections.recycle()
            }

            val targetDirectionsId = typedArray.getResourceId(5, -1)
            if (targetDirectionsId != -1) {
                val typedTargetDirections = typedArray.resources.obtainTypedArray(targetDirectionsId)
                targetDirectionResIds = IntArray(typedTargetDirections.length())
                for (i in targetDirectionResIds.indices) {
                    targetDirectionResIds[i] = typedTargetDirections.getResourceId(i, -1)
                }
                typedTargetDirections.recycle()
            }

            val normalBackgroundsId = typedArray.getResourceId(2, -1)
            if (normalBackgroundsId != -1) {
                val typedNormalBackgrounds = typedArray.resources.obtainTypedArray(normalBackgroundsId)
                normalBackgroundResIds = IntArray(typedNormalBackgrounds.length())
                for (i in normalBackgroundResIds.indices) {
                    normalBackgroundResIds[i] = typedNormalBackgrounds.getResourceId(i, -1)
                }
                typedNormalBackgrounds.recycle()
            }

            val targetBackgroundsId = typedArray.getResourceId(4, -1)
            if (targetBackgroundsId != -1) {
                val typedTargetBackgrounds = typedArray.resources.obtainTypedArray(targetBackgroundsId)
                targetBackgroundResIds = IntArray(typedTargetBackgrounds.length())
                for (i in targetBackgroundResIds.indices) {
                    targetBackgroundResIds[i] = typedTargetBackgrounds.getResourceId(i, -1)
                }
                typedTargetBackgrounds.recycle()
            }
        } finally {
            typedArray.recycle()
        }
        // Called before the children exist; it only sets hasData and the container's visibility,
        // so the children do not need to exist yet.
        updateData(null)
        // Children are created hidden, and updateLanes shows only the ones that belong to existing
        // lanes.
        for (i in 0 until maxCount) {
            views += ImageView(this.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                adjustViewBounds = true
                this.visibility = View.GONE
            }.also {
                // Each child gets the fixed pixel size from the attributes, so the row's width is
                // itemWidth times the number of visible lanes.
                addView(it, LinearLayout.LayoutParams(itemWidth, itemHeight))
            }
        }
    }

    fun updateData(guidePointInfo: GuidePointInfo?) {
        when {
            (itemWidth <= 0 || itemHeight <= 0) -> {
                hasData = false
                visibility = View.GONE
            }
            (guidePointInfo == null) -> {
                hasData = false
                visibility = View.GONE
            }
            else -> {
                // hasData is set inside setGPData, which decides between drawing lanes and hiding.
                setGPData(guidePointInfo)
            }
        }
    }

    private fun setGPData(guidePointInfo: GuidePointInfo) {
        try {
            val laneInfo = guidePointInfo.exitLaneInfo
            when {
                (laneInfo == null || views.isEmpty()) -> {
                    hasData = false
                    visibility = View.GONE
                }
                (laneInfo.laneNum == 1) -> {
                    hasData = false
                    visibility = View.GONE
                }
                else -> {
                    hasData = true
                    updateLanes(laneInfo)
                }
            }
        } catch (e: Exception) {
            hasData = false
            visibility = View.GONE
        }
    }

    private fun updateLanes(laneInfo: NTLaneInfo) {
        // Caps the count at maxCount; for example, 10 lanes shows lanes 0 to 7 only.
        val laneNum = when {
            laneInfo.laneNum <= maxCount -> laneInfo.laneNum
            else -> maxCount
        }
        for (position in views.indices) {
            // With 3 lanes, indices 0, 1 and 2 give LEFT, CENTER and RIGHT, and indices 3 to 7
            // give NONE.
            val pos = Position.getPosition(position, laneNum)
            if (pos == Position.NONE) {
                views[position].visibility = View.GONE
            } else {
                val success = updateLaneView(
                        views[position],
                        laneInfo.getLaneDirection(position),
                        laneInfo.isAppendLane(position),
                        laneInfo.isTargetLane(position),
                        pos
                )
                // Only the first lane decides whether the row becomes visible. If the first lane
                // fails, the loop stops and later lanes are not updated, while a failure in any
                // other lane only hides that one child.
                if (position == 0) {
                    if (!success) {
                        return
                    } else {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun updateLaneView(
            view: ImageView, laneDirection: Int, appendLane: Boolean,
            targetLane: Boolean, position: Position
    ): Boolean {

        return try {
            // Codes not listed in getDirectionType map to NONE rather than NO_DATA, so they draw
            // the NONE icon.
            val directionType = getDirectionType(laneDirection)

            if (directionType == LaneDirectionType.NO_DATA) {
                view.visibility = View.GONE
                return false
            }

            // The background depends on position first; side lanes are affected by the direction
            // only through the append flag.
            val backgroundType = getBackgroundType(laneDirection, appendLane, position)

            if (backgroundType == LaneBackgroundType.NO_DATA) {
                view.visibility = View.GONE
                return false
            }

            // Both arrays are indexed by the enum index, so each array must be ordered to match
            // its enum; a short array throws and the lane is hidden.
            if (targetLane) {
                view.setImageResource(targetDirectionResIds[directionType.index])
                view.setBackgroundResource(targetBackgroundResIds[backgroundType.index])
            } else {
                view.setImageResource(normalDirectionResIds[directionType.index])
                view.setBackgroundResource(normalBackgroundResIds[backgroundType.index])
            }
            if (view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
            }
            true
        } catch (e: Exception) {
            view.visibility = View.GONE
            false
        }
    }

    /**
     * Single movements use the values 1, 2, 4 and so on up to 128, and each combined movement is
     * the sum of its two parts. For example, 24 = 8 (STRAIGHT) + 16 (SLANT_RIGHT).
     */
    private fun getDirectionType(laneDirection: Int) = when (laneDirection) {
        0 -> LaneDirectionType.NONE
        8 -> LaneDirectionType.STRAIGHT
        16 -> LaneDirectionType.SLANT_RIGHT
        32 -> LaneDirectionType.RIGHT
        64 -> LaneDirectionType.THIS_SIDE_RIGHT
        128 -> LaneDirectionType.U_TURN
        4 -> LaneDirectionType.THIS_SIDE_LEFT
        2 -> LaneDirectionType.LEFT
        1 -> LaneDirectionType.SLANT_LEFT
        24 -> LaneDirectionType.STRAIGHT_SLANT_RIGHT
        40 -> LaneDirectionType.STRAIGHT_RIGHT
        72 -> LaneDirectionType.STRAIGHT_THIS_SIDE_RIGHT
        12 -> LaneDirectionType.STRAIGHT_THIS_SIDE_LEFT
        10 -> LaneDirectionType.STRAIGHT_LEFT
        9 -> LaneDirectionType.STRAIGHT_SLANT_LEFT
        48 -> LaneDirectionType.RIGHT_SLANT_RIGHT
        96 -> LaneDirectionType.RIGHT_THIS_SIDE_RIGHT
        34 -> LaneDirectionType.RIGHT_LEFT
        6 -> LaneDirectionType.LEFT_THIS_SIDE_LEFT
        3 -> LaneDirectionType.LEFT_SLANT_LEFT
        else -> LaneDirectionType.NONE
    }

    /**
     * For an appended lane, side positions always use the append side backgrounds, and a center
     * lane picks the left or right append background from its direction code. For example, code 40
     * at CENTER gives APPEND_RIGHT_CENTER (index 5), while code 128 at CENTER falls to
     * NORMAL_CENTER. Non-appended lanes depend only on position.
     */
    private fun getBackgroundType(laneDirection: Int, appendLane: Boolean, position: Position) =
            if (appendLane) {
                when (laneDirection) {
                    1, 2, 3, 4, 6, 12 -> when (position) {
                        Position.LEFT -> LaneBackgroundType.APPEND_LEFT_SIDE_LEFT
                        Position.CENTER -> LaneBackgroundType.APPEND_LEFT_CENTER
                        Position.RIGHT -> LaneBackgroundType.APPEND_RIGHT_SIDE_RIGHT
                        Position.NONE -> LaneBackgroundType.NO_DATA
                    }
                    16, 24, 32, 40, 48, 72, 96 -> when (position) {
                        Position.LEFT -> LaneBackgroundType.APPEND_LEFT_SIDE_LEFT
                        Position.CENTER -> LaneBackgroundType.APPEND_RIGHT_CENTER
                        Position.RIGHT -> LaneBackgroundType.APPEND_RIGHT_SIDE_RIGHT
                        Position.NONE -> LaneBackgroundType.NO_DATA
                    }
                    // Codes 129, 130 and 132 have no type of their own in getDirectionType, but
                    // here they still choose the left center background.
                    9, 10, 129, 130, 132 -> when (position) {
                        Position.LEFT -> LaneBackgroundType.APPEND_LEFT_SIDE_LEFT
                        Position.CENTER -> LaneBackgroundType.APPEND_LEFT_CENTER
                        Position.RIGHT -> LaneBackgroundType.APPEND_RIGHT_SIDE_RIGHT
                        Position.NONE -> LaneBackgroundType.NO_DATA
                    }
                    else -> when (position) {
                        Position.LEFT -> LaneBackgroundType.APPEND_LEFT_SIDE_LEFT
                        Position.CENTER -> LaneBackgroundType.NORMAL_CENTER
                        Position.RIGHT -> LaneBackgroundType.APPEND_RIGHT_SIDE_RIGHT
                        Position.NONE -> LaneBackgroundType.NO_DATA
                    }
                }
            } else {
                when (position) {
                    Position.LEFT -> LaneBackgroundType.NORMAL_SIDE_LEFT
                    Position.CENTER -> LaneBackgroundType.NORMAL_CENTER
                    Position.RIGHT -> LaneBackgroundType.NORMAL_SIDE_RIGHT
                    Position.NONE -> LaneBackgroundType.NO_DATA
                }
            }

    /**
     * index is the slot in normalDirectionResIds and targetDirectionResIds; NO_DATA is -1 and is
     * checked before any array access.
     */
    enum class LaneDirectionType(val index: Int) {
        NONE(0),
        STRAIGHT(1),
        SLANT_RIGHT(2),
        RIGHT(3),
        THIS_SIDE_RIGHT(4),
        U_TURN(5),
        THIS_SIDE_LEFT(6),
        LEFT(7),
        SLANT_LEFT(8),
        STRAIGHT_SLANT_RIGHT(9),
        STRAIGHT_RIGHT(10),
        STRAIGHT_THIS_SIDE_RIGHT(11),
        STRAIGHT_THIS_SIDE_LEFT(12),
        STRAIGHT_LEFT(13),
        STRAIGHT_SLANT_LEFT(14),
        RIGHT_SLANT_RIGHT(15),
        RIGHT_THIS_SIDE_RIGHT(16),
        RIGHT_LEFT(17),
        LEFT_THIS_SIDE_LEFT(18),
        LEFT_SLANT_LEFT(19),
        NO_DATA(-1)
    }

    /**
     * index is the slot in the two background arrays, with the same -1 rule for NO_DATA.
     */
    enum class LaneBackgroundType(val index: Int) {
        NORMAL_CENTER(0),
        NORMAL_SIDE_LEFT(1),
        NORMAL_SIDE_RIGHT(2),
        APPEND_LEFT_CENTER(3),
        APPEND_LEFT_SIDE_LEFT(4),
        APPEND_RIGHT_CENTER(5),
        APPEND_RIGHT_SIDE_RIGHT(6),
        NO_DATA(-1)
    }

    /**
     * Marks where a child sits in the row, so edge lanes can get side backgrounds.
     */
    private enum class Position {
        LEFT, CENTER, RIGHT, NONE;

        companion object {
            /**
             * The checks run in order, so index 0 is LEFT even when it is also the last lane.
             */
            fun getPosition(position: Int, laneNum: Int) = when {
                (position >= laneNum) -> NONE
                (position == 0) -> LEFT
                (position == laneNum - 1) -> RIGHT
                else -> CENTER
            }
        }
    }

    companion object {
        /**
         * Sets both the number of child views and the cap on how many lanes are shown.
         */
        const val maxCount = 8
    }
}
