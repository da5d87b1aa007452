/*
 * Loads, saves and caches user icons, resolving a friend ID or the user's own ID to a hashed ID
 * before each server lookup. The user's own icon is also kept as the PNG file "user_icon" in the
 * app's files directory. A remote lookup checks that the icon exists through ShareFileUtils and
 * then downloads the bytes with ByteArrayRequest. Downloaded bytes are stored in an in-memory map
 * keyed by hashed ID, where an empty array records that the user has no icon. Every remote result
 * reaches the caller through a callback, and the view helpers tag the ImageView so that a late
 * result cannot overwrite a view already showing another user.
 */
package com.sysazo.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.sysazo.contents.url.AWSImageUrl
import com.sysazo.contents.url.builder.FriendUserImageAccessBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.net.okhttp.JsonObjectRequest
import java.io.ByteArrayOutputStream
import java.io.File
import logging.AppLog

/**
 * ユーザー画像に関するユーティリティクラス
 */
object UserImageUtils {
    /**
     * Keyed by hashed user ID, the cache holds PNG or downloaded bytes, or an empty array meaning
     * the server reported no icon.
     */
    private val cache = HashMap<String, ByteArray>()

    /**
     * キャッシュのクリア
     */
    fun clearCache() {
        // Clearing also forgets the "no icon" markers, so the next lookup for those users goes to
        // the server again.
        cache.clear()
    }

    /**
     * 保存したユーザーアイコンを削除する
     * @param context コンテキスト
     * @return 削除した場合はtrue
     */
    fun deleteUserImage(context: Context): Boolean {
        // This returns false when no saved icon exists or the file cannot be removed.
        return File("${context.filesDir.path}/user_icon").delete()
    }

    /**
     * ユーザーアイコンが存在するか
     * @param context コンテキスト
     * @return 存在する場合はtrue
     */
    fun hasUserIcon(context: Context): Boolean {
        val file = File("${context.filesDir.path}/user_icon")
        return file.exists()
    }

    /**
     * ハッシュ化ユーザーIDを取得
     * @param imagePath 画像パス
     * @return ユーザーID
     */
    fun getUserIdFromPath(imagePath: String): String {
        val pathList = imagePath.split("/")
        // For "a/b/c/user_icon.png" the split gives four parts, so index 2, "c", is returned,
        // while a path with two or fewer parts such as "c/user_icon.png" comes back unchanged.
        return pathList.takeIf { it.size > 2 }?.get(pathList.size - 2) ?: imagePath
    }

    /**
     * 保存されている画像を取得
     * @param context コンテキスト
     * @return ビットマップ
     */
    fun getSavedBitmap(context: Context): Bitmap? {
        // The result is null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile("${context.filesDir.path}/user_icon")
    }

    /**
     * サーバーにユーザー画像へのアクセスをリクエスト
     * @param context コンテキスト
     */
    fun requestUserImageAccess(context: Context) {
        // The access request is sent only after the hashed ID arrives, and when that lookup fails
        // nothing is sent and the caller is not told.
        ShareInformationHelper.requestMyHashedUserId(context) { isSuccess, hashedId ->
            if (isSuccess && hashedId != null) {
                val userImageAccessBuilder = FriendUserImageAccessBuilder(context, "user_icon.png", hashedId)
                val request = JsonObjectRequest.createJsonPostInstance(context, userImageAccessBuilder.buildUrl())
                request.setPostData(userImageAccessBuilder.buildParams())
                request.start(context)
            }
        }
    }

    /**
     * ユーザー画像のビットマップを取得
     * @param context コンテキスト
     * @param friendId フレンドID(nullの場合は自分)
     * @param result ビットマップ取得の通知
     */
    fun requestUserImageBitmap(
            context: Context,
            friendId: String?,
            isUseCache: Boolean,
            result: (Bitmap?) -> Unit
    ) {
        // A null friend ID means the user's own icon, which needs a different ID lookup.
        if (friendId == null) {
            // 自分のユーザーIDを取得
            ShareInformationHelper.requestMyHashedUserId(context) { isSuccess, hashedId ->
                if (isSuccess && hashedId != null) {
                    fetchUserImageBitmap(context, hashedId, isUseCache, result)
                } else {
                    result.invoke(null)
                }
            }
        } else {
            // フレンドのユーザーIDを取得
            val list = mutableListOf(friendId)
            ShareInformationHelper.requestHashedUserIds(context, list) { isSuccess, userIdList ->
                if (isSuccess && userIdList != null) {
                    // The list holds only this friend, so the first returned entry is taken as
                    // that friend's hashed ID.
                    fetchUserImageBitmap(context, userIdList[0], isUseCache, result)
                } else {
                    result.invoke(null)
                }
            }
        }
    }

    /**
     * ユーザー画像のビットマップを取得
     * @param context コンテキスト
     * @param hashedUserId フレンドID(Hashヘキサ文字列)
     * @param result 結果
     */
    fun requestUserImageBitmapByHashedUserId(
        context: Context,
        hashedUserId: String,
        result: (Bitmap?) -> Unit) {
        // This path always allows the cache, since the caller already holds the hashed ID.
        fetchUserImageBitmap(context, hashedUserId, true, result)
    }

    /**
     * ビットマップを保存
     * @param context コンテキスト
     * @param bitmap ビットマップ
     * @return 結果
     */
    fun saveUserImage(context: Context, bitmap: Bitmap): Boolean {
        try {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            val path = "${context.filesDir.path}/user_icon"
            val bytes = stream.toByteArray()
            File(path).writeBytes(bytes)
            // 自分のIDを取得して、キャッシュに追加
            ShareInformationHelper.requestMyHashedUserId(context) { isSuccess, hashedId ->
                if (isSuccess && hashedId != null) {
                    // The cache is filled asynchronously, so true can be returned before the entry
                    // exists and even if the ID lookup fails.
                    cache[hashedId] = bytes
                }
            }
            return true
        } catch (e: Exception) {
            // A failure while compressing or writing leaves the cache unchanged.
            return false
        }
    }

    /**
     * ユーザー画像をViewに設定
     * @param context コンテキスト
     * @param userId ユーザーID
     * @param imageView 設定するImageView
     */
    fun setUserImageToView(context: Context, userId: String, imageView: ImageView) {
        // The tag is set before the request so that the callback can detect whether the view has
        // since been given another user.
        imageView.tag = userId
        requestUserImageBitmap(context, userId, true) { bitmap ->
            bitmap?.also {
                // A stale or null bitmap is dropped, which leaves the current image in place.
                if(imageView.tag == userId) {
                    imageView.setImageBitmap(it)
                }
            }
        }
    }

    /**
     * ユーザー画像をViewに設定
     * @param context コンテキスト
     * @param hashedUserId ユーザーID
     * @param imageView 設定するImageView
     */
    fun setUserImageToViewByHashedUserId(context: Context, hashedUserId: String, imageView: ImageView) {
        imageView.tag = hashedUserId
        requestUserImageBitmapByHashedUserId(context, hashedUserId) { bitmap ->
            bitmap?.also {
                if(imageView.tag == hashedUserId) {
                    imageView.setImageBitmap(it)
                }
            }
        }
    }

    /**
     * AWSに保存されているユーザー画像を取得
     * @param context コンテキスト
     * @param userId ユーザーID
     * @param isUseCache キャッシュ利用
     * @param result 結果
     */
    private fun fetchUserImageBitmap(
            context: Context,
            userId: String,
            isUseCache: Boolean,
            result: (Bitmap?) -> Unit
    ) {
        // When the cache is skipped, the result is still written into it below.
        if (isUseCache) {
            cache[userId]?.also {
                if (it.isNotEmpty()) {
                    result.invoke(BitmapFactory.decodeByteArray(it, 0, it.size))
                } else {
                    // アイコンがなかった場合
                    result.invoke(null)
                }
                // Because also is inline, this return leaves fetchUserImageBitmap entirely and
                // skips the network lookup.
                return
            }
        }

        // ユーザーのファイルが存在するか確認
        ShareFileUtils.requestUserFileExists(context, userId, "user_icon.png") { isSuccess, isExist ->
            if (!isSuccess) {
                // アクセスに失敗した場合はnullを通知
                result.invoke(null)
            } else {
                // This branch is reached only after a successful existence check, so a failed
                // check is neither cached nor remembered.
                if (isExist) {
                    // 画像が存在していた場合は画像を取得
                    val iconUrl = AWSImageUrl.USER_IMAGE.getUrl(context, userId)
                    AppLog.debug("iconUrl=%s", iconUrl)
                    val fiendImageRequest = ByteArrayRequest.createByteGetInstance(context, iconUrl)
                    fiendImageRequest.setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                        override fun onComplete(bytes: ByteArray) {
                            try {
                                if (bytes.isNotEmpty()) {
                                    // A decode that fails quietly passes a null bitmap here, but
                                    // the bytes are still cached.
                                    result.invoke(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
                                    cache[userId] = bytes
                                    return
                                }
                            } catch (e: ArrayIndexOutOfBoundsException) {
                            } catch (e: IllegalArgumentException) {
                            }
                            // This is reached for an empty body or a decode exception, and because
                            // nothing is cached the next call tries again.
                            result.invoke(null)
                        }

                        // Download failures and cancellation report null without touching the
                        // cache, so a later call retries.
                        override fun onContentsFail(errorValue: ContentsErrorValue?) {
                            result.invoke(null)
                        }

                        override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                            result.invoke(null)
                        }

                        override fun onCancel() {
                            result.invoke(null)
                        }

                        override fun onStartRequest() {
                        }
                    })
                    fiendImageRequest.start(context)
                } else {
                    // アイコンがなかったことをキャッシュに記憶
                    cache[userId] = byteArrayOf()
                    result.invoke(null)
                }
            }
        }
    }
}
