package com.sysazo.contents.data.gson.spot.item

import java.io.Serializable

/**
 * スポットの画像 (パスと, その画像が向く画面サイズ, 著作権表示).
 */
class Image : Serializable {
    private var path: String? = null
    var copyright: String? = null
    private var screenSizes: ArrayList<String>? = null

    fun getPath(): String? = path

    fun getScreenSizes(): ArrayList<String>? = screenSizes

    companion object {
        private const val serialVersionUID = 1L
    }
}
