/*
 * Formats a CalendarDay as its unpadded day of month with pattern "d" in the default locale, so
 * the 5th gives "5"; a caller can supply another DateTimeFormatter instead.
 */
package calendar.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Locale;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Shows day numbers like normal
 */
public class DayNumberFormatter implements DayFormatter {

    private final DateTimeFormatter formatter;

    public DayNumberFormatter() {
        this(DateTimeFormatter.ofPattern("d", Locale.getDefault()));
    }

    public DayNumberFormatter(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public String format(CalendarDay day) {
        return formatter.format(day.getDate());
    }
}
