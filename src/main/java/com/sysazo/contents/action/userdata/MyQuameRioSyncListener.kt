/*
 * Uploads cached truck images in one multipart request and applies the result. syncTruckImages
 * starts a background thread that loads the cached image for each truck in the database. It sends
 * them under "<userCarId>.png" keys to MY_TRUCK_IMAGE_REGISTER. onComplete parses the response on
 * the callback thread, then writes each returned image path to the database and clears the image
 * caches on another thread. Cancel and failure callbacks do nothing.
 */
package com.sysazo.contents.action.userdata

import android.content.Context
import android.graphics.Bitmap
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.ContentsUrl
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.StringMultiPartRequest
import org.json.JSONObject
import app.quamerio.QuameRioCache
import java.io.ByteArrayOutputStream

/**
 * マイトラック画像マルチプルアップロード後のリスナ.
 */
class MyQuameRioSyncListener(
    private val context: Context
) : StringMultiPartRequest.StringResponseListener {

    override fun onStartRequest() {
    }

    /**
     * アップロード結果の画像パスを DB に反映し、画像キャッシュを削除する.
     *
     * @param result (ユーザ車種ID (userCarId), 車アイコンパス (carImagePath)) を返す
     */
    override fun onComplete(result: String) {
        // Parsing happens before the thread starts, so a malformed body throws here and no
        // database update runs.
        val json = JSONObject(result)
        val resultArray = json.getJSONArray("result")
        val dbAccessor = UserDataDBAccessor.getInstance(context)

        Thread {
            val imageListSize = resultArray.length()
            // For an empty result array the range 0..-1 is empty and nothing is updated.
            for (imageIndex in 0..imageListSize - 1) {
                val image = resultArray.getJSONObject(imageIndex)
                val userCarId = image.getInt("userCarId")
                val imagePath = image.getString("carImagePath")
                // Each entry must have an int "userCarId" and a string "carImagePath"; getInt and
                // getString throw if either is missing.
                dbAccessor.updateTruckCarImagePath(userCarId, imagePath)
                // マイトラックのアイコン画像キャッシュの削除
                QuameRioCache.deleteQuameRio(context, userCarId)
                // ID 99 のマイトラック画像キャッシュの削除
                QuameRioCache.deleteMyQuameRio(context, 99)
            }
        }.start()
    }

    override fun onCancel() {

    }

    override fun onContentsFail(errorValue: ContentsErrorValue?) {

    }

    override fun onHttpFail(errorStatus: HttpErrorStatus?) {

    }


    /**
     * 別スレッドでマイトラック画像データをアップロードする.
     */
    fun syncTruckImages() {
        Thread { uploadTruckImages() }.start()
    }


    /**
     * マイトラック画像データをアップロードする.
     */
    private fun uploadTruckImages() {
        // DBから取得
        val dbAccessor = UserDataDBAccessor.getInstance(context)
        val trucks = dbAccessor.trucks
        val postImageMap = HashMap<String, ByteArray>()

        for (truck in trucks) {
            val carImage = QuameRioCache.loadQuameRio(
                context, truck.userCarId
            ) ?: continue
            val byteArrayOutputStream = ByteArrayOutputStream()
            carImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            postImageMap[truck.userCarId.toString() + ".png"] = byteArrayOutputStream.toByteArray()
        }

        // No request is sent when no truck has a cached image.
        if (postImageMap.isEmpty()) {
            return
        }

        val url = ContentsUrl.MY_TRUCK_IMAGE_REGISTER.getUrl(context)
        val mpRequest = StringMultiPartRequest.create(context, url, postImageMap)
        mpRequest.setListener(this)
        mpRequest.start(context)
    }
}
