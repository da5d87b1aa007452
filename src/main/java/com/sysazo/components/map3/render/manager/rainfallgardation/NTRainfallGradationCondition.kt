/*
 * Holds the settings for a rainfall gradation display and notifies one listener after each change.
 * Colors live in two tables, one keyed by rainfall level with seven defaults and one keyed by
 * detail level with fifteen defaults, both filled at construction. Assigning either map resets its
 * table to the defaults first and then overlays the given entries. The setters for the flags and
 * the gap skip notification when the value is unchanged.
 */
package com.sysazo.components.map3.render.manager.rainfallgardation

import android.graphics.Color

import com.sysazo.components.map3.config.NTMapDataType

/**
 * 雨量グラデーション表示で使用する条件設定クラス.
 *
 * 以下のような設定が可能。
 * - 雨量データの各レベルの表示色
 * - 詳細レベルの表示色
 * - 積雪境界表現の有効可否
 * - 表示の有無
 */
internal class NTRainfallGradationCondition {

    /**
     * 値に変更を与えた際のリスナ.
     */
    interface NTOnRainfallGradationStatusChangeListener {
        /**
         * Called synchronously from update, on the caller's thread, with update's resetLayer
         * value.
         */
        fun onChangeStatus(isVisible: Boolean)
    }

    /**
     * A single listener; while it is null, changes are stored with no notification.
     */
    internal var statusChangeListener: NTOnRainfallGradationStatusChangeListener? = null

    /**
     * An equal assignment returns early, so the listener hears only real changes.
     */
    var isSnowEdge: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            update()
        }

    var isVisible: Boolean = false
        private set

    /**
     * The only writer of isVisible; it notifies only when the value differs.
     */
    fun setIsVisible(isVisible: Boolean) {
        if (this.isVisible == isVisible) {
            return
        }
        this.isVisible = isVisible
        update()
    }

    /**
     * Null until the first setSnowEdgeGap, so that first call always notifies, because null never
     * equals a Float.
     */
    var snowEdgeGap: Float? = null
        private set

    fun setSnowEdgeGap(snowEdgeGap: Float) {
        if (this.snowEdgeGap == snowEdgeGap) {
            return
        }
        this.snowEdgeGap = snowEdgeGap
        update()
    }

    /**
     * The getter returns the backing mutable map itself, so reads reflect later changes. The
     * setter resets all seven defaults and then overlays the given entries. For example, passing
     * only LEVEL_3 replaces that color, and the other six keys return to their defaults even if an
     * earlier assignment set them. Assigning the getter's own result resets everything, because
     * that same map is overwritten before it is copied. The setter notifies even when nothing
     * changed.
     */
    var colorMap: Map<NTMapDataType.NTRainfallLevel, Int>
        get() = levelColors
        set(value) {
            applyDefaultColor()
            if (!value.isEmpty()) {
                levelColors.putAll(value)
            }
            update()
        }
    private val levelColors = mutableMapOf<NTMapDataType.NTRainfallLevel, Int>()

    /**
     * Follows the same reset-then-overlay rule as colorMap, over the fifteen detail defaults, and
     * returns the live map.
     */
    var detailColor: Map<NTMapDataType.NTRainfallDetailLevel, Int>
        get() = detailLevelColors
        set(value) {
            applyDetailDefaultColor()
            if (!value.isEmpty()) {
                detailLevelColors.putAll(value)
            }
            update()
        }
    private val detailLevelColors = mutableMapOf<NTMapDataType.NTRainfallDetailLevel, Int>()


    /**
     * Must stay below both map declarations: initializers run in source order, so moving this
     * block up would fill maps that do not yet exist.
     */
    init {
        applyDefaultColor()
        applyDetailDefaultColor()
    }

    private fun applyDefaultColor() {
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_0] = LEVEL0_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_1] = LEVEL1_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_2] = LEVEL2_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_3] = LEVEL3_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_4] = LEVEL4_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_5] = LEVEL5_COLOR
        this.levelColors[NTMapDataType.NTRainfallLevel.LEVEL_6] = LEVEL6_COLOR
    }

    private fun applyDetailDefaultColor() {
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_0] = DETAIL_LEVEL0_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_1] = DETAIL_LEVEL1_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_2] = DETAIL_LEVEL2_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_3] = DETAIL_LEVEL3_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_4] = DETAIL_LEVEL4_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_5] = DETAIL_LEVEL5_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_6] = DETAIL_LEVEL6_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_7] = DETAIL_LEVEL7_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_8] = DETAIL_LEVEL8_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_9] = DETAIL_LEVEL9_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_10] = DETAIL_LEVEL10_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_11] = DETAIL_LEVEL11_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_12] = DETAIL_LEVEL12_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_13] = DETAIL_LEVEL13_COLOR
        this.detailLevelColors[NTMapDataType.NTRainfallDetailLevel.LEVEL_14] = DETAIL_LEVEL14_COLOR
    }

    /**
     * resetLayer defaults to false, and no call in this class passes a value, so the listener
     * always receives false.
     */
    private fun update(resetLayer: Boolean = false) {
        statusChangeListener?.onChangeStatus(resetLayer)
    }

    companion object {
        /**
         * Alpha is 255 times the fraction, truncated: 0.0 gives 0, which makes LEVEL_0 fully
         * transparent, and 0.7 gives 178.
         */
        private val LEVEL0_COLOR = Color.argb((255 * 0.0f).toInt(), 160, 210, 255)
        private val LEVEL1_COLOR = Color.argb((255 * 0.7f).toInt(), 160, 210, 255)
        private val LEVEL2_COLOR = Color.argb((255 * 0.7f).toInt(), 35, 140, 255)
        private val LEVEL3_COLOR = Color.argb((255 * 0.7f).toInt(), 0, 65, 255)
        private val LEVEL4_COLOR = Color.argb((255 * 0.7f).toInt(), 250, 245, 0)
        private val LEVEL5_COLOR = Color.argb((255 * 0.7f).toInt(), 255, 155, 0)
        private val LEVEL6_COLOR = Color.argb((255 * 0.7f).toInt(), 255, 40, 0)

        /**
         * Detail colors use the same alpha rule, so DETAIL_LEVEL0 is also fully transparent.
         */
        private val DETAIL_LEVEL0_COLOR = Color.argb((255 * 0.0f).toInt(), 149, 194, 232)
        private val DETAIL_LEVEL1_COLOR = Color.argb((255 * 0.7f).toInt(), 149, 194, 232)
        private val DETAIL_LEVEL2_COLOR = Color.argb((255 * 0.7f).toInt(), 111, 175, 229)
        private val DETAIL_LEVEL3_COLOR = Color.argb((255 * 0.7f).toInt(), 71, 155, 227)
        private val DETAIL_LEVEL4_COLOR = Color.argb((255 * 0.7f).toInt(), 30, 175, 209)
        private val DETAIL_LEVEL5_COLOR = Color.argb((255 * 0.7f).toInt(), 31, 199, 154)
        private val DETAIL_LEVEL6_COLOR = Color.argb((255 * 0.7f).toInt(), 58, 196, 60)
        private val DETAIL_LEVEL7_COLOR = Color.argb((255 * 0.7f).toInt(), 140, 198, 10)
        private val DETAIL_LEVEL8_COLOR = Color.argb((255 * 0.7f).toInt(), 198, 198, 24)
        private val DETAIL_LEVEL9_COLOR = Color.argb((255 * 0.7f).toInt(), 204, 165, 32)
        private val DETAIL_LEVEL10_COLOR = Color.argb((255 * 0.7f).toInt(), 222, 128, 17)
        private val DETAIL_LEVEL11_COLOR = Color.argb((255 * 0.7f).toInt(), 224, 85, 16)
        private val DETAIL_LEVEL12_COLOR = Color.argb((255 * 0.7f).toInt(), 204, 6, 6)
        private val DETAIL_LEVEL13_COLOR = Color.argb((255 * 0.7f).toInt(), 141, 3, 61)
        private val DETAIL_LEVEL14_COLOR = Color.argb((255 * 0.7f).toInt(), 93, 1, 71)
    }
}
