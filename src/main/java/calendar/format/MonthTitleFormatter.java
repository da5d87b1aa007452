package calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Simple title formatter for headers. Shows month and year.
 */
public class MonthTitleFormatter implements TitleFormatter {

    private final DateTimeFormatter formatter;

    /**
     * Create a default formatter that shows month and year
     */
    public MonthTitleFormatter() {
        // Standalone full month name, then a four-digit year. With no locale given, the default
        // locale at construction time is used.
        this(DateTimeFormatter.ofPattern("LLLL yyyy"));
    }

    /**
     * Create a title formatter with a custom formatter
     * @param formatter formatter to use
     */
    public MonthTitleFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
