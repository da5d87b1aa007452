/*
 * Draws a small bordered legend for the interchange map selection that shows two icon-and-label
 * pairs in one row: one for the normal resources and one for the etc_only resources. Each icon is
 * centred on its own label. Each label is centred on the box, and the second pair follows the
 * first horizontally.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.*
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.*
import com.sysazo.local.navitimetruck.R
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

@Composable
fun InterchangeSelectMapExplain(
    modifier: Modifier = Modifier
) {
    // The background and the border share the same 2dp rounded shape so the outline follows the
    // fill, and the padding comes after the border so it insets the content inside the outline.
    ConstraintLayout(
        modifier = modifier
            .wrapContentHeight()
            .wrapContentWidth()
            .background(
                color = colorResource(id = R.color.app_contents_bg_default),
                shape = RoundedCornerShape(2.dp)
            )
            .border(
                width = 1.dp,
                color = colorResource(id = R.color.point_white),
                shape = RoundedCornerShape(2.dp)
            )
            .padding(dimensionResource(id = R.dimen.spot_ic_setting_explain_padding))
    ) {
        val (
            normalIcon,
            normalText,
            onlyIcon,
            onlyText
        ) = createRefs()
        // The xxsmall gap separates an icon from its own label, and the wider xsmall gap separates
        // the two pairs.
        val spaceXs = SpaceUtils.xsmall
        val spaceXXs = SpaceUtils.xxsmall

        Image(
            painter = painterResource(id = R.drawable.icon_map_ic_explain_normal),
            contentDescription = stringResource(R.string.spot_ic_setting_select_map_explain_normal),
            modifier = Modifier
                .constrainAs(normalIcon) {
                    // Linking to the label rather than to the parent keeps the icon vertically
                    // centred on its text even when the two differ in height.
                    top.linkTo(normalText.top)
                    bottom.linkTo(normalText.bottom)
                    start.linkTo(parent.start)
                },
        )

        Text(
            text = stringResource(R.string.spot_ic_setting_select_map_explain_normal),
            color = ColorUtils.getPrimaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            modifier = Modifier
                .constrainAs(normalText) {
                    // Both edges are linked to the parent, so the label is centred vertically, and
                    // the box wraps to the tallest child.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(normalIcon.end, margin = spaceXXs)
                }
        )

        Image(
            painter = painterResource(id = R.drawable.icon_map_ic_explain_etc_only),
            contentDescription = stringResource(R.string.spot_ic_setting_select_map_explain_etc_only),
            modifier = Modifier
                .constrainAs(onlyIcon) {
                    // Starting after the first label chains the pairs from left to right, and the
                    // box's wrapped width is the sum of that chain plus the margins.
                    start.linkTo(normalText.end, margin = spaceXs)
                    top.linkTo(onlyText.top)
                    bottom.linkTo(onlyText.bottom)
                },
        )

        Text(
            text = stringResource(R.string.spot_ic_setting_select_map_explain_etc_only),
            color = ColorUtils.getPrimaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            modifier = Modifier
                .constrainAs(onlyText) {
                    start.linkTo(onlyIcon.end, margin = spaceXXs)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
        )
    }
}

/**
 * Renders the legend with its default modifier in the IDE preview.
 */
@Preview(showBackground = true)
@Composable
fun Preview() {
    InterchangeSelectMapExplain()
}
