/*
 * Lays out the reviews as a lazily built vertical list on the gray app background. The list is
 * inset by the padding that the enclosing scaffold passes in, and each row is drawn by
 * BreakSpotReviewListItem.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview
import com.sysazo.local.navitimetruck.R
import elretra.ColorUtils

@Composable
fun BreakSpotReviewListView(breakSpotReviewList: List<BreakSpotReview>, paddingValues: PaddingValues) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorUtils.getGrayAppBackground())
            .padding(paddingValues)
    ) {
        items(breakSpotReviewList.size) {
            BreakSpotReviewListItem(breakSpotReview = breakSpotReviewList[it])
            // A divider follows every row except the last, but a one-item list still gets one. For
            // example, size 3 puts dividers after rows 0 and 1, and size 1 puts one after row 0.
            if ((it in 0 until breakSpotReviewList.size - 1) || (breakSpotReviewList.size == 1))
                Divider(color = colorResource(id = R.color.gray_divider_light))
        }
    }
}
