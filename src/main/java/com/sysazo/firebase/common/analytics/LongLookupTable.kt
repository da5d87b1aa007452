/*
 * Turns a Long into a bucket label string: negatives give "-2" and 0 through 30 give the value
 * itself.
 */
package com.sysazo.firebase.common.analytics

/**
 * ルックアップテーブル。Long用
 */
class LongLookupTable {
    companion object {
        /** [0-30]の範囲を返す値として使用する配列 */
        private val rangeValues = LongArray(31) { it.toLong() }
        /** 30を超える範囲の閾値(31, 61, 91)。該当する最大の閾値を返す値として使用する配列 */
        private val stepValues = LongArray(3) { (1L + it) * 30L + 1L }

        /**
         * 区分値から一致する値を返す。負の値の場合は"-2"を返す。
         */
        fun findNearestValue(value: Long): String {
            // Above 30 the largest step not above the value wins: 45 gives "31", 61 gives "61",
            // 500 gives "91".
            return when {
                value < 0 -> "-2"
                value in 0..30 -> rangeValues.firstOrNull { it == value }.toString()
                else -> stepValues.last { it <= value }.toString()
            }
        }
    }
}
