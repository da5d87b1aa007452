/*
 * Serializes a route search result for transfer and remembers the last search's parameters.
 * encodeRouteResult saves the RouteResult into a work directory under filesDir, zips only its file
 * named "route" in memory, and returns the zip Base64 encoded. saveCurrentRoute reads the request
 * URL, priority type and summary from an activity's MapRouteHelper. It stores them in the
 * "route_search_query" preferences through saveRouteSearchQuery and its three setters.
 */
package com.sysazo.util

import android.content.Context
import android.util.Base64

import androidx.fragment.app.FragmentActivity

import com.sysazo.components.routesearch.route.RouteResult
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.route.search.AbstractRouteInfo

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * ルート探索結果やルート探索時のパラメーターに関するユーティリティクラス
 *
 */
object RouteResultUtils2 {

    /**
    * ルート情報ファイルひとつをzip圧縮して、ZIPバイナリをバイト配列に直接保存する
    *
     */
    private fun zipRouteFiles(routeWorkPath: String, searchResult: RouteResult): ByteArray? {
        // An earlier save at the work path is removed first, so files left from a previous route
        // cannot end up in the archive.
        if (RouteResult.exists(routeWorkPath)) {
            RouteResult.delete(routeWorkPath)
        }
        File(routeWorkPath).mkdir()
        searchResult.save(routeWorkPath)

        val result = ByteArrayOutputStream()
        // use closes the ZipOutputStream, which finishes the archive and flushes the buffer into
        // result. toByteArray must therefore follow the block, or the bytes would be incomplete.
        ZipOutputStream(BufferedOutputStream(result)).use { output ->
            val files = File(routeWorkPath).listFiles()
            // When no file named "route" exists, the archive is still returned, only with no
            // entries.
            val input = files?.find { it.name == "route" }

            if (input != null) {
                BufferedInputStream(FileInputStream(input)).use { origin ->
                    val entry = ZipEntry(input.name)
                    output.putNextEntry(entry)
                    // The entry is left open here; closing the zip stream completes it.
                    origin.copyTo(output, 1024)
                }
            }
        }
        return result.toByteArray()
    }

    /**
     * ルート情報ファイルをzip圧縮し、Base64エンコードした文字列にして返す
     *
     * @return   エンコードしたルート情報の文字列
     */
    @JvmStatic
    fun encodeRouteResult(context: Context, routeInfo: AbstractRouteInfo): String {
        val searchResult: RouteResult = routeInfo.searchResult
            ?: return ""

        // The path is fixed, so each call reuses and overwrites the same directory.
        val routeWorkPath = context.filesDir.path + "/" + "RouteResult"
        val zipFile: ByteArray = zipRouteFiles(routeWorkPath, searchResult) ?: return ""
        // Base64.DEFAULT inserts line breaks every 76 characters, so receivers must accept wrapped
        // input.
        return Base64.encodeToString(zipFile, Base64.DEFAULT)
    }

    /**
     * ルート探索リクエストURLを取得する
     *
     * @param context   コンテキスト
     * @return    ルート探索リクエストURL
     */
    fun getRouteRequestUrl(context: Context) : String {
        return SharedPrefsUtils.getString(context, "route_search_query", "pref_key_route_request_url", "")
    }

    /**
     * ルート探索時のパラメーター（ルート種別やルートのリクエストURL、ルートの説明文）を保存する
     *
     * @param context       コンテキスト
     * @param url           ルートのリクエストURL
     * @param type          ルート種別
     * @param description   ルートの説明文
     */
    fun saveRouteSearchQuery(context: Context, url: String, type: String, description: String) {
        setRouteRequestUrl(context, url)
        setRouteType(context, type)
        setRouteDescription(context, description)
    }

    /**
     * ルートの説明文を保存する
     *
     * @param context       コンテキスト
     * @param description   ルートの説明文
     */
    fun setRouteDescription(context: Context, description: String) {
        SharedPrefsUtils.putString(context, "route_search_query", "pref_key_route_description", description)
    }

    /**
     * ルートがあるときに、ルートのリクエストURLやルートの種別、ルートの説明文を保存する
     *
     * @param activity   アクティビティ
     */
    fun saveCurrentRoute(activity: FragmentActivity) {
        val routeHelper = MapRouteHelper.find(activity)
        if (routeHelper != null && routeHelper.hasRoute()) {
            // Returns without saving when there is no current route info. A null URL or summary is
            // stored as an empty string.
            val routeInfo = routeHelper.getCurrentRouteInfo() ?: return
            val currentRouteRequestUrl = routeHelper.getCurrentRouteRequestUrl(routeInfo) ?: ""
            val currentRouteSearchPriorityType = routeHelper.getRouteSearchPriorityType(routeInfo)
            val currentRouteSummary = routeHelper.createRouteSummaryStr(routeInfo) ?: ""
            saveRouteSearchQuery(activity.applicationContext, currentRouteRequestUrl, currentRouteSearchPriorityType, currentRouteSummary)
        }
    }

    /**
     * ルート探索に渡すURLを保存する
     *
     * @param context    コンテキスト
     * @param url  ルート探索リクエストURL
     */
    fun setRouteRequestUrl(context: Context, url: String) {
        SharedPrefsUtils.putString(context, "route_search_query", "pref_key_route_request_url", url)
    }

    /**
     * ルート種別を保存する
     *
     * @param context     コンテキスト
     * @param type  ルート種別
     */
    fun setRouteType(context: Context, type: String) {
        SharedPrefsUtils.putString(context, "route_search_query", "pref_key_selected_route_type", type)
    }
}
