/*
 * ExpressLaneInfoView lays out one image per lane and gives each a background based on its
 * position and lane flags. setGPData hides the view when there is no lane data, no lane views or
 * only one lane, and otherwise calls updateLanes. updateLanes caps the lane count at 8 and uses
 * positionOf to map each view index to left, centre, right or none. getBackgroundResId turns that
 * position and the append flag into a LaneBackgroundType, and updateImage uses the type's index to
 * pick the resource from the normal or target array. An exception while reading the data hides the
 * whole view, while a failure on one lane image hides only that image.
 */
package com.sysazo.auto.navigation.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.sysazo.components.routesearch.guidance.NTGpInfo
import app.guidance.GuidePointInfo

/**
 * アニメーションなしでレーン情報が背景によって表示されるクラスです。
 */
class ExpressLaneInfoView protected constructor():LinearLayout(null){

    /** 設定されたデータを持っているフラグ。 */
    var hasData = false

    companion object {
        /** 表示する車線数の上限。 */
        private const val LIMIT = 8
    }
    /**
     * レーン背景の種類を識別するための列挙型です。
     * @property index 背景配列の添字として使用される整数値
     */
    enum class LaneBackgroundType(val index: Int) {
        /**
         * Each index points into normalBackgroundResIds and targetBackgroundResIds, so both arrays
         * need at least seven entries. NO_DATA is never used as an index.
         */
        NORMAL_CENTER(0),
        NORMAL_SIDE_LEFT(1),
        NORMAL_SIDE_RIGHT(2),
        APPEND_LEFT_CENTER(3),
        APPEND_LEFT_SIDE_LEFT(4),
        APPEND_RIGHT_CENTER(5),
        APPEND_RIGHT_SIDE_RIGHT(6),
        NO_DATA(-1)
    }
    private enum class Position{
        LEFT, CENTER, RIGHT, NONE;

        companion object{
            /**
             * The NONE range is checked first. With 3 lanes, index 0 is LEFT, 1 is CENTER, 2 is
             * RIGHT, and 3 or more is NONE. With 0 lanes every index is NONE, and with 1 lane
             * index 0 is LEFT.
             */
            fun positionOf(index:Int, laneNumber:Int):Position{
                return when (index){
                    in (laneNumber..Int.MAX_VALUE) ->  NONE
                    0->LEFT
                    laneNumber-1 -> RIGHT
                    else -> CENTER
                }
            }
        }
    }
    private lateinit var leftLaneImage: ImageView
    private lateinit var laneViews: List<ImageView>
    private lateinit var normalBackgroundResIds: IntArray
    private lateinit var targetBackgroundResIds: IntArray
    private fun getBackgroundResId(isAppend: Boolean, position: Position): LaneBackgroundType {
        // Append lanes get their own side backgrounds, while a centre lane gets the normal centre
        // background either way.
        return if (isAppend) {
            when (position) {
                Position.LEFT -> LaneBackgroundType.APPEND_LEFT_SIDE_LEFT
                Position.RIGHT -> LaneBackgroundType.APPEND_RIGHT_SIDE_RIGHT
                Position.CENTER -> LaneBackgroundType.NORMAL_CENTER
                Position.NONE -> LaneBackgroundType.NO_DATA
            }
        } else {
            when (position) {
                Position.LEFT -> LaneBackgroundType.NORMAL_SIDE_LEFT
                Position.RIGHT -> LaneBackgroundType.NORMAL_SIDE_RIGHT
                Position.CENTER -> LaneBackgroundType.NORMAL_CENTER
                Position.NONE -> LaneBackgroundType.NO_DATA
            }
        }
    }

    /** 車線ごとの背景を画像で設定します。 */
    private fun updateImage(
            imageView: ImageView,
            _isAppend: Boolean,
            _isTarget: Boolean,
            _toWhichSide: Position
    ): Boolean {
        try {
            val background = getBackgroundResId(_isAppend, _toWhichSide)
            // A NONE position hides the image and reports false before any array is read.
            if (background == LaneBackgroundType.NO_DATA) {
                imageView.visibility = View.GONE
                return false
            }
            if (_isTarget) {
                // An index beyond the array's size falls into the catch, which hides the image and
                // returns false.
                imageView.setBackgroundResource(targetBackgroundResIds[background.index])
            } else {
                imageView.setBackgroundResource(normalBackgroundResIds[background.index])
            }
            if (imageView.visibility != View.VISIBLE) {
                imageView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            imageView.visibility = View.GONE
            return false
        }
        return true
    }

    /**
     * 車線情報向けにUIを更新します。
     * @param laneInfo 車線情報
     */
    private fun updateLanes(laneInfo: NTGpInfo.NTLaneInfo) {
        // When 10 lanes are reported, only 8 are laid out, and views from index 8 on are hidden.
        val laneNum =
                if (laneInfo.laneNum > LIMIT) {
                    LIMIT
                } else {
                    laneInfo.laneNum
                }
        val laneViewsSize = laneViews.size
        // The loop runs over every view, not just the lanes, so surplus views are hidden on each
        // update.
        for (i in 0 until laneViewsSize) {
            val toWhichSide = Position.positionOf(i, laneNum)

            if (toWhichSide == Position.NONE) {
                laneViews[i].visibility = GONE
            } else {

                val isAppend = laneInfo.isAppendLane(i)
                val isTarget = laneInfo.isTargetLane(i)

                if (toWhichSide == Position.LEFT) {
                    // The extra left image shows only when the leftmost lane is not an append
                    // lane.
                    leftLaneImage.visibility = if (isAppend) GONE else VISIBLE
                }

                val result = updateImage(laneViews[i], isAppend, isTarget, toWhichSide)
                // If the leftmost lane fails, the remaining lanes are left as they were and the
                // view's visibility is not changed.
                if (i == 0 && !result) {
                    return
                }

                // The whole view is made visible only once the leftmost lane has been drawn.
                if (i == 0) {
                    visibility = VISIBLE
                }
            }
        }
    }

    /**
     * ガイド情報の結果をもとに結果を更新します。<br/>
     * 車線情報がない場合は非表示にし、ある場合は[updateLanes]を呼び出す。
     * @param mPointInfo ガイド情報
     */
    private fun setGPData(mPointInfo: GuidePointInfo) {
        try {
            val laneInfo = mPointInfo.laneInfo
            // An empty laneViews list means there is nothing to draw into, so the view is hidden
            // as if there were no data.
            if (laneInfo == null || laneViews.isEmpty()) {
                hasData = false
                visibility = GONE
            } else if (laneInfo.laneNum == 1) {
                /** 車線が1の場合は表示を行いません。 */
                hasData = false
                visibility = GONE
                return
            } else {
                hasData = true
                updateLanes(laneInfo)
            }
        } catch (e: Exception) {
            hasData = false
            visibility = GONE
        }
    }
}
