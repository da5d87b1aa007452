/*
 * Downloads an archive by POST and turns the files in it into JSON for the listener. For the
 * MY_ALL URL, it reads one file for each other search type and puts it under that type's JSON key,
 * then calls onSuccess once. For any other URL, the forEachFile callback parses the file it gets
 * as a JSON array and passes {"result": array} to onSuccess. The callback returns false after that
 * first file. Call execute to start; the other callbacks forward to the listener.
 */
package com.sysazo.contents.action.userdata

import android.content.Context
import com.sysazo.components.map3.util.ArchiveUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * マイデータをファイルから読み込むリクエスト.
 */
class UserDataFileLoader(
    private val context: Context,
    private val url: String,
    private val listener: UserDataRequestListener
) : ByteArrayRequest.ByteArrayListener {

    override fun onStartRequest() {
        listener.onStartRequest()
    }

    override fun onComplete(bytes: ByteArray?) {
        // The mode is chosen by comparing this URL string with the URL of MY_ALL.
        if (url == UserDataSearchType.MY_ALL.getUrlType().getUrl(context)) {
            val resultJsonObject = JSONObject()
            val userDataSearchTypes = UserDataSearchType.values()
            for (userDataSearchType in userDataSearchTypes) {
                if (userDataSearchType == UserDataSearchType.MY_ALL) {
                    continue
                }
                // If a type's file is missing, extractFile gives null and that key is left out of
                // the result.
                val rowBytes = ArchiveUtils.extractFile(bytes, userDataSearchType.getFileName())
                rowBytes?.let {
                    // MY_OFFICE and MY_ROUTE_PLAN files hold a JSON object; every other type holds
                    // a JSON array, and a mismatch makes org.json throw.
                    if (userDataSearchType == UserDataSearchType.MY_OFFICE) {
                        val dataString = String(it, Charset.forName("UTF-8"))
                        val officeObject = JSONObject(dataString)
                        resultJsonObject.put(userDataSearchType.getJsonKey(), officeObject)
                    } else if (userDataSearchType == UserDataSearchType.MY_ROUTE_PLAN) {
                        val dataString = String(it, Charset.forName("UTF-8"))
                        val jsonObject = JSONObject(dataString)
                        resultJsonObject.put(userDataSearchType.getJsonKey(), jsonObject)
                    } else {
                        val dataString = String(it, Charset.forName("UTF-8"))
                        val jsonArray = JSONArray(dataString)
                        resultJsonObject.put(userDataSearchType.getJsonKey(), jsonArray)
                    }
                }
            }

            // onSuccess is called even when no file was found, with an empty object.
            listener.onSuccess(resultJsonObject)
        } else {
            ArchiveUtils.forEachFile(bytes
            ) { fileName, buffer ->
                val dataString = String(buffer, Charset.forName("UTF-8"))
                val jsonArray = JSONArray(dataString)
                val jsonObject = JSONObject()
                jsonObject.put("result", jsonArray)
                listener.onSuccess(jsonObject)
                return@forEachFile false
            }
        }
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
     * ファイルからデータ取得リクエスト.
     */
    fun execute() {
        val byteRequest = ByteArrayRequest.createBytePostInstance(context, url)
        byteRequest.setByteRequestListener(this)
        byteRequest.start(context)
    }
}
