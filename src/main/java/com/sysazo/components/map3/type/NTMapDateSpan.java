package com.sysazo.components.map3.type;

/**
 * A span of time given by its start and end, each as a date ("yyyyMMdd") and a time ("HH:mm")
 * joined by a space; either end may be missing (null).
 */
public class NTMapDateSpan {

    /** How the span applies: CONTINUITY runs from the start moment to the end moment. */
    public enum TimePattern {
        CONTINUITY
    }

    private final TimePattern mTimePattern;
    private String mStart;
    private String mEnd;

    public NTMapDateSpan(TimePattern timePattern) {
        mTimePattern = timePattern;
    }

    public TimePattern getTimePattern() {
        return mTimePattern;
    }

    public void setStart(String date, String time) {
        mStart = join(date, time);
    }

    public void setEnd(String date, String time) {
        mEnd = join(date, time);
    }

    /**
     * @return the start as "yyyyMMdd HH:mm" (or just the date when no time was given), or null
     */
    public String getStart() {
        return mStart;
    }

    /**
     * @return the end as "yyyyMMdd HH:mm" (or just the date when no time was given), or null
     */
    public String getEnd() {
        return mEnd;
    }

    private static String join(String date, String time) {
        if (date == null) {
            return null;
        }
        return time == null || time.isEmpty() ? date : date + " " + time;
    }
}
