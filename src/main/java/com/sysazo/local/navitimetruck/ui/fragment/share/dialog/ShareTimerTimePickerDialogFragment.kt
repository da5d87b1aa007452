/*
 * Date-time picker for a share expiry limit. It reuses SearchTimePickerDialogFragment and only
 * swaps in its own layout. Date-based factories compute a day count from today to the end date
 * with getDateCalendar and getDayCount. They then delegate to the count-based factory, which
 * rejects counts below 2. That factory stores the count, today's date and the optional default
 * date in the arguments bundle.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.dialog

import android.view.View
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.local.navitimetruck.ui.dialog.general.SearchTimePickerDialogFragment
import java.util.Calendar
import java.util.Date

/**
 * 共有期限日時設定ダイアログ
 *
 */
class ShareTimerTimePickerDialogFragment : SearchTimePickerDialogFragment() {

    override fun getDialogFragmentTag() = javaClass.simpleName

    override fun getDialogFragmentJapaneseTag() = JAPANESE_TAG

    companion object {

        const val JAPANESE_TAG = "共有期限日時設定ダイアログ"

        /**
         * Specify the date you allow.
         *
         * @param dateFromToday The date at which showing ends
         * @param defaultDate Default display date and time
         * @return dialog instance
         *
         * @throws IllegalArgumentException Input date is invalid
         */
        fun newInstance(dateFromToday: Date, defaultDate: Date?): ShareTimerTimePickerDialogFragment {
            // A null argument to getDateCalendar is used for today and the given date for the end.
            val todayCalendar = getDateCalendar(null)
            val endDateCalendar = getDateCalendar(dateFromToday)
            // An end date earlier than today is rejected before any day count is computed.
            if (todayCalendar.after(endDateCalendar)) {
                throw IllegalArgumentException("Specified date has already passed.")
            }

            return newInstance(getDayCount(todayCalendar, endDateCalendar), defaultDate)
        }

        fun newInstanceForYear(defaultDate: Date?): ShareTimerTimePickerDialogFragment {
            val dateCalendar = getDateCalendar(null)
            // The limit is today's calendar plus one year, passed through the date-based factory
            // and its checks.
            dateCalendar.add(Calendar.YEAR, 1)
            return newInstance(dateCalendar.time, defaultDate)
        }

        fun newInstance(numberOfDays: Int, defaultDate: Date?): ShareTimerTimePickerDialogFragment {
            // Counts of 0 or 1, and negatives, throw an IllegalArgumentException without a
            // message.
            if (numberOfDays < 2) {
                throw IllegalArgumentException()
            }
            val dialog = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment = ShareTimerTimePickerDialogFragment()
            }.apply {
                setPositiveResId(R.string.dialog_search_time_picker_btn_positive)
                setNegativeResId(R.string.dialog_search_time_picker_btn_negative)
            }.create() as ShareTimerTimePickerDialogFragment

            // The `!!` assumes create() has attached an arguments bundle; without one this throws
            // a NullPointerException.
            dialog.arguments!!.apply {
                putInt(BUNDLE_KEY_NUMBER_OF_DAYS, numberOfDays)
                // Records today's date at the moment this instance is built, not when it is shown.
                putSerializable(BUNDLE_KEY_TODAY, getDateCalendar(null).time)
                // defaultDate may be null, and a null value is stored under the key as given.
                putSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME, defaultDate)
            }

            return dialog
        }
    }



    override fun onInflateSetView(): View {
        return View.inflate(activity, R.layout.dialog_share_time_layout, null)
    }

}
