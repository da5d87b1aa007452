/*
 * Classifies a signed difference as STAY, INCREASE or DECREASE by its sign. An optional sentinel
 * difference yields UNKNOWN instead.
 */
package com.sysazo.auto.data

/** 差異タイプ. */
enum class DiffType {
    /** 変化無し. */
    STAY,

    /** 大きくなった(プラス). */
    INCREASE,

    /** 小さくなった(マイナス). */
    DECREASE,

    /** 不明. */
    UNKNOWN,
    ;

    companion object {
        /**
         * 差異から[DiffType]値を取得する.
         *
         * [difference]が[differenceOf999]と同じ場合は、[UNKNOWN]とする.
         *
         * @param difference 差異
         * @param differenceOf999 [UNKNOWN]とする差異
         */
        fun fromDifference(difference: Int, differenceOf999: Int?): DiffType {
            // The sentinel check runs before the sign test, so a sentinel of 0 turns a zero
            // difference into UNKNOWN rather than STAY; for example, fromDifference(5, 5) is
            // UNKNOWN and fromDifference(5, null) is INCREASE.
            if ((differenceOf999 != null) && (difference == differenceOf999)) return UNKNOWN
            return if (difference == 0) STAY else if (difference > 0) INCREASE else DECREASE
        }
    }
}
