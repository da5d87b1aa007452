/*
 * Builds the break-spot detail URL on CoordinateUrlBuilder, adding the spot ID given at
 * construction as the breakSpotId query parameter.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 休憩スポット詳細APIのURLを作成するクラスです.<br>
 */
class BreakSpotMapSpotDetailUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context コンテキスト
 */
(context: Context, private val breakSpotId: Int) : CoordinateUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.BREAK_SPOT_MAP_SPOT_DETAIL.getUriBuilder(context)
    }

    // Does not call the superclass implementation, so only breakSpotId is appended here; for
    // example, ID 42 gives breakSpotId=42.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
        uriBuilder.appendQueryParameter(PARAM_BREAK_SPOT_ID, breakSpotId.toString())
    }

    companion object {

        /** パラメータ：休憩スポットID */
        private val PARAM_BREAK_SPOT_ID = "breakSpotId"
    }

}
