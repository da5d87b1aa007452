/*
 * Handles a tap on a comment by running the supplied handler before any logging. It then sends the
 * spot name and category as a comment-tap event to route-result or break-spot-map analytics,
 * depending on isRouteResult.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotDetailInfo
import com.sysazo.firebase.TruckAnalytics

private class CommentTapAction(
    private val onClickReview: () -> Unit,
    private val isRouteResult: Boolean,
    private val detailInfo: BreakSpotDetailInfo?,
) : () -> Unit {

    override operator fun invoke() {
        // コメントをタップした際のアクション
        onClickReview()
        // コメントをタップしたログの送信
        val spotName = detailInfo?.spotName.orEmpty()
        // A null detailInfo yields empty strings for both logged values.
        val spotCategory = detailInfo?.spotCategory.orEmpty()
        if (isRouteResult) {
            TruckAnalytics.RouteResultAnalytics.logBreakSpotTapComment(spotName, spotCategory)
        } else {
            TruckAnalytics.BreakSpotMapAnalytics.sendMapTapComment(spotName, spotCategory)
        }
    }
}
