/*
 * Sends a sync request's params as POST data to the URL from its contentsUrl and hands the JSON
 * reply to a UserDataRequestListener. Every callback forwards unchanged. execute must be called to
 * send anything.
 */
package com.sysazo.contents.action.userdata

import android.content.Context
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import logging.AppLog
import org.json.JSONObject

/**
 * マイデータに関するPOSTリクエストのラッパークラス.
 */
internal class UserDataPostRequest
/**
 * Constructor.
 *
 * @param mergeInfo 同期する内容.
 */
(
    private val context: Context,
    private val mergeInfo: UserDataSyncManager.SyncRequest,
    private val listener: UserDataRequestListener
) : JsonObjectRequest.JsonObjectListener {

    override fun onStartRequest() {
        listener.onStartRequest()
    }

    override fun onComplete(result: JSONObject?) {
        listener.onSuccess(result)
    }

    override fun onCancel() {
        listener.onCancel()
    }

    override fun onContentsFail(errorValue: ContentsErrorValue?) {
        listener.onContentsFail(errorValue)
    }

    override fun onHttpFail(errorStatus: HttpErrorStatus?) {
        listener.onHttpFail(errorStatus)
    }

    /**
     * JSONからデータ取得するリクエスト処理.
     */
    fun execute() {
        // The URL is resolved from the sync request's contentsUrl on each call, using this
        // context.
        val connection = JsonObjectRequest.createJsonPostInstance(
            context,
            mergeInfo.contentsUrl.getUrl(context)
        )
        connection.setJsonRequestListener(this)
        AppLog.log("postMap:%s", mergeInfo.params)
        // The post data and listener are set before start, so the request carries the params and
        // reports to this object.
        connection.setPostData(mergeInfo.params)
        connection.start(context)
    }
}
