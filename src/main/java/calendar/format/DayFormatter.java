package calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Format a {@linkplain CalendarDay} to a String
 */
public interface DayFormatter {

    /**
     * One shared instance, created when the interface is initialized, so its locale is fixed at
     * that point.
     */
    DayFormatter DEFAULT_FORMATTER = new DayNumberFormatter();

    /**
     * Format a {@linkplain CalendarDay} to a String
     * @param day {@linkplain CalendarDay} to format
     * @return the string for the day
     */
    String format( CalendarDay day);
}
