/*
 * Draws the header of a map screen where the user picks the getting-on, via-junction and
 * getting-off interchanges, then shows the route's time and toll summary or a search error with a
 * retry button. In portrait, everything is one full-width column of sections: toolbar, then a zoom
 * hint or the interchange list, then details or error. In landscape, a ConstraintLayout places the
 * toolbar, a narrower content column and an explanation view. All state comes in as parameters,
 * and every tap goes back out through callbacks, so the caller owns the selection and the search
 * result.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.view

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentToolBar
import elretra.ColorUtils
import elretra.SpaceUtils
import elretra.TextSizeUtils

/**
 * IC設定　マップ選択画面のヘッダー画面
 *
 * @param isShowSearchErrorView 検索時にエラーとなった場合にエラー画面を表示
 * @param onClickRetry 再試行ボタンを押下後に呼ばれるメソッド
 */
@Composable
fun InterChangeSelectMapHeader(
    modifier: Modifier,
    isShowZoomInGuideView: Boolean = false,
    isTablet: Boolean = false,
    deviceY: Float = 0f,
    gettingOn: String = "",
    gettingOff: String = "",
    viaJunction: String = "",
    totalTime: String = "",
    maxTolls: String = "",
    onClickHeaderItem: (InterchangeSettingType) -> Unit = {},
    onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit = {},
    onClickDetail: () -> Unit = {},
    onClickRetry: () -> Unit = {},
    isShowSearchErrorView: Boolean = false,
    onClickBack: () -> Unit = {}
) {
    // Reading the orientation from LocalConfiguration makes this composable recompose when the
    // device rotates, which switches between the two layouts below.
    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    val spaceS = SpaceUtils.small
    // deviceY is compared as a plain dp number against the resource's dp value. For example, with
    // deviceY 500 and a resource of 600dp, isSmallDevice is true, and the landscape column below
    // becomes 250.dp wide.
    val isSmallDevice = deviceY <= dimensionResource(R.dimen.spot_ic_setting_header_land_max_width).value
    // Portrait stacks the sections in one Column; landscape needs constraints so the explanation
    // can be pinned either under the content or to the screen bottom.
    if (isPortrait) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(ColorUtils.getGrayItemBackground())
        ) {
            ComponentToolBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                title = stringResource(R.string.spot_ic_setting_select_map_title),
                onBackClick = onClickBack,
                {}
            )
            // In portrait, the zoom hint takes the place of the interchange list, so the list
            // items cannot be tapped while the hint is shown.
            if (isShowZoomInGuideView) {
                Text(
                    text = stringResource(R.string.spot_ic_setting_select_map_zoom_guide),
                    modifier = Modifier
                        .padding(vertical = SpaceUtils.medium)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    color = ColorUtils.getPrimaryTextLight(),
                    fontSize = with(LocalDensity.current) {
                        TextSizeUtils.smallConsideredTablet.toSp()
                    },
                    textAlign = TextAlign.Center
                )
            } else {
                ListView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    gettingOn = gettingOn,
                    gettingOff = gettingOff,
                    viaJunction = viaJunction,
                    onClickHeaderItem = { onClickHeaderItem(it) },
                    onClickDeleteHeaderItem = { onClickDeleteHeaderItem(it) }
                )
            }
            // Both strings must be non-empty and there must be no error. If totalTime is "1時間12分"
            // but maxTolls is "", nothing is drawn. Because an error hides this row, the details
            // and error rows never appear together.
            if (totalTime.isNotEmpty() && maxTolls.isNotEmpty() && !isShowSearchErrorView) {
                DetailsView(
                    totalTime = totalTime,
                    maxTolls = maxTolls,
                    onClickDetail = onClickDetail
                )
            }
            // The error row takes the slot the details row would use. An error with empty time and
            // tolls still shows it.
            if (isShowSearchErrorView) {
                ErrorView(onClickRetry = onClickRetry)
            }
        }
    } else {
        // The landscape layout fills the whole screen so the explanation can be linked to the
        // parent's bottom edge on tablets.
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            val (toolbarRef, contentRef, explainRef) = createRefs()
            ComponentToolBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .constrainAs(toolbarRef) {
                        top.linkTo(parent.top)
                    },
                title = stringResource(R.string.spot_ic_setting_select_map_title),
                onBackClick = onClickBack,
                {}
            )
            // Bottom padding is applied before the background, so the gray fills only the inner
            // area and the padding strip stays uncolored below the column.
            Column(
                modifier = Modifier
                    .width(
                        if (isSmallDevice) (deviceY / 2).dp else dimensionResource(R.dimen.spot_ic_setting_header_land_width)
                    )
                    .padding(bottom = SpaceUtils.large)
                    .background(ColorUtils.getGrayItemBackground())
                    .constrainAs(contentRef) {
                        // Only the top is linked, so the column always starts right under the
                        // toolbar, whatever its height.
                        top.linkTo(toolbarRef.bottom)
                    }
            ) {
                if (isShowZoomInGuideView) {
                    // If a details or error row will follow, the hint gets a padded full-width box
                    // so the row stays visible beneath it. Otherwise fillMaxSize lets the hint
                    // center itself in all the space the column gets.
                    if ((totalTime.isNotEmpty() && maxTolls.isNotEmpty()) || isShowSearchErrorView) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = SpaceUtils.medium),
                            contentAlignment = Alignment.Center
                        ) {
                            ZoomGuideViewText()
                        }
                    } else {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            ZoomGuideViewText()
                        }
                    }
                } else {
                    ListView(
                        modifier = Modifier
                            .wrapContentHeight()
                            .background(ColorUtils.getGrayItemBackground()),
                        gettingOn = gettingOn,
                        gettingOff = gettingOff,
                        viaJunction = viaJunction,
                        onClickHeaderItem = { onClickHeaderItem(it) },
                        onClickDeleteHeaderItem = { onClickDeleteHeaderItem(it) }
                    )
                }
                // Unlike the portrait call, this one passes isSmallDevice, so on narrow landscape
                // panels the labels are dropped and only the values and the detail button remain.
                if (totalTime.isNotEmpty() && maxTolls.isNotEmpty() && !isShowSearchErrorView) {
                    DetailsView(
                        totalTime = totalTime,
                        maxTolls = maxTolls,
                        onClickDetail = onClickDetail,
                        isSmallDevice = isSmallDevice
                    )
                }
                if (isShowSearchErrorView) {
                    ErrorView(onClickRetry = onClickRetry)
                }
            }
            // The margin is read on every recomposition but used only in the tablet branch below.
            val explainMarginBottom = dimensionResource(R.dimen.spot_ic_setting_explain_land_margin_bottom)
            InterchangeSelectMapExplain(
                modifier = Modifier
                    .constrainAs(explainRef) {
                        // On tablets the explanation is anchored to the screen bottom with a
                        // margin. On other devices it sits a small gap under the content column,
                        // so it moves as that column grows or shrinks.
                        if (isTablet) {
                            bottom.linkTo(parent.bottom, explainMarginBottom)
                        } else {
                            top.linkTo(contentRef.bottom, spaceS)
                        }
                    }
            )
        }
    }
}

/**
 * ズーム案内表示
 */
@Composable
private fun ZoomGuidViewPreview() {
    // The error flag is on here, so the details row stays hidden even though time and tolls are
    // given. This shows the hint followed by the error row.
    InterChangeSelectMapHeader(
        modifier = Modifier,
        isShowZoomInGuideView = true,
        gettingOn = "",
        gettingOff = "",
        viaJunction = "",
        totalTime = "1時間12分",
        maxTolls = "12,300円",
        isShowSearchErrorView = true
    )
}

/**
 * Same text and styling as the portrait hint, but it takes no modifier, so the enclosing Box alone
 * decides its size and centering.
 */
@Composable
private fun ZoomGuideViewText() {
    Text(
        text = stringResource(R.string.spot_ic_setting_select_map_zoom_guide),
        color = ColorUtils.getPrimaryTextLight(),
        fontSize = with(LocalDensity.current) {
            TextSizeUtils.smallConsideredTablet.toSp()
        },
        textAlign = TextAlign.Center
    )
}


/**
 * 詳細表示
 */
@Composable
private fun DetailsPreview() {
    // isSmallDevice is false, so the "total time" and "total cost" labels are shown next to their
    // values.
    DetailsView(
        totalTime = "1時間12分",
        maxTolls = "12,300円",
        onClickDetail = {},
        isSmallDevice = false
    )
}

/**
 * Emits a Divider and a Row as two siblings with no wrapper of their own, so they stack only
 * because every caller places this inside a Column.
 */
@Composable
fun DetailsView(
    totalTime: String = "",
    maxTolls: String = "",
    onClickDetail: () -> Unit = {},
    isSmallDevice: Boolean = false
) {
    // The smaller size is used for labels and the detail button, and the larger one for the time
    // and toll values, so the values stand out.
    val textSizeS = TextSizeUtils.xsmallConsideredTablet
    val textSizeM = TextSizeUtils.smallConsideredTablet
    Divider(
        modifier = Modifier
            .background(ColorUtils.getGrayItemBackground())
            .fillMaxWidth(),
        color = ColorUtils.getGrayDividerLight()
    )
    // SpaceBetween pushes the time/toll group to the start and the detail button to the end, with
    // any spare width between them.
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(ColorUtils.getGrayItemBackground())
            .padding(
                horizontal = SpaceUtils.medium,
                vertical = SpaceUtils.xsmall
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Without the labels, the row shows just the values, for example "1時間12分  12,300円",
            // separated by the small spacer that stays in both modes.
            if (!isSmallDevice) {
                Text(
                    text = stringResource(R.string.spot_ic_setting_total_time),
                    color = ColorUtils.getSecondaryTextLight(),
                    fontSize = with(LocalDensity.current) { textSizeS.toSp() }
                )
                Spacer(Modifier.width(SpaceUtils.xxsmall))
            }
            Text(
                text = totalTime,
                color = ColorUtils.getPrimaryTextLight(),
                fontSize = with(LocalDensity.current) { textSizeM.toSp() }
            )
            Spacer(Modifier.width(SpaceUtils.small))
            if (!isSmallDevice) {
                Text(
                    text = stringResource(R.string.spot_ic_setting_total_cost),
                    color = ColorUtils.getSecondaryTextLight(),
                    fontSize = with(LocalDensity.current) { textSizeS.toSp() }
                )
                Spacer(Modifier.width(SpaceUtils.xxsmall))
            }
            Text(
                text = maxTolls,
                color = ColorUtils.getPrimaryTextLight(),
                fontSize = with(LocalDensity.current) { textSizeM.toSp() }
            )
        }
        // RoundedCornerShape(50) means 50 percent corners, which gives a pill. clickable comes
        // before padding, so the whole pill, padding included, responds to taps.
        Box(
            modifier = Modifier
                .background(color = ColorUtils.getGrayItemHighlight(), shape = RoundedCornerShape(50))
                .clickable { onClickDetail() }
                .padding(
                    horizontal = SpaceUtils.small,
                    vertical = SpaceUtils.xxsmall
                )
        ) {
            Text(
                text = stringResource(R.string.spot_ic_setting_cost_detail),
                color = ColorUtils.getBlueSystem(),
                fontSize = with(LocalDensity.current) { textSizeS.toSp() }
            )
        }
    }
}

/**
 * エラー画面表示
 */
@Composable
private fun ErrorPreview() {
    // The error flag hides the details row even though time and tolls are set. This preview uses
    // the portrait or landscape layout depending on the preview configuration.
    InterChangeSelectMapHeader(
        modifier = Modifier,
        gettingOn = "",
        gettingOff = "",
        viaJunction = "",
        totalTime = "1時間12分",
        maxTolls = "12,300円",
        isShowSearchErrorView = true
    )
}

/**
 * Built like DetailsView, a divider plus a SpaceBetween row in the same gray, but with tighter
 * vertical padding. The message sits at the start and the retry button at the end.
 */
@Composable
private fun ErrorView(
    onClickRetry: () -> Unit = {}
) {
    val textSizeS = TextSizeUtils.xsmallConsideredTablet
    val textSizeM = TextSizeUtils.smallConsideredTablet
    Divider(
        modifier = Modifier
            .background(ColorUtils.getGrayItemBackground())
            .fillMaxWidth(),
        color = ColorUtils.getGrayDividerLight()
    )
    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth()
            .background(ColorUtils.getGrayItemBackground())
            .padding(
                horizontal = SpaceUtils.medium,
                vertical = SpaceUtils.xxsmall
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = stringResource(R.string.spot_ic_setting_ic_route_search_failure),
            color = ColorUtils.getPrimaryTextLight(),
            fontSize = with(LocalDensity.current) { textSizeM.toSp() }
        )
        // The whole button row is clickable, and the text inside also has its own clickable. A tap
        // on the text is handled by the inner one, and both call the same onClickRetry.
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .clickable { onClickRetry() }
                .background(
                    color = ColorUtils.getBlueSecond(),
                    shape = RoundedCornerShape(2.dp)
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon reuses the retry label as its content description for screen readers.
            Image(
                painter = painterResource(R.drawable.ic_action_refresh),
                contentDescription = stringResource(R.string.common_connection_retry),
                modifier = Modifier
                    .padding(
                        start = SpaceUtils.xxsmall,
                        top = 2.dp,
                        bottom = 2.dp
                    )
            )
            // Start and end padding keep the label off the icon and off the button's right edge.
            Text(
                text = stringResource(R.string.common_connection_retry),
                modifier = Modifier
                    .clickable { onClickRetry() }
                    .padding(
                        start = SpaceUtils.xxsmall,
                        end = SpaceUtils.xsmall
                    ),
                color = ColorUtils.getPrimaryTextLight(),
                fontSize = with(LocalDensity.current) { textSizeS.toSp() }
            )
        }
    }
}

/**
 * リストビュー表示
 */
@Composable
private fun HeaderListPreview() {
    // With all three names empty, each item gets isSetting false, no via item is drawn, and the
    // add-junction image appears under the getting-off item.
    ListView(
        modifier = Modifier,
        gettingOn = "",
        gettingOff = "",
        viaJunction = ""
    )
}

/**
 * Lays the items out top to bottom: getting on, then the via slot, then getting off, then the
 * add-junction image. Each cell tap or delete tap is reported with the InterchangeSettingType of
 * its row.
 */
@Composable
private fun ListView(
    modifier: Modifier,
    gettingOn: String,
    gettingOff: String,
    viaJunction: String,
    onClickHeaderItem: (InterchangeSettingType) -> Unit = {},
    onClickDeleteHeaderItem: (InterchangeSettingType) -> Unit = {}
) {
    val spaceLarge = SpaceUtils.medium
    ConstraintLayout(
        modifier = modifier
            .background(ColorUtils.getGrayItemBackground())
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = SpaceUtils.mediumConsideredTablet,
                vertical = spaceLarge
            )
    ) {
        // jctRef is linked only when no junction is set. viaRef is always linked, to either the
        // via item or the placeholder.
        val (onRef, offRef, viaRef, jctRef) = createRefs()
        val spaceSmall = SpaceUtils.small
        // isViaSetting here reflects whether a junction exists, not this item's own state, so the
        // getting-on and getting-off items both receive it.
        InterchangeSelectMapHeaderItem(
            modifier = Modifier.constrainAs(onRef) {
                top.linkTo(parent.top)
            },
            titleText = stringResource(R.string.spot_ic_setting_getting_on_interchange),
            name = gettingOn,
            isSetting = gettingOn.isNotEmpty(),
            isViaSetting = viaJunction.isNotEmpty(),
            onClickCell = { onClickHeaderItem(InterchangeSettingType.GETTING_ON) },
            onClickDelete = { onClickDeleteHeaderItem(InterchangeSettingType.GETTING_ON) }
        )
        // With a junction, the gaps are on → via spaceSmall and via → off spaceSmall. Without one,
        // the placeholder spacer sits directly at the bottom of the getting-on item with no
        // margin, so getting off ends up exactly one spaceSmall below getting on.
        if (viaJunction.isNotEmpty()) {
            InterchangeSelectMapHeaderItem(
                modifier = Modifier.constrainAs(viaRef) {
                    top.linkTo(onRef.bottom, spaceSmall)
                },
                titleText = stringResource(R.string.spot_ic_setting_via_junction),
                name = viaJunction,
                isVia = true,
                isSetting = true,
                isViaSetting = true,
                onClickCell = { onClickHeaderItem(InterchangeSettingType.VIA_JUNCTION) },
                onClickDelete = { onClickDeleteHeaderItem(InterchangeSettingType.VIA_JUNCTION) }
            )
        } else {
            // Placeholder so that the getting-off item can always be linked below the via slot
            Spacer(
                Modifier.constrainAs(viaRef) {
                    top.linkTo(onRef.bottom)
                }
            )
        }
        InterchangeSelectMapHeaderItem(
            modifier = Modifier.constrainAs(offRef) {
                top.linkTo(viaRef.bottom, spaceSmall)
            },
            titleText = stringResource(R.string.spot_ic_setting_getting_off_interchange),
            name = gettingOff,
            isSetting = gettingOff.isNotEmpty(),
            isViaSetting = viaJunction.isNotEmpty(),
            onClickCell = { onClickHeaderItem(InterchangeSettingType.GETTING_OFF) },
            onClickDelete = { onClickDeleteHeaderItem(InterchangeSettingType.GETTING_OFF) }
        )
        // Shown only while no junction is set. Tapping it reports VIA_JUNCTION through
        // onClickHeaderItem, the same callback as tapping a set via item, so the caller treats
        // both as a request to choose a junction.
        if (viaJunction.isEmpty()) {
            Image(
                painter = painterResource(R.drawable.interchange_btn_add_jct),
                contentDescription = stringResource(R.string.spot_ic_setting_via_junction),
                modifier = Modifier
                    .size(dimensionResource(R.dimen.spot_ic_setting_header_jct_button_size))
                    .constrainAs(jctRef) {
                        // The image is linked directly under the getting-off item with no margin,
                        // and only its top is constrained.
                        top.linkTo(offRef.bottom)
                    }
                    .clickable {
                        onClickHeaderItem(InterchangeSettingType.VIA_JUNCTION)
                    }
            )
        }
    }
}

@Composable
private fun AllPartsPreview() {
    // No error and non-empty time and tolls, so the details row appears under an empty interchange
    // list.
    InterChangeSelectMapHeader(
        modifier = Modifier,
        gettingOn = "",
        gettingOff = "",
        viaJunction = "",
        totalTime = "1時間12分",
        maxTolls = "12,300円",
        isShowSearchErrorView = false
    )
}
