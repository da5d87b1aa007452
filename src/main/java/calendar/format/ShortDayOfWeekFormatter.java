package calendar.format;

import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.format.TextStyle;

/**
 * Shows the short display name of the day of week in the default locale
 */
public final class ShortDayOfWeekFormatter implements DayOfWeekFormatter {

    @Override
    public CharSequence format(DayOfWeek dayOfWeek) {
        // The default locale is read on every call, so a locale change takes effect at once.
        // English gives "Mon".
        return dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }
}
