/*
 * Draws the stay-time setting screen from a UiState. The state is reduced to a start point, via
 * points, optional selected indexes and a dialog flag. These drive a two-button row, a scrolling
 * list with the start point as row 0, a footer button and an optional discard-confirmation dialog.
 * Every user action goes through a nullable view model with safe calls, so the two preview
 * functions can pass null and their taps do nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.google.gson.Gson
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel.UiState
import com.sysazo.local.navitimetruck.ui.widget.compose.BlueFooterButton
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentDoubleButtonDialog
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentNegativeButton

/**
 * Builds two identical via points from the same JSON at lat/lon 0 and renders SingleInputMode with
 * no view model, giving a three-row list of the start point and two via points.
 */
@Composable
private fun StayTimeSettingItemsPreview() {
    val startPoint = Gson().fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData
    val viaPoint = MasterViaPoint(startPoint, false, true, 0)
    val startPoint2 = Gson().fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData
    val viaPoint2 = MasterViaPoint(startPoint2, false, true, 0)
    StayTimeSettingMainView(
        null,
        UiState.SingleInputMode(
            viaPoint.point,
            ArrayList<MasterViaPoint>().apply {
                add(viaPoint)
                add(viaPoint2)
            }
        ),
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Same data as the preview above, but with needsConfirmDialog set so the discard dialog is drawn
 * over the screen.
 */
@Composable
private fun StayTimeSettingItemsPreviewWithDialog() {
    val startPoint = Gson().fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData
    val viaPoint = MasterViaPoint(startPoint, false, true, 0)
    val startPoint2 = Gson().fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData
    val viaPoint2 = MasterViaPoint(startPoint2, false, true, 0)
    StayTimeSettingMainView(
        null,
        UiState.SingleInputMode(
            viaPoint.point,
            ArrayList<MasterViaPoint>().apply {
                add(viaPoint)
                add(viaPoint2)
            },
            needsConfirmDialog = true
        ),
        modifier = Modifier.fillMaxSize()
    )
}

@Composable
fun StayTimeSettingMainView(
    viewModel: StayTimeSettingViewModel?,
    uiState: UiState,
    modifier: Modifier
) {
    // These are declared without values and assigned in every branch below except Initial, which
    // returns first, so the compiler can prove they are set before use.
    val startPoint: IRoutePoint?
    val viaPoints: ArrayList<MasterViaPoint>?
    val selectedViaPointIndexes: ArrayList<Int>?
    val needsConfirmDialog: Boolean
    when (uiState) {
        UiState.Initial -> {
            // 初期表示では何も表示しない
            return
        }

        is UiState.AllInputMode -> {
            startPoint = uiState.startPoint
            viaPoints = uiState.viaPoints
            selectedViaPointIndexes = null
            needsConfirmDialog = false
        }

        is UiState.SelectInputMode -> {
            startPoint = uiState.startPoint
            viaPoints = uiState.viaPoints
            selectedViaPointIndexes = uiState.selectedViaPointIndexes
            needsConfirmDialog = false
        }

        is UiState.SingleInputMode -> {
            startPoint = uiState.startPoint
            viaPoints = uiState.viaPoints
            selectedViaPointIndexes = null
            needsConfirmDialog = uiState.needsConfirmDialog
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Computed once per composition and shared by both buttons, so they switch together
        // between select mode and the other modes.
        val selectInputMode = uiState is UiState.SelectInputMode

        // Buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(id = R.dimen.design_space_medium)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // width(0.dp) with weight(1f) on both buttons splits the row evenly, minus the spacer,
            // whatever the label lengths. In select mode this button shows cancel and goes back;
            // otherwise it enters select-input.
            ComponentNegativeButton(
                modifier = Modifier
                    .width(0.dp)
                    .weight(1f),
                textResId = if (selectInputMode) R.string.common_text_cancel else R.string.stay_time_setting_time_select_input,
                onClick = {
                    if (uiState is UiState.SelectInputMode) {
                        viewModel?.onArrowBackTapped()
                    } else {
                        viewModel?.onSelectInputButtonClick()
                    }
                }
            )
            Spacer(Modifier.width(dimensionResource(id = R.dimen.design_space_medium)))
            // Disabled during select mode, so all-input can only start from the other modes.
            ComponentNegativeButton(
                modifier = Modifier
                    .width(0.dp)
                    .weight(1f),
                textResId = R.string.stay_time_setting_time_all_input,
                isEnable = !selectInputMode,
                onClick = {
                    viewModel?.onAllInputButtonClick()
                }
            )
        }

        // List
        val listState = rememberLazyListState()
        // weight(1f) gives the list all height left between the button row and the footer, so the
        // footer stays visible while the list scrolls.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            state = listState
        ) {
            // Row 0 is always the start point wrapped as a MasterViaPoint, and via points follow.
            // With a null viaPoints, the list has just that one row.
            val mergedViaPoints = ArrayList<MasterViaPoint>().apply {
                add(MasterViaPoint(startPoint))
                viaPoints?.let { this.addAll(it) }
            }
            // With a start point and two via points the size is 3, so only index 2 gets isLast.
            // isChecked is looked up at index - 1 because selectedViaPointIndexes counts via
            // points only. Merged index 2 is via point 1, and the start row checks -1. Outside
            // select mode the value is null. Both callbacks receive the merged index, not the
            // via-point index.
            itemsIndexed(mergedViaPoints) { index, viaPoint ->
                val isCheckedIndex = index == mergedViaPoints.size - 1
                StayTimeSettingItemView(
                    item = viaPoint,
                    itemIndex = index,
                    isLast = isCheckedIndex,
                    isChecked = selectedViaPointIndexes?.contains(index - 1),
                    onItemSelected = { viewModel?.onListItemClick(index) },
                    onItemCheckChanged = { isChecked ->
                        viewModel?.onListItemCheckChanged(index, isChecked)
                    }
                )
            }
        }

        // Footer button
        BlueFooterButton(
            textResId = if (selectedViaPointIndexes == null) R.string.route_search_top_spot_swap_btn else R.string.stay_time_setting_time_input_button_text,
            onClick = {
                if (selectedViaPointIndexes == null) {
                    // selectedViaPointIndexes is null in AllInputMode and SingleInputMode, so only
                    // those modes confirm here. SelectInputMode starts time input instead, and the
                    // label follows the same test.
                    viewModel?.onConfirmButtonClick()
                } else {
                    viewModel?.onTimeInputButtonClick()
                }
            }
        )

        // 確認ダイアログ
        if (needsConfirmDialog) {
            // Only SingleInputMode can set the flag. Dismissing reports to the view model, while
            // the positive button calls the same back handler as cancel, passing true.
            ComponentDoubleButtonDialog(
                message = stringResource(R.string.stay_time_setting_time_discard_confirm_message),
                negativeButtonRes = R.string.common_text_cancel,
                positiveButtonRes = R.string.common_text_discard,
                onDismiss = { viewModel?.onDismissStayTimeSettingDialog() },
                onClickPositiveButton = { viewModel?.onArrowBackTapped(true) },
            )
        }
    }
}
