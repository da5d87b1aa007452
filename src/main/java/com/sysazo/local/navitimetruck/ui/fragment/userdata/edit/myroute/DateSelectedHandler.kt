/*
 * Handles a date picked in the edit dialog. It stores the date on the fragment, refreshes the
 * header text and closes the dialog. It then flags the plan as modified only if the date differs
 * from the initial one.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import com.sysazo.util.DateUtils
import java.util.Date

/**
 * 日付選択ダイアログの選択処理ハンドラ
 */
internal class DateSelectedHandler(
    private val fragment: MyRoutePlanEditFragment,
    private val defaultScheduleTime: String?
) : (Date) -> Unit {

    override fun invoke(selectedDate: Date) {
        fragment.run {
            // The date is written before the header text below is rebuilt.
            myRoutePlanScheduleDate.value =
                DateUtils.formatDate(selectedDate, DateUtils.DateFormat.DATETIME_UNIT_SECOND2)
            scheduleHeaderViewBinding.myRoutePlanScheduleUseDateText.text = getScheduleDateString()
            mapActivity?.dialogActionHandler?.dismissComposeDialog()
            // Date.equals compares milliseconds, so picking the initial time again leaves
            // isModified as it was, and this handler never sets it back to false.
            if (selectedDate != DateUtils.parseDate(
                    defaultScheduleTime,
                    DateUtils.DateFormat.DATETIME_UNIT_SECOND2
                )
            ) {
                isModified = true
            }
        }
    }
}
