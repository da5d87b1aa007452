/*
 * Counts interchange entries in a master route plan and uses those counts to turn a list index
 * into a position in the full plan. createIcCountList groups consecutive IC-type entries, meaning
 * via-junction, getting-on and getting-off entries, and records each group's size when the next
 * non-IC point is reached. The lazy guidance list counts only target points, while the lazy master
 * list counts every point. countInsertionIndex first shifts an index by the number of non-target
 * NO_SETTING points, then by the IC counts that come before the shifted position.
 */
package com.sysazo.map.dialog.view.helper

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.point.MasterViaPoint

/**
 * ルート計画一覧のレイアウト用ヘルパ
 */
class RoutePlanListLayoutHelper(private val masterRoutePlan: ArrayList<MasterViaPoint>?) {
    // -- 選択された経由地ごとのICの数のリスト

    val guidanceIcCountList by lazy { createIcCountList(masterRoutePlan, false) }

    /**
     * Counts every point whatever its isTarget value; countReplaceIcAmount and
     * countPassedMasterIcAmountUntil read this list.
     */
    private val masterIcCountList by lazy { createIcCountList(masterRoutePlan, true) }

    /**
     *  経由地ごとに、その手前に続くICの数のリストを作る
     *
     *  considerMaster -> true  : 全体を対象
     *                 -> false : 選択された経由地のみ
     */
    private fun createIcCountList(
        masterVp: ArrayList<MasterViaPoint>?,
        considerMaster: Boolean
    ): ArrayList<Int> {
        // -- リストを作る
        val list = ArrayList<Int>()

        // -- 取得
        masterVp?.also {
            // Skipped non-target points do not reset the counter, so when considerMaster is false,
            // ICs on both sides of a skipped point fall into one group.
            var icCount = 0
            it.forEach {
                // -- マスターで判断するかを決める
                if (considerMaster || it.isTarget) {
                    // Example: settings GETTING_ON, GETTING_OFF, NO_SETTING, VIA_JUNCTION,
                    // NO_SETTING give the list [2, 1].
                    when (it.settingType) {
                        InterchangeSettingType.VIA_JUNCTION,
                        InterchangeSettingType.GETTING_ON,
                        InterchangeSettingType.GETTING_OFF -> {
                            ++icCount
                        }
                        else -> {
                            // Any non-IC point closes the current group, so a point with no ICs
                            // before it records 0.
                            list.add(icCount)
                            icCount = 0
                        }
                    }
                }
            }
        } ?: return list

        // IC entries after the last non-IC point are never added to the list, and a null plan
        // gives an empty list.
        return list
    }

    //=====================================================
    //                    関数群
    //=====================================================
    /**
     * 通過した代表GKの数を数える
     */
    private fun countPassedMasterGkAmount() =
        masterRoutePlan?.takeIf(ArrayList<MasterViaPoint>::isNotEmpty)
            ?.filter { !it.isTarget && it.settingType == InterchangeSettingType.NO_SETTING }
            ?.count()
            ?: 0

    /**
     * index までの通過した代表ICの数を返す
     */
    private fun countPassedMasterIcAmountUntil(index: Int) = masterIcCountList
        .slice(0 until index)
        .sum()

    //=====================================================
    //                     Public
    //=====================================================
    /**
     * 挿入するべきindex を計算する
     */
    fun countInsertionIndex(index: Int): Int =
        (index + countPassedMasterGkAmount()).let { it + countPassedMasterIcAmountUntil(it) }

    /**
    * 整形するIC量の数を数える
    */
    fun countReplaceIcAmount(index: Int) = masterIcCountList[index + countPassedMasterGkAmount()]

    /**
     * IC選択中のルート計画か
     */
    fun isIcSelectedRoutePlan() = guidanceIcCountList.any { it != 0 }
}
