/*
 * Circles a fixed set of calendar days: the calendar asks shouldDecorate for each day, and
 * decorate attaches a CircleSpan in the given color.
 */
package com.sysazo.local.navitimetruck.ui.widget.materialcalendar

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class CircleHighlightDecorator(private val color: Int, dates : Collection<CalendarDay>) : DayViewDecorator {

    /**
     * Copied into a hash set, so duplicates collapse and later changes to the caller's collection
     * have no effect.
     */
    private val dates = HashSet<CalendarDay>(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(CircleSpan(color))
    }

}
