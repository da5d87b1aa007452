package com.sysazo.consts.route

import java.io.Serializable

/**
 * ETC 割引プラン (料金表の 1 行: プラン名、適用曜日、適用時間帯、注意書き)
 */
data class EtcDiscountPlanValue(
    val planName: String,
    val dayCondition: String,
    val timeCondition: String,
    val noticeText: String,
) : Serializable
