// Stand-in for material-calendarview 2.x DayViewDecorator (2.x is not served; see MaterialCalendarView).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
