/*
 * Draws the header of a break spot detail bottom sheet: a drag indicator bar, the spot name, a
 * category icon with its category name, then a spacer and a divider. All parts sit in one
 * ConstraintLayout with a gray background and rounded top corners. Each part is linked below the
 * one before it, so they stack as indicator, name, icon row, spacer, divider. An empty spot name
 * or category name falls back to StringUtils.unknownText. A tap anywhere on the header is passed
 * to the caller through onClick.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.sysazo.contents.data.gson.breakspotmap.BreakSpotInfo
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.getBreakSpotCategoryIconRes

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.StringUtils
import elretra.TextSizeUtils

@Composable
fun BreakSpotDetailBottomSheet(
    info: BreakSpotInfo,
    onClick: () -> Unit
) {
    // Because the modifier chain ends in selectable, the whole header area is one tap target that
    // calls onClick. Only the two top corners are rounded, so the bottom edge stays square where
    // it meets what lies below.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = ColorUtils.getGrayItemBackground(),
                shape = RoundedCornerShape(
                    topStart = SpaceUtils.cornerRadius,
                    topEnd = SpaceUtils.cornerRadius,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .selectable(
                selected = true,
                onClick = {
                    onClick()
                }
            )
    ) {
        // Each child takes one of these references in its constrainAs block. Later children link
        // to the references of earlier ones, which is what builds the top-to-bottom order.
        var (
            indicator,
            spotName,
            icon,
            categoryName,
            bottomSpace,
            divider
        ) = createRefs()
        // The spacing values are read once into locals so the constraint lambdas below can use
        // them.
        val spaceSConsideredTablet = SpaceUtils.smallConsideredTablet
        val spaceMConsideredTablet = SpaceUtils.mediumConsideredTablet
        val spaceS = SpaceUtils.small
        val spaceM = SpaceUtils.medium

        Box(
            modifier = Modifier
                .width(64.dp)
                .height(4.dp)
                .background(
                    color = ColorUtils.getPrimaryTextLight(),
                    shape = RoundedCornerShape(2.dp)
                )
                .constrainAs(indicator) {
                    // Linking both start and end to the parent, with no width override, centers
                    // the 64 by 4 dp bar horizontally.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top, margin = spaceSConsideredTablet)
                    end.linkTo(parent.end)
                })

        Text(
            modifier = Modifier
                .constrainAs(spotName) {
                    // With fillToConstraints, the name's width is exactly the span between the two
                    // side margins, so a long name wraps inside it instead of running past the
                    // edge.
                    top.linkTo(indicator.bottom, margin = spaceM)
                    start.linkTo(parent.start, margin = spaceMConsideredTablet)
                    end.linkTo(parent.end, margin = spaceMConsideredTablet)
                    width = Dimension.fillToConstraints
                },
            text = info.spotName.ifEmpty {
                // An empty spot name shows the unknown text rather than leaving a blank line in
                // the header.
                StringUtils.unknownText
            },
            style = TextStyle(
                color = ColorUtils.getPrimaryTextDark(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.mediumConsideredTablet.toSp() },
                fontWeight = FontWeight.Bold
            )
        )
        // The icon resource is chosen from both the category and the icon color by
        // getBreakSpotCategoryIconRes. The resulting id is then loaded by painterResource.
        val categoryIcon = getBreakSpotCategoryIconRes(info.breakSpotCategory, info.iconColor)
        val text = info.breakSpotCategoryName.ifEmpty { 
            StringUtils.unknownText 
        }
        val icon1 = painterResource(categoryIcon)
        Image(
            painter = icon1,
            contentDescription = "",
            modifier = Modifier.constrainAs(icon) {
                // The icon row starts spaceM below the name and spaceM in from the left edge.
                top.linkTo(spotName.bottom, margin = spaceM)
                start.linkTo(parent.start, margin = spaceM)
            }
        )
        Text(
            modifier = Modifier
                .constrainAs(categoryName) {
                    // Linking top to the icon's top and bottom to the icon's bottom centers the
                    // category text vertically against the icon. Its start sits spaceS to the
                    // right of the icon, and fillToConstraints keeps it inside the end margin.
                    top.linkTo(icon.top)
                    start.linkTo(icon.end, margin = spaceS)
                    end.linkTo(parent.end, margin = spaceMConsideredTablet)
                    bottom.linkTo(icon.bottom)
                    width = Dimension.fillToConstraints
                },
            text = text,
            color = ColorUtils.getPrimaryTextDark(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() }
        )

        // Only the spacer's height matters: it sets a gap of mediumConsideredTablet between the
        // icon row and the divider.
        Spacer(
            modifier = Modifier
                .height(height = SpaceUtils.mediumConsideredTablet)
                .constrainAs(bottomSpace) {
                    top.linkTo(icon.bottom)
                    start.linkTo(parent.start)
                })

        // Divider/ボトムメニュー上の余白
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(
                    color = ColorUtils.getGrayDividerLight()
                )
                .constrainAs(divider) {
                    // The divider hangs directly under the spacer and spans the full width between
                    // the parent edges.
                    top.linkTo(bottomSpace.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )
    }

    Column(
        modifier = Modifier.padding(
            top = SpaceUtils.smallConsideredTablet,
            bottom = SpaceUtils.mediumConsideredTablet,
            start = SpaceUtils.mediumConsideredTablet,
            end = SpaceUtils.mediumConsideredTablet
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

    }
}

/**
 * Renders the sheet in the IDE preview with a default BreakSpotInfo and a click handler that does
 * nothing.
 */
@Preview
@Composable
private fun PreviewMainView() {
    BreakSpotDetailBottomSheet(
        info = BreakSpotInfo(),
        onClick = {}
    )
}
