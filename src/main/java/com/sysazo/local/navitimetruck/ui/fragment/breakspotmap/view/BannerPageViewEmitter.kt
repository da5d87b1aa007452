/*
 * Logs a coupon banner page view at most once for each time the shared flag is armed. Each true
 * value collected from the flow is checked against the MutableState flag. The event goes to
 * route-result analytics when isRouteResult is true and to break-spot-map analytics otherwise. The
 * flag is cleared afterwards.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.runtime.MutableState
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotCoupon
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailInfo
import com.sysazo.firebase.TruckAnalytics
import kotlinx.coroutines.flow.FlowCollector

/**
 * バナーのページビューをエミットするクラス
 */
private class BannerPageViewEmitter(
    private val isPageView: MutableState<Boolean>,
    private val isRouteResult: Boolean,
    private val detailInfo: BreakSpotDetailInfo,
    private val coupon: BreakSpotCoupon,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value && isPageView.value) {
            if (isRouteResult) {
                TruckAnalytics.RouteResultAnalytics.logCp2023CouponPv(
                    detailInfo.spotName,
                    coupon.providerKey,
                    coupon.type,
                )
            } else {
                val analytics = TruckAnalytics.BreakSpotMapAnalytics
                analytics.sendCouponPv(
                    detailInfo.spotName,
                    coupon.providerKey,
                    coupon.type,
                )
            }
            // Clearing the shared flag stops later true emissions from logging again until
            // something sets it back to true.
            isPageView.value = false
        }
    }
}
