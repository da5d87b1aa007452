/*
 * Integer scaling helpers: one multiplies by 0.36 and rounds half up, the other divides by 10 and
 * rounds up.
 */
package com.sysazo.util;

import java.math.BigDecimal;

public class TimeConverter {

    /**
     * 引数に 3600 を乗じて 10000 で割り、小数点以下を四捨五入して返します.
     */
    public static int toScaledValue(long velocity) {
        BigDecimal bigVelocity = new BigDecimal(velocity);
        BigDecimal wDec = new BigDecimal(3600);
        BigDecimal wG = new BigDecimal(10000);
        // For example, 5 gives 18000 / 10000 = 1.8, rounded to 2.
        return bigVelocity.multiply(wDec).divide(wG, 0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 引数の時間を 10 で割って繰り上げて返します.
     */
    public static final int ceilDiv10(final int value) {
        // For example, 25 gives 3 and -25 gives -2, as ceil rounds upward.
        return (int)Math.ceil(value / 10.0);
    }
}
