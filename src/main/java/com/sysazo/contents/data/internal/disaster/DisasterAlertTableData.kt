/*
 * Holds one app-wide disaster alert table with the result state of fetching it, as a singleton
 * whose two fields callers read and write directly. initState clears both fields only when the
 * state is ERROR, so a later fetch starts again from UNKNOWN.
 */
package com.sysazo.contents.data.internal.disaster

import com.google.gson.annotations.SerializedName
import com.sysazo.contents.action.disaster.DisasterAlertTableResult
import com.sysazo.contents.data.gson.disasterprevention.table.DisasterAlertTable
import java.io.Serializable

/**
 * 災害警戒テーブルデータ
 * ステートと合わせて保持.
 */
object DisasterAlertTableData : Serializable {

    /**
     * テーブル情報.
     */
    @SerializedName("data")
    var data: DisasterAlertTable? = null

    /**
     * テーブル取得の成否状態.
     */
    @SerializedName("state")
    var state: DisasterAlertTableResult = DisasterAlertTableResult.UNKNOWN

    /**
     * ステートがエラーの場合には、ステートとデータを初期化.
     */
    fun initState() {
        // Any other state, including a loaded table, is kept unchanged.
        if (state == DisasterAlertTableResult.ERROR) {
            state = DisasterAlertTableResult.UNKNOWN
            data = null
        }
    }
}
