/*
 * Draws the overlay shown while a route is paused at an arrived destination, built from a
 * sealed-style UI state handed in by the caller. For the Initial state nothing is drawn. For Show,
 * a close tab sits directly on top of a translucent bottom panel. The panel holds an optional
 * campaign block gated by a remote config flag, a next-destination header with departure time and
 * name, two navigation buttons, and the arrived name with a stay-time row pinned to the bottom.
 * Every click goes through the nullable view model, so with a null model (as in the previews) the
 * taps do nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.pause.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.pause.viewmodel.DestinationArrivedPausingViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentNegativeButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentPositiveButton
import com.sysazo.util.DateUtils
import com.sysazo.util.MemberUtils
import com.sysazo.util.RemoteConfigUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import java.util.Date

/**
 * The preview passes the current epoch time in seconds as arrivedTime and a stay of 5400 seconds,
 * so the departure time renders 90 minutes from now and the stay row shows 90 minutes.
 */
@Composable
@Preview
fun DestinationArrivedPausingViewPreview() {
    DestinationArrivedPausingView(
        viewModel = null,
        uiState = DestinationArrivedPausingViewModel.UiState.Show(
            arrivedDestinationName = "到着地点",
            nextDestinationName = "次の地点",
            arrivedTime = (System.currentTimeMillis() / 1000).toInt(),
            stayTime = 5400
        ),
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * The arguments match the preview above, so whether the campaign block appears depends only on the
 * remote config flag read inside the view, not on anything passed here.
 */
@Composable
@Preview
fun CampaignDestinationArrivedPausingViewPreview() {
    DestinationArrivedPausingView(
        viewModel = null,
        uiState = DestinationArrivedPausingViewModel.UiState.Show(
            arrivedDestinationName = "到着地点",
            nextDestinationName = "次の地点",
            arrivedTime = (System.currentTimeMillis() / 1000).toInt(),
            stayTime = 5400
        ),
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * Renders from uiState alone and reads no state from viewModel; the view model is used only as a
 * click sink through safe calls, which is why it may be null.
 */
@Composable
fun DestinationArrivedPausingView(
    viewModel: DestinationArrivedPausingViewModel?,
    uiState: DestinationArrivedPausingViewModel.UiState,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // Returning from the composable on Initial emits no UI at all, so the remaining code can treat
    // showUiState as the non-null Show payload.
    val showUiState = when (uiState) {
        DestinationArrivedPausingViewModel.UiState.Initial -> return
        is DestinationArrivedPausingViewModel.UiState.Show -> uiState
    }
    val arrivedDestinationName = showUiState.arrivedDestinationName
    val nextDestinationName = showUiState.nextDestinationName
    // arrivedTime is in epoch seconds and stayTime is in seconds; the code below relies on both
    // units, multiplying by 1000L for a Date and dividing by 60 for minutes.
    val arrivedTime = showUiState.arrivedTime
    val stayTime = showUiState.stayTime
    val xxSmallSpace = SpaceUtils.xxsmallConsideredTablet
    val xSmallSpace = SpaceUtils.xsmallConsideredTablet
    val smallSpace = SpaceUtils.smallConsideredTablet
    val mediumSpace = SpaceUtils.mediumConsideredTablet
    // The outer layout only positions the close tab against the panel, and its transparent
    // background leaves the area above the panel showing whatever is underneath.
    ConstraintLayout(
        modifier = modifier.background(
            color = colorResource(id = android.R.color.transparent)
        ),
    ) {
        val (closeButton, body) = createRefs()
        Row(
            modifier = Modifier
                .width(dimensionResource(id = R.dimen.route_pause_close_button_width))
                .height(dimensionResource(id = R.dimen.route_pause_close_button_height))
                .constrainAs(closeButton) {
                    // The close tab is pinned to the right edge with its bottom on the panel's
                    // top, so it moves up and down with the panel's wrapped height.
                    end.linkTo(parent.end)
                    bottom.linkTo(body.top)
                }
                .background(colorResource(id = R.color.gray_transparent))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.point_white)
                    ),
                    onClick = { viewModel?.onClickCloseButton() }
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.toolbar_ic_close),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(id = R.dimen.design_icon_size_system))
            )
            Spacer(modifier = Modifier.width(xxSmallSpace))
            Text(
                text = stringResource(R.string.common_text_close),
                modifier = Modifier.wrapContentSize(),
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { TextSizeUtils.normal.toSp() }
            )
        }

        // The panel fills the width, sizes to its content and is anchored to the bottom, with
        // medium padding on the start, top and end and only small padding below.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(id = R.color.gray_transparent))
                .padding(
                    start = mediumSpace,
                    top = mediumSpace,
                    end = mediumSpace,
                    bottom = smallSpace
                )
                .constrainAs(body) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                }
        ) {
            // All ten references are created on every composition, but campaignText and
            // campaignButton are only constrained when the campaign flag is on.
            val (campaignText, campaignButton, title, departureTime, nextSpotName, footerButtonSpace, routePlanButton, startNaviButton, arrivedSpotName, stayTimeView) = createRefs()

            // The campaign flag is read through RemoteConfigUtils on each composition, so the text
            // and its button appear or disappear with the remote value.
            if (RemoteConfigUtils.getBoolean(RemoteConfigUtils.BooleanKey.IS_TIEUP_CAMPAIGN_2023_PERIOD)) {
                Text(
                    text = stringResource(id = R.string.destination_arrived_pausing_campaign_text),
                    modifier = Modifier
                        .wrapContentHeight()
                        .constrainAs(campaignText) {
                            start.linkTo(parent.start)
                            top.linkTo(parent.top)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        },
                    color = colorResource(id = R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.large.toSp() },
                    textAlign = TextAlign.Center
                )
                // The button sits under the campaign text at xSmall spacing and stretches between
                // the panel edges, with a small bottom padding before the header that follows.
                ComponentPositiveButton(
                    modifier = Modifier
                        .padding(
                            start = xxSmallSpace,
                            bottom = smallSpace
                        )
                        .constrainAs(campaignButton) {
                            start.linkTo(parent.start)
                            top.linkTo(campaignText.bottom, margin = xSmallSpace)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        },
                    textResId = R.string.destination_arrived_pausing_campaign_button,
                    onClick = {
                        val remainingDriveTimeMinute = if (MemberUtils.isTruckProPlus(context)) {
                            // Only TruckProPlus members pass a minute value, which uses integer
                            // division, so 5400 seconds gives 90 and 150 seconds gives 2; other
                            // members pass null.
                            stayTime / 60
                        } else {
                            null
                        }
                        viewModel?.onClickCampaignPositiveButton(
                            arrivedDestinationName,
                            remainingDriveTimeMinute
                        )
                    }
                )
            }
            Text(
                text = stringResource(R.string.route_pause_next_destination_title),
                modifier = Modifier
                    .wrapContentSize()
                    .constrainAs(title) {
                        start.linkTo(parent.start)
                        top.linkTo(campaignButton.bottom)
                    },
                color = colorResource(id = R.color.secondary_text_light),
                fontSize = with(LocalDensity.current) { TextSizeUtils.large.toSp() }
            )
            // The departure time is arrival plus stay, converted from seconds to milliseconds; for
            // example, an arrival at t with a stay of 5400 formats as a time 90 minutes after t.
            Text(
                text = stringResource(
                    R.string.route_pause_departure_time_format,
                    DateUtils.formatDate(
                        Date((arrivedTime + stayTime) * 1000L),
                        DateUtils.DateFormat.TIME_SPLIT_COLON
                    )
                ),
                modifier = Modifier
                    .wrapContentSize()
                    .padding(end = xSmallSpace)
                    .constrainAs(departureTime) {
                        // The zero goneMargin keeps the start edge flush with the panel when the
                        // time is hidden.
                        start.linkTo(parent.start, goneMargin = 0.dp)
                        top.linkTo(title.bottom, margin = xSmallSpace)
                        // A stay of zero or less hides the departure time, because there is then
                        // no wait to add to the arrival.
                        visibility = if (stayTime > 0) Visibility.Visible else Visibility.Gone
                    },
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { TextSizeUtils.normal.toSp() }
            )
            Text(
                text = nextDestinationName,
                modifier = Modifier
                    .wrapContentHeight()
                    .constrainAs(nextSpotName) {
                        // Starting at departureTime's end keeps the name to the right of the time;
                        // when the time is Gone it collapses to zero width, so the name starts at
                        // the panel edge.
                        start.linkTo(departureTime.end)
                        top.linkTo(title.bottom, margin = xSmallSpace)
                        end.linkTo(parent.end)
                        // fillToConstraints together with one line and ellipsis truncates long
                        // names instead of pushing past the panel's end.
                        width = Dimension.fillToConstraints
                    },
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { TextSizeUtils.normal.toSp() },
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The spacer reserves footer_button_size of height at the panel's bottom, and both
            // buttons end above it; the arrived name and stay row are also anchored to the bottom,
            // so they draw in this reserved band.
            Spacer(
                modifier = Modifier
                    .constrainAs(footerButtonSpace) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .height(dimensionResource(id = R.dimen.footer_button_size))
            )
            // The two buttons link to each other's edges and both use fillToConstraints, so they
            // share the row between them, and the xxSmall padding on each side makes the gap
            // between them.
            ComponentNegativeButton(
                modifier = Modifier
                    .padding(end = xxSmallSpace)
                    .constrainAs(routePlanButton) {
                        start.linkTo(parent.start)
                        top.linkTo(nextSpotName.bottom, margin = mediumSpace)
                        end.linkTo(startNaviButton.start)
                        bottom.linkTo(footerButtonSpace.top, margin = xxSmallSpace)
                        width = Dimension.fillToConstraints
                    },
                textResId = R.string.route_pause_go_to_route_plan,
                onClick = { viewModel?.onClickGoToRouteTopButton() },
            )
            // Mirrors the route plan button's constraints: the same top and bottom links, with its
            // start on that button's end.
            ComponentPositiveButton(
                modifier = Modifier
                    .padding(start = xxSmallSpace)
                    .constrainAs(startNaviButton) {
                        start.linkTo(routePlanButton.end)
                        top.linkTo(nextSpotName.bottom, margin = mediumSpace)
                        end.linkTo(parent.end)
                        bottom.linkTo(footerButtonSpace.top, margin = xxSmallSpace)
                        width = Dimension.fillToConstraints
                    },
                textResId = R.string.route_pause_start_navigation,
                onClick = { viewModel?.onClickStartNavigationButton() }
            )
            // This margin applies only when the stay row is Gone, and it then sets the arrived
            // name's distance from the panel bottom in place of the row.
            val goneMargin = dimensionResource(id = R.dimen.route_pause_arrived_spot_lower_space_if_stay_time_gone)
            // The stay row is centred at the panel bottom and hidden under the same stayTime > 0
            // rule as the departure time, so the two always show or hide together.
            Row(
                modifier = Modifier
                    .constrainAs(stayTimeView) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        visibility = if (stayTime > 0) Visibility.Visible else Visibility.Gone
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_schedule_24_px),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(id = R.dimen.design_icon_size_system))
                )
                // RouteResultUtils.createTimeString receives whole minutes, for example 5400
                // seconds becomes 90.
                Text(
                    text = stringResource(
                        R.string.route_pause_stay_time_format,
                        RouteResultUtils.createTimeString(context, stayTime / 60)
                    ),
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(start = xxSmallSpace),
                    color = colorResource(id = R.color.primary_text_light),
                    fontSize = with(LocalDensity.current) { TextSizeUtils.normal.toSp() },
                    textAlign = TextAlign.Start,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The arrived name sits xSmall above the stay row, or goneMargin above the bottom when
            // that row is hidden; padding of footer_button_size on both sides narrows it, and the
            // single line with ellipsis truncates long names.
            Text(
                text = arrivedDestinationName,
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(
                        start = dimensionResource(id = R.dimen.footer_button_size),
                        end = dimensionResource(id = R.dimen.footer_button_size)
                    )
                    .constrainAs(arrivedSpotName) {
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(stayTimeView.top, margin = xSmallSpace, goneMargin = goneMargin)
                        width = Dimension.fillToConstraints
                    },
                color = colorResource(id = R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { TextSizeUtils.normal.toSp() },
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
