package com.sysazo.contents.data.internal.trucklog

import android.graphics.Bitmap

/**
 * 画像のトリミングに必要なパラメータデータ
 *
 * @property bitmap ビットマップ
 * @property length 長さ（縦横は同じ）
 *
 * @property startX Xの開始位置
 * @property startY Yの開始位置
 */
data class TrimmedSquareImageData(
    val bitmap: Bitmap,
    val length: Int,
    val startX: Float,
    val startY: Float
)
