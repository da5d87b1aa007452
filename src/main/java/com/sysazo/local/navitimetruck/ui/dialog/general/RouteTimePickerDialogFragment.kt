/*
 * Extends the search date-time picker with a departure/arrival choice for route search. The
 * factories validate a target date, turn it into a day count and build the fragment through
 * DialogFragmentBuilder with three button labels. They then store the day count, a creation-time
 * date, the preselected date and the TimeBasis in arguments. onInflateSetView checks a radio
 * button from the stored basis and writes each new choice back into arguments, so getBasis returns
 * the latest selection.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.view.View
import android.widget.RadioGroup
import com.sysazo.consts.route.TimeBasis
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import java.util.Calendar
import java.util.Date

/**
 * ルート検索用の日時設定ダイアログ
 * （出発/到着設定が必ず存在する）
 */
class RouteTimePickerDialogFragment : SearchTimePickerDialogFragment() {

    /**
     * ダイアログフラグメントのタグを返す
     * @return ダイアログフラグメントのタグ
     */
    override fun getDialogFragmentTag(): String =
        RouteTimePickerDialogFragment::class.java.simpleName

    /**
     * ダイアログフラグメントの日本語タグを返す
     * @return ダイアログフラグメントの日本語タグ
     */
    override fun getDialogFragmentJapaneseTag(): String =
        JAPANESE_TAG

    /**
     * Reads from arguments on every call instead of caching, so it reflects the radio listener's
     * latest write. It returns null when no basis was stored.
     */
    fun getBasis(): TimeBasis? = arguments?.getSerializable(BUNDLE_KEY_BASIS) as TimeBasis?

    override fun onInflateSetView(): View {
        val view = View.inflate(activity, R.layout.dialog_route_time_layout, null)
        val radioGroup = view.findViewById<RadioGroup>(R.id.dialog_route_time_basis)
        // Anything but ARRIVAL, including null, preselects departure, so one button is always
        // checked.
        if (getBasis() == TimeBasis.ARRIVAL) {
            radioGroup.check(R.id.dialog_route_time_basis_arrival)
        } else {
            radioGroup.check(R.id.dialog_route_time_basis_departure)
        }
        // Writes the choice into arguments rather than a field, so it stays with the fragment's
        // arguments. Any checked id other than the arrival button is stored as DEPARTURE.
        radioGroup.setOnCheckedChangeListener { _, i ->
            if (i == R.id.dialog_route_time_basis_arrival) {
                arguments?.putSerializable(BUNDLE_KEY_BASIS, TimeBasis.ARRIVAL)
            } else {
                arguments?.putSerializable(BUNDLE_KEY_BASIS, TimeBasis.DEPARTURE)
            }
        }
        return view
    }

    companion object {
        /**
         * 日時設定表示用のタグ(日本語)
         */
        private const val JAPANESE_TAG = "ルート検索日時設定ダイアログ"

        /**
         * 出発・到着設定を格納するキーを定義する定数
         */
        private const val BUNDLE_KEY_BASIS = "BUNDLE_KEY_BASIS"

        /**
         * 指定日時までのダイアログインスタンスを生成する
         * @param date 選択可能な最終日時
         * @param current 選択状態にする日時
         * @param basis 出発または到着の設定
         * @return ダイアログフラグメント
         */
        fun newInstance(
            date: Date?,
            current: Date?,
            basis: TimeBasis?
        ): RouteTimePickerDialogFragment {
            // The value from getDateCalendar(null) is compared with the target calendar; if it is
            // after the target, IllegalArgumentException is thrown before any fragment is built.
            val calToday = getDateCalendar(null)
            val calTarget = getDateCalendar(date)
            if (calToday.after(calTarget)) {
                throw IllegalArgumentException("Specified date has already passed.")
            }
            // The count from getDayCount must still pass require(days >= 2) in the Int overload,
            // which throws IllegalArgumentException otherwise.
            return newInstance(getDayCount(calToday, calTarget), current, basis)
        }

        /**
         * 1年後までのダイアログインスタンスを生成する
         * @param current 選択状態にする日時
         * @param basis 出発または到着の設定
         * @return ダイアログフラグメント
         */
        fun newInstanceForYear(
            current: Date?, basis: TimeBasis?
        ): RouteTimePickerDialogFragment {
            // Adds one calendar year to the getDateCalendar(null) value and delegates to the Date
            // overload, so its past-date check and day count apply.
            val cal = getDateCalendar(null)
            cal.add(Calendar.YEAR, 1)
            return newInstance(cal.time, current, basis)
        }

        /**
         * 指定日数後までのダイアログインスタンスを生成する
         * @param days 日数
         * @param date 選択状態にする日時
         * @param basis 出発または到着の設定
         * @return ダイアログフラグメント
         */
        fun newInstance(
            days: Int, date: Date?, basis: TimeBasis?
        ): RouteTimePickerDialogFragment {
            // Fewer than two days fails with IllegalArgumentException before anything is built;
            // for example, days = 1 throws and days = 2 passes.
            require(days >= 2)
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return RouteTimePickerDialogFragment()
                }
            }
            // The three button labels are given to the builder before create() builds the
            // fragment.
            builder.setPositiveResId(R.string.dialog_search_time_picker_btn_positive)
            builder.setNegativeResId(R.string.dialog_search_time_picker_btn_negative)
            builder.setNeutralResId(R.string.dialog_search_time_picker_btn_neutral)
            val dialogFragment = builder.create() as RouteTimePickerDialogFragment
            val arguments = dialogFragment.arguments
            arguments?.putInt(BUNDLE_KEY_NUMBER_OF_DAYS, days)
            // Stored at creation time, so it reflects when newInstance ran rather than when the
            // dialog is shown.
            arguments?.putSerializable(BUNDLE_KEY_TODAY, getDateCalendar(null).time)
            arguments?.putSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME, date)
            // The initial basis, which may be null, goes under the same key that the radio group
            // listener later overwrites.
            arguments?.putSerializable(BUNDLE_KEY_BASIS, basis)
            return dialogFragment
        }
    }
}
