/*
 * Checks TimeConverter's two integer helpers on inputs on either side of their rounding points.
 */
package com.sysazo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeConverterTest {

    /** toScaledValue multiplies by 0.36 and rounds half up; ceilDiv10 rounds toward +infinity. */
    @Test
    public void scalesAndRoundsAsDocumented() {
        assertEquals(1, TimeConverter.toScaledValue(4));    // 1.44
        assertEquals(2, TimeConverter.toScaledValue(5));    // 1.8
        assertEquals(500, TimeConverter.toScaledValue(1389)); // 500.04
        assertEquals(2, TimeConverter.ceilDiv10(15));
        // An exact multiple of ten gets no extra step, so 20 gives 2, the same as 15 rounded up.
        assertEquals(2, TimeConverter.ceilDiv10(20));
        // -15 / 10 is -1.5, and rounding toward +infinity gives -1, where flooring would give -2.
        assertEquals(-1, TimeConverter.ceilDiv10(-15));
    }
}
