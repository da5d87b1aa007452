/*
 * Draws a compact button: a truck icon, then a fixed caption above the caller's bold label.
 * `isMember` drives every state change. It sets the background, icon tint and text colours, and
 * turns click handling on or off. `isLandscape` only adds a start margin. Text sizes are held as
 * dp values and turned into sp with the current density, so text scales with the same density as
 * the surrounding spacing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sysazo.local.navitimetruck.R

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * 狭いボタン
 */
@Composable
fun BreakSpotMapNarrowButton(
    modifier: Modifier,
    buttonText: String,
    isMember: Boolean,
    isLandscape: Boolean = false,
    onClick: () -> Unit,
) {
    // Modifier order matters here. The first padding sits outside the background and works as a
    // margin. `clickable` comes after the background, so the whole gray shape, inner padding
    // included, is the tap area.
    Row(
        modifier = modifier
            .wrapContentSize()
            .padding(
                start = if (isLandscape) {
                    // In landscape a dimension resource gives the start margin.
                    dimensionResource(R.dimen.route_result_select_break_spot_narrow_button_margin_start)
                } else {
                    // In portrait the button sits flush with its start edge.
                    0.dp
                },
            )
            .background(
                color = if (isMember) {
                    // Members get the item background. Non-members get the inactive gray, and
                    // `clickable` is disabled for them, so `onClick` never fires.
                    ColorUtils.getGrayItemBackground()
                } else {
                    ColorUtils.getGrayInactive()
                },
                shape = RoundedCornerShape(2.dp),
            )
            .clickable(
                enabled = isMember,
                onClick = onClick,
            )
            .padding(
                horizontal = SpaceUtils.mediumConsideredTablet,
                vertical = SpaceUtils.xsmallConsideredTablet,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content description reuses `buttonText`, so accessibility services read the same
        // label that the second Text shows.
        Image(
            painter = painterResource(R.drawable.break_spot_narrow_button_truck_ic),
            contentDescription = buttonText,
            modifier = Modifier.size(dimensionResource(R.dimen.icon_size_s)),
            colorFilter = ColorFilter.tint(
                if (isMember) {
                    ColorUtils.primaryIconLight
                } else {
                    // The non-member tint matches the disabled text colour used below.
                    ColorUtils.getDisableTextLight()
                },
            ),
        )
        // The caption is stacked over the label, left-aligned, and spaced from the icon.
        Column(
            modifier = Modifier.padding(
                start = SpaceUtils.xsmallConsideredTablet,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This caption comes from a resource and is the same for every caller. It uses the
            // smaller text size.
            Text(
                text = stringResource(R.string.break_spot_map_narrow_button_text),
                color = if (isMember) {
                    ColorUtils.getSecondaryTextLight()
                } else {
                    ColorUtils.getDisableTextLight()
                },
                // the text size is given in dp and converted to sp
                fontSize = with(LocalDensity.current) { TextSizeUtils.xsmallConsideredTablet.toSp() },
            )
            // The caller's label is bold and one text-size step larger than the caption above it.
            Text(
                text = buttonText,
                color = if (isMember) {
                    ColorUtils.getPrimaryTextLight()
                } else {
                    ColorUtils.getDisableTextLight()
                },
                fontWeight = FontWeight.Bold,
                fontSize = with(LocalDensity.current) { TextSizeUtils.smallConsideredTablet.toSp() },
            )
        }
    }
}

/**
 * The preview shows the member state in portrait, since `isLandscape` defaults to false.
 */
@Preview
@Composable
private fun BreakSpotMapNarrowButtonPreview() {
    BreakSpotMapNarrowButton(
        modifier = Modifier,
        buttonText = "大型車",
        isMember = true,
        onClick = { },
    )
}
