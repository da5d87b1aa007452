/*
 * Shows a date-picker dialog for a route plan and hands the picked day to the caller. A remembered
 * millisecond value starts one day after DateUtils.startOfToday(). An embedded Android
 * CalendarView writes each newly picked day into that value, and the confirm button passes it to
 * onClick as a Date. Mode sets the title, the confirm label and whether an explanatory message is
 * shown. Mode and screen orientation together set the spacer heights. Back press, an outside tap
 * and the cancel button all call onDismiss.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog

import android.content.res.Configuration
import android.widget.CalendarView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.compose.component.ComponentFooterOptionButton
import com.sysazo.util.DateUtils
import elretra.SpaceUtils
import logging.AppLog
import java.util.Calendar
import java.util.Date

/**
 * MyRoutePlanDateSelectDialog
 *
 * マイルート使用日を選択するダイアログ
 */
@Composable
fun MyRoutePlanDateSelectDialog(
    mode: Mode,
    onClick: (schedule: Date) -> Unit,
    onDismiss: () -> Unit,
) = Dialog(
    onDismissRequest = onDismiss,
    properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = false
    )
) {
    // Orientation is read on each composition, so a rotation recomposes the dialog with different
    // spacing.
    val orientation = LocalConfiguration.current.orientation
    // Held with remember and not rememberSaveable, so it survives recomposition but is rebuilt if
    // the composition itself is recreated.
    var schedule by remember {
        mutableStateOf(
            DateUtils.startOfToday().apply {
                // The default is the day after today. If startOfToday returns day N, the initial
                // value is day N+1 at the same time of day. Confirming without touching the
                // calendar therefore sends that next day.
                add(Calendar.DAY_OF_MONTH, 1)
            }.timeInMillis
        )
    }
    Column(
        modifier = Modifier
            .background(
                color = colorResource(R.color.gray_item_background),
                shape = RoundedCornerShape(2.dp)
            )
            .wrapContentHeight()
            .width(dimensionResource(R.dimen.compose_dialog_width))
            .padding(
                top = dimensionResource(id = R.dimen.considered_tablet_design_space_large)
            )
    ) {
        // Only the header text differs here; the layout below is the same for both modes.
        val resId = when (mode) {
            Mode.CREATE -> R.string.user_data_my_route_plan_migrate_to_schedule
            Mode.EDIT -> R.string.user_data_my_route_plan_schedule_use_date
        }
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.considered_tablet_design_space_medium)
                ),
            text = stringResource(id = resId),
            color = colorResource(R.color.primary_text_light),
            fontSize = with(LocalDensity.current) {
                // The text size comes from a dimension resource in dp and is converted to sp with
                // the current density, so it follows the same tablet-aware resources as the
                // spacing.
                dimensionResource(R.dimen.considered_tablet_design_text_size_small).toSp()
            },
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The gap under the title is always present for CREATE. For EDIT it appears only in
        // landscape.
        when (mode) {
            Mode.CREATE -> Spacer(
                modifier = Modifier.height(
                    dimensionResource(R.dimen.considered_tablet_design_space_large)
                )
            )

            Mode.EDIT -> {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Spacer(
                        modifier = Modifier.height(
                            dimensionResource(R.dimen.considered_tablet_design_space_large)
                        )
                    )
                }
            }
        }
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only CREATE adds the explanatory message above the calendar.
            if (mode == Mode.CREATE) {
                item {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(
                                horizontal = dimensionResource(R.dimen.considered_tablet_design_space_medium)
                            ),
                        text = stringResource(R.string.user_data_my_route_plan_migrate_to_schedule_message),
                        color = colorResource(R.color.primary_text_light),
                        fontSize = with(LocalDensity.current) {
                            dimensionResource(R.dimen.considered_tablet_design_text_size_xsmall).toSp()
                        },
                        textAlign = TextAlign.Start,
                    )
                }
            }
            // The gap before the calendar is small in portrait for both modes. In other
            // orientations it is large for CREATE and absent for EDIT.
            when (mode) {
                Mode.CREATE -> when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> item {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(R.dimen.considered_tablet_design_space_small)
                            )
                        )
                    }

                    else -> item {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(R.dimen.considered_tablet_design_space_large)
                            )
                        )
                    }
                }

                Mode.EDIT -> when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> item {
                        Spacer(
                            modifier = Modifier.height(
                                dimensionResource(R.dimen.considered_tablet_design_space_small)
                            )
                        )
                    }

                    else -> Unit
                }
            }
            // The factory runs once when the view is created, so the calendar starts at the
            // schedule value of that moment. The update block only re-registers the date-change
            // listener and never pushes schedule back into the view. That listener adds 1 to the
            // zero-based month, builds a year/month/day string, parses it with DateUtils and
            // stores the epoch millis.
            item {
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    factory = { context ->
                        CalendarView(context).apply {
                            // This assignment happens before minDate and maxDate are set, so the
                            // starting date is applied before any range limits.
                            date = schedule
                            // selectable range: today up to one year ahead (exclusive)
                            val calendar = Calendar.getInstance()
                            // The lower bound is the current instant, not the start of today,
                            // because it comes from Calendar.getInstance() without truncation.
                            minDate = calendar.time.time
                            // Adding one year and then subtracting one day puts the last
                            // selectable day one day before the same date next year. For example,
                            // opened on day D at 15:00, the upper bound is 15:00 on the day before
                            // D's anniversary.
                            calendar.add(Calendar.YEAR, 1)
                            calendar.add(Calendar.DATE, -1)
                            maxDate = calendar.time.time
                        }
                    },
                    update = {
                        it.setOnDateChangeListener { _, year, month, dayOfMonth ->
                            schedule =
                                DateUtils.parseDate(
                                    "${year}/${month + 1}/${dayOfMonth}",
                                    DateUtils.DateFormat.DATE_MD_SPLIT_SLASH
                                ).time
                        }
                    }
                )
            }
            // The gap above the buttons is large in landscape and small in portrait or any other
            // orientation.
            item {
                Spacer(
                    modifier = Modifier.height(
                        when (orientation) {
                            Configuration.ORIENTATION_LANDSCAPE -> dimensionResource(id = R.dimen.considered_tablet_design_space_large)
                            else -> dimensionResource(id = R.dimen.considered_tablet_design_space_small)
                        }
                    )
                )
            }
            // The confirm button wraps the current millis in a new Date and calls onClick. It does
            // not dismiss the dialog itself, so hiding it after confirmation is left to the
            // caller. Cancel reuses onDismiss, the same callback as back press and outside taps.
            item {
                ComponentFooterOptionButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = SpaceUtils.mediumConsideredTablet,
                            top = SpaceUtils.largeConsideredTablet,
                            end = SpaceUtils.mediumConsideredTablet,
                            bottom = SpaceUtils.smallConsideredTablet
                        ),
                    firstTextResId = when (mode) {
                        Mode.CREATE -> R.string.common_text_registering
                        Mode.EDIT -> R.string.common_text_set
                    },
                    onFirstClick = {
                        onClick(Date(schedule))
                    },
                    secondTextResId = R.string.common_text_cancel,
                    onSecondClick = onDismiss
                )
            }
        }
    }
}

/**
 * Previews CREATE mode. The picked date is written to AppLog so the callback can be seen working.
 */
@Composable
@Preview
private fun Preview_create() = MyRoutePlanDateSelectDialog(
    mode = Mode.CREATE,
    onClick = {
        AppLog.log(it.toString())
    },
    onDismiss = {},
)

/**
 * Previews EDIT mode with the same logging callback, for comparing the header, the missing message
 * and the spacing against CREATE.
 */
@Composable
@Preview
private fun Preview_edit() = MyRoutePlanDateSelectDialog(
    mode = Mode.EDIT,
    onClick = {
        AppLog.log(it.toString())
    },
    onDismiss = {},
)
