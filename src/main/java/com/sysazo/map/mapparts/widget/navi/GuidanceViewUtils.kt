/*
 * Picks a direction icon resource id for a guide point. The ids come from the R.array.directions
 * typed array, loaded once into a shared cache on first use, and the *_INDEX constants address
 * positions in it. The guide point type is tried first, and if it yields no icon, the next
 * travelling direction decides.
 */
package com.sysazo.map.mapparts.widget.navi

import android.content.Context
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.helper.util.RouteSectionUtil

object GuidanceViewUtils {

    /**
     * Cache shared by every caller; an array item that is not a resource is stored as
     * UNKNOWN_RES_ID.
     */
    private var sDirectionResIds: IntArray? = null

    private const val UNKNOWN_RES_ID = -1

    // アイコンリソースの配列と対応するインデックス
    private const val STRAIGHT_INDEX = 0
    private const val UTURN_INDEX = 1
    private const val LEFT_INDEX = 2
    private const val SLANT_LEFT_INDEX = 3
    private const val THISSIDE_LEFT_INDEX = 4
    private const val RIGHT_INDEX = 5
    private const val SLANT_RIGHT_INDEX = 6
    private const val THISSIDE_RIGHT_INDEX = 7
    private const val UNKNOWN_INDEX = 8
    private const val IC_IN_INDEX = 9
    private const val IC_OUT_INDEX = 10
    private const val IC_INDEX = 11
    private const val JCT_INDEX = 12
    private const val TOLLGATE_INDEX = 13
    private const val SAPA_INDEX = 14
    private const val FERRY_INDEX = 15
    private const val SIDEWAY_INDEX = 16
    private const val DESTINATION_INDEX = 17
    /**
     * The array must hold at least 19 items in this order, otherwise the index lookups below
     * throw.
     */
    private const val TRANSITPOINT_INDEX = 18


    private fun loadDirectionResIds(context: Context) {
        if (sDirectionResIds != null) {
            return
        }

        val typedArray = context.resources.obtainTypedArray(R.array.directions)
        sDirectionResIds = IntArray(typedArray.length())
        (0 until typedArray.length()).forEach {
            sDirectionResIds?.set(it, typedArray.getResourceId(it, UNKNOWN_RES_ID))
        }
        typedArray.recycle()
    }

    /**
     * A null context or null data returns UNKNOWN_RES_ID (-1) without loading anything.
     */
    fun getDirectionResId(context: Context?, data: LibraGuidePointViewData?): Int {
        if (context == null) return UNKNOWN_RES_ID

        if (data == null) return UNKNOWN_RES_ID

        loadDirectionResIds(context)
        val resIds = sDirectionResIds ?: return UNKNOWN_RES_ID

        // 案内点種別の優先を未定義方向よりも上位に設定することにより、
        // 一般的なアイコンが表示されるケースを防ぐ。
        val gpType = data.guidePoint.guidePointType
        val direction = data.guidePoint.nextTravelingDirection

        // Types 1 and 2 return at once. The other matched types can still give UNKNOWN_RES_ID for
        // an unlisted direction, which falls through to the direction table. For example, type 4
        // with direction 5 gives the slant right icon, while type 4 with direction 3 gets nothing
        // here and then the slant left icon from the direction table.
        val gpTypeResId =
            when (gpType) {
                1 -> return resIds[DESTINATION_INDEX]
                2 -> {
                    // Shows the transit point icon only when RouteSectionUtil.isViaPoint accepts
                    // the spot name, otherwise the destination icon.
                    return if (RouteSectionUtil.isViaPoint(data.spotName)) {
                        resIds[TRANSITPOINT_INDEX]
                    } else {
                        resIds[DESTINATION_INDEX]
                    }
                }
                3 -> {
                    when (direction) {
                        0, 255 -> resIds[IC_IN_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                4 -> {
                    when (direction) {
                        0, 255 -> resIds[IC_OUT_INDEX]
                        2 -> resIds[SLANT_LEFT_INDEX]
                        5 -> resIds[SLANT_RIGHT_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                5, 6 -> resIds[FERRY_INDEX]
                8 -> {
                    when (direction) {
                        2 -> resIds[SLANT_LEFT_INDEX]
                        5 -> resIds[SLANT_RIGHT_INDEX]
                        255 -> resIds[JCT_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                17 -> resIds[SIDEWAY_INDEX]
                65537 -> {
                    when (direction) {
                        0, 255 -> resIds[IC_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                65538 -> {
                    when (direction) {
                        0, 255 -> resIds[SAPA_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                65539 -> {
                    when (direction) {
                        0, 255 -> resIds[TOLLGATE_INDEX]
                        else -> UNKNOWN_RES_ID
                    }
                }
                else -> UNKNOWN_RES_ID
            }

        // 優先案内点種別の方向アイコンが取得できなかった場合は、通常方向を検索する
        if (gpTypeResId != UNKNOWN_RES_ID) {
            return gpTypeResId
        }

        // Direction 255 and any unlisted value both map to the unknown icon.
        return when (direction) {
            255 -> resIds[UNKNOWN_INDEX]
            0 -> resIds[STRAIGHT_INDEX]
            1 -> resIds[UTURN_INDEX]
            2 -> resIds[LEFT_INDEX]
            3 -> resIds[SLANT_LEFT_INDEX]
            4 -> resIds[THISSIDE_LEFT_INDEX]
            5 -> resIds[RIGHT_INDEX]
            6 -> resIds[SLANT_RIGHT_INDEX]
            7 -> resIds[THISSIDE_RIGHT_INDEX]
            else -> resIds[UNKNOWN_INDEX]
        }
    }
}
