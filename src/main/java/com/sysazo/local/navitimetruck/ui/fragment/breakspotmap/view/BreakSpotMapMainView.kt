/*
 * Lays out the break spot map screen's overlay layer in a ConstraintLayout: a toolbar, a loading
 * and error layer, narrow and post buttons, a campaign link button and an alert about hidden
 * markers. On each recomposition, BreakSpotMapMainView reads the view model's uiState and
 * spotShowModeState and copies them into local remembered states, and those states decide what is
 * drawn. Taps are forwarded to the caller's lambdas. The post tap and the campaign tap also send
 * TruckAnalytics events. WakuwakuHighwayLinkButton repeats the uiState check itself, so it hides
 * while the map is initial, loading or in map error.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import coil.compose.AsyncImage

import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.isTieUpCampaignPeriod
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.BreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentLoadingLayoutState
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentToolBar

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * The view model may be null, as the preview passes. With null, every state mapping below falls
 * into its default branch.
 */
@Composable
fun BreakSpotMapMainView(
    viewModel: BreakSpotViewModel?,
    narrowButtonText: String,
    isMember: Boolean = true,
    onClickPostButton: () -> Unit,
    onClickNarrowButton: () -> Unit,
    onClickBack: () -> Unit,
    onClickRetry: () -> Unit,
) {
    // ローディング状態管理
    val loadingState = remember { mutableStateOf(ComponentLoadingLayoutState.UNKNOWN) }
    // Starts true and is written only in the MapError branch, so it keeps the last error's value
    // after the state leaves MapError.
    val showRetry = remember { mutableStateOf(true) }
    // Overwritten from uiState on every recomposition, so remember only holds the most recently
    // mapped value between frames.
    val isAlertVisible = remember { mutableStateOf(false) }
    val showAllBreakSpot = remember { mutableStateOf(false) }

    // UiState → ComponentLoadingLayoutState マッピング
    val currentState = viewModel?.uiState?.value
    // Groups the detailed UiState into the three states the loading layout understands. For
    // example, MapLoading gives LOADING, while DetailError still gives SUCCESS because the map
    // itself has loaded. A null view model or an unlisted state gives UNKNOWN.
    loadingState.value = when (currentState) {
        is BreakSpotViewModel.UiState.Initial,
        is BreakSpotViewModel.UiState.MapLoading -> ComponentLoadingLayoutState.LOADING

        is BreakSpotViewModel.UiState.MapReady,
        is BreakSpotViewModel.UiState.DetailLoading,
        is BreakSpotViewModel.UiState.DetailReady,
        is BreakSpotViewModel.UiState.DetailError -> ComponentLoadingLayoutState.SUCCESS

        is BreakSpotViewModel.UiState.MapError -> {
            // Reads uiState again and casts it so the error's own showRetry flag reaches the retry
            // button before ERROR is returned.
            val errorState = viewModel?.uiState?.value as BreakSpotViewModel.UiState.MapError
            showRetry.value = errorState.showRetry
            ComponentLoadingLayoutState.ERROR
        }

        else -> ComponentLoadingLayoutState.UNKNOWN
    }

    // アラート表示状態マッピング
    isAlertVisible.value = when (val state = viewModel?.uiState?.value) {
        is BreakSpotViewModel.UiState.MapReady -> state.isShowAlert.value
        is BreakSpotViewModel.UiState.DetailLoading -> state.isShowAlert.value
        is BreakSpotViewModel.UiState.DetailReady -> state.isShowAlert.value
        is BreakSpotViewModel.UiState.DetailError -> state.isShowAlert.value
        else -> false
    }

    // With a null view model the comparison is false, so the narrow button keeps the caller's
    // text.
    val isShowAllSpot =
        viewModel?.spotShowModeState?.value == BreakSpotViewModel.SpotShowModeState.ShowAll
    // The button text below reads this copy. ShowAll swaps the caller's text for a fixed string.
    showAllBreakSpot.value = isShowAllSpot

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // All six references are created up front, even for elements that are hidden in the
        // current state.
        val (toolbar, narrowButton, postButton, loadingLayout, wakuwakuHighwayLinkButton, invisibleAlert) = createRefs()

        // ツールバー
        ComponentToolBar(
            Modifier.constrainAs(toolbar) {
                // The toolbar spans the full width at the top. The loading layer, the campaign
                // button and the alert all anchor to its bottom edge.
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            stringResource(R.string.break_spot_map_title),
            remember(onClickBack) { { onClickBack() } },
            {},
        )

        // マップ中央スピナー & エラーダイアログ
        ComponentLoadingLayout(
            modifier = Modifier
                .background(ColorUtils.background)
                .zIndex(0f)
                // 空のselectableでタップを消費する
                .selectable(selected = true, onClick = {})
                .constrainAs(loadingLayout, remember<ConstrainScope.() -> Unit>(toolbar) {
                    {
                        // Links on all four sides plus fillToConstraints stretch the layer over
                        // the whole area below the toolbar. zIndex 0 keeps it under the buttons,
                        // which use zIndex 1.
                        top.linkTo(toolbar.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                        height = Dimension.fillToConstraints
                    }
                }),
            state = loadingState,
            showRetry = showRetry,
            onClickRetry = onClickRetry
        )

        // 絞り込みボタン（読み込み成功時のみ表示）
        if (loadingState.value == ComponentLoadingLayoutState.SUCCESS) {
            // Drawn only after the map has loaded, so the narrowing control cannot be used during
            // loading or on error.
            BreakSpotMapNarrowButton(
                modifier = Modifier
                    .padding(SpaceUtils.buttonPadding)
                    .zIndex(1f)
                    .constrainAs(narrowButton) {
                        // Bottom-start corner, mirroring the post button's bottom-end corner.
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                    },
                buttonText = if (showAllBreakSpot.value) stringResource(R.string.break_spot_map_narrow_button_text_all) else narrowButtonText,
                onClick = onClickNarrowButton,
                isMember = isMember
            )
        }

        // 投稿ボタン
        BreakSpotMapPostButtonView(
            modifier = Modifier
                .padding(SpaceUtils.buttonPadding)
                .zIndex(1f)
                .shadow(
                    elevation = 4.dp,
                    shape = CircleShape
                )
                .constrainAs(postButton) {
                    // Bottom-end corner. The circular shadow is applied before constrainAs, so it
                    // follows the button's round outline.
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
            onClick = remember(onClickPostButton) {
                {
                    // The caller's action runs first and the analytics event is sent afterwards,
                    // on every tap.
                    onClickPostButton()
                    TruckAnalytics.BreakSpotMapAnalytics.sendMapTapPost()
                }
            }
        )

        // わくわくハイウェイ案内導線ボタン（キャンペーン期間中のみ表示）
        if (isTieUpCampaignPeriod()) {
            // Passed as a remember key along with toolbar, so the constraint block is rebuilt if
            // the margin value changes.
            val margin = SpaceUtils.margin
            WakuwakuHighwayLinkButton(
                modifier = Modifier.constrainAs(wakuwakuHighwayLinkButton, remember<ConstrainScope.() -> Unit>(toolbar, margin) {
                    {
                        // Places the image button at the top right just under the toolbar, inset
                        // by the same margin on both sides.
                        top.linkTo(toolbar.bottom, margin = margin)
                        end.linkTo(parent.end, margin = margin)
                    }
                }),
                viewModel = viewModel,
            )
        }

        // マーカー非表示アラート表示エリア
        if (isAlertVisible.value) {
            // The alert is linked on all four sides of the area below the toolbar, and
            // wrapContentSize keeps it text-sized, so it sits centered over the map.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .wrapContentSize()
                    .border(
                        width = 2.dp,
                        color = ColorUtils.border,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .background(
                        color = colorResource(R.color.break_spot_map_alert_view_background),
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(
                        horizontal = dimensionResource(R.dimen.break_spot_map_alert_view_padding_horizontal),
                        vertical = SpaceUtils.margin
                    )
                    .constrainAs(invisibleAlert, remember<ConstrainScope.() -> Unit>(toolbar) {
                        {
                            // Same box as the loading layer, but without fillToConstraints, so the
                            // alert is centered rather than stretched.
                            start.linkTo(parent.start)
                            top.linkTo(toolbar.bottom)
                            end.linkTo(parent.end)
                            bottom.linkTo(parent.bottom)
                        }
                    }),
            ) {
                // The caption size is converted to sp through the current density, so the text
                // scales with screen density.
                Text(
                    text = stringResource(R.string.break_spot_map_marker_invisible),
                    color = ColorUtils.textPrimary,
                    fontSize = with(LocalDensity.current) { TextSizeUtils.caption.toSp() },
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Preview
@Composable
private fun PreviewMainView() {
    // With a null view model, the loading state is UNKNOWN, the narrow button and the alert stay
    // hidden, and the campaign button depends only on the campaign period.
    BreakSpotMapMainView(
        viewModel = null,
        narrowButtonText = "全ての車両サイズ",
        isMember = false,
        onClickPostButton = {},
        onClickNarrowButton = {},
        onClickBack = {},
        onClickRetry = {},
    )
}

/**
 * わくわくハイウェイ案内導線ボタン
 */
@Composable
private fun WakuwakuHighwayLinkButton(
    viewModel: BreakSpotViewModel?,
    modifier: Modifier
) {
    // A null state passes all three !is checks, so with no view model the button is shown whenever
    // the campaign period applies.
    val currentState = viewModel?.uiState?.value
    val isVisible = currentState !is BreakSpotViewModel.UiState.Initial &&
        currentState !is BreakSpotViewModel.UiState.MapLoading &&
        currentState !is BreakSpotViewModel.UiState.MapError
    // Hides the button before anything is composed while the map isn't ready or has failed.
    if (!isVisible) return
    Surface(
        modifier = modifier
            .shadow(
                elevation = dimensionResource(R.dimen.elevation_app_bar),
            )
            .clip(shape = RoundedCornerShape(SpaceUtils.cornerRadius))
            .clickable {
                // The view model handles the link. With a null view model only the analytics event
                // is sent.
                viewModel?.onClickWakuwakuHighwayAppLink()
                TruckAnalytics.BreakSpotMapAnalytics.sendPostCampaignTap()
            }
    ) {
        // The drawable resource is loaded through Coil's AsyncImage and filled to the surface
        // width. No content description is given.
        AsyncImage(
            model = R.drawable.ic_atabangai_btn,
            modifier = Modifier.wrapContentSize(),
            contentScale = ContentScale.FillWidth,
            contentDescription = null
        )
    }
}
