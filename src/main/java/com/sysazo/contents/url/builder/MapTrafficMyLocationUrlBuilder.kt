/*
 * Builds the own-location traffic API URL from a mesh ID and a link ID fixed at construction.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl

/**
 * 自車位置の交通情報APIのURLを作成するクラスです.<br>
 */
class MapTrafficMyLocationUrlBuilder
/**
 * コンストラクタ<br>
 *
 * @param context コンテキスト
 */
(context: Context, private val meshId: Long, private val linkId: Long) : PagedUrlBuilder(context) {

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.MAP_TRAFFIC_MY_LOCATION.getUriBuilder(context)
    }

    // Both Long values are written in decimal, so meshId 100 and linkId 7 give mesh=100&link=7, in
    // that order.
    override fun appendQueryParameters(uriBuilder: Uri.Builder) {
        uriBuilder.appendQueryParameter(PARAM_MESH, meshId.toString())
        uriBuilder.appendQueryParameter(PARAM_LINK, linkId.toString())
    }

    companion object {

        /** パラメータ：メッシュ */
        val PARAM_MESH = "mesh"
        /** パラメータ：リンク */
        val PARAM_LINK = "link"
    }
}
