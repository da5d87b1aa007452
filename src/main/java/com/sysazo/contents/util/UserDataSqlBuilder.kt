/*
 * Builds SQL text fragments for user-data queries: a bounding-box filter on latitude and
 * longitude, and an ORDER BY expression for each sort type.
 */
@file:JvmName("UserDataSqlBuilder")

package com.sysazo.contents.util

import com.sysazo.contents.db.userdata.MySpotConsts.SortType
import com.sysazo.contents.db.userdata.UserDataDBConsts.Fields

// 緯度経度を指定し、その近傍の条件文言を取得する(どのDBのカラムか「等」は設定しない)
fun buildLocationFilter(x: Int, y: Int, startWord: String, endWord: String): String {
    // -1 in either coordinate means no location, and the result is an empty string. For x=1000,
    // y=2000 the filter is LAT 965..1035 and LON 1965..2035, both inclusive, wrapped in startWord
    // and endWord.
    return if (x != -1 && y != -1) {
        startWord +
                Fields.LAT.name + ">=" + (x - 35) + " AND " + Fields.LAT.name + "<=" + (x + 35) + " AND " +
                Fields.LON.name + ">=" + (y - 35) + " AND " + Fields.LON.name + "<=" + (y + 35) +
                endWord
    } else {
        ""
    }
}

// ソートタイプに沿ったソート文言を取得する
fun buildSortClause(sortType: SortType): String {
    // Any sort type not listed falls to the else branch: registration time, newest first.
    return when (sortType) {
        SortType.NAME -> {
            "NAME ASC"
        }
        SortType.REGISTER_TIME_ASCENDING -> {
            "datetime(REGISTER_TIME) ASC, ifnull(KEY, datetime(REGISTER_TIME)) ASC"
        }
        SortType.UPDATE_TIME -> {
            "datetime(UPDATE_TIME) DESC, ifnull(KEY, datetime(UPDATE_TIME)) DESC"
        }
        // Rows without a reference time are treated as 2000-01-01, so they rank after any later
        // reference time. In every time-based clause, ties fall back to KEY, or to the time itself
        // when KEY is null.
        SortType.REFERENCE_TIME -> {
            "datetime(ifnull(APPLI_REFERENCE_TIME, '2000-01-01')) DESC, datetime(REGISTER_TIME) DESC, ifnull(KEY, datetime(REGISTER_TIME)) DESC"
        }
        else -> {
            "datetime(REGISTER_TIME) DESC, ifnull(KEY, datetime(REGISTER_TIME)) DESC"
        }
    }
}
