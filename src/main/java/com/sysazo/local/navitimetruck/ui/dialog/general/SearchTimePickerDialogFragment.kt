/*
 * A dialog fragment for picking a search date and time, made of a ViewPager of day pages counted
 * from today, back and next arrows, and a 24-hour TimePicker. The companion factories turn a last
 * date or a year ahead into a day count of at least 2 and store it in the arguments bundle with
 * today and an optional default date-time. onSetView reads those arguments, builds the
 * DateAdapter, and preselects the default's day and time only when the default falls inside the
 * range; otherwise it uses the current time. Tapping a page opens a DatePickerDialog bounded to
 * the same range, and its result moves the pager. pickedCalendar then joins the selected page's
 * day with the picker's hour and minute.
 */
package com.sysazo.local.navitimetruck.ui.dialog.general

import android.app.DatePickerDialog
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

open class SearchTimePickerDialogFragment : BaseDialogFragment() {
    override fun getDialogFragmentTag(): String = this.javaClass.simpleName

    override fun getDialogFragmentJapaneseTag(): String = JAPANESE_TAG

    protected var datePager: ViewPager? = null
    internal var dateDialog: DatePickerDialog? = null
    protected var dateBack: ImageButton? = null
    protected var dateNext: ImageButton? = null
    protected var timePicker: TimePicker? = null
    protected var today: Date? = null

    /**
     * A configuration change dismisses any open date dialog and drops the reference, so the next
     * page tap builds a fresh one.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (dateDialog != null) {
            dateDialog?.dismiss()
            dateDialog = null
        }
    }

    /**
     * Example: numberOfDays 7 and a default three days ahead at 14:30 gives dayCount 3, so page 3
     * and 14:30 are preselected. A default from yesterday gives -1, so calendar stays null and the
     * current time is shown instead.
     */
    override fun onSetView(builder: AlertDialog.Builder) {
        val args = arguments
        var numberOfDays = 0
        if (args != null) {
            numberOfDays = args.getInt(BUNDLE_KEY_NUMBER_OF_DAYS)
        }

        var calendar: Calendar? = null
        // Today is truncated to midnight and anchors page 0 and all date arithmetic in the
        // adapter.
        today = getDateCalendar(null).time

        var defaultDate: Date? = null
        if (args != null) {
            defaultDate = args.getSerializable(BUNDLE_KEY_DEFAULT_DATE_TIME) as Date?
        }

        var dayCount = 0
        if (defaultDate != null) {
            // Both sides are cut to midnight, so the difference counts whole days whatever the
            // times of day are.
            dayCount = getDayCount(getDateCalendar(today), getDateCalendar(defaultDate))
            if (dayCount >= 0 && dayCount < numberOfDays) {
                calendar = Calendar.getInstance()
                calendar.time = defaultDate
            }
        }

        val customView = onInflateSetView()
        datePager = customView.findViewById<View>(R.id.dialog_search_time_date_pager) as ViewPager
        if (datePager != null) {
            dateAdapter = DateAdapter(numberOfDays)
            datePager!!.adapter = dateAdapter
        }
        // The page is selected only after the adapter is attached, because the pager needs its
        // page count first.
        if (calendar != null && datePager != null) {
            datePager!!.currentItem = dayCount
        }
        if (datePager != null) {
            datePager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swiping also refreshes the arrows, so they match the page however it was
                // reached.
                override fun onPageSelected(position: Int) {
                    setDateBtnVisibility()
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        dateBack = customView.findViewById<View>(R.id.dialog_search_time_date_back) as ImageButton
        dateNext = customView.findViewById<View>(R.id.dialog_search_time_date_next) as ImageButton
        if (dateBack != null) {
            // Back stops at page 0.
            dateBack!!.setOnClickListener(View.OnClickListener {
                var item = 0
                if (datePager != null) {
                    item = datePager!!.currentItem
                }
                if (item > 0 && datePager != null) {
                    datePager!!.currentItem = item - 1
                }
                setDateBtnVisibility()
            })
        }
        if (dateNext != null) {
            val max = numberOfDays
            dateNext!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    var item = 0
                    if (datePager != null) {
                        item = datePager!!.currentItem
                    }
                    // Next stops at max - 1, the last page.
                    if (item < max - 1 && datePager != null) {
                        datePager!!.currentItem = item + 1
                    }
                    setDateBtnVisibility()
                }
            })
        }
        // Sets the arrows for the starting page before any user input.
        setDateBtnVisibility()

        timePicker = customView.findViewById<View>(R.id.dialog_search_time_picker) as TimePicker
        if (timePicker != null) {
            // With state saving off, the picker does not keep restored state of its own, so its
            // hour and minute come only from the code below.
            timePicker!!.isSaveEnabled = false
        }
        if (timePicker != null) {
            timePicker!!.isSaveFromParentEnabled = false
        }
        if (timePicker != null) {
            timePicker!!.setIs24HourView(true)
        }

        if (calendar != null) {
            if (timePicker != null) {
                timePicker!!.currentHour = calendar[Calendar.HOUR_OF_DAY]
            }
            if (timePicker != null) {
                timePicker!!.currentMinute = calendar[Calendar.MINUTE]
            }
        } else {
            val nextCalendar = Calendar.getInstance()
            if (timePicker != null) {
                timePicker!!.currentHour = nextCalendar[Calendar.HOUR_OF_DAY]
            }
            if (timePicker != null) {
                timePicker!!.currentMinute = nextCalendar[Calendar.MINUTE]
            }
        }

        builder.setView(customView)
    }

    /**
     * Subclasses may supply another layout, but the non-null casts in onSetView need every
     * looked-up id to be present in it.
     */
    protected open fun onInflateSetView(): View {
        return View.inflate(
            activity,
            R.layout.dialog_search_time_layout,
            null
        )
    }

    /**
     * Both arrows are shown first, then back is hidden on page 0 or next on the last page. The
     * pre-decrement turns the count into the last index, so with 7 days, page 6 hides next.
     */
    protected fun setDateBtnVisibility() {
        val args = arguments
        var numberOfDays = 0
        if (args != null) {
            numberOfDays = args.getInt(BUNDLE_KEY_NUMBER_OF_DAYS)
        }

        if (datePager == null) {
            return
        }
        if (dateBack != null) {
            dateBack!!.visibility = View.VISIBLE
        }
        if (dateNext != null) {
            dateNext!!.visibility = View.VISIBLE
        }
        if (datePager!!.currentItem <= 0) {
            if (dateBack != null) {
                dateBack!!.visibility = View.INVISIBLE
            }
        } else if (datePager!!.currentItem >= --numberOfDays) {
            if (dateNext != null) {
                dateNext!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Page n maps to today plus n days at midnight, and the picker then sets the hour and minute,
     * leaving seconds and milliseconds at zero. Example: page 2 with 08:15 gives two days after
     * today at 08:15:00.000. With no adapter, the date is null and today's midnight is used.
     */
    val pickedCalendar: Calendar
        get() {
            var day = 0
            if (datePager != null) {
                day = datePager!!.currentItem
            }
            var date: Date? = null
            if (dateAdapter != null) {
                date = dateAdapter!!.incrementDate(day)
            }
            val calendar = getDateCalendar(date)
            if (timePicker != null) {
                calendar[Calendar.HOUR_OF_DAY] = timePicker!!.currentHour
            }
            if (timePicker != null) {
                calendar[Calendar.MINUTE] = timePicker!!.currentMinute
            }
            return calendar
        }

    protected var dateAdapter: DateAdapter? = null

    /**
     * Each page is an inflated TextView whose tag and page key are the same boxed position. The
     * adapter also handles taps on a page and the date chosen in the resulting dialog.
     */
    protected inner class DateAdapter(val max: Int) : PagerAdapter(), View.OnClickListener,
        DatePickerDialog.OnDateSetListener {
        val inflater: LayoutInflater
        val todayString: String
        val tomorrowString: String

        init {
            inflater = LayoutInflater.from(activity)
            todayString = requireContext().getString(R.string.dialog_search_time_picker_today)
            tomorrowString =
                requireContext().getString(R.string.dialog_search_time_picker_tomorrow)
        }

        override fun getCount(): Int {
            return max
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // This is true only when the tag is the very object that instantiateItem returned.
            if (view.tag !is Int || view.tag !== obj) {
                return false
            }
            return true
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: TextView =
                inflater.inflate(R.layout.dialog_search_time_date_pager_item, container, false)
                        as TextView
            view.text = getDateString(position)
            view.setOnClickListener(this)
            container.addView(view)
            // One boxed instance serves as both tag and page key, since isViewFromObject compares by identity
            val index: Int? = position
            view.tag = index
            return index!!
        }

        /**
         * The page view is found by its tag's value, not by identity, and only the first match is
         * removed.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val count = container.childCount
            for (i in 0 until count) {
                val view = container.getChildAt(i)
                if (view.tag is Int && view.tag as Int == position) {
                    container.removeViewAt(i)
                    return
                }
            }
        }

        /**
         * Returning the position itself, rather than POSITION_NONE, tells the pager that every
         * page keeps its place when the data changes.
         */
        override fun getItemPosition(`object`: Any): Int {
            return `object` as Int
        }

        /**
         * A tap opens a date dialog at that page's date, limited from today to the last page's
         * date. Hiding the calendar view leaves the spinners shown. Dismissing the dialog clears
         * the reference.
         */
        override fun onClick(v: View) {
            if (v.tag !is Int) {
                return
            }
            val date = incrementDate(v.tag as Int)
            val calendar = getDateCalendar(date)
            dateDialog = DatePickerDialog(
                requireActivity(),
                this,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            val dialogPicker: DatePicker? = dateDialog?.datePicker
            if (dialogPicker != null) {
                // If today is not yet set, the lower bound falls back to the current moment.
                dialogPicker.minDate = (today ?: Date()).time
            }
            val dialogPicker2: DatePicker? = dateDialog?.datePicker
            if (dialogPicker2 != null) {
                dialogPicker2.maxDate = incrementDate(max - 1).time
            }
            val dialogPicker3: DatePicker? = dateDialog?.datePicker
            if (dialogPicker3 != null) {
                dialogPicker3.calendarViewShown = false
            }
            dateDialog?.setOnDismissListener { dateDialog = null }
            dateDialog?.show()
        }

        /**
         * The chosen date is set on a midnight calendar and converted to a page without animation.
         * Example: with today as March 1 and March 4 picked, the pager goes to page 3.
         */
        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            val calendar = getDateCalendar(null)
            calendar[year, month] = day
            val dayCount = getDayCount(getDateCalendar(today), calendar)
            if (datePager != null) {
                datePager!!.setCurrentItem(dayCount, false)
            }
        }

        /**
         * Page 0 reads as today, page 1 as tomorrow, and later pages as a formatted date.
         */
        private fun getDateString(position: Int): String {
            when (position) {
                0 -> {
                    return todayString
                }

                1 -> {
                    return tomorrowString
                }

                else -> {
                    val sdf = SDF
                    val date: Date = incrementDate(position)
                    return sdf.format(date)
                }
            }
        }

        /**
         * Calendar.add rolls months and years over, so a large position still gives a valid date.
         * Example: position 3 from January 30 gives February 2.
         */
        fun incrementDate(position: Int): Date {
            val calendar = getDateCalendar(today)
            calendar.add(Calendar.DAY_OF_MONTH, position)
            return calendar.time
        }
    }

    companion object {
        private const val JAPANESE_TAG = "検索日時設定ダイアログ"

        var BUNDLE_KEY_NUMBER_OF_DAYS = "BUNDLE_KEY_NUMBER_OF_DAYS"
        var BUNDLE_KEY_TODAY = "BUNDLE_KEY_TODAY"
        var BUNDLE_KEY_DEFAULT_DATE_TIME = "BUNDLE_KEY_DEFAULT_DATE_TIME"
        /**
         * A single formatter is shared by all pages, using the default locale for the weekday
         * name.
         */
        private val SDF: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd(E)")

        /**
         * Starts from the given date, or from now when it is null. The six-argument set zeroes the
         * hour, minute and second, and the next line zeroes the milliseconds.
         */
        fun getDateCalendar(date: Date?): Calendar {
            val calendar = Calendar.getInstance()
            if (date != null) {
                calendar.time = date
            }
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 0, 0] =
                0
            calendar[Calendar.MILLISECOND] = 0
            return calendar
        }

        /**
         * Rounding also gives 1 for a 23-hour span across a daylight-saving shift, since
         * 82,800,000 ms is about 0.96 days.
         */
        fun getDayCount(fromCalendar: Calendar, toCalendar: Calendar): Int {
            // Whole days are found by rounding the quotient to the nearest day. For example,
            // 259,200,000 ms / 86,400,000 = 3.
            return Math.round((toCalendar.timeInMillis - fromCalendar.timeInMillis).toDouble() / (1000 * 60 * 60 * 24))
                .toInt()
        }

        /**
         * Compares against now truncated to the minute, returning a negative, zero or positive
         * value by Calendar.compareTo as cal is before, equal to or after that moment.
         */
        fun compareCurrentCalendar(cal: Calendar): Int {
            val currentCal = Calendar.getInstance()
            currentCal[Calendar.SECOND] = 0
            currentCal[Calendar.MILLISECOND] = 0
            return cal.compareTo(currentCal)
        }

        /**
         * Throws when maxDate's day is before today. Otherwise the day difference becomes the page
         * count: a maxDate 5 days ahead gives pages 0 to 4. A maxDate of today gives 0, which the
         * Int overload rejects.
         */
        @JvmStatic
        fun newInstance(maxDate: Date?, defaultDateTime: Date?): SearchTimePickerDialogFragment {
            val todayCalendar = getDateCalendar(null)
            val maxCalendar = getDateCalendar(maxDate)
            if (todayCalendar.after(maxCalendar)) {
                throw IllegalArgumentException("Specified date has already passed.")
            }
            return newInstance(getDayCount(todayCalendar, maxCalendar), defaultDateTime)
        }

        @JvmStatic
        @JvmOverloads
        fun newInstanceForYear(defaultDateTime: Date? = null): SearchTimePickerDialogFragment {
            val calendar = getDateCalendar(null)
            calendar.add(Calendar.YEAR, 1)

            return newInstance(calendar.time, defaultDateTime)
        }

        /**
         * Counts below 2 are rejected. The dialog gets three buttons, and its arguments, when the
         * builder supplies a bundle, receive the count, today's midnight and the default, which
         * may be null.
         */
        @JvmStatic
        fun newInstance(numberOfDays: Int, defaultDateTime: Date?): SearchTimePickerDialogFragment {
            if (numberOfDays < 2) {
                throw IllegalArgumentException()
            }
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): BaseDialogFragment {
                    return SearchTimePickerDialogFragment()
                }
            }
            builder.setPositiveResId(R.string.dialog_search_time_picker_btn_positive)
            builder.setNegativeResId(R.string.dialog_search_time_picker_btn_negative)
            builder.setNeutralResId(R.string.dialog_search_time_picker_btn_neutral)
            val resultDialog = builder.create() as SearchTimePickerDialogFragment
            val args = resultDialog.arguments
            if (args != null) {
                args.putInt(BUNDLE_KEY_NUMBER_OF_DAYS, numberOfDays)
            }
            if (args != null) {
                args.putSerializable(
                    BUNDLE_KEY_TODAY,
                    getDateCalendar(null).time
                )
            }
            if (args != null) {
                args.putSerializable(
                    BUNDLE_KEY_DEFAULT_DATE_TIME,
                    defaultDateTime
                )
            }
            return resultDialog
        }
    }
}
