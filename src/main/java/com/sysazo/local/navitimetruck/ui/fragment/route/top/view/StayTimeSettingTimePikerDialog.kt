/*
 * Shows a dialog for choosing a stay time with an hour wheel and a five-minute wheel, for one via
 * point, a selected set of points or all of them. The UiState variant decides whether anything is
 * drawn, which title and message appear, which point indexes go back on confirm and what stay time
 * the wheels start from. Both wheels write into remembered state, and the confirm button passes
 * that state and the indexes to the view model. While the hour sits at its maximum, both wheels'
 * callbacks keep the minute at "00". Three previews build sample states for the single, select and
 * all modes.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.chargemap.compose.numberpicker.ListItemPicker
import com.chargemap.compose.numberpicker.NumberPicker
import com.google.gson.Gson
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel
import com.sysazo.local.navitimetruck.ui.fragment.route.top.viewmodel.StayTimeSettingViewModel.UiState
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentDoubleButtonDialog
import com.sysazo.util.DateUtils

import kotlin.math.abs

@Composable
fun StayTimeSettingTimePickerDialog(
    viewModel: StayTimeSettingViewModel?,
    uiState: StayTimeSettingViewModel.UiState
) {
    // Minute choices are five-minute steps kept as strings, so the wheel shows a leading zero; the
    // chosen string goes back through toInt() on confirm.
    val minuteValues = listOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")

    // These three are declared without values; each branch of the if chain below assigns every one
    // of them, or returns first, so Kotlin accepts their later use.
    val viewPointTitle: String?
    val selectedViaPointIndexes: ArrayList<Int>?
    val stayTime: Int

    // In the Initial state the function returns before anything is composed, so no dialog appears.
    if (uiState == UiState.Initial) {
        return
    } else if (uiState is UiState.SingleInputMode) {
        // Single mode with no point being edited draws nothing.
        if (uiState.viaIndexInInput == null) return
        val viaPoints = uiState.viaPoints
        if (viaPoints != null) {
            // A non-null title here later selects the single-select title resource and fills the
            // dialog message.
            viewPointTitle = viaPoints[uiState.viaIndexInInput].point.name
            stayTime = viaPoints[uiState.viaIndexInInput].stayTime
            selectedViaPointIndexes = arrayListOf(uiState.viaIndexInInput)
        } else {
            selectedViaPointIndexes = null
            stayTime = 0
            viewPointTitle = null
        }
    } else if (uiState is UiState.SelectInputMode) {
        // Select mode shows the dialog only while isInInput is true.
        if (uiState.isInInput.not()) return
        selectedViaPointIndexes = uiState.selectedViaPointIndexes
        // Several points can be edited at once, so the wheels start from zero and no point name is
        // shown.
        stayTime = 0
        viewPointTitle = null
    } else if (uiState is UiState.AllInputMode) {
        selectedViaPointIndexes = uiState.selectedViaPointIndexes
        stayTime = 0
        viewPointTitle = null
    } else {
        selectedViaPointIndexes = null
        stayTime = 0
        viewPointTitle = null
    }

    // remember has no keys, so the starting hour comes only from the first composition; a later
    // uiState with another stayTime does not move the wheels while the dialog stays composed.
    var hourValue by remember {
        mutableStateOf(DateUtils.secondsToHours(stayTime))
    }
    // The result is used as an Int, so it is compared numerically with each minute string below.
    val minutesStr = DateUtils.secondsToMinuteOfHour(stayTime)
    // Start from the selectable minute closest to the current stay time
    var minuteState by remember {
        // minBy keeps the entry with the smallest distance, e.g. 13 gives "15" (distance 2 against
        // 3 for "10"), and 58 gives "55" because the list has no "60".
        mutableStateOf(
            minuteValues.minBy {
                abs(
                    it.toInt() - minutesStr
                )
            }
        )
    }
    // The hour wheel tops out here, and reaching this value locks the minute wheel to "00".
    val hourMax = 6

    // AllInputMode always gets its own title; in the other modes a null viewPointTitle selects the
    // multi-select title, otherwise the single-select one.
    ComponentDoubleButtonDialog(
        titleRes = when (uiState) {
            is UiState.AllInputMode -> R.string.stay_time_setting_time_piker_dialog_all_select_input_title
            else -> if (viewPointTitle == null) R.string.stay_time_setting_time_piker_dialog_multi_select_input_title else R.string.stay_time_setting_time_piker_dialog_single_select_input_title
        },
        message = viewPointTitle,
        messageColorRes = R.color.secondary_text_light,
        negativeButtonRes = R.string.common_text_cancel,
        positiveButtonRes = R.string.common_text_set,
        onDismiss = {
            viewModel?.onDismissStayTimeSettingDialog()
        },
        onClickPositiveButton = {
            viewModel?.onStayTimeSettingDialogConfirmClick(
                selectedViaPointIndexes,
                hourValue,
                minuteState.toInt()
            )
        },
        content = {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                horizontalArrangement = Arrangement.Center
            ) {
                // The wheel only offers whole hours from 0 to hourMax; each change updates
                // hourValue, which the confirm button reads.
                NumberPicker(
                    modifier = Modifier.width(dimensionResource(R.dimen.stay_time_setting_item_piker_width)),
                    value = hourValue,
                    range = (0..hourMax),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.primary_text_light),
                        fontSize = LocalDensity.current.run { dimensionResource(R.dimen.design_text_size_small).toSp() }
                    ),
                    onValueChange = {
                        hourValue = it
                        // 6時間ピッカーが選択されている場合は分ピッカーで強制的に"00"を選択する
                        if (hourValue == hourMax) {
                            minuteState = "00"
                        }
                    },
                    dividersColor = colorResource(id = R.color.app_contents_bg_light)
                )
                // Divider text between the hour and minute wheels, vertically centred in the row.
                Text(
                    text = stringResource(id = R.string.stay_time_setting_time_piker_time_divider_string),
                    fontSize = LocalDensity.current.run { dimensionResource(R.dimen.design_text_size_small).toSp() },
                    color = colorResource(R.color.secondary_text_light),
                    modifier = Modifier
                        .width(dimensionResource(R.dimen.design_space_medium))
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically),
                )
                // While hourValue equals hourMax, any scroll resets the value to "00", so the
                // state can never hold a later time than the maximum hour.
                ListItemPicker(
                    list = minuteValues,
                    value = minuteState,
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.primary_text_light),
                        fontSize = LocalDensity.current.run { dimensionResource(R.dimen.design_text_size_small).toSp() }
                    ),
                    onValueChange = {
                        minuteState =
                            if (hourValue == hourMax) "00" else it
                    },
                    modifier = Modifier.width(dimensionResource(R.dimen.stay_time_setting_item_piker_width)),
                    dividersColor = colorResource(id = R.color.app_contents_bg_light)
                )
            }
        }
    )
}

/**
 * Sample points are parsed from JSON with Gson and wrapped in MasterViaPoint; viewModel is null,
 * so the dialog buttons do nothing here.
 */
@Preview(showBackground = true)
@Composable
private fun StayTimeSettingTimePikerDialogPreview1() {
    val gson = Gson()
    val point1 = (gson.fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        // Each parsed point is wrapped into a MasterViaPoint, the list element type that the
        // UiState variants hold.
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }

    val point2 = (gson.fromJson(
        "{\"name\":地点１２３４５６７８９０１２３４５６７８９０,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }

    // Single mode with viaIndexInInput 0, so the first point's name becomes the message and the
    // single-select title is used.
    StayTimeSettingTimePickerDialog(
        viewModel = null,
        uiState = UiState.SingleInputMode(
            startPoint = point1.point,
            viaPoints = ArrayList<MasterViaPoint>().also {
                it.add(point1)
                it.add(point2)
            },
            viaIndexInInput = 0
        )
    )
}

/**
 * Same sample points as above, but with a short name.
 */
@Preview(showBackground = true)
@Composable
private fun StayTimeSettingTimePikerDialogPreview2() {
    val gson = Gson()
    val point1 = (gson.fromJson(
        "{\"name\":地点１,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }

    val point2 = (gson.fromJson(
        "{\"name\":地点１,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }
    // Select mode with isInInput true and an empty selection, so the dialog is drawn with the
    // multi-select title and no message.
    StayTimeSettingTimePickerDialog(
        viewModel = null,
        uiState = UiState.SelectInputMode(
            startPoint = point1.point,
            viaPoints = ArrayList<MasterViaPoint>().also {
                it.add(point1)
                it.add(point2)
            },
            selectedViaPointIndexes = ArrayList(),
            isInInput = true
        )
    )
}

/**
 * Sample points for the all-points preview.
 */
@Preview(showBackground = true)
@Composable
private fun StayTimeSettingTimePikerDialogPreview3() {
    val gson = Gson()
    val point1 = (gson.fromJson(
        "{\"name\":地点１,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }

    val point2 = (gson.fromJson(
        "{\"name\":地点１,\"lat\":0,\"lon\":0}",
        RoutePointData::class.java
    ) as RoutePointData).run {
        MasterViaPoint(
            this,
            false,
            true,
            0
        )
    }
    // AllInputMode always selects the all-select title whatever the selection holds.
    StayTimeSettingTimePickerDialog(
        viewModel = null,
        uiState = UiState.AllInputMode(
            startPoint = point1.point,
            viaPoints = ArrayList<MasterViaPoint>().also {
                it.add(point1)
                it.add(point2)
            },
            selectedViaPointIndexes = ArrayList()
        )
    )
}
