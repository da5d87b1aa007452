/*
 * Uploads the edited trucks listed in a sync request, sending one multipart POST per truck.
 * uploadEditedTrucks parses the "editMyTruckList" JSON with Gson. When a cached image exists, it
 * adds the PNG bytes under "<userCarId>.png". Each string response is rewrapped into the JSON
 * shape expected by UserDataRequestListener. The other callbacks only forward to the listener.
 */
package com.sysazo.contents.action.userdata

import android.content.Context
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysazo.contents.db.userdata.UserDataDBConsts
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.StringMultiPartRequest
import logging.AppLog
import org.json.JSONObject
import app.quamerio.QuameRioCache
import java.io.ByteArrayOutputStream

/**
 * マイトラックを編集同期するリクエスト.
 */
internal class EditMyTruckSyncRequest
/**
 * Constructor.
 *
 * @param mergeInfo 同期させたい登録情報.
 */
(
    private val context: Context,
    private val mergeInfo: UserDataSyncManager.SyncRequest,
    private val listener: UserDataRequestListener
) : StringMultiPartRequest.StringResponseListener {

    override fun onStartRequest() {
        listener.onStartRequest()
    }

    // This runs once per truck request, so the listener can receive onSuccess several times. The
    // response must hold a top-level "result" array, which is rewrapped as {"result": {<MY_TRUCK
    // key>: array}}. A malformed body makes org.json throw.
    override fun onComplete(result: String) {
        val resultJsonObject = JSONObject()
        val jsonObject = JSONObject(result)
        val resultJsonArray = jsonObject.getJSONArray("result")
        val trucks = resultJsonArray
        resultJsonObject.put(UserDataDBConsts.Config.MY_TRUCK.getResultJsonPara(), trucks)
        val rootObject = JSONObject()
        rootObject.put("result", resultJsonObject)
        listener.onSuccess(rootObject)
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
     * 編集したマイトラックから画像データを読み込み同時にアップロードする.
     * (画像が無い場合も通信を行う)
     */
    fun uploadEditedTrucks() {
        HashMap<String, String>()
        val editMyTruckListString = mergeInfo.params["editMyTruckList"]
        if (editMyTruckListString != null) {
            // The TypeToken subclass keeps the generic list-of-maps type so that Gson can build
            // that type at runtime.
            val type = EditMyTruckListTypeToken().type
            val gson = Gson()
            val truckList = gson.fromJson<ArrayList<HashMap<String, String>>>(
                editMyTruckListString,
                type
            )
            // Every truck gets its own request, and each uses this object as its listener.
            for (truck in truckList) {
                val postImageMap = HashMap<String, String>()
                val truckMap = truck as HashMap<String, Any>
                // A non-numeric userCarId makes toInt throw NumberFormatException; a missing id
                // simply sends the truck without an image.
                val userCarIdStr = truckMap["userCarId"] as String?
                if (userCarIdStr != null) {
                    val bitmap = QuameRioCache.loadMyQuameRio(context, userCarIdStr.toInt())
                    if (bitmap != null) {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                        // Example: userCarId "12" adds the key "12.png" holding the PNG bytes; the
                        // 100 quality argument has no effect on PNG.
                        truckMap[userCarIdStr + ".png"] = byteArrayOutputStream.toByteArray()
                    }
                }
                val url = mergeInfo.contentsUrl.getUrl(context)
                // The whole truck map, including the added image bytes, becomes the multipart
                // body.
                val mpRequest = StringMultiPartRequest.create(context, url, truckMap)
                mpRequest.setListener(this)
                AppLog.log("postMap:%s", mergeInfo.params)
                mpRequest.start(context)
            }
        }
    }


    // Gson uses this only for the generic type it carries.
    internal class EditMyTruckListTypeToken : TypeToken<ArrayList<HashMap<String, String>>>()
}
