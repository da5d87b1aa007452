/*
 * Lists the selectable GPS sequence samples, each pairing a display name with a stored value. The
 * finder reads the saved value through GpsSeqUtils and maps it back to an entry. It also builds
 * the list of display names in declaration order.
 */
package com.sysazo.consts

import android.content.Context
import com.sysazo.util.GpsSeqUtils

/**
 * GPSシーケンスのサンプル.
 */
enum class GpsSeqSamples (
        /**
         * 表示名.
         */
        val userName: String,
        /**
         * シーケンスサンプルにつけられたValue.
         */
        val value: String) {
    NO_SETTING("設定なし", ""),
    USER1("user1", "1205756"),
    USER2("user2", "1292073"),
    USER3("user3", "1458219"),
    USER4("user4", "1467588"),
    USER5("user5", "1637041"),
    USER6("user6", "7171140"),
    USER7("user7", "507139"),
    USER8("0329に1500km", "6940272"),
    USER9("0330に1497km", "9028231"),
    USER10("0328に17地点", "8362477"),
    USER11("0329に14地点", "10324518")
    ;

    companion object GpsSeqSamplesFinder {

        /**
         * 設定されている値から[GpsSeqSamples]を取得する.
         * @param context コンテキスト
         * @return 設定されているValueに対応する[GpsSeqSamples]、該当がなければ[NO_SETTING]
         */
        fun getSelectedSample(context: Context): GpsSeqSamples {
            val selectedValue = GpsSeqUtils.getGpsSeq(context)
            // The first entry whose value equals the saved value wins; with no match the result is
            // NO_SETTING.
            return GpsSeqSamples.values().find {selectedValue == it.value } ?: NO_SETTING
        }

        /**
         * すべての表示名を取得する.
         */
        fun getUserNames(): ArrayList<String> {
            val userNames = ArrayList<String>()
            // Names keep declaration order, so position i in the list corresponds to values()[i]
            // and to the entry's ordinal.
            GpsSeqSamples.values().forEach { userNames.add(it.userName)}
            return userNames
        }
    }

}
