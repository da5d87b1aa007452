/*
 * Draws the screen for picking a spot to post about, driven entirely by a UiState passed in from
 * outside, with item taps, back and retry reported through the caller's lambdas.
 * PostBreakSpotMainView always shows the toolbar first and then picks one body: a centered spinner
 * while loading, the shared connection error view with a retry callback on failure, or, on
 * success, either an empty-state message or a lazy list with two sections. The list shows spots
 * not yet posted first, and their rows pass taps on. Spots already posted come second, and their
 * rows ignore taps. The private functions at the end only feed fixed states into the main view.
 */
package com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.sysazo.contents.data.gson.spot.item.Coordinate
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.model.BreakSpotData
import com.sysazo.local.navitimetruck.ui.fragment.breakspotmap.viewmodel.PostBreakSpotViewModel
import com.sysazo.local.navitimetruck.ui.widget.ConnectionErrorView
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentToolBar

import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * 投稿地点選択画面のレイアウト
 */
@Composable
fun PostBreakSpotMainView(
    uiState: PostBreakSpotViewModel.UiState,
    onClickItem: (BreakSpotData) -> Unit,
    onBack: () -> Unit,
    onClickRetry: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ColorUtils.getGrayAppBackground()),
        verticalArrangement = Arrangement.Top
    ) {
        // onRightAreaClick gets an empty lambda, so the toolbar's right area does nothing on this
        // screen; only back is wired to the caller.
        ComponentToolBar(
            modifier = Modifier.wrapContentHeight().fillMaxWidth(),
            title = stringResource(R.string.break_spot_select_post_spot_title),
            onBackClick = onBack,
            onRightAreaClick = {}
        )
        // Any UiState other than the three matched here leaves the area under the toolbar blank.
        when (uiState) {
            is PostBreakSpotViewModel.UiState.Loading -> LoadingView()
            is PostBreakSpotViewModel.UiState.Failure -> ConnectionErrorView(onClickRetry)
            is PostBreakSpotViewModel.UiState.Success -> {
                // Success with both lists empty shows the empty-state view; if either list has an
                // entry the list is drawn, and a section with no entries is left out entirely.
                if (uiState.enableList.isEmpty() && uiState.disableList.isEmpty()) {
                    EmptyView()
                } else {
                    ListView(uiState.enableList, uiState.disableList, onClickItem)
                }
            }
            else -> Unit
        }
    }
}

@Composable
private fun LoadingView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = colorResource(R.color.blue_system))
    }
}

@Composable
private fun EmptyView() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_break_spot_not_found),
            contentDescription = "投稿地点なし"
        )

        // The font size is converted to sp through the current LocalDensity inside the
        // composition, so it cannot be read outside a composable.
        Text(
            text = stringResource(R.string.break_spot_post_not_found),
            modifier = Modifier
                .padding(top = dimensionResource(R.dimen.considered_tablet_design_space_large)),
            color = ColorUtils.getSecondaryTextLight(),
            fontSize = with(LocalDensity.current) { TextSizeUtils.mediumConsideredTablet.toSp() },
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ListView(
    enableList: List<BreakSpotData>,
    disableList: List<BreakSpotData>,
    onClickItem: (BreakSpotData) -> Unit,
) {
    // Returns without emitting anything when both lists are empty, the same check
    // PostBreakSpotMainView makes before calling here.
    if (enableList.isEmpty() && disableList.isEmpty()) return

    val bottomSpace = SpaceUtils.footerButtonSize
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        if (enableList.isNotEmpty()) {
            // まだ投稿できてない地点
            item {
                SectionText(text = stringResource(R.string.break_spot_post_not_posted_section))
            }
            // Rows are addressed by index only, with no stable key, and each row's click hands the
            // item at that index back to the caller.
            items(enableList.size) { index ->
                PostBreakSpotListItemView(
                    spotData = enableList[index],
                    onClickItem = { onClickItem(enableList[index]) }
                )

                // A divider is drawn after every row except the last, so three spots give dividers
                // after indices 0 and 1 only, and the next section header follows with no divider.
                if (index < enableList.size - 1) {
                    Divider(color = ColorUtils.getGrayDividerLight())
                }
            }
        }

        if (disableList.isNotEmpty()) {
            // 投稿済の地点
            item {
                SectionText(text = stringResource(R.string.break_spot_post_posted_section))
            }
            // Already posted spots reuse the same row view but get an empty click lambda, so
            // tapping them does nothing.
            items(disableList.size) { index ->
                PostBreakSpotListItemView(
                    spotData = disableList[index],
                    onClickItem = {}
                )

                if (index < disableList.size - 1) {
                    Divider(color = ColorUtils.getGrayDividerLight())
                }
            }
        }

        // A final spacer of footerButtonSize height is always appended after both sections, so the
        // scrolled list ends with that blank gap.
        item {
            Spacer(modifier = Modifier.height(bottomSpace))
        }
    }
}

@Composable
internal fun SectionText(text: String) {
    // The header has medium start and top padding, extra-small bottom padding and no end padding;
    // being internal, it can be reused by other views in this module.
    Text(
        text = text,
        modifier = Modifier.padding(
            start = SpaceUtils.mediumConsideredTablet,
            top = SpaceUtils.mediumConsideredTablet,
            end = 0.dp,
            bottom = SpaceUtils.xsmallConsideredTablet
        ),
        color = ColorUtils.getSecondaryTextLight(),
        fontSize = with(LocalDensity.current) { TextSizeUtils.xsmallConsideredTablet.toSp() }
    )
}

@Composable
private fun ListViewPreview() {
    // Five sample spots with codes spot0 to spot4 are built, and the same list is passed as both
    // the enabled and the disabled list, so both sections and their dividers appear.
    val list = ArrayList<BreakSpotData>()
    repeat(5) {
        list.add(
            BreakSpotData(
                name = "",
                code = "spot$it",
                categoryName = "カテゴリ",
                category = "",
                iconColor = "",
                coord = Coordinate(),
                address = "",
                addressCode = "",
                phone = "",
                displayPhone = "",
                enabled = true
            )
        )
    }

    PostBreakSpotMainView(
        uiState = PostBreakSpotViewModel.UiState.Success(list, list),
        onClickItem = {},
        onBack = {},
        onClickRetry = {}
    )
}

@Composable
private fun EmptyPreview() {
    // Two empty lists drive the Success branch into EmptyView rather than the list.
    PostBreakSpotMainView(
        uiState = PostBreakSpotViewModel.UiState.Success(ArrayList(), ArrayList()),
        onClickItem = {},
        onBack = {},
        onClickRetry = {}
    )
}

@Composable
private fun LoadingPreview() {
    // Loading shows only the toolbar and the centered spinner below it.
    PostBreakSpotMainView(
        uiState = PostBreakSpotViewModel.UiState.Loading,
        onClickItem = {},
        onBack = {},
        onClickRetry = {}
    )
}
