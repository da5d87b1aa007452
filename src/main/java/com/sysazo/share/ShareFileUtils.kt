/*
 * Wraps the shared-file API in callback-based requests that check whether a file exists, download
 * it, grant access to it and upload it. A download runs as a chain: the hashed user ID is resolved
 * through ShareInformationHelper, the exists check runs, the ID is resolved again, and only then
 * are the bytes fetched. Each request is set up inside a with block, gets its listener, and is
 * then started. Failures, cancellations and empty bodies reach the caller's callback as null or
 * (false, false) rather than as exceptions.
 */
package com.sysazo.share

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sysazo.contents.data.gson.truckConnect.ShareFileExistsResult
import com.sysazo.contents.data.gson.truckConnect.ShareFileUploadResult
import com.sysazo.contents.url.AWSImageUrl
import com.sysazo.contents.url.builder.FriendUserImageAccessBuilder
import com.sysazo.contents.url.builder.FriendUserImageExistsBuilder
import com.sysazo.contents.url.builder.FriendUserImageUploadUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.ByteArrayRequest
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.net.okhttp.StringMultiPartRequest

/**
 * 共有ファイル関連のAPI処理.
 */
object ShareFileUtils {

    /**
     * Downloads the bytes at imageUrl, resolved for targetUserId. The callback gets the array only
     * when it is non-empty. Contents errors, HTTP errors and cancellation all give null.
     */
    private fun fetchFileBytes(
        context: Context,
        targetUserId: String?,
        imageUrl: AWSImageUrl,
        result: (ByteArray?) -> Unit
    ) {
        with(ByteArrayRequest.createByteGetInstance(context, imageUrl.getUrl(context, targetUserId))) {
            setByteRequestListener(object : ByteArrayRequest.ByteArrayListener {
                override fun onStartRequest() {
                }

                override fun onComplete(byteArray: ByteArray) {
                    try {
                        // An empty body is treated like a missing file and falls through to the
                        // null result below.
                        if (byteArray.isNotEmpty()) {
                            result(byteArray)
                            return
                        }
                    } catch (e: ArrayIndexOutOfBoundsException) {
                    } catch (e: IllegalArgumentException) {
                    }
                    result(null)
                }

                override fun onContentsFail(contentsError: ContentsErrorValue?) {
                    result(null)
                }

                override fun onHttpFail(httpError: HttpErrorStatus?) {
                    result(null)
                }

                override fun onCancel() {
                    result(null)
                }
            })
            start(context)
        }
    }

    /**
     * 指定したファイルがアップロード済みかどうかを確認する.
     */
    private fun requestFileExists(
        context: Context,
        friendUserId: String?,
        fileName: String,
        result: (isSuccess: Boolean, isExists: Boolean) -> Unit
    ) {
        // A null friendUserId means the caller's own file is checked, so the caller's own hashed
        // ID is requested.
        if (friendUserId == null) {
            ShareInformationHelper.requestMyHashedUserId(context) { isOnline, userId ->
                if (!isOnline || userId == null) {
                    return@requestMyHashedUserId
                }
                requestUserFileExists(context, userId, fileName, result)
            }
        } else {
            // Otherwise the friend's ID is hashed. If the lookup is offline or returns no list,
            // the callback gets (false, false).
            ShareInformationHelper.requestHashedUserIds(context, listOf(friendUserId)) { isOnline, userIds ->
                if (!isOnline || userIds == null) {
                    result(false, false)
                    return@requestHashedUserIds
                }
                // Only the first hashed ID is used, which matches the one-element list that was
                // sent.
                requestUserFileExists(context, userIds[0], fileName, result)
            }
        }
    }

    /**
     * 共有ファイルを取得する.
     */
    fun requestShareFile(context: Context, userId: String, url: AWSImageUrl, result: (ByteArray?) -> Unit) {
        // The file name is taken from the URL, so the exists check and the download refer to the
        // same file.
        val fileName = url.fileName
        // Because userId is non-null, this always takes the friend branch of requestFileExists.
        // The first flag is the exists call's success flag, so a failed check also gives null.
        requestFileExists(context, userId, fileName) { isOnline, isExists ->
            if (!isOnline) {
                result(null)
                return@requestFileExists
            }
            if (isExists) {
                // The exists check and the download both need the resolved ID, so it is resolved a
                // second time. If that fails, result receives null.
                ShareInformationHelper.requestHashedUserIds(context, listOf(userId)) { isSuccess, userIds ->
                    if (!isSuccess || userIds == null) {
                        result(null)
                        return@requestHashedUserIds
                    }
                    // The caller's callback is passed straight through, so the download's own null
                    // or byte result reaches the caller unchanged.
                    fetchFileBytes(context, userIds[0], url, result)
                }
            } else {
                // A file that is not there gives null without any download being attempted.
                result(null)
            }
        }
    }

    /**
     * ユーザーに紐づいたファイルのアクセス権を確保する.
     */
    fun requestUserFileAccess(context: Context, fileName: String, ttl: Int) {
        // This call is fire-and-forget: no listener is set and nothing is reported back. If the
        // caller is offline or no hashed ID comes back, nothing is sent.
        ShareInformationHelper.requestMyHashedUserId(context) { isOnline, userId ->
            if (!isOnline || userId == null) {
                return@requestMyHashedUserId
            }
            // The builder supplies both the URL and the POST body, so both carry the same
            // fileName, userId and ttl.
            val builder = FriendUserImageAccessBuilder(context, fileName, userId, ttl)
            with(JsonObjectRequest.createJsonPostInstance(context, builder.buildUrl())) {
                setPostData(builder.buildParams())
                start(context)
            }
        }
    }

    /**
     * アップロード済みかどうかを確認する.
     */
    fun requestUserFileExists(
        context: Context,
        hashedUserId: String,
        fileName: String,
        result: (isSuccess: Boolean, isExists: Boolean) -> Unit
    ) {
        val builder = FriendUserImageExistsBuilder(context, fileName, hashedUserId)
        with(
            GsonRequest.createPostInstance(
                context, builder.buildUrl(), ShareFileExistsResult::class.java
            )
        ) {
            setPostData(builder.buildParams())
            setRequestListener(object : GsonRequest.GsonListener<ShareFileExistsResult> {
                override fun onComplete(response: ShareFileExistsResult) {
                    // If items is missing, the file counts as absent. The success flag comes from
                    // the response itself, not from the HTTP outcome.
                    result(response.isSuccess, response.items?.exists ?: false)
                }

                override fun onStartRequest() {
                }

                // Failures report (false, false), which requestShareFile turns into a null result.
                override fun onContentsFail(contentsError: ContentsErrorValue?) {
                    result(false, false)
                }

                override fun onHttpFail(httpError: HttpErrorStatus?) {
                    result(false, false)
                }

                override fun onCancel() {
                    result(false, false)
                }
            })
            start(context)
        }
    }

    /**
     * 共有ファイルをアップロードする.
     */
    fun uploadShareFile(
        context: Context,
        data: ByteArray?,
        fileName: String,
        result: (ShareFileUploadResult?) -> Unit
    ) {
        // A null payload returns at once, and the result callback is not called.
        data ?: return
        val builder = FriendUserImageUploadUrlBuilder(context).setFileName(fileName)
        val params = HashMap<String, ByteArray>()
        // The bytes are sent as the multipart part named "data".
        params["data"] = data
        with(StringMultiPartRequest.create(context, builder.buildUrl(), params)) {
            setListener(object : StringMultiPartRequest.StringResponseListener {
                override fun onStartRequest() {
                }

                override fun onCancel() {
                    result(null)
                }

                override fun onComplete(response: String) {
                    // The response arrives as a string and is parsed here. Malformed JSON becomes
                    // null instead of throwing.
                    val responseData = try {
                        Gson().fromJson(response, ShareFileUploadResult::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    // An upload counts only when the body parses and isSuccess is true. A response
                    // that reports failure gives null, the same as a network failure.
                    if (responseData != null && responseData.isSuccess) {
                        result(responseData)
                    } else {
                        result(null)
                    }
                }

                override fun onContentsFail(contentsError: ContentsErrorValue?) {
                    result(null)
                }

                override fun onHttpFail(httpError: HttpErrorStatus?) {
                    result(null)
                }
            })
            start(context)
        }
    }
}
