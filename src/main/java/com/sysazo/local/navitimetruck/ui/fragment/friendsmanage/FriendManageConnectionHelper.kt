/*
 * Sends friend-management and user-info API requests and reports each result to a
 * FriendManageConnectionListener together with a ConnectionType. Most request methods build a URL,
 * plus parameters for POSTs, with their URL builder. They then call startGet or startPost, which
 * creates a JsonObjectRequest, attaches the forwarding listener from wrap, and starts it. The
 * image upload instead reads the image bytes itself, sends a multipart request, and parses the
 * string reply into JSON. The helper keeps no state between calls, only two constants.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.content.Context
import android.net.Uri
import com.sysazo.contents.url.builder.FriendManageAcceptUrlBuilder
import com.sysazo.contents.url.builder.FriendManageCancelUrlBuilder
import com.sysazo.contents.url.builder.FriendManageCodeUrlBuilder
import com.sysazo.contents.url.builder.FriendManageDenyUrlBuilder
import com.sysazo.contents.url.builder.FriendManageDropUrlBuilder
import com.sysazo.contents.url.builder.FriendManageListUrlBuilder
import com.sysazo.contents.url.builder.FriendUserImageAccessBuilder
import com.sysazo.contents.url.builder.FriendUserImageUploadUrlBuilder
import com.sysazo.contents.url.builder.FriendUserInfoUrlBuilder
import com.sysazo.contents.url.builder.FriendUserRegisterUrlBuilder
import com.sysazo.contents.url.builder.UpdatePersonalInfoUrlBuilder
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.JsonObjectRequest
import com.sysazo.net.okhttp.StringMultiPartRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * フレンド管理・ユーザ情報のAPIを呼び出し、結果を接続種別付きで FriendManageConnectionListener に返す.
 */
class FriendManageConnectionHelper {

    /** リクエストの種別. */
    enum class ConnectionType {
        /**
         * Passed with every callback so that one listener shared by several requests can tell
         * which request a result belongs to.
         */
        FRIEND_LIST,
        MY_CODE,
        ACCEPT,
        DENY,
        DROP,
        CANCEL,
        USER_INFO,
        USER_NAME_REGISTRATION,
        USER_IMAGE_ACCESS,
        USER_IMAGE_UPLOAD,
        SPOT_SHARE_INFO_UPDATE
    }

    /**
     * USER_IMAGE_FILE_NAME is used by the image access, image upload and spot-share info update
     * requests, so all three name the same file.
     */
    companion object {
        /** サーバ上のユーザ画像のファイル名. */
        private const val USER_IMAGE_FILE_NAME = "user_icon.png"

        /** アップロードするデータのキー. */
        private const val UPLOAD_DATA_KEY = "data"
    }

    /** お友達一覧を取得する. */
    fun requestFriendManageList(context: Context, listener: FriendManageConnectionListener) {
        val builder = FriendManageListUrlBuilder(context)
        // Sent as a GET with no body; all input goes into the URL the builder produces.
        startGet(context, builder.buildUrl(), listener, ConnectionType.FRIEND_LIST)
    }

    /** 自分の招待コードを取得する(recreate が true なら再発行). */
    fun requestFriendManageCode(context: Context, listener: FriendManageConnectionListener, recreate: Boolean) {
        // recreate goes straight to the builder; this method does nothing else with it.
        val builder = FriendManageCodeUrlBuilder(context, recreate)
        startGet(context, builder.buildUrl(), listener, ConnectionType.MY_CODE)
    }

    fun requestFriendManageAccept(context: Context, listener: FriendManageConnectionListener, friendUserId: String) {
        val builder = FriendManageAcceptUrlBuilder(context, friendUserId)
        // Accept gets its parameters from buildParams, while deny, drop and cancel below call
        // getParams on their builders.
        startPost(context, builder.buildUrl(), builder.buildParams(), listener, ConnectionType.ACCEPT)
    }

    fun requestFriendManageDeny(context: Context, listener: FriendManageConnectionListener, friendUserId: String) {
        val builder = FriendManageDenyUrlBuilder(context, friendUserId)
        startPost(context, builder.buildUrl(), builder.getParams(), listener, ConnectionType.DENY)
    }

    fun requestFriendManageDrop(context: Context, listener: FriendManageConnectionListener, friendUserId: String) {
        val builder = FriendManageDropUrlBuilder(context, friendUserId)
        startPost(context, builder.buildUrl(), builder.getParams(), listener, ConnectionType.DROP)
    }

    fun requestFriendManageCancel(context: Context, listener: FriendManageConnectionListener, friendUserId: String) {
        val builder = FriendManageCancelUrlBuilder(context, friendUserId)
        startPost(context, builder.buildUrl(), builder.getParams(), listener, ConnectionType.CANCEL)
    }

    /** ユーザ情報を取得する. userId が null なら自分の情報. */
    fun requestFriendUserInfo(context: Context, listener: FriendManageConnectionListener, userId: String?) {
        // userId is passed on as is, including null.
        val builder = FriendUserInfoUrlBuilder(context, userId)
        startPost(context, builder.buildUrl(), builder.buildParams(), listener, ConnectionType.USER_INFO)
    }

    /** ユーザ名(表示名)を登録する. */
    fun requestUserNameRegistration(context: Context, listener: FriendManageConnectionListener, userName: String?) {
        // A null userName is sent as "". The third builder argument is always "" here.
        val builder = FriendUserRegisterUrlBuilder(context, userName ?: "", "")
        startPost(context, builder.buildUrl(), builder.buildParams(), listener, ConnectionType.USER_NAME_REGISTRATION)
    }

    /** 自分のユーザ画像へのアクセス権を確保する. */
    fun requestUserImageAccess(context: Context, listener: FriendManageConnectionListener) {
        // Uses the same fixed file name as the upload, so access is requested for the file that
        // the upload writes.
        val builder = FriendUserImageAccessBuilder(context, USER_IMAGE_FILE_NAME)
        startPost(context, builder.buildUrl(), builder.buildParams(), listener, ConnectionType.USER_IMAGE_ACCESS)
    }

    /** imageUri の画像をユーザ画像としてアップロードする. 読めない画像はコンテンツエラーになる. */
    fun requestUserImageUpload(context: Context, listener: FriendManageConnectionListener, imageUri: Uri) {
        // Read once so that every callback below reports the same type.
        val type = ConnectionType.USER_IMAGE_UPLOAD
        // Reads the whole image into memory. use closes the stream even if reading throws. A null
        // stream from openInputStream, or any exception while opening or reading, leaves data
        // null.
        val data = try {
            context.contentResolver.openInputStream(imageUri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
        // When the image can't be read, no request is sent. The listener gets only onContentsFail
        // with a null error, with no onStartRequest before it.
        if (data == null) {
            listener.onContentsFail(null, type)
            return
        }
        val url = FriendUserImageUploadUrlBuilder(context).setFileName(USER_IMAGE_FILE_NAME).buildUrl()
        // The byte array goes into the multipart body under the key "data".
        val request = StringMultiPartRequest.create(context, url, hashMapOf<String, Any>(UPLOAD_DATA_KEY to data))
        request.setListener(object : StringMultiPartRequest.StringResponseListener {
            override fun onStartRequest() = listener.onStartRequest(type)
            override fun onCancel() = listener.onCancel(type)
            override fun onHttpFail(error: HttpErrorStatus?) = listener.onHttpFail(error, type)
            override fun onContentsFail(error: ContentsErrorValue?) = listener.onContentsFail(error, type)
            // The multipart request returns a string, so this method parses it itself; the JSON
            // requests go through wrap instead.
            override fun onComplete(response: String) {
                val json = try {
                    JSONObject(response)
                } catch (e: JSONException) {
                    null
                }
                // A reply that is not a JSON object is reported as onContentsFail with a null
                // error, the same as an unreadable image, so the listener can't tell these two
                // apart by the error.
                if (json == null) listener.onContentsFail(null, type) else listener.onComplete(json, type)
            }
        })
        request.start(context)
    }

    /** スポット共有に表示する自分の情報(表示名・アイコン)を更新する. */
    fun requestSpotShareInfoUpdate(context: Context, listener: FriendManageConnectionListener, userName: String) {
        // userName is sent together with the fixed image file name, so the shared info refers to
        // the uploaded icon.
        val builder = UpdatePersonalInfoUrlBuilder(context, userName, USER_IMAGE_FILE_NAME)
        startPost(context, builder.buildUrl(), builder.toParams(), listener, ConnectionType.SPOT_SHARE_INFO_UPDATE)
    }

    /**
     * Shared GET path: creates the request, attaches the listener for this type, and starts it.
     */
    private fun startGet(context: Context, url: String, listener: FriendManageConnectionListener, type: ConnectionType) {
        val request = JsonObjectRequest.createJsonGetInstance(context, url)
        request.setJsonRequestListener(wrap(listener, type))
        request.start(context)
    }

    /**
     * Shared POST path. A null params map just skips setPostData, so the request is started with
     * no POST data set here.
     */
    private fun startPost(context: Context, url: String, params: Map<String, String>?, listener: FriendManageConnectionListener, type: ConnectionType) {
        val request = JsonObjectRequest.createJsonPostInstance(context, url)
        params?.let { request.setPostData(it) }
        request.setJsonRequestListener(wrap(listener, type))
        request.start(context)
    }

    /**
     * Builds a new forwarding object for each request, binding its type. Each callback passes its
     * arguments through unchanged and adds the type.
     */
    private fun wrap(listener: FriendManageConnectionListener, type: ConnectionType) =
        object : JsonObjectRequest.JsonObjectListener {
            override fun onStartRequest() = listener.onStartRequest(type)
            override fun onCancel() = listener.onCancel(type)
            override fun onComplete(response: JSONObject) = listener.onComplete(response, type)
            override fun onHttpFail(error: HttpErrorStatus?) = listener.onHttpFail(error, type)
            override fun onContentsFail(error: ContentsErrorValue?) = listener.onContentsFail(error, type)
        }
}
