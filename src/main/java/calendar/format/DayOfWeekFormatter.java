package calendar.format;

import org.threeten.bp.DayOfWeek;

/**
 * Format {@linkplain DayOfWeek}s.
 */
public interface DayOfWeekFormatter {

    /**
     * The default formatter.
     */
    DayOfWeekFormatter DEFAULT_FORMATTER = new ShortDayOfWeekFormatter();

    /**
     * @param dayOfWeek the {@linkplain DayOfWeek} to format
     * @return text to be displayed for the day.
     */
    CharSequence format(DayOfWeek dayOfWeek);

}
