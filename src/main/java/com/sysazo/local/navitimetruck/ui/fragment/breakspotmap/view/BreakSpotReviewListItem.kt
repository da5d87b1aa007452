/*
 * Renders one break spot review as a Compose list row. The row shows a date line, an optional
 * comment and an optional vehicle block. BreakSpotReviewListItem places these with a
 * ConstraintLayout. CarInfoView draws a type tag above a horizontal chain of three value cells
 * separated by thin dividers. CarInfoTextView renders each cell as a title over a locale-formatted
 * number. The previews cover the full row, an empty comment, no car info, and the vehicle block on
 * its own.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotCarInfo
import com.sysazo.contents.data.gson.breakspotmap.BreakSpotReview
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.convertTimeStringFormat
import com.sysazo.local.navitimetruck.ui.fragment.vehicle.CarTypeUtil

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

import java.text.NumberFormat

/**
 * The date text is always composed. The comment appears only when it is non-empty. The vehicle
 * block appears only when carInfo is non-null and CarTypeUtil.isCarSizeWithinStandards accepts its
 * weight, length, width, height and maxCapacity.
 */
@Composable
internal fun BreakSpotReviewListItem(
    breakSpotReview: BreakSpotReview
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(ColorUtils.getGrayAppBackground())
            .padding(vertical = SpaceUtils.large, horizontal = SpaceUtils.medium)
    ) {
        // All three references are created up front, even when the comment or vehicle block is
        // skipped in this composition.
        val (
            date, reviewComment, carInfo
        ) = createRefs()
        // The barrier sits under whichever of the date and the comment reaches lower, so the
        // vehicle block starts below a comment of any line count.
        val bottomBarrier = createBottomBarrier(date, reviewComment)
        // Spacing values are held in locals so the constrainAs lambdas below can use them as
        // margins.
        val spaceXs = SpaceUtils.xsmall
        val spaceM = SpaceUtils.medium
        Text(
            text = "${convertTimeStringFormat(breakSpotReview.registerTime)}${if (breakSpotReview.isOwn) " ${stringResource(id = R.string.break_spot_map_review_own)}" else ""}",
            modifier = Modifier
                .wrapContentSize()
                .constrainAs(date) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() }
        )

        // With an empty comment no Text is composed, and the vehicle block is spaced from the date
        // instead.
        if (breakSpotReview.comment.isNotEmpty()) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .constrainAs(reviewComment) {
                        // Sits just under the date; fillMaxWidth lets long comments wrap across
                        // the full row width.
                        top.linkTo(date.bottom, margin = spaceXs)
                        start.linkTo(parent.start)
                    },
                text = breakSpotReview.comment,
                color = ColorUtils.getPrimaryTextDark(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() }
            )
        }

        // The size check uses the same five dimensions passed below, so an out-of-standard vehicle
        // hides the whole block.
        if (breakSpotReview.carInfo != null && CarTypeUtil.isCarSizeWithinStandards(
                breakSpotReview.carInfo.weight,
                breakSpotReview.carInfo.length,
                breakSpotReview.carInfo.width,
                breakSpotReview.carInfo.height,
                breakSpotReview.carInfo.maxCapacity
            )
        ) {
            // Placed below the barrier with a medium margin, so it never overlaps the date or
            // comment.
            CarInfoView(
                modifier = Modifier
                    .constrainAs(carInfo) {
                        start.linkTo(parent.start)
                        top.linkTo(bottomBarrier, margin = spaceM)
                    },
                carInfo = breakSpotReview.carInfo
            )
        }
    }
}

/**
 * Lays out a vehicle type tag on its own line, then length, width and height cells in one row.
 * Each pair of cells is separated by a 1dp divider whose height follows the cell on its left.
 */
@Composable
private fun CarInfoView(modifier: Modifier, carInfo: BreakSpotCarInfo) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(ColorUtils.getGrayItemBackground())
            .padding(vertical = SpaceUtils.medium)
    ) {
        val (
            tag, carLength, firstDivider,
            carWidth, secondDivider, carHeight
        ) = createRefs()
        val spaceL = SpaceUtils.large

        // The tag label comes from CarTypeUtil using carType converted to a string.
        Text(
            modifier = Modifier
                .constrainAs(tag) {
                    start.linkTo(parent.start, margin = spaceL)
                    top.linkTo(parent.top)
                }
                .border(
                    width = 1.dp,
                    color = ColorUtils.getSecondaryTextLight(),
                    shape = RoundedCornerShape(2.dp)
                )
                .background(ColorUtils.getGrayItemBackground())
                .padding(start = SpaceUtils.xsmall, end = SpaceUtils.xsmall, bottom = 1.dp),
            text = CarTypeUtil.getTagTextFrom(carInfo.carType.toString()),
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            fontWeight = FontWeight.Bold
        )

        // Only the cells and dividers are chained horizontally; the tag stays outside the chain on
        // its own line.
        createHorizontalChain(
            carLength, firstDivider, carWidth, secondDivider, carHeight
        )

        CarInfoTextView(
            modifier = Modifier
                .constrainAs(carLength) {
                    start.linkTo(parent.start)
                    // All three cells link their top to the tag's bottom with the same margin, so
                    // they share one baseline row.
                    top.linkTo(tag.bottom, margin = spaceL)
                }
                .wrapContentHeight()
                .wrapContentWidth(),
            title = stringResource(id = R.string.selected_vehicle_length_title),
            value = carInfo.length
        )

        // The divider is 1dp wide. fillToConstraints stretches it from carLength's top to its
        // bottom, so it matches that cell's height.
        Spacer(
            modifier = Modifier
                .constrainAs(firstDivider) {
                    start.linkTo(carLength.end, margin = spaceL)
                    top.linkTo(carLength.top)
                    bottom.linkTo(carLength.bottom)
                    height = Dimension.fillToConstraints
                }
                .width(1.dp)
                .background(ColorUtils.getGrayInactive())
        )

        CarInfoTextView(
            modifier = Modifier
                .constrainAs(carWidth) {
                    start.linkTo(firstDivider.end, margin = spaceL)
                    top.linkTo(tag.bottom, margin = spaceL)
                    // Width and height cells also link to the parent's bottom, while carLength
                    // links only at the top.
                    bottom.linkTo(parent.bottom)
                }
                .wrapContentHeight()
                .wrapContentWidth(),
            title = stringResource(id = R.string.selected_vehicle_width_title),
            value = carInfo.width
        )

        Spacer(
            modifier = Modifier
                .constrainAs(secondDivider) {
                    start.linkTo(carWidth.end, margin = spaceL)
                    top.linkTo(carWidth.top)
                    bottom.linkTo(carWidth.bottom)
                    // Like the first divider, this one takes its height from the cell to its left.
                    height = Dimension.fillToConstraints
                }
                .width(1.dp)
                .background(ColorUtils.getGrayInactive())
        )

        CarInfoTextView(
            modifier = Modifier
                .constrainAs(carHeight) {
                    start.linkTo(secondDivider.end, margin = spaceL)
                    top.linkTo(tag.bottom, margin = spaceL)
                    bottom.linkTo(parent.bottom)
                }
                .wrapContentWidth()
                .wrapContentHeight(),
            title = stringResource(id = R.string.selected_vehicle_height_title),
            value = carInfo.height
        )
    }
}

@Composable
private fun CarInfoTextView(
    modifier: Modifier,
    title: String,
    value: Int
) {
    // The number format uses the default locale and is created again on every recomposition. For
    // example, 21000 shows as "21,000" in an English locale.
    val numberFormat = NumberFormat.getNumberInstance()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            textAlign = TextAlign.Center
        )

        Spacer(
            modifier = Modifier
                .height(SpaceUtils.xxsmall)
        )

        Text(
            text = numberFormat.format(value.toLong()).toString(),
            color = ColorUtils.getPrimaryTextDark(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() },
            fontWeight = FontWeight.Bold
        )

    }
}

/**
 * Preview with a long repeated comment and car info, to check wrapping and the barrier.
 */
@Preview
@Composable
private fun PreviewBreakSpotReviewListItem() {
    BreakSpotReviewListItem(
        breakSpotReview = BreakSpotReview(
            "おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由", true, 1,
            BreakSpotCarInfo(6, 2500, 21000, 2500, 4000, 10000), "2023-09-30 17:00:00"
        )
    )
}

/**
 * Preview with an empty comment, so the vehicle block is spaced from the date line.
 */
@Preview
@Composable
private fun PreviewBreakSpotNoReviewItem() {
    BreakSpotReviewListItem(
        breakSpotReview = BreakSpotReview(
            "", true, 1,
            BreakSpotCarInfo(8, 2500, 21000, 2500, 4000, 10000), "2023-09-30 17:00:00"
        )
    )
}

/**
 * Preview with null carInfo, so only the date and comment are shown.
 */
@Preview
@Composable
private fun PreviewBreakSpotNoCarInfoItem() {
    BreakSpotReviewListItem(
        breakSpotReview = BreakSpotReview(
            "おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由おすすめ理由", true, 1,
            null, "2023-09-30 17:00:00"
        )
    )
}

/**
 * Preview of the vehicle block alone, without the surrounding row.
 */
@Preview
@Composable
private fun PreviewReviewCarInfo() {
    CarInfoView(
        modifier = Modifier,
        carInfo = BreakSpotCarInfo(5, 2500, 21000, 2500, 4000, 10000)
    )
}
