/*
 * Draws a round blue button that shows only an edit icon and is always clickable. It has no
 * visible text, so a string resource supplies its accessibility label. The 20dp padding around the
 * drawable sets the circle's size.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.sysazo.local.navitimetruck.R

import elretra.ColorUtils

@Composable
fun BreakSpotMapPostButtonView(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // `clip` comes before `background` and `clickable`, so both the fill and the press ripple are
    // cut to the circle. The padding comes last, so the 20dp ring counts as part of the tap
    // target.
    Box(
        modifier = modifier
            .wrapContentSize()
            .clip(CircleShape)
            .background(color = ColorUtils.getBlueSecond())
            .clickable(
                enabled = true,
                onClick = onClick,
            )
            .padding(
                all = 20.dp,
            ),
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_action_edit),
            contentDescription = stringResource(R.string.break_spot_map_post_button_text),
        )
    }
}

/**
 * The preview uses a no-op click handler.
 */
@Preview
@Composable
fun BreakSpotMapPostButtonViewPreview() {
    BreakSpotMapPostButtonView(
        modifier = Modifier,
        onClick = { },
    )
}
