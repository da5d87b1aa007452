/*
 * Shows confirmation dialogs for saved route plans, chosen by the dialog UI state the caller
 * passes in. An apply request opens a two-button dialog whose message depends on the current tab,
 * with a scrolling list of the plan's spots below it. A delete request opens a plain two-button
 * dialog. Each spot row draws an icon chosen from its position and setting type, plus connector
 * lines above and below, so the stacked rows form one continuous route line. Button presses are
 * sent to the view model; when it is null the callbacks do nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanSpot
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentDoubleButtonDialog

@Composable
fun MyRoutePlanListViewDialog(
    viewModel: MyRoutePlanListViewModel?,
    tabState: MyRoutePlanListViewModel.TabState,
    showDialogUiState: MyRoutePlanListViewModel.ShowDialogUiState
) {
    // Any other dialog state falls to the empty else branch and nothing is drawn, so a call shows
    // at most one dialog.
    when (showDialogUiState) {
        is MyRoutePlanListViewModel.ShowDialogUiState.Apply -> ComponentDoubleButtonDialog(
            message = if (tabState is MyRoutePlanListViewModel.TabState.Template) {
                // Only the Template tab puts the plan's name into the message; every other tab
                // uses a fixed message with no arguments.
                stringResource(
                    id = R.string.route_search_top_apply_my_route_plan_template_confirm_message,
                    showDialogUiState.myRoutePlan.name
                )
            } else {
                stringResource(id = R.string.route_search_top_apply_my_route_plan_schedule_confirm_message)
            },
            negativeButtonRes = R.string.common_text_cancel,
            positiveButtonRes = R.string.common_text_ok,
            onDismiss = { viewModel?.onDismissDialog() },
            onClickPositiveButton = { viewModel?.applyMyRoutePlan(showDialogUiState.myRoutePlan) },
            content = {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    state = rememberLazyListState()
                ) {
                    // The converted list is used both for the rows and for isLast, so its order
                    // decides which spot gets the start icon and which row loses its lower line.
                    val list = MyRoutePlan.convertToMyRouteSpotList(showDialogUiState.myRoutePlan.routeParameter)
                    // For a three-spot list, index 0 is drawn as the start row, and index 2 gets
                    // isLast true, so it has no line below its icon.
                    itemsIndexed(list) { index, item ->
                        MyRoutePlanApplicationSpotView(
                            item = item,
                            itemIndex = index,
                            isLast = index == list.size - 1
                        )
                    }
                }
            }
        )
        // This state carries no plan, so deleteMyRoutePlan is called without one.
        MyRoutePlanListViewModel.ShowDialogUiState.Delete -> {
            ComponentDoubleButtonDialog(
                message = stringResource(R.string.user_data_my_route_plan_message),
                negativeButtonRes = R.string.common_text_cancel,
                positiveButtonRes = R.string.common_text_ok,
                onDismiss = { viewModel?.onDismissDialog() },
                onClickPositiveButton = { viewModel?.deleteMyRoutePlan() }
            )
        }
        else -> {}
    }
}

@Composable
fun MyRoutePlanApplicationSpotView(
    item: MyRoutePlanSpot,
    itemIndex: Int,
    isLast: Boolean = false,
) {
    // These sizes come from dimension resources, so row spacing and icon size follow the app's
    // theme values rather than fixed numbers.
    val verticalMargin = dimensionResource(id = R.dimen.design_space_small)
    val padding = dimensionResource(id = R.dimen.design_space_medium)
    val lineWidth = 2.dp
    val iconSize = dimensionResource(id = R.dimen.design_icon_size_system)
    // Both lines start on and are turned off only by position. The first row loses its upper line
    // and the last row loses its lower line, so a single-spot list shows neither.
    var isUpperLineEnable = true
    var isLowerLineEnable = true

    // 開始、周遊->経由地、到着->目的地
    val drawableId = when {
        (itemIndex == 0) -> {
            // Index 0 is checked first, so a first spot whose type is GETTING_ON still shows the
            // start icon. Any later spot that matches none of the setting types and is not passing
            // gets the goal icon, even if it is not last.
            isUpperLineEnable = false
            R.drawable.contents_ic_route_detail_start
        }
        (item.settingType == InterchangeSettingType.GETTING_ON.value) -> R.drawable.route_plan_getting_on_ic_icon_small
        (item.settingType == InterchangeSettingType.GETTING_OFF.value) -> R.drawable.route_plan_getting_off_ic_icon_small
        (item.settingType == InterchangeSettingType.VIA_JUNCTION.value) -> R.drawable.route_plan_via_junction_icon_small
        (item.isPassing) -> R.drawable.contents_ic_route_detail_via
        else -> R.drawable.contents_ic_route_detail_goal
    }

    if (isLast) {
        isLowerLineEnable = false
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(colorResource(id = R.color.gray_item_background))
    ) {
        // All four refs are created even when a line is skipped; an unused ref has no effect on
        // the layout.
        val (lineUpper, lineLower, icon, name) = createRefs()

        // 上下の線はアイコンの中心まで伸ばす
        if (isUpperLineEnable) {
            Spacer(
                modifier = Modifier
                    .width(lineWidth)
                    .background(colorResource(id = R.color.point_white))
                    .constrainAs(lineUpper) {
                        height = Dimension.fillToConstraints
                        top.linkTo(parent.top)
                        // The negative margin moves the line's bottom edge below the icon's top.
                        // With a 24dp icon, the line ends 12dp lower, at the icon's center.
                        bottom.linkTo(icon.top, margin = -iconSize / 2)
                        start.linkTo(icon.start)
                        end.linkTo(icon.end)
                    }
            )
        }
        if (isLowerLineEnable) {
            Spacer(
                modifier = Modifier
                    .width(lineWidth)
                    .background(colorResource(id = R.color.point_white))
                    .constrainAs(lineLower) {
                        height = Dimension.fillToConstraints
                        // This mirrors the upper line: the line's top sits half an icon above the
                        // icon's bottom, and the line runs down to the row's edge.
                        top.linkTo(icon.bottom, margin = -iconSize / 2)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(icon.start)
                        end.linkTo(icon.end)
                    }
            )
        }
        // Linking the icon's top and bottom to the parent centers it vertically. The row's height
        // comes from the text and its margins unless the icon is taller.
        Image(
            painter = painterResource(drawableId),
            contentDescription = null,
            modifier = Modifier
                .size(iconSize)
                .constrainAs(icon) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
        )

        Text(
            text = item.name,
            fontSize = with(LocalDensity.current) {
                // The dimension resource is converted to sp through the current density, so the
                // text size comes from the same resource as the other sizes.
                dimensionResource(id = R.dimen.design_text_size_small).toSp()
            },
            color = colorResource(id = R.color.primary_text_light),
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier
                .wrapContentHeight()
                .constrainAs(name) {
                    // The text fills the space between the icon and the row's end. With one line
                    // and an ellipsis, long spot names are cut off at the right edge instead of
                    // wrapping.
                    width = Dimension.fillToConstraints
                    start.linkTo(icon.end, margin = padding)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top, margin = verticalMargin)
                    bottom.linkTo(parent.bottom, margin = verticalMargin)
                },
            maxLines = 1
        )
    }
}
