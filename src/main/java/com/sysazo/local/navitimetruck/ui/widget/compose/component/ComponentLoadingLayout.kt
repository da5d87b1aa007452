/*
 * Shows a full-size placeholder whose content depends on a shared loading state: a spinner while
 * loading or unknown, nothing on success, and an error panel with an optional retry button on
 * error. ComponentLoadingLayout reads state.value and showRetry.value during composition, so when
 * a caller updates either MutableState, the view recomposes and switches. The loading and error
 * views both use packed vertical chains in a ConstraintLayout, with spacers at the chain ends
 * setting the gaps. Tapping retry only calls onClickRetry. This code never writes state, so the
 * caller must move it back to LOADING itself.
 */
package com.sysazo.local.navitimetruck.ui.widget.compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import com.sysazo.local.navitimetruck.R
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

@Composable
internal fun ComponentLoadingLayout(
    modifier: Modifier,
    state: MutableState<ComponentLoadingLayoutState>,
    showRetry: MutableState<Boolean>,
    onClickRetry: () -> Unit,
) {
    // UNKNOWN shares the loading branch, so a state that has not been determined yet shows the
    // spinner rather than an empty area.
    when (state.value) {
        ComponentLoadingLayoutState.LOADING,
        ComponentLoadingLayoutState.UNKNOWN ->
            LoadingView(modifier)

        // SuccessView emits no layout, so on SUCCESS the modifier goes unused and this component
        // takes no space.
        ComponentLoadingLayoutState.SUCCESS ->
            SuccessView()

        // showRetry is read only in this branch, so toggling it has no visible effect unless the
        // state is ERROR.
        ComponentLoadingLayoutState.ERROR ->
            ErrorView(modifier = modifier, showRetry = showRetry.value, onClick = { onClickRetry() })
    }
}

@Composable
private fun LoadingView(modifier: Modifier) {
    // The caller's modifier is extended with fillMaxSize, so the spinner is positioned within the
    // whole area the caller gives.
    ConstraintLayout(
        modifier = modifier.fillMaxSize()
    ) {
        val (
            spaceStart,
            loading,
            spaceEnd,
        ) = createRefs()

        // The packed chain keeps the three items together as one group, and the equal xlarge
        // spacers on each side keep the spinner at the group's vertical middle.
        createVerticalChain(spaceStart, loading, spaceEnd, chainStyle = ChainStyle.Packed)

        Spacer(Modifier.height(SpaceUtils.xlarge).constrainAs(spaceStart) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        })
        CircularProgressIndicator(
            Modifier.constrainAs(loading) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = ColorUtils.getBlueSystem()
        )
        Spacer(Modifier.height(SpaceUtils.xlarge).constrainAs(spaceEnd) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        })
    }
}

@Composable
private fun SuccessView() {
    // do nothing
}

@Composable
private fun ErrorView(
    modifier: Modifier,
    showRetry: Boolean,
    onClick: () -> Unit,
) {
    // The padding is applied after fillMaxSize, so the panel still fills the area while its
    // content is inset by medium on every side.
    val padding = SpaceUtils.medium

    ConstraintLayout(
        modifier = modifier
            .fillMaxSize()
            .padding(padding)
    ) {
        val (
            spaceTop,
            image,
            title,
            retryMessage,
            retryBox,
            space,
            spaceBottom,
        ) = createRefs()

        // retryBox stays in the chain even when showRetry is false and no Box is bound to it; the
        // ContentsErrorPreview shows this layout.
        createVerticalChain(
            spaceTop,
            image,
            title,
            retryMessage,
            retryBox,
            space,
            spaceBottom,
            chainStyle = ChainStyle.Packed
        )

        Spacer(Modifier.height(SpaceUtils.xlarge).constrainAs(spaceTop) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        })

        Image(
            painter = painterResource(id = R.drawable.loading_layout_error_image_common),
            contentDescription = "",
            modifier = Modifier
                .padding(SpaceUtils.large)
                .constrainAs(image) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
        )

        // The font size is converted through the current Density, so the resulting sp value
        // depends on the screen density and font scale at composition time.
        Text(
            text = stringResource(id = R.string.common_connection_error),
            modifier = Modifier.padding(SpaceUtils.xsmall).constrainAs(title) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            style = TextStyle(
                color = ColorUtils.getPrimaryTextDark(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.medium.toSp() },
                fontWeight = FontWeight.Bold
            )
        )

        Text(
            text = stringResource(id = R.string.common_connection_error_retry_message),
            modifier = Modifier.padding(SpaceUtils.xsmall).constrainAs(retryMessage) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            style = TextStyle(
                color = ColorUtils.getPrimaryTextDark(),
                fontSize = with(LocalDensity.current) { TextSizeUtils.small.toSp() }
            )
        )

        // Retry Button
        if (showRetry) {
            // The large padding around the centered Box separates the button from the message
            // above it and from the spacers below it.
            Box(
                modifier = Modifier.padding(SpaceUtils.large).constrainAs(retryBox) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                contentAlignment = Alignment.Center
            ) {
                RetryButton(onClick = { onClick() })
            }
        }

        Spacer(Modifier.height(SpaceUtils.xlarge).constrainAs(space) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        })
        // The bottom spacer is xxlarge, but the top one is only xlarge, while a further xlarge
        // spacer also sits below the retry box. Because the packed chain centers the whole group,
        // the visible content moves up by about xxlarge/2 from the true center.
        Spacer(Modifier.height(SpaceUtils.xxlarge).constrainAs(spaceBottom) {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
        })
    }
}

@Composable
private fun RetryButton(onClick: () -> Unit) {
    // The 2.dp corner radius is used only for the background shape, not for the ripple.
    val shape = RoundedCornerShape(2.dp)

    // wrapContentWidth lets the button's width follow the icon and label, while its height comes
    // from a shared dimension resource.
    Row(
        modifier = Modifier
            .wrapContentWidth()
            .height(dimensionResource(id = R.dimen.component_dialog_button_height))
            .background(ColorUtils.getGrayItemBackground(), shape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = ColorUtils.getGrayInactive()),
                onClick = onClick
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Small padding on the outer edges and xsmall at the end leaves an xsmall gap between the
        // icon and the label. The label's own end padding of small mirrors the start edge.
        Image(
            painter = painterResource(id = R.drawable.ic_action_refresh),
            contentDescription = "",
            modifier = Modifier.padding(
                top = SpaceUtils.small,
                start = SpaceUtils.small,
                end = SpaceUtils.xsmall,
                bottom = SpaceUtils.small
            )
        )

        Text(
            text = stringResource(id = R.string.common_connection_retry),
            modifier = Modifier.padding(end = SpaceUtils.small),
            color = ColorUtils.getPrimaryTextDark(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.xsmall.toSp() },
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Each preview holds its state in remembered MutableStates, the same way a real caller passes them
 * in.
 */
@Preview
@Composable
private fun LoadingPreview() {
    val state = remember { mutableStateOf(ComponentLoadingLayoutState.LOADING) }
    val showRetry = remember { mutableStateOf(true) }
    ComponentLoadingLayout(
        modifier = Modifier.fillMaxSize(),
        state = state,
        showRetry = showRetry,
        onClickRetry = {}
    )
}

@Preview
@Composable
private fun ConnectionErrorPreview() {
    // ERROR with showRetry true shows the full error panel including the retry button.
    val state = remember { mutableStateOf(ComponentLoadingLayoutState.ERROR) }
    val showRetry = remember { mutableStateOf(true) }
    ComponentLoadingLayout(
        modifier = Modifier.fillMaxSize(),
        state = state,
        showRetry = showRetry,
        onClickRetry = {}
    )
}

@Preview
@Composable
private fun ContentsErrorPreview() {
    // ERROR with showRetry false shows the same panel without the button, leaving its chain slot
    // empty.
    val state = remember { mutableStateOf(ComponentLoadingLayoutState.ERROR) }
    val showRetry = remember { mutableStateOf(false) }
    ComponentLoadingLayout(
        modifier = Modifier.fillMaxSize(),
        state = state,
        showRetry = showRetry,
        onClickRetry = {}
    )
}
