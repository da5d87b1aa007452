/*
 * Runs the supplied review click handler first and then logs a review-detail tap with the spot
 * name and category. The event goes to route-result analytics when isRouteResult is true and to
 * break-spot-map analytics otherwise.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailInfo
import com.sysazo.firebase.TruckAnalytics

/**
 * コメントのレビュータップ時のアクション
 */
private class CommentReviewClickAction(
    private val onClickReview: () -> Unit,
    private val isRouteResult: Boolean,
    private val detailInfo: BreakSpotDetailInfo?,
) : () -> Unit {

    override operator fun invoke() {
        onClickReview()

        // A null detailInfo or a missing field is logged as an empty string instead of null.
        val spotName = detailInfo?.spotName.orEmpty()
        val spotCategory = detailInfo?.spotCategory.orEmpty()
        if (isRouteResult) {
            TruckAnalytics.RouteResultAnalytics.logBreakSpotTapReviewDetail(spotName, spotCategory)
        } else {
            TruckAnalytics.BreakSpotMapAnalytics.sendMapTapReviewDetail(spotName, spotCategory)
        }
    }
}
