/*
 * Distance wraps a whole number of metres and turns it into display strings for kilometre or metre
 * readouts. displayNaviText and displayNaviMeter first round to the nearest 10 m. displayNaviText
 * then chooses metres, one-decimal kilometres, whole kilometres or a fixed 9999, depending on the
 * size of the result, and passes the number and unit through getFilterText, which keeps either or
 * both. displayKmText and displayText instead round the kilometre value to one decimal place and
 * drop the decimal from 100 km upward.
 */
package com.sysazo.auto.navigation.unit

import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

@JvmInline
value class Distance(val meterValue: Int) : Serializable {
    companion object {
        private const val MOVE_UP_FIRST_DIGIT_VALUE = 5
        private const val FIRST_DIGIT_CONVERT_VALUE_LONG = 10.0
        private const val FIRST_DIGIT_CONVERT_VALUE_INT = 10

        private const val ONE_HUNDRED_KM: Int = 100
        private const val ONE_THOUSAND_KM: Int = ONE_HUNDRED_KM * 10
        private const val TEN_THOUSAND_KM: Int = ONE_THOUSAND_KM * 10
        private const val ONE_THOUSAND_METER: Int = 1000
        private const val DIGIT_DECIMAL_VALUE: Double = 0.01
    }

    fun displayKmText(): String {
        // Multiplying by 10 before roundToInt and dividing afterwards rounds to one decimal place:
        // 1234 m gives 12.34, then 12, then 1.2.
        val value = ((meterValue / ONE_THOUSAND_METER.toDouble()
                * FIRST_DIGIT_CONVERT_VALUE_LONG)).roundToInt() / FIRST_DIGIT_CONVERT_VALUE_LONG
        // From 100 km upward the decimal is cut by toInt, not rounded: 123456 m gives 123.5, shown
        // as "123 ㎞".
        return if (value < ONE_HUNDRED_KM) "$value ㎞" else "${value.toInt()} ㎞"
    }

    fun displayNaviText(
            isNumberDisplay: Boolean = true, isShowUnitDisplay: Boolean = true):
            String {
        // Adding 5 before integer division by 10 rounds to the nearest 10 m, with halves going up:
        // 1234 becomes 1230 and 1235 becomes 1240.
        val moveUpFirstDigitValue =
                ((meterValue + MOVE_UP_FIRST_DIGIT_VALUE) / FIRST_DIGIT_CONVERT_VALUE_INT) *
                        FIRST_DIGIT_CONVERT_VALUE_INT

        val fullValue = moveUpFirstDigitValue / ONE_THOUSAND_METER
        // This local meterValue shadows the property and holds only the metres left over below a
        // whole kilometre.
        val meterValue = moveUpFirstDigitValue % ONE_THOUSAND_METER

        val value =
                when {
                    // Values that round below 1000 are shown in metres, so 994 m becomes "990m".
                    // 996 m rounds to 1000 and reaches the kilometre branch as "1.0".
                    fullValue == 0 -> {
                        val kind = meterValue.toString()
                        val unit = "m"
                        getFilterText(
                                isNumberDisplay, isShowUnitDisplay, kind, unit)
                    }
                    fullValue < 100 -> {
                        // The leftover metres times 0.01, truncated, give the hundreds-of-metres
                        // digit. For 1234 m the rounded value is 1230, fullValue is 1, the
                        // remainder 230 gives 2, and the number is "1.2".
                        val kind = "$fullValue." + BigDecimal(meterValue * DIGIT_DECIMAL_VALUE)
                                .setScale(0, RoundingMode.DOWN)

                        val unit = "㎞"
                        getFilterText(
                                isNumberDisplay, isShowUnitDisplay, kind, unit)
                    }
                    fullValue < ONE_THOUSAND_KM -> {
                        val kind = "$fullValue"
                        val unit = "㎞"
                        getFilterText(
                                isNumberDisplay, isShowUnitDisplay, kind, unit)
                    }
                    fullValue < TEN_THOUSAND_KM -> {
                        val kind = "$fullValue"
                        val unit = "㎞"
                        getFilterText(
                                isNumberDisplay, isShowUnitDisplay, kind, unit)
                    }
                    else -> {
                        // From 10,000 km upward the number is fixed at "9999".
                        val kind = "9999"
                        val unit = "㎞"
                        getFilterText(
                                isNumberDisplay, isShowUnitDisplay, kind, unit)
                    }
                }

        return value
    }


    fun displayText(): String {
        // Below 1 km the metres are shown as they are, without the 10 m rounding that
        // displayNaviText applies.
        if (meterValue < ONE_THOUSAND_METER) {
            return "$meterValue m"
        }
        val value =
                (((meterValue / ONE_THOUSAND_METER.toDouble()) * FIRST_DIGIT_CONVERT_VALUE_LONG)
                        .roundToInt()) / FIRST_DIGIT_CONVERT_VALUE_LONG
        return if (value < ONE_HUNDRED_KM) "$value ㎞" else "${value.toInt()} ㎞"
    }

    fun displayNaviMeter(): Int {
        // This is the same rounding as the first step of displayNaviText, so both report the same
        // metre figure.
        return ((meterValue + MOVE_UP_FIRST_DIGIT_VALUE) / FIRST_DIGIT_CONVERT_VALUE_INT) *
                FIRST_DIGIT_CONVERT_VALUE_INT
    }

    private fun getFilterText(
            isNumberDisplay: Boolean,
            isShowUnitDisplay: Boolean,
            kind: String,
            unit: String
    ): String {
        // Number and unit are joined with no space between them; with both flags false the result
        // is empty.
        return if (isNumberDisplay && isShowUnitDisplay) {
            kind + unit
        } else if (isNumberDisplay) {
            kind
        } else if (isShowUnitDisplay) {
            unit
        } else {
            ""
        }
    }
}
