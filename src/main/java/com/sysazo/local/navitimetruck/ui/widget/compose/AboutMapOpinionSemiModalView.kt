/*
 * Builds a semi-modal panel that shows a bold title, a tappable street-view button and an address
 * line, all placed in one ConstraintLayout. The title is pinned to the parent's top-start. The
 * button sits below the title at the end edge. The address fills the space between the parent's
 * start and the button's start. The view keeps no state: it shows the address it is given and
 * hands button taps back to the caller. Two previews render a short address and a longer one.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.sysazo.local.navitimetruck.R

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * The caller supplies addressName as the text to show and onClickStreetView as the callback that
 * runs each time the button box is tapped.
 */
@Composable
fun AboutMapOpinionSemiModalView(
    addressName: String,
    onClickStreetView: () -> Unit
) {
    // The large bottom padding keeps the content clear of whatever occupies the
    // footer-button-sized area below the panel.
    ConstraintLayout(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(color = ColorUtils.getGrayItemBackground())
            .padding(
                top = SpaceUtils.largeConsideredTablet,
                start = SpaceUtils.mediumConsideredTablet,
                end = SpaceUtils.mediumConsideredTablet,
                bottom = SpaceUtils.footerButtonSize
            )
    ) {
        // The three references must each be passed to one constrainAs, which ties every child's
        // edges to the parent or to a sibling.
        val (title, streetView, addressNameRef) = createRefs()
        // This is the same value as the panel's horizontal padding, and it is reused as the
        // button's bottom margin.
        val spaceM = SpaceUtils.mediumConsideredTablet
        Text(
            modifier = Modifier
                .constrainAs(title) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
                .padding(bottom = SpaceUtils.xsmallConsideredTablet),
            text = stringResource(R.string.about_map_op_select_location_semi_modal_title),
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = LocalDensity.current.run { TextSizeUtils.xsmallConsideredTablet.toSp() },
            fontWeight = FontWeight.Bold,
        )
        // Because clickable comes before background and padding in the modifier chain, the whole
        // padded, rounded box responds to taps, not only the icon and label.
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .clickable(onClick = onClickStreetView)
                .constrainAs(streetView) {
                    top.linkTo(title.bottom)
                    end.linkTo(parent.end)
                    // With both a top and a bottom link, the button is placed between the title's
                    // bottom and the parent's bottom, less this margin.
                    bottom.linkTo(parent.bottom, margin = spaceM)
                }
                .background(
                    color = ColorUtils.getGrayItemHighlight(),
                    shape = RoundedCornerShape(3.dp)
                )
                .padding(
                    horizontal = SpaceUtils.xsmall,
                    vertical = SpaceUtils.xxsmall
                ),
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon reuses the button's label as its content description, so accessibility
                // services read the same text that is shown.
                Image(
                    modifier = Modifier.size(SpaceUtils.largeConsideredTablet),
                    painter = painterResource(R.drawable.spot_detail_ic_street_view),
                    contentDescription = stringResource(R.string.about_map_op_select_location_street_view_button_text),
                    contentScale = ContentScale.Fit,
                )
                Spacer(modifier = Modifier.size(SpaceUtils.xsmall))
                Text(
                    text = stringResource(R.string.about_map_op_select_location_street_view_button_text),
                    color = ColorUtils.getPrimaryTextLight(),
                    fontSize = LocalDensity.current.run { TextSizeUtils.xsmallConsideredTablet.toSp() }
                )
            }
        }
        // The address text is laid out after the button because its end is constrained to the
        // button's start.
        Text(
            modifier = Modifier
                .constrainAs(addressNameRef) {
                    // fillToConstraints sets the width to the gap between the parent's start and
                    // the button's start. A long address wraps inside that gap, and maxLines cuts
                    // it at two lines.
                    width = Dimension.fillToConstraints
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                    // The text's top and bottom are linked to the title's bottom and the button's
                    // bottom, so it is centred vertically beside the button.
                    bottom.linkTo(streetView.bottom)
                    end.linkTo(streetView.start)
                }
                .padding(end = SpaceUtils.xsmall),
            text = addressName,
            color = ColorUtils.getPrimaryTextLight(),
            textAlign = TextAlign.Start,
            maxLines = 2,
            fontSize = LocalDensity.current.run { TextSizeUtils.smallConsideredTablet.toSp() }
        )
    }
}

@Preview
@Composable
private fun Preview() {
    AboutMapOpinionSemiModalView(
        addressName = "見本県見本市見本町1-2-3",
        onClickStreetView = {},
    )
}

/**
 * This preview passes a longer address so the wrapping and the two-line limit next to the button
 * can be checked.
 */
@Preview
@Composable
private fun LongVerPreview() {
    AboutMapOpinionSemiModalView(
        addressName = "見本県見本市見本町ほげほげほげほげ1-2-3",
        onClickStreetView = {},
    )
}
