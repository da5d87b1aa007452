/*
 * Renders one saved log route as a card on the route-search top screen: a bold label, a
 * pill-shaped change label, a thin divider, the log name, and a row of tags.
 * RouteSearchTopLogRouteItem places these in a ConstraintLayout where each child hangs off the one
 * above it, and the tag row links to the parent's bottom. Tag text and visibility come from
 * ShareLogUtils. CarInfoTag draws a bordered chip only when the visibility it receives equals
 * View.VISIBLE.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.parts

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.contents.data.gson.sharelog.LogRouteItem
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

@Composable
fun RouteSearchTopLogRouteItem(
    item: LogRouteItem
) {
    // Background is applied after padding and fillMaxWidth, so the gray rounded fill covers only
    // the inset area and the tablet-aware margins stay transparent around the card.
    val rootModifier = Modifier
        .padding(
            start = SpaceUtils.mediumConsideredTablet,
            top = SpaceUtils.smallConsideredTablet,
            end = SpaceUtils.mediumConsideredTablet,
            bottom = SpaceUtils.xsmallConsideredTablet
        )
        .fillMaxWidth()
        .wrapContentHeight()
        .background(ColorUtils.getGrayItemBackground(), RoundedCornerShape(4.dp))
    // Composable reads: constrainAs blocks are not composable, so the margins are read here.
    val spaceMedium = SpaceUtils.medium
    val spaceSmall = SpaceUtils.small
    val spaceXsmall = SpaceUtils.xsmall
    ConstraintLayout(
        modifier = rootModifier
    ) {
        val (labelRef, changeRef, titleRef, tagsRef, carTypeTagRef, dangerousGoodsTagRef, dividerRef) = createRefs()
        Text(
            text = stringResource(id = R.string.route_search_top_log_route_on_text),
            modifier = Modifier.constrainAs(labelRef) {
                // The label uses a medium top margin while the change label uses a small one, so
                // the label sits slightly lower than the pill's top edge.
                top.linkTo(parent.top, margin = spaceMedium)
                start.linkTo(parent.start, margin = spaceSmall)
            },
            color = ColorUtils.getPrimaryTextDark(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.mediumRegularConsideredTablet.toSp() },
            fontWeight = FontWeight.Bold
        )
        // RoundedCornerShape(50) rounds the corners by half the height, giving a pill shape. The
        // background is drawn before the inner padding, so the blue fill includes that padding.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .constrainAs(changeRef) {
                    top.linkTo(parent.top, margin = spaceSmall)
                    end.linkTo(parent.end, margin = spaceSmall)
                }
                .background(ColorUtils.getBlueSystem(), RoundedCornerShape(50))
                .padding(
                    horizontal = SpaceUtils.small,
                    vertical = SpaceUtils.xxsmall
                )
        ) {
            Text(
                text = stringResource(id = R.string.common_change),
                color = ColorUtils.getBlueMain(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() }
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .constrainAs(dividerRef) {
                    // The divider is positioned below the change label, not the text label, so its
                    // vertical position depends on the pill's height. Its padding comes before its
                    // background, so the gray stripe is inset horizontally by the small spacing.
                    top.linkTo(changeRef.bottom, margin = spaceSmall)
                    start.linkTo(labelRef.start)
                    end.linkTo(changeRef.end)
                }
                .padding(horizontal = SpaceUtils.small)
                .background(ColorUtils.getGrayToolbar())
        )
        Text(
            text = item.summary.logName,
            modifier = Modifier
                .constrainAs(titleRef) {
                    // The title starts at the divider's start edge. Its own horizontal padding
                    // aligns the text with the inset divider stripe.
                    top.linkTo(dividerRef.bottom, margin = spaceXsmall)
                    start.linkTo(dividerRef.start)
                }
                .padding(horizontal = SpaceUtils.small),
            color = ColorUtils.getPrimaryTextDark(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() }
        )
        Row(
            modifier = Modifier
                .constrainAs(tagsRef) {
                    top.linkTo(titleRef.bottom, margin = spaceSmall)
                    start.linkTo(titleRef.start)
                    // Only this row links to parent.bottom, which closes the vertical chain. The
                    // wrap-content root therefore ends at the tag row plus the xsmall margin.
                    bottom.linkTo(parent.bottom, margin = spaceXsmall)
                }
                .padding(horizontal = SpaceUtils.small)
        ) {
            // The car-type chip is always passed View.VISIBLE, so it always renders, showing
            // whatever text getTagTextFrom returns for the code.
            CarInfoTag(ShareLogUtils.getTagTextFrom(LocalContext.current, item.summary.carType), View.VISIBLE)
            // The helper returns a pair of text and visibility. Any visibility other than VISIBLE,
            // including INVISIBLE, emits nothing, so no space is reserved for the chip.
            ShareLogUtils.getHasDangerousGoodsTagState(
                LocalContext.current,
                item.summary.carryingDangerousGoods
            ).let { state ->
                CarInfoTag(state.first, state.second)
            }
        }
    }

}

private @Composable
fun CarInfoTag(text: String, visibility: Int) {
    // Returning early emits no layout node at all, so a hidden chip takes no width in the Row.
    if (visibility != View.VISIBLE) return
    // The end padding is applied outside the border, leaving a gap between neighbouring chips. The
    // last padding sits inside the border and background.
    Box(
        modifier = Modifier
            .padding(end = SpaceUtils.xsmall)
            .wrapContentSize()
            .border(1.dp, ColorUtils.getGrayItemHighlight(), RoundedCornerShape(2.dp))
            .background(ColorUtils.getGrayItemBackground(), RoundedCornerShape(2.dp))
            .padding(horizontal = SpaceUtils.small, vertical = SpaceUtils.xxsmall)
    ) {
        Text(
            text = text,
            color = ColorUtils.getGrayItemHighlight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            fontWeight = FontWeight.Bold
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    // The item is built with no-argument constructors and filled through apply. The summary fields
    // set here feed the title, the car-type chip, and the dangerous-goods chip.
    val item = LogRouteItem().apply {
        summary = LogRouteItem.Summary().apply {
            this.logName = "20230401_大阪-東京ルート"
            this.carType = RegulationCarType.MIDDLE_TRUCK.carTypeCode
            this.carryingDangerousGoods = true
        }
    }
    RouteSearchTopLogRouteItem(item)
}
