/*
 * Shows a date-picker dialog for choosing which day's truck log to view, built as a Compose dialog
 * around a MaterialCalendarView. The chosen value is a string key that is either a formatted date
 * or the realtime marker, and Set hands that key to the caller. Remembered Compose state holds the
 * key, the selected CalendarDay and the header text. The calendar's date listener and the realtime
 * row both write that state, and the AndroidView update block reads it back to move the calendar's
 * selection. Which days can be picked comes from the passed list, the base-date minimum and a
 * maximum of today or yesterday.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.dialog

import android.text.style.ForegroundColorSpan
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import app.config.AppConstants
import com.sysazo.local.navitimetruck.R
import com.sysazo.util.DateUtils
import com.sysazo.util.DateUtils.DateFormat
import com.sysazo.util.RemoteConfigUtils
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import elretra.ColorUtils
import elretra.SpaceUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Key used in place of a date string when the live, current-day log is chosen; it is both read
 * from selectedKey and passed out through onClickPositiveButton.
 */
private const val LOG_KEY_REALTIME = "realtime"

/**
 * Takes an initial key, derives the starting CalendarDay from it, and reports the final key only
 * when Set is tapped; Cancel, back press and outside taps all go to onDismiss.
 */
@Composable
fun DailyTruckLogCalenderDialogView(
    /**
     * 選択可能な日
     */
    selectableDays: ArrayList<CalendarDay>,
    /**
     * 選択されている日
     */
    selectedKey: String = "",
    /**
     * リアルタイムボタンを表示するか
     */
    isShowRealTimeButton: Boolean = false,
    /**
     * プレミアムプラス会員か
     */
    isPremiumPlus: Boolean = true,
    /**
     * Setボタン押下
     */
    onClickPositiveButton: (String) -> Unit,
    /**
     * プレミアムへの誘導
     */
    onClickInductionButton: () -> Unit,
    /**
     * 閉じる
     */
    onDismiss: () -> Unit,
) {
    // usePlatformDefaultWidth is false so that the width set on the Column from a dimension
    // resource is used instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
    ) {
        // Converted with Dp.toSp under the current density, which divides by the font scale, so
        // this text keeps the same pixel size whatever font scale the user has set.
        val baseTextSize = dimensionResource(R.dimen.truck_log_calender_dialog_base_text_size)

        Column(
            modifier = Modifier
                .background(color = ColorUtils.getGrayItemBackground(), shape = RoundedCornerShape(2.dp))
                .wrapContentHeight()
                .width(dimensionResource(R.dimen.truck_log_calender_dialog_width))
                .padding(
                    horizontal = dimensionResource(R.dimen.considered_tablet_design_space_small),
                    vertical = 0.dp,
                )
        ) {
            // 選択したkey
            val key = remember { mutableStateOf(selectedKey) }

            // 今日
            val todayCal = Calendar.getInstance()
            // Calendar.MONTH is zero-based while CalendarDay here is built one-based, hence the
            // +1; for example January gives MONTH 0 and a CalendarDay month of 1.
            val today = CalendarDay.from(
                todayCal.get(Calendar.YEAR),
                todayCal.get(Calendar.MONTH) + 1,
                todayCal.get(Calendar.DAY_OF_MONTH)
            )

            // 選択した日付
            val selectedCalCal = Calendar.getInstance()
            // Recomputed on every recomposition from key.value: the realtime key maps to the
            // current moment, and any other key is parsed as a DATE-format string.
            if (key.value == LOG_KEY_REALTIME) {
                // 選択済みがリアルタイム
                selectedCalCal.apply { time = Date() }
            } else {
                // 選択済み
                selectedCalCal.apply { time = DateUtils.parseDate(key.value, DateFormat.DATE) }
            }
            // Same one-based month conversion as for today; this value seeds the calendar's first
            // selection in the factory and the remembered selection below.
            val selectedCalenderDay = CalendarDay.from(
                selectedCalCal.get(Calendar.YEAR),
                selectedCalCal.get(Calendar.MONTH) + 1,
                selectedCalCal.get(Calendar.DAY_OF_MONTH)
            )

            // 今日も選択可能とする
            if (isShowRealTimeButton) selectableDays.add(today)

            // Remembered so a tapped day survives recomposition; only the first composition's
            // selectedCalenderDay is used as its initial value.
            val selectedCalCalendarDay = remember { mutableStateOf(selectedCalenderDay) }
            // Header text starts from the initial selection and is later rewritten by the date
            // listener and by the realtime row.
            val selectDateText =
                remember { mutableStateOf(DateUtils.formatDate(selectedCalCal.time, DateFormat.DATE_JAPANESE)) }

            // 日付表示エリア
            Text(
                text = selectDateText.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = dimensionResource(R.dimen.considered_tablet_design_space_xxsmall),
                        vertical = dimensionResource(R.dimen.considered_tablet_design_space_large),
                    ),
                color = colorResource(R.color.primary_text_light),
                fontSize = with(LocalDensity.current) { baseTextSize.toSp() },
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // Holds the calendar, the optional realtime row and the Cancel/Set row as separate
            // items.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // カレンダー
                item {
                    // The factory builds and configures the calendar once; update re-runs whenever
                    // the state it reads changes, which is how outside changes reach the view.
                    AndroidView(
                        factory = { context ->
                            MaterialCalendarView(context).apply {
                                setDateTextAppearance(R.style.truck_log_calender_dialog_date_text_style)
                                setWeekDayTextAppearance(R.style.truck_log_calender_dialog_week_day_text_style)
                                setHeaderTextAppearance(R.style.truck_log_calender_dialog_header_text_style)
                                setLeftArrow(R.drawable.calendar_back_arrow_selector)
                                setRightArrow(R.drawable.calendar_next_arrow_selector)
                                // Lets days from neighbouring months shown in the grid be tapped;
                                // the date listener still rejects those not in selectableDays.
                                setAllowClickDaysOutsideCurrentMonth(true)
                                titleAnimationOrientation = 1
                                selectionColor = resources.getColor(R.color.blue_main)
                                // Days outside the min/max range are still drawn in the grid, so
                                // the decorator below is what greys them out.
                                showOtherDates = MaterialCalendarView.SHOW_OUT_OF_RANGE
                                clipToOutline = true
                                // Converts the one-based CalendarDay month back to
                                // GregorianCalendar's zero-based month; a CalendarDay month of 3
                                // becomes month index 2, which is March.
                                setTitleFormatter { day ->
                                    DateUtils.formatDate(
                                        GregorianCalendar(day.year, day.month - 1, day.day).time,
                                        DateFormat.DATE_MONTH_JAPANESE,
                                    )
                                }

                                // Sets the initial selection and then reads it back into the
                                // remembered state, so state and view start from the same day.
                                setSelectedDate(selectedCalenderDay)
                                selectedCalCalendarDay.value = selectedDate as CalendarDay

                                // Range limits are collected on this builder and only take effect
                                // once commit is called below.
                                val stateBuilder = state().edit()
                                val baseDateCalendar = AppConstants.baseDate
                                // The lowest selectable day comes from AppConstants.baseDate,
                                // using the same one-based month conversion.
                                stateBuilder.setMinimumDate(
                                    CalendarDay.from(
                                        baseDateCalendar[Calendar.YEAR],
                                        baseDateCalendar[Calendar.MONTH] + 1,
                                        baseDateCalendar[Calendar.DAY_OF_MONTH]
                                    )
                                )

                                // The maximum is today when the realtime button is shown and
                                // yesterday otherwise; on 10 March without the button it becomes 9
                                // March.
                                val cal = GregorianCalendar().apply {
                                    if (!isShowRealTimeButton) add(Calendar.DAY_OF_MONTH, -1) // 昨日
                                }
                                stateBuilder.setMaximumDate(
                                    CalendarDay.from(
                                        cal[Calendar.YEAR],
                                        cal[Calendar.MONTH] + 1,
                                        cal[Calendar.DAY_OF_MONTH]
                                    )
                                )
                                // Without this call the minimum and maximum set above would never
                                // be applied to the calendar.
                                stateBuilder.commit()

                                // Greys out every day that cannot be picked, either because it
                                // lies outside the committed range or because it is missing from
                                // selectableDays.
                                addDecorator(object : DayViewDecorator {
                                    // Returns true for a day that fails either check; only days
                                    // that are both in range and listed in selectableDays keep the
                                    // normal look.
                                    override fun shouldDecorate(day: CalendarDay) = if (!day.isInRange(
                                            minimumDate,
                                            maximumDate) || !selectableDays.contains(day)
                                    ) {
                                        true
                                    } else {
                                        false
                                    }

                                    // Only the text colour changes to the disabled colour; the
                                    // background is reset to transparent rather than filled.
                                    override fun decorate(view: DayViewFacade) {
                                        // この日のdayItemのtext colorを色を灰色に指定する（背景色は設定せず）
                                        view.addSpan(
                                            ForegroundColorSpan(
                                                ContextCompat.getColor(
                                                    context,
                                                    R.color.text_color_disable
                                                )
                                            )
                                        )
                                        // カレンダーの背景色を透明（標準）にする
                                        val background =
                                            ContextCompat.getDrawable(context, android.R.color.transparent)
                                        // The transparent drawable is only applied when it
                                        // resolved to a non-null drawable.
                                        when {
                                            background != null -> {
                                                view.setBackgroundDrawable(background)
                                            }
                                        }
                                    }
                                })
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        update = { calender ->
                            calender.apply {
                                // Reading selectedCalCalendarDay here makes update re-run when the
                                // realtime row sets today, so the calendar's highlight follows the
                                // state.
                                setSelectedDate(selectedCalCalendarDay.value)
                                // The true argument smooth-scrolls the visible month to the
                                // selected day, for example back to the current month after
                                // pressing realtime.
                                setCurrentDate(selectedCalCalendarDay.value, true)

                                // Re-registered on every update run, replacing the previous
                                // listener; it validates the tap and then updates key, header text
                                // and selection state.
                                setOnDateChangedListener { _, date, _ ->
                                    // 選択可能判定
                                    if (!selectableDays.contains(date)) {
                                        // A tap on a day not in selectableDays is undone by
                                        // restoring the last accepted day, and the return leaves
                                        // key and text unchanged.
                                        calender.setSelectedDate(selectedCalCalendarDay.value)
                                        return@setOnDateChangedListener
                                    }

                                    // キーの更新
                                    val newKey = if (date == today && isShowRealTimeButton) {
                                        // When the realtime button is shown, tapping today gives
                                        // the same key as pressing the button rather than today's
                                        // date string.
                                        LOG_KEY_REALTIME
                                    } else {
                                        // Any other accepted day is stored as the string from
                                        // DateUtils.formatCalendarDay, which is what Set passes
                                        // on.
                                        DateUtils.formatCalendarDay(date)
                                    }
                                    key.value = newKey

                                    // 選択日の更新
                                    selectDateText.value =
                                        DateUtils.formatDate(
                                            GregorianCalendar(
                                                date.year,
                                                date.month - 1,
                                                date.day
                                            ).time, DateFormat.DATE_JAPANESE
                                        )

                                    // タップした日付を選択日付として保持
                                    selectedCalCalendarDay.value = date
                                }
                            }
                        }
                    )
                }

                // リアルタイムボタン
                if (isShowRealTimeButton || (!isPremiumPlus && RemoteConfigUtils.getBoolean(
                        RemoteConfigUtils.BooleanKey.SHOW_PREMIUM_MEMBER_REALTIME_TRUCK_LOG_BUTTON
                    ))
                ) {
                    // Shown when the realtime button is enabled, or for users who are not premium
                    // plus when the remote config flag is on, in which case it is a locked entry
                    // leading to the upsell.
                    item {
                        // For premium plus users a tap selects the realtime key without closing
                        // the dialog; for other users it opens the upsell and closes the dialog.
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = dimensionResource(R.dimen.considered_tablet_design_space_xxsmall),
                                    top = dimensionResource(R.dimen.considered_tablet_design_space_xxsmall),
                                    end = dimensionResource(R.dimen.considered_tablet_design_space_xxsmall),
                                    bottom = 0.dp,
                                )
                                .fillMaxWidth()
                                .clickable(enabled = true, onClick = {
                                    if (isPremiumPlus) {
                                        // リアルタイム
                                        key.value = LOG_KEY_REALTIME
                                        // リアルタイム（今日）
                                        selectedCalCalendarDay.value = today
                                        // The header text is taken from the current clock time
                                        // rather than from the today value captured earlier in
                                        // composition.
                                        selectDateText.value = DateUtils.formatDate(
                                            Calendar.getInstance().time,
                                            DateFormat.DATE_JAPANESE
                                        )
                                    } else {
                                        // 非プレミアムプランはロックされる
                                        onClickInductionButton()
                                        // Called after the upsell callback, so the dialog closes
                                        // without any key being reported.
                                        onDismiss()
                                    }
                                })
                                .padding(
                                    vertical = dimensionResource(R.dimen.considered_tablet_design_space_small)
                                ),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The lock icon and its spacer appear only for users who are not
                            // premium plus, matching the branch that sends the tap to the upsell.
                            if (!isPremiumPlus) {
                                // ロックアイコン
                                Image(
                                    painter = painterResource(id = R.drawable.ic_premium_lock),
                                    contentDescription = "",
                                    modifier = Modifier.size(
                                        dimensionResource(R.dimen.design_icon_size_system)
                                    )
                                )
                                // 間隔余白
                                Spacer(
                                    modifier = Modifier.width(
                                        dimensionResource(
                                            R.dimen.considered_tablet_design_space_xxsmall
                                        )
                                    )
                                )
                            }

                            // リアルタイムテキスト
                            Text(
                                text = stringResource(R.string.truck_log_daily_calender_realtime_button_title),
                                color = ColorUtils.getPrimaryTextLight(),
                                fontSize = with(LocalDensity.current) { baseTextSize.toSp() },
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // 下部ボタンエリア
                item {
                    // Cancel and Set take equal width; Set passes the current key to the caller
                    // but does not itself call onDismiss.
                    Row(
                        modifier = Modifier.padding(
                            horizontal = dimensionResource(R.dimen.considered_tablet_design_space_xxsmall),
                            vertical = dimensionResource(R.dimen.considered_tablet_design_space_large),
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                    ) {
                        // cancelボタン
                        Text(
                            text = stringResource(R.string.common_text_cancel),
                            modifier = Modifier
                                .weight(
                                    weight = 1f
                                )
                                .clickable(enabled = true, onClick = onDismiss)
                                .padding(
                                    vertical = dimensionResource(R.dimen.considered_tablet_design_space_small)
                                ),
                            color = ColorUtils.getPrimaryTextLight(),
                            fontSize = with(LocalDensity.current) { baseTextSize.toSp() },
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                        // テキスト間隔余白
                        Spacer(modifier = Modifier.width(SpaceUtils.xsmall))
                        // setボタン
                        Text(
                            text = stringResource(R.string.common_text_set),
                            modifier = Modifier
                                .weight(
                                    weight = 1f
                                )
                                .clickable(enabled = true, onClick = { onClickPositiveButton(key.value) })
                                .padding(
                                    vertical = dimensionResource(R.dimen.considered_tablet_design_space_small)
                                ),
                            color = ColorUtils.getPrimaryTextLight(),
                            fontSize = with(LocalDensity.current) { baseTextSize.toSp() },
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders the dialog with an empty selectableDays list and default arguments, so every day is
 * greyed out and any tap is reverted.
 */
@Composable
private fun DailyTruckLogCalenderDialogViewPreview() {
    // With isShowRealTimeButton left false, today is not added to the list and the realtime row
    // shows only if the remote config flag is on.
    DailyTruckLogCalenderDialogView(
        selectableDays = arrayListOf(),
        onClickPositiveButton = {},
        onClickInductionButton = {},
        onDismiss = {},
    )
}
