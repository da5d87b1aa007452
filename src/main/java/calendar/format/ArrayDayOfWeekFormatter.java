package calendar.format;

import org.threeten.bp.DayOfWeek;

/**
 * Labels days of week with strings from an array
 */
public class ArrayDayOfWeekFormatter implements DayOfWeekFormatter {
    private final CharSequence[] labels;

    /**
     * Create a formatter with a 7 element array
     * @param labels CharSequence labels, one per day of week
     */
    public ArrayDayOfWeekFormatter(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Cannot be null");
        }
        if (labels.length != 7) {
            throw new IllegalArgumentException("Array must contain exactly 7 elements");
        }
        // The array is kept by reference, so later changes by the caller show up in the output.
        this.labels = labels;
    }

    @Override
    public CharSequence format(DayOfWeek dayOfWeek) {
        // getValue runs from 1 for Monday to 7 for Sunday, so labels[0] is Monday and labels[6] is
        // Sunday.
        int index = dayOfWeek.getValue()-1;
        return labels[index];
    }
}
