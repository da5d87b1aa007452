/*
 * Builds the deformed-map traffic state API URL. It always appends area and time-range, and
 * appends base-time only when one was given.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 変形地図の交通状況APIのURLを作成するクラスです.<br>
 */
class MapDeformationTrafficStateUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context コンテキスト
 */
(context: Context, private val area: String, private val timeRange: String, private val baseTime: String?) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MAP_DEFORMATION_TRAFFIC_STATE.getUriBuilder(context)
    }

    // Parameters go in the order area, time-range, base-time. With baseTime null the URL has just
    // area and time-range. An empty string is still sent, since only null is checked.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
        uriBuilder.appendQueryParameter(PARAM_AREA, area)
        uriBuilder.appendQueryParameter(PARAM_TIME_RANGE, timeRange)
        if (baseTime != null) {
            uriBuilder.appendQueryParameter(PARAM_BASE_TIME, baseTime)
        }
    }

    companion object {

        /** パラメータ：エリア指定 */
        val PARAM_AREA = "area"
        /** パラメータ：時間範囲 */
        val PARAM_TIME_RANGE = "time-range"
        /** パラメータ：基準時刻 */
        val PARAM_BASE_TIME = "base-time"
    }
}
