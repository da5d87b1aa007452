/*
 * Stateless helpers that turn guidance numbers into display values: seconds into time strings,
 * meters into rounded distance text and units, distances into one of four background resources,
 * dates into clock or remaining-time values, route differences into minute bands, and speed limits
 * into drawable ids. Each method works only from its arguments and the current clock, so callers
 * may use them in any order. Several fall back to a placeholder or sentinel when input is null or
 * an exception is thrown.
 */
package com.sysazo.map.mapparts.guidance

import android.content.Context

import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.LibraGuidePointViewData
import com.sysazo.libra.core.data.LibraGuidePointInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.local.navitimetruck.R
import com.sysazo.map.value.MapRouteSpotData

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object GuidanceUtils {

    /**
     * 時間を表示</p>
     *
     * @param displayFormatList 表示フォーマットの配列
     * @param sec               時間表示の秒
     */
    @JvmStatic
    fun displayGuideTime(displayFormatList: Array<String?>?, sec: Int): String? {
        // Minutes are taken modulo 60 so they pair with the hour count; for example 3725 seconds
        // gives hour 1 and minute 2, shown as "1h 2m" when no format list is given.
        val minute = sec / 60 % 60
        val hour = sec / (60 * 60)
        // With a format list, entry 0 takes hour and minute, entry 1 takes minutes, entry 2 takes
        // seconds and entry 3 is used for zero or negative input; whichever entry the branch
        // reaches must be non-null or the !! throws.
        if (hour >= 1) {
            return if (displayFormatList != null) String.format(displayFormatList[0]!!, hour, minute) else "" + hour + "h " + minute + "m"
        } else if (sec <= 0) {
            return if (displayFormatList != null) String.format(displayFormatList[3]!!, minute) else "---"
        } else {
            return if (minute >= 1) {
                if (displayFormatList != null) String.format(displayFormatList[1]!!, minute) else "" + minute + "m"
            } else {
                // Under a minute, e.g. 45 seconds, this shows "45s"; sec % 60 equals sec here
                // because minute is 0.
                if (displayFormatList != null) String.format(displayFormatList[2]!!, sec) else "" + sec % 60 + "s"
            }
        }
    }

    /**
     * 時間を表示する形に変換
     *
     * @param time 時間(sec)
     * @return 表示用(1h 10mins など)
     */
    @JvmStatic
    fun displayHour(time: Int): String {

        // The remainder after whole hours is truncated to minutes, dropping leftover seconds, so
        // 3725 seconds gives "1h 2mins" and 600 gives "10 mins".
        val hour = time / 3600
        val minute = BigDecimal(time % 3600 / 60).setScale(0, BigDecimal.ROUND_DOWN).toInt()

        if (hour.toInt() == 0) {
            return minute.toString() + " mins"
        } else {
            return hour.toString() + "h " + minute + "mins"
        }
    }

    /**
     * 距離を表示
     *
     * @param meter
     * @return 画面表示用の距離文字列
     */
    @JvmStatic
    fun displayMeter(meter: Int, enterFlg: Boolean): String {
        var enterFlg = enterFlg
        var ret = ""
        var ln = ""
        // Number and unit come from distanceAndUnit; with enterFlg they are joined by a line
        // break, so 1234 m gives "1.2", a line break, then the km sign, and without it "1.2"
        // directly followed by the sign.
        val distanceAndUnit = distanceAndUnit(meter)
        val number = distanceAndUnit.first
        val unit = distanceAndUnit.second
        if (enterFlg) {
            ln = "\n"
        } else {
            ln = ""
        }
        ret = number + ln + unit
        return ret
    }

    /**
     * 距離を10m単位に丸め、1000m未満はm、それ以上は0.1km単位(100km以上は1km単位)で表示する
     *
     * @param meter
     * @return 表示文字列と単位
     */
    @JvmStatic
    fun distanceAndUnit(meter: Int): Pair<String, String> {
        var meter = meter
        // Adding 5 before the integer division rounds to the nearest 10 m, e.g. 1234 becomes 1230
        // and 1235 becomes 1240.
        meter = (meter + 5) / 10 * 10 //1の位で四捨五入する
        val km = meter / 1000
        val mod = meter % 1000
        // Below 1000 m after rounding the value stays in meters: 994 shows "990", while 995 rounds
        // to 1000 and moves to the km branch.
        if (km == 0) {
            return Pair(mod.toString(), "m")
        } else {
            if (km < 100) {
                // Truncating mod * 0.01 gives the hundreds-of-meters digit, so 1230 m (km 1, mod
                // 230) becomes "1.2" with the km sign; from 100 km on, only whole kilometres are
                // shown.
                val down = BigDecimal(mod * 0.01).setScale(0, BigDecimal.ROUND_DOWN)
                return Pair(km.toString() + "." + down, "\u339e")
            } else {
                return Pair(km.toString(), "\u339e")
            }
        }
    }

    @JvmStatic
    fun getBgColor(context: Context?, data: LibraGuidePointViewData?, mBgResIds: IntArray, mDistance: IntArray): Int {
        // mDistance must hold four thresholds, two for highways and two for other roads, and
        // mBgResIds four resources; index 3 is returned when data is null or any exception is
        // thrown.
        val borderColorLevel1Highway = mDistance[0] //被る全din式：高速の赤、オレンジの境
        val borderColorLevel2Highway = mDistance[1] //被る全din式：高速のオレンジ、白の境
        val borderColorLevel1Normal = mDistance[2] //被る全din式：一般の赤、オレンジの境
        val borderColorLevel2Normal = mDistance[3] //被る全din式：一般のオレンジ、白の境
        if (data == null) {
            return mBgResIds[3] //白いとき
        }
        try {
            val roadType = data.guidePoint.inRoadType //流入リンクの道路種別
            val distance = data.distanceFromCurrentLocation //現在地からの距離（m）
            // Thresholds are inclusive: on a highway with thresholds 300 and 1000, a distance of
            // 300 gives mBgResIds[0], 500 gives mBgResIds[1] and 1001 gives mBgResIds[2].
            return if (roadType == LibraRoadType.HIGHWAY) {
                if (distance <= borderColorLevel1Highway) {
                    mBgResIds[0] //赤い枠のとき
                } else if (distance <= borderColorLevel2Highway) {
                    mBgResIds[1] //オレンジの枠のとき
                } else {
                    mBgResIds[2] //白い枠のとき
                }
            } else {
                if (distance <= borderColorLevel1Normal) {
                    mBgResIds[0] //赤い枠のとき
                } else if (distance <= borderColorLevel2Normal) {
                    mBgResIds[1] //オレンジの枠のとき
                } else {
                    mBgResIds[2] //白い枠のとき
                }
            }
        } catch (e: Exception) {
            return mBgResIds[3] //白いとき
        }

    }

    @JvmStatic
    fun getDateToGoalString(date: Date?): String {
        // "--:--" is returned unchanged when formatting throws; otherwise the result is a 24-hour
        // HH:mm clock in Locale.JAPAN, using the formatter's default time zone.
        var goalString = "--:--"
        try {
            val sdf = SimpleDateFormat("HH:mm", Locale.JAPAN)
            sdf.format(date)?.let { goalString = it }
        } catch (e: Exception) {
            //NOP
        }
        return goalString
    }

    @JvmStatic
    fun getDifferenceTime(result: RouteDiff): Int {
        // result.time is divided by 60 and rounded to the nearest whole number, then any positive
        // value is clamped to 0, so 90 gives 0 and -150 gives -2 (Math.round takes -2.5 up to -2).
        var differenceTime = Math.round(result.time / 60.0).toInt()
        differenceTime = if (differenceTime >= 0) 0 else differenceTime
        return differenceTime
    }

    @JvmStatic
    fun getRemainingTime(date: Date?): android.util.Pair<Int, Int> {
        try {
            if (date != null) {
                ///////////////////////////////////////////////////////////////////////////////////////////
                // 現在時刻を求めます
                ///////////////////////////////////////////////////////////////////////////////////////////
                val nowTime = Date()

                ///////////////////////////////////////////////////////////////////////////////////////////
                // 時間の差分を求めます
                ///////////////////////////////////////////////////////////////////////////////////////////
                // countDownDateと本日時刻の時間の差を秒単位で出します
                val diff = (date.time - nowTime.time) / 1000

                // 秒単位の差分から時間を求めます
                val H = (diff / (60 * 60)).toInt()
                // Integer division truncates toward zero, so a date 2h 5m 30s ahead gives (2, 5),
                // while a date already past gives zero or negative parts.
                val M = (diff / 60 % 60).toInt()

                return android.util.Pair(H, M)
            }
        } catch (e: Exception) {

        }

        // (-1, -1) is the result for a null date or for any exception while computing.
        val onEntryListResult = android.util.Pair(-1, -1)
        return onEntryListResult
    }

    /**
     * 残りの総滞在時間を取得する。
     *
     * @param guidePointViewDataList
     * @param routeSpotList
     */
    @JvmStatic
    fun getRemainingTotalStayTime(guidePointViewDataList: List<LibraGuidePointViewData>?, routeSpotList: List<MapRouteSpotData>?): Int {
        var time = 0
        // Returns 0 unless both lists are non-null and non-empty.
        if (guidePointViewDataList != null && guidePointViewDataList.isNotEmpty() && routeSpotList != null && routeSpotList.isNotEmpty()) {

            val includeSAPAList = ArrayList<LibraGuidePointViewData>()

            // 案内地点種別が 2 の地点のみを対象にする
            for (pointViewData in guidePointViewDataList) {
                if (pointViewData.guidePoint.guidePointType == 2) {
                    includeSAPAList.add(pointViewData)
                }
            }

            // index carries forward across guide points. Each point is paired with the next route
            // spot after the previous match whose spot location has no highway point data, and a
            // null location also matches. No spot is used twice, and a point that finds no such
            // spot leaves index unchanged.
            var index = 0
            for (spotViewData in includeSAPAList) {
                for (i in index until routeSpotList.size) {
                    val spot = routeSpotList[i]
                    if (spot.getRouteSpot().getSpotLocation()?.getHighwayPointData() == null) {
                        // Passed points still advance index but add nothing, and a missing stay
                        // time counts as 0; e.g. points [passed, unpassed] against spots [no
                        // highway data, stay 10], [highway data], [no highway data, stay 15] give
                        // 15.
                        if (!spotViewData.isPassed) {
                            time += spot.getRouteSpot().getSpotLocation()?.getStayTime() ?: 0
                        }
                        index = i + 1
                        break
                    }
                }
            }
        }
        return time
    }


    /**
     * kmに変換。四捨五入で少数点１位までにする
     */
    fun calculateKiloMeter(meter: Int): Double {
        // Whole kilometres stay exact and only the remainder is rounded half-up (rounding mode 4)
        // to one decimal, so 1250 m gives 1.3 and 999 m gives 1.0.
        val km = meter / 1000
        val mod = (meter % 1000).toDouble()
        if (km == 0) {
            return BigDecimal(mod / 1000).setScale(1, 4).toDouble()
        } else {
            return BigDecimal(km).add(BigDecimal(mod / 1000).setScale(1, 4)).toDouble()
        }
    }

    fun getSpeedLimitResId(guidanceInfo: LibraGuidanceInfo?): Int? {
        var resId: Int? = null
        // Only the listed maxSpeed values map to a drawable; any other value, or a null
        // guidanceInfo, returns null.
        if (guidanceInfo != null) {
            when (guidanceInfo.maxSpeed) {
                80 -> resId = R.drawable.navi_parts_limit_speed_80
                70 -> resId = R.drawable.navi_parts_limit_speed_70
                60 -> resId = R.drawable.navi_parts_limit_speed_60
                50 -> resId = R.drawable.navi_parts_limit_speed_50
                40 -> resId = R.drawable.navi_parts_limit_speed_40
                35 -> resId = R.drawable.navi_parts_limit_speed_35
                30 -> resId = R.drawable.navi_parts_limit_speed_30
                25 -> resId = R.drawable.navi_parts_limit_speed_25
                20 -> resId = R.drawable.navi_parts_limit_speed_20
                15 -> resId = R.drawable.navi_parts_limit_speed_15
                10 -> resId = R.drawable.navi_parts_limit_speed_10
                8 -> resId = R.drawable.navi_parts_limit_speed_8
                5 -> resId = R.drawable.navi_parts_limit_speed_5
            }
        }
        return resId
    }

    /**
     * 流入リンクが高速道路かどうかを判定
     *
     * @return true:対象　false:対象外
     */
    fun isRoadCategoryExpress(gpInfo: LibraGuidePointInfo): Boolean {
        // Any point whose inflow road type is HIGHWAY returns true here, before guidePointType is
        // checked.
        if (gpInfo.inRoadType === LibraRoadType.HIGHWAY && gpInfo.inRoadType === LibraRoadType.HIGHWAY) {
            return true
        }
        // 案内地点種別が 1, 2 以外は対象外
        when (gpInfo.guidePointType) {
            1, 2 -> {
            }
            else -> return false
        }
        if (gpInfo.inRoadType === LibraRoadType.HIGHWAY) {
            return true
        }
        return false
    }

    @JvmStatic
    fun convertAboutDifferenceTime(differenceTime: Int): Int {
        val convertTime: Int
        // Bands over the difference: 0 to -3 gives 3, -4 to -6 gives 5, -7 to -14 gives 10, -15 to
        // -29 gives 20, -30 or less gives 30, and any positive value gives 0; e.g. -8 gives 10.
        if (-4 < differenceTime && differenceTime <= 0) {
            convertTime = 3
        } else if (-7 < differenceTime && differenceTime <= -4) {
            convertTime = 5
        } else if (-15 < differenceTime && differenceTime <= -7) {
            convertTime = 10
        } else if (-30 < differenceTime && differenceTime <= -15) {
            convertTime = 20
        } else if (differenceTime <= -30) {
            convertTime = 30
        } else {
            convertTime = 0
        }
        return convertTime
    }

}
