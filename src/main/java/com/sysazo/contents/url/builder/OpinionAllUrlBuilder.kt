/*
 * Builds the OPINION_ALL API URL and keeps request values apart from it. appendQueryParameters
 * adds nothing, and getParams returns whichever of the stored request URL, route and name are set.
 */
package com.sysazo.contents.url.builder

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.ContentsUrl
import java.util.HashMap

class OpinionAllUrlBuilder
/**
 * コンストラクタ<br>

 * @param context コンテキスト
 */
(context: Context) : PagedUrlBuilder(context) {

    /** リクエストurl */
    private var url: String? = null
    /** 経路情報 */
    private var route: String? = null
    /** 地点・経路名 */
    private var name: String? = null
    /** リクエストのキー */
    private val REQUEST_KEY = "routeRequest"
    /** 経路のキー */
    private val ROUTE_KEY = "route"
    /** 名前のキー */
    private val NAME_KEY = "name"

    override fun createUriBuilder(context: Context): Uri.Builder {
        return ContentsUrl.OPINION_ALL.getUriBuilder(context)
    }

    // Each field goes in only when non-null, under routeRequest, route or name. With nothing set,
    // the result is an empty map, not null.
    fun getParams(): Map<String, String>? {
        val map = HashMap<String, String>()
        if (url != null) {
            map.put(REQUEST_KEY, url!!)
        }
        if (route != null) {
            map.put(ROUTE_KEY, route!!)
        }
        if (name != null) {
            map.put(NAME_KEY, name!!)
        }
        return map
    }

    override fun appendQueryParameters(uriBuilder: Uri.Builder?) {

    }

    /**
     * 経路情報を設定<br>

     * @param url リクエストurl
     */
    fun setUrl(url: String): OpinionAllUrlBuilder {
        // Stored as given, so the last call wins.
        this.url = url
        // Returns this so calls can be chained.
        return this
    }
}
