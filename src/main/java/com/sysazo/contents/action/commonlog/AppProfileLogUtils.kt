/*
 * Sends start and end timing logs for route-search rendering and map rendering as JSON POST
 * requests on a background IO coroutine. A start call creates a trace ID from the device UUID and
 * stores it per measurement type in a concurrent map. An end call reuses that stored ID and is
 * dropped when no start has been recorded for its type. Each post also copies the ID into the
 * public amznTraceId field, which the request callback sets back to null once the request
 * finishes, is cancelled or fails.
 */
package com.sysazo.contents.action.commonlog

import android.content.Context
import com.sysazo.contents.data.gson.commonlog.AppProfileLog
import com.sysazo.contents.url.builder.AppProfileLogUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.RequestHeader
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.util.GsonHolder
import com.sysazo.uuid.UuidProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import logging.AppLog

/**
 * アプリ内の時間計測ログを送信する。
 *
 */
internal object AppProfileLogUtils {

    /**
     * Holds the trace ID of the post being built most recently, and is cleared to null by
     * RequestCallback. It is shared by every post, whatever its type.
     */
    var amznTraceId: String? = null

    /**
     * Holds the ID from the latest START of each type. Entries are overwritten but never removed,
     * so after one START every later END of that type reuses the same ID.
     */
    private val amznTraceIdMap = ConcurrentHashMap<Type, String>()

    fun logRouteSearchStart(context: Context) {
        AppLog.log("CommonLog: " + "ルート検索結果描画パフォーマンス測定開始ログ通信")
        postRequest(context, Type.ROUTE, Action.START)
    }

    fun logRouteSearchEnd(context: Context) {
        // No end log is posted until a ROUTE start has stored an ID.
        amznTraceIdMap[Type.ROUTE]?.let {
            AppLog.log("CommonLog: " + "ルート検索結果描画パフォーマンス測定終了ログ通信, id = $it")
            postRequest(context, Type.ROUTE, Action.END)
        }
    }

    fun logMapPerformanceStart(context: Context) {
        AppLog.log("CommonLog: " + "地図描画パフォーマンス測定開始ログ通信")
        postRequest(context, Type.MAP, Action.START)
    }

    fun logMapPerformanceEnd(context: Context) {
        amznTraceIdMap[Type.MAP]?.let {
            AppLog.log("CommonLog: " + "地図描画パフォーマンス測定終了ログ通信, id = $it")
            postRequest(context, Type.MAP, Action.END)
        }
    }

    /**
     * The callers here never pass params, so the log's params field becomes the string "null".
     */
    private fun postRequest(context: Context, type: Type, action: Action, params: Map<String, String>? = null) {
        // A fresh scope is made on every call and is never cancelled, so this method returns
        // before the request is sent.
        CoroutineScope(Dispatchers.IO).launch {
            val uuid = UuidProvider.getUuid(context, "TKN")
            val url = AppProfileLogUrlBuilder(context).buildUrl()
            val request = JsonObjectRequest.createJsonPostInstance(context, url)
            val gson = GsonHolder.gson

            val log = AppProfileLog().apply {
                // Inside apply, the bare amznTraceId is the log's own property, while the
                // qualified name is this object's field. For END, a missing map entry makes the
                // whole launch return, so no request is sent.
                if (action == Action.END) {
                    // 終了通知は、リクエストの開始時のヘッダーをセットしなければならない
                    amznTraceIdMap[type]?.let {
                        amznTraceId = it
                    } ?: return@launch
                    AppProfileLogUtils.amznTraceId = amznTraceId
                } else {
                    amznTraceId = createAmazonTraceId(uuid)
                    amznTraceIdMap[type] = amznTraceId
                    AppProfileLogUtils.amznTraceId = amznTraceId
                }
                // Type.MAP gives "map" and Action.START gives "start".
                this.type = type.value
                this.action = action.value
                this.params = params.toString()
            }

            val jsonString = gson.toJson(log)
            request.setJsonData(jsonString)
            // The callback receives the URL and JSON only to log them when the request starts.
            request.setJsonRequestListener(RequestCallback(url, jsonString, context))
            request.start(context)
        }
    }

    /**
     * タイプ
     *
     * @property value
     */
    private enum class Type(val value: String) {
        MAP("map"),
        ROUTE("route")
    }

    /**
     * アクション
     *
     * @property value
     */
    private enum class Action(val value: String) {
        START("start"),
        END("end")
    }

    private class RequestCallback(
        private val url: String,
        private val json: String,
        private val context: Context
    ) : JsonObjectRequest.JsonObjectListener {

        private fun logTraceHeader() {
            AppLog.log("CommonLog: " + "header[X-Amzn-Trace-Id] = ${RequestHeader.getRequestHeaders(context)["X-Amzn-Trace-Id"]}")
            // Every finished outcome (complete, cancel, contents error or HTTP error) runs this,
            // so the shared ID is cleared whatever the result.
            AppProfileLogUtils.amznTraceId = null
        }

        // リクエスト成功
        override fun onComplete(jsonObject: JSONObject) {
            logTraceHeader()
        }

        // キャンセル
        override fun onCancel() {
            logTraceHeader()
        }

        // コンテンツエラー
        override fun onContentsFail(value: ContentsErrorValue?) {
            logTraceHeader()
        }

        // HTTPエラー
        override fun onHttpFail(status: HttpErrorStatus?) {
            logTraceHeader()
        }

        // リクエスト開始
        override fun onStartRequest() {
            AppLog.log("CommonLog: " + "リクエスト開始, url = $url, json = $json")
        }
    }
}
