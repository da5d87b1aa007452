/*
 * Builds the web-view URL for posting a new break spot. The spot code is always sent, and the
 * truck's size, weight, capacity and type are added when a truck is given. The string is rebuilt
 * on each read of url.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.contents.url.ContentsUrl

/**
 * 休憩スポット新規投稿画面URLを作成するクラス<br>
 */
class BreakSpotPostWebViewUrl
/**
 * コンストラクタ<br>

 * @param context コンテキスト
 * @param spotCode スポットコード
 * @param myTruck トラック情報
 */
(private val context: Context, private val spotCode: String, private val myTruck: MyTruck?) {

    val url: String
        get() {
            var builder: Uri.Builder = ContentsUrl.BREAK_SPOT_POST.getWebViewUriBuilder(context)
            builder.appendQueryParameter("spotCode", spotCode)
            // With no truck, the URL carries spotCode alone; otherwise all six car parameters are
            // added together.
            if (myTruck != null) {
                // Numeric fields are sent as their toString text.
                builder.appendQueryParameter("carLength", myTruck.length.toString())
                builder.appendQueryParameter("carWidth", myTruck.width.toString())
                builder.appendQueryParameter("carHeight", myTruck.height.toString())
                builder.appendQueryParameter("carWeight", myTruck.weight.toString())
                builder.appendQueryParameter("carMaxCapacity", myTruck.maxCapacity.toString())
                builder.appendQueryParameter("carType", myTruck.carType)
            }
            return builder.build().toString()
        }
}
