package com.sysazo.contents.data.internal.trafficmap.config

/**
 * Only emptyImagePath and moveArea have defaults, so every other field must be given. Both default
 * to null, and baseArea may also be null, so readers must handle their absence.
 */
data class TrafficMapAreaConfig(

    /** 区間のID */
    val areaId: Int,

    /** 区間の名前 */
    val areaName: String,

    /** 区間のタグ */
    val areaTag: String,

    /** 区間のコード */
    val areaCode: String,

    /** 区間の行数 */
    val row: Int,

    /** 区間の列数 */
    val col: Int,

    /** 区間のスケールの最大値 */
    val scaleMax: Int,

    /** 区間のスケールの最小値 */
    val scaleMin: Int,

    /** 区間が基準とする位置のX座標 */
    val baseX: Int,

    /** 区間が基準とする位置のY座標 */
    val baseY: Int,

    /** 区間の基準範囲 */
    val baseArea: TrafficMapBaseArea?,

    /** データのパス */
    val dataPath: String,

    /** イメージのパス */
    val imagePath: String,


    val imageZipPath:String,

    /** 背景色 */
    val bgColor : Int,

    /** イメージがない時の色 */
    val emptyImageColor: Int,

    /** イメージがない時のイメージのパス */
    val emptyImagePath: String? = null,

    /** 移動区間 */
    val moveArea: List<TrafficMapMoveArea>? = null
)
