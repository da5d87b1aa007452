/*
 * Shows the view model's traffic text entries as a pager of cards: a horizontal pager in portrait
 * and a vertical pager otherwise. TrafficMapTextInfoViewPager reads textInfoPagerUiState. It draws
 * nothing for Hide, and for Show it builds a pager that starts at the given position. Each change
 * of current page is written to viewModel.highLightIndex and logged to analytics. Each page is a
 * TrafficMapTextInfoItemView card that stacks four texts built by TrafficMapUtils, and clicking a
 * card scrolls the pager to it. A preview renders one card with fixed sample data.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

import android.content.res.Configuration
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.gson.traffic.info.TrafficInfoCode
import com.sysazo.contents.data.gson.traffic.info.TrafficInfoPoint
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapUtils
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.TrafficMapViewModel.TextInfoPagerUiState
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils
import kotlinx.coroutines.launch

/**
 * 交通情報テキスト表示のViewPager
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TrafficMapTextInfoViewPager(
    viewModel: TrafficMapViewModel,
    pagerHeight: Dp
) {
    // Read through the delegate so that a new UI state from the view model recomposes this pager.
    val textInfoPagerUiState by viewModel.textInfoPagerUiState
    lateinit var pages: List<TrafficInfo>
    // Hide returns before any state or effect is created. Show supplies both the page list and the
    // index the pager starts on.
    val position = when (textInfoPagerUiState) {
        TextInfoPagerUiState.Hide -> {
            // 何も表示しない
            return
        }
        is TextInfoPagerUiState.Show -> {
            // ViewPagerの項目を設定し、表示する
            pages = (textInfoPagerUiState as TextInfoPagerUiState.Show).pages
            (textInfoPagerUiState as TextInfoPagerUiState.Show).position
        }
        else -> 0
    }

    // initialPage is used only when the state is first created, so a later change of position
    // alone does not move the pager. The page count lambda reads pages, so the count follows the
    // current list.
    val pagerState = rememberPagerState(initialPage = position) { pages.size }
    val scope = rememberCoroutineScope()

    // ページングで選択された場合に選択中の強調表示とトラック計測を行う
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the current page as soon as collection starts, and again only when
        // the value changes. Because of this, the highlight and the swipe event also fire for the
        // initial page and for scrolls started by a click.
        snapshotFlow { pagerState.currentPage }.collect {
            // Passes the zero-based page index to the view model so the matching entry can be
            // emphasised elsewhere.
            viewModel.highLightIndex.set(it)
            TruckAnalytics.TrafficMapAnalytics.swipeTextInfo()
        }
    }

    // 画面の向きに依って横or縦スクロールに変化させる
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // Horizontal content padding narrows each page, so the neighbouring cards show at the
        // sides.
        val contentPadding = PaddingValues(
            horizontal = dimensionResource(id = R.dimen.traffic_map_text_info_item_horizontal_margin)
        )
        HorizontalPager(
            modifier = Modifier.fillMaxHeight(),
            state = pagerState,
            contentPadding = contentPadding
        ) { page ->
            TrafficMapTextInfoItemView(
                info = pages[page],
                onItemClick = {
                    // クリック時にスクロール実行
                    scope.launch {
                        // An offset fraction of 0 brings the clicked card fully to the current
                        // position, so tapping a partly visible neighbour selects it. The
                        // snapshotFlow collector above then updates the highlight.
                        pagerState.animateScrollToPage(page, 0f)
                    }
                }
            )
        }
    } else {
        // (高さ - テキスト情報のアイテムの高さ)/2 - 上下のマージン
        val itemMaxHeight = pagerHeight - dimensionResource(id = R.dimen.traffic_map_text_info_item_body_height)
        // This centres the current card vertically. Example: pagerHeight 300dp, body height 120dp
        // and vertical margin 8dp give itemMaxHeight 180dp and padding 82dp. The card occupies 120
        // + 8 + 8 = 136dp, and 82 + 136 + 82 = 300dp.
        val verticalPadding = (itemMaxHeight / 2) - dimensionResource(id = R.dimen.traffic_map_text_info_vertical_margin)
        val contentPadding = PaddingValues(
            horizontal = dimensionResource(id = R.dimen.traffic_map_text_info_item_horizontal_margin),
            vertical = verticalPadding
        )
        VerticalPager(
            modifier = Modifier.fillMaxHeight(),
            state = pagerState,
            contentPadding = contentPadding
        ) { page ->
            TrafficMapTextInfoItemView(
                info = pages[page],
                onItemClick = {
                    // クリック時にスクロール実行
                    scope.launch {
                        pagerState.animateScrollToPage(page, 0f)
                    }
                }
            )
        }
    }
}

/**
 * テキスト情報表示のアイテム
 */
@Composable
fun TrafficMapTextInfoItemView(
    info: TrafficInfo,
    onItemClick: () -> Unit
) {
    // Modifier order matters here. The two outer paddings form a margin outside the clickable area
    // and the shadow, and the height applies to the card body only. The last padding insets the
    // texts vertically inside the background.
    ConstraintLayout(
        modifier = Modifier
            .padding(horizontal = dimensionResource(id = R.dimen.traffic_map_text_info_item_horizontal_space))
            .padding(vertical = dimensionResource(id = R.dimen.traffic_map_text_info_vertical_margin))
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.traffic_map_text_info_item_body_height))
            .clickable(
                indication = ripple(color = ColorUtils.getPointWhite()),
                interactionSource = remember { MutableInteractionSource() }
            ) {
                onItemClick()
            }
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(4.dp))
            .background(
                color = colorResource(id = R.color.traffic_map_text_info_item_color),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(vertical = SpaceUtils.mediumConsideredTablet)

    ) {
        // Four refs: road text at the top, from/to line, coloured main label, and sub text.
        val (roadName, fromTo, main, sub) = createRefs()
        Text(
            text = TrafficMapUtils.createTrafficTextInfoRoad(LocalContext.current, info),
            fontSize = with(LocalDensity.current) {
                TextSizeUtils.largeRegular.toSp()
            },
            textAlign = TextAlign.Start,
            color = ColorUtils.getPrimaryTextLight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = integerResource(id = R.integer.traffic_map_text_info_item_street_name_lines),
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = SpaceUtils.mediumConsideredTablet)
                .fillMaxWidth()
                .wrapContentHeight()
                .constrainAs(roadName) {
                    // The road text is pinned to the top and spans the full width, so it wraps up
                    // to the line count from resources before ellipsizing.
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )

        // Resolved outside constrainAs because those lambdas are not composable and cannot read
        // resources.
        val fromToBottomMargin = dimensionResource(id = R.dimen.traffic_map_text_info_item_from_to_bottom_margin)
        val xSmall = SpaceUtils.xsmallConsideredTablet

        Text(
            text = TrafficMapUtils.createTrafficTextInfoFromTo(LocalContext.current, info),
            fontSize = with(LocalDensity.current) {
                TextSizeUtils.largeRegular.toSp()
            },
            textAlign = TextAlign.Start,
            color = ColorUtils.getPrimaryTextLight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = SpaceUtils.mediumConsideredTablet)
                .fillMaxWidth()
                .wrapContentHeight()
                .constrainAs(fromTo) {
                    // The from/to line hangs from the top of the main label rather than from the
                    // road text, so the lower rows are laid out from the bottom up.
                    bottom.linkTo(main.top, fromToBottomMargin)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        )

        Text(
            text = TrafficMapUtils.createTrafficTextInfoMain(info),
            fontSize = with(LocalDensity.current) {
                TextSizeUtils.helper.toSp()
            },
            textAlign = TextAlign.Start,
            color = colorResource(id = info.colorType()?.textColorRes ?: 0),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .background(
                    color = colorResource(id = info.colorType()?.iconColorRes ?: 0),
                    shape = RoundedCornerShape(
                        topEnd = 2.dp,
                        bottomEnd = 2.dp
                    )
                )
                .padding(
                    start = SpaceUtils.mediumConsideredTablet,
                    end = SpaceUtils.xxsmallConsideredTablet
                )
                .wrapContentWidth()
                .constrainAs(main) {
                    // The main label sits at the bottom-left edge. Its background is applied
                    // before the padding, so the colour fills the padding too, and only its end
                    // corners are rounded.
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                }
        )

        Text(
            text = TrafficMapUtils.createTrafficTextInfoSub(LocalContext.current, info),
            fontSize = with(LocalDensity.current) {
                TextSizeUtils.helper.toSp()
            },
            textAlign = TextAlign.Start,
            color = ColorUtils.getPrimaryTextLight(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier
                .wrapContentWidth()
                .constrainAs(sub) {
                    bottom.linkTo(parent.bottom)
                    // The sub text follows the main label, with a gap of xSmall and aligned to the
                    // same bottom edge.
                    start.linkTo(main.end, xSmall)
                }
        )
    }
}

/**
 * Preview only: a fixed-height box around a single card, with sample values that include a long
 * first argument so that truncation can be seen.
 */
@Preview
@Composable
fun TrafficMapTextInfoItemViewPreview() {
    Box(
        modifier = Modifier.height(dimensionResource(id = R.dimen.traffic_map_text_info_item_body_height))
    ) {
        // Points, codes, direction text and numbers are sample values fed straight to the
        // TrafficInfo constructor. The click does nothing.
        TrafficMapTextInfoItemView(
            info = TrafficInfo(
                "\u9996\u90fd\u570f\u4e2d\u592e\u9023\u7d61\u81ea\u52d5\u8eca\u9053\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\u3042\uff12",
                TrafficInfoPoint(null, "地点A", null),
                TrafficInfoPoint(null, "地点B", null),
                TrafficInfoCode("2", "渋滞"),
                TrafficInfoCode("2", "事故"),
                TrafficInfoCode("2", "車線規制"),
                "上り",
                100,
                3500,
            ),
            onItemClick = {}
        )
    }
}
