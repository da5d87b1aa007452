/*
 * Callback that stores the loaded ETC discount plans, keyed by string, on the fragment and then
 * clears its request-in-progress flag.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import com.sysazo.consts.route.EtcDiscountPlanValue

/**
 * ＥＴＣ割引設定時のハンドラ
 */
internal class EtcDiscountPlanLoadedHandler(private val fragment: InterchangeSelectMapFragment) : (Map<String, EtcDiscountPlanValue>) -> Unit {
    override fun invoke(resultMap: Map<String, EtcDiscountPlanValue>) {
        fragment.etcDiscountPlanMap = resultMap
        fragment.isEtcDiscountRequesting = false
    }
}
