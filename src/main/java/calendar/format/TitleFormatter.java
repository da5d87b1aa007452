/*
 * Formats a CalendarDay as a title, with MonthTitleFormatter as the default.
 */
package calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface TitleFormatter {

    TitleFormatter DEFAULT_FORMATTER = new MonthTitleFormatter();

    CharSequence format(CalendarDay day);

}
