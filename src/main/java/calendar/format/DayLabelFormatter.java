package calendar.format;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Title formatter that uses labels from an array, followed by a number of the day.
 */
public class DayLabelFormatter implements TitleFormatter {
    private final CharSequence[] labels;

    /**
     * Create a new DayLabelFormatter with labels
     * @param labels The label array. 12 entries are expected, array must have at least that many.
     */
    public DayLabelFormatter(CharSequence labels[]) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }
        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }
        // Longer arrays are accepted, and the array is kept by reference.
        this.labels = labels;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        // day.getMonth() minus one indexes labels, so it must fall inside the array. The output is the
        // label, a space, then day.getYear().
        return new SpannableStringBuilder()
                .append(labels[day.getMonth() - 1])
                .append(" ")
                .append(String.valueOf(day.getYear()));
    }
}
