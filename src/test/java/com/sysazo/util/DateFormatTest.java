/*
 * Formats a fixed local time with two DateFormat entries, first under a Japanese and then under an
 * English default locale, and parses each result back. The default locale is captured when the
 * instance is made and restored after each test, because Locale.setDefault is JVM-wide and would
 * otherwise leak into later tests.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** An entry with an English pattern writes the Japanese one on a Japanese device and reads back what it wrote. */
public class DateFormatTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static Date may6(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that getInstance took from the current time,
        // so two calls give equal Dates and the round-trip equals holds.
        cal.clear();
        cal.set(2024, Calendar.MAY, 6, hour, minute);
        return cal.getTime();
    }

    @Test
    public void aJapaneseDeviceGetsTheJapanesePatternAndReadsItBack() {
        Locale.setDefault(Locale.JAPAN);
        String text = DateFormat.DATETIME_UNIT_MINUTE_SPLIT_JAPANESE.toString(may6(9, 30));

        assertEquals("2024年05月06日 09:30", text);
        assertEquals(may6(9, 30), DateFormat.DATETIME_UNIT_MINUTE_SPLIT_JAPANESE.toDate(text));
    }

    @Test
    public void anEnglishDeviceReadsBackTheEnglishPatternItWrote() {
        Locale.setDefault(Locale.US);
        String text = DateFormat.DATETIME_SPLIT_JAPANESE.toString(may6(9, 30));

        assertEquals("2024/05/06", text);
        // Parsing gives midnight because this pattern keeps only the day, so the 9:30 written in
        // does not come back.
        assertEquals(may6(0, 0), DateFormat.DATETIME_SPLIT_JAPANESE.toDate(text));
    }
}
