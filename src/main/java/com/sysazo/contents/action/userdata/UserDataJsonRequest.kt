/*
 * Passes a JSON response fetched by POST from a fixed URL straight to a UserDataRequestListener.
 * execute starts the request, and each callback forwards unchanged, so the listener sees exactly
 * the request's lifecycle.
 */
package com.sysazo.contents.action.userdata

import android.content.Context
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import org.json.JSONObject

/**
 * マイデータをJSONから読み込むリクエスト.
 */
internal class UserDataJsonRequest(
    private val context: Context,
    private val url: String,
    private val listener: UserDataRequestListener
) : JsonObjectRequest.JsonObjectListener {

    override fun onStartRequest() {
        listener.onStartRequest()
    }

    override fun onComplete(result: JSONObject?) {
        // A null result is passed on as null, not as a failure.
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
        // No post data is set, so only the URL decides what is returned.
        val connection = JsonObjectRequest.createJsonPostInstance(context, url)
        connection.setJsonRequestListener(this)
        connection.start(context)
    }
}
