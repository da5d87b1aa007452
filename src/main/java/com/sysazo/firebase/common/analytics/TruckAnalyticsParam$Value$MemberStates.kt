/*
 * Classifies membership into one of four uppercase labels, and fromContext derives the label from
 * MemberUtils checks on a Context.
 */
package com.sysazo.firebase.common.analytics

import android.content.Context

import com.sysazo.util.MemberUtils

/**
 * メンバーの種類を表す.
 */
enum class `TruckAnalyticsParam$Value$MemberStates`(val param: String) {
    PP("PP"),
    P("P"),
    DATA_MANAGE("DATA_MANAGE"),
    FREE("FREE");

    companion object {
        /**
         * 指定したContextに該当するメンバーの種類を返す.
         */
        fun fromContext(context: Context): `TruckAnalyticsParam$Value$MemberStates` {
            // The checks run in order and the first true one wins, so a context passing
            // isTruckProPlus gives PP whatever isTruckPro says, and a context passing none of the
            // three gives DATA_MANAGE.
            return when {
                MemberUtils.isTruckProPlus(context) -> PP
                MemberUtils.isTruckPro(context) -> P
                MemberUtils.isFreeOrDataManage(context) -> FREE
                else -> DATA_MANAGE
            }
        }
    }
}
