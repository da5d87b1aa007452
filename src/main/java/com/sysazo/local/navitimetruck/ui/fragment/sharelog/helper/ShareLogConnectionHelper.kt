/*
 * Wraps the share-log server calls in POST GsonRequest objects and turns their outcomes into calls
 * of a callback supplied by the caller. These calls list accessible and saved logs, add or remove
 * shares, save or delete a custom log, list sharable friends and check friend files. Each method
 * builds its URL, and where needed its POST body, with its own URL builder, then stores the
 * request in one of four fields, attaches a listener and starts it. Six methods share
 * accessibleLogListRequest, so an edit call cancels whatever that slot is running, while the plain
 * list fetch declines to start when the slot is busy. A null context makes every method return
 * without calling back, and cancelAll stops anything still running in the four slots.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.helper

import android.content.Context
import com.google.gson.Gson
import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogListResponse
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogListResponse
import com.sysazo.contents.data.gson.sharelog.ShareLogFriendListResponse
import com.sysazo.contents.data.gson.sharelog.ShareLogResponseStatus
import com.sysazo.contents.data.gson.sharelog.ShareLogShareInfo
import com.sysazo.contents.data.gson.truckConnect.FriendUserFileExistsResponse
import com.sysazo.contents.url.builder.ShareLogAccessibleLogListUrlBuilder
import com.sysazo.contents.url.builder.ShareLogCustomLogAddUrlBuilder
import com.sysazo.contents.url.builder.ShareLogCustomLogDeleteUrlBuilder
import com.sysazo.contents.url.builder.ShareLogCustomLogListUrlBuilder
import com.sysazo.contents.url.builder.ShareLogSharableFriendListUrlBuilder
import com.sysazo.contents.url.builder.ShareLogShareInfoAddUrlBuilder
import com.sysazo.contents.url.builder.ShareLogShareInfoDeleteByReferrerUrlBuilder
import com.sysazo.contents.url.builder.ShareLogShareInfoDeleteUrlBuilder
import com.sysazo.contents.url.builder.FriendUserFileExistsUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogConnectionNotificationType
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManager
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

/**
 * 共有ログの通信ヘルパー.
 */
class ShareLogConnectionHelper(private val context: Context?) {

    /**
     * Slot shared by six methods: the accessible-list fetch, share add, share delete, shared
     * delete, custom-log save and custom-log delete. All of them parse the same response type.
     * Only the latest request started through any of them is kept, so cancelAll can stop only that
     * one.
     */
    private var accessibleLogListRequest: GsonRequest<ShareLogAccessibleLogListResponse>? = null
    /**
     * Slot for the saved-log list fetch. requestCustomLogList cancels a running fetch here before
     * it replaces it.
     */
    private var customLogListRequest: GsonRequest<ShareLogCustomLogListResponse>? = null
    /**
     * Slot for the sharable-friend list fetch. It is replaced the same way, with the running
     * request cancelled first.
     */
    private var friendListRequest: GsonRequest<ShareLogFriendListResponse>? = null
    /**
     * Slot for the friend file existence check. Unlike the other slots, a cancellation here never
     * reaches the caller's callback.
     */
    private var friendUserFileExistsRequest: GsonRequest<FriendUserFileExistsResponse>? = null

    /**
     * 全てのリクエストをキャンセル.
     */
    fun cancelAll() {
        // Each call goes through cancel(), which does nothing for a null slot or one whose request
        // is no longer running, so calling this repeatedly or before any request is harmless.
        cancel(accessibleLogListRequest)
        cancel(customLogListRequest)
        cancel(friendListRequest)
        cancel(friendUserFileExistsRequest)
    }

    /**
     * 閲覧ログリストリクエストの実行.
     */
    fun requestAccessibleLogList(
        onComplete: ((
            responseBody: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // With no context nothing is built or started and onComplete is never invoked, so callers
        // must not rely on always getting a callback.
        context ?: return
        val urlBuilder = ShareLogAccessibleLogListUrlBuilder(context)
        // The plain list fetch is deduplicated rather than restarted: if the shared slot is still
        // running, including an edit call, this returns and its onComplete is never called. The
        // running request's own callback delivers that result instead.
        if (accessibleLogListRequest?.isRequesting == true) {
            return
        }
        // createPostInstance may return null. The null still replaces the slot on the next line,
        // and the let block below is then skipped, so no request runs and no callback fires.
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        // The slot must hold the request before start so that cancel() and cancelAll can reach it
        // while it is running.
        accessibleLogListRequest = request
        // This call sends no setPostData body, unlike the edit calls. Everything the request needs
        // comes from the URL builder's URL.
        request?.let {
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("全ログリスト取得通信キャンセル")
                    // On cancel, failure or completion the three-argument callback is invoked
                    // exactly once per event. Body and status are null for anything but COMPLETE,
                    // so callers should branch on the notification type first.
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("全ログリスト取得通信失敗：コンテンツエラー, errorValue = $value")
                    // A contents error is reported only as CONTENTS_FAIL. The ContentsErrorValue
                    // goes to the debug log and is not passed on to the caller.
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("全ログリスト取得通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("全ログリスト取得通信開始")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("全ログリスト取得通信完了：response = $response")
                    // Even on COMPLETE the body may be null, in which case status is null too.
                    // Callers must check the ShareLogResponseStatus rather than treat COMPLETE as
                    // success.
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            // Starting happens after the listener is set, so onStartRequest and every later event
            // reach this listener.
            it.start(context)
        }
    }

    /**
     * 共有追加リクエストの実行.
     */
    fun requestAddShareInfo(
        readUserId: String,
        readUserName: String,
        logInfo: ShareLogCustomLogInfo,
        onComplete: ((
            responseBody: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Adds a share of logInfo's log for the reader given by readUserId and readUserName. The
        // server's reply is parsed as the accessible-log list response.
        context ?: return
        val urlBuilder =
            ShareLogShareInfoAddUrlBuilder(
                context,
                readUserId,
                readUserName,
                logInfo.logKey
            )
        // Unlike requestAccessibleLogList, an edit call always wins over a running request in the
        // shared slot. That request's own listener then reports its outcome, possibly CANCEL, to
        // whoever started it.
        cancel(accessibleLogListRequest)
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        accessibleLogListRequest = request
        request?.let {
            // The body comes from buildParams. It is called again in onStartRequest only for the
            // log line, so the builder must give the same parameters on each call.
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ログ共有追加通信キャンセル")
                    // Because each listener closes over its own onComplete, a CANCEL caused by a
                    // later call on the shared slot goes to the earlier caller, not to the one
                    // that replaced it.
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ログ共有追加通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ログ共有追加通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("ログ共有追加通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("ログ共有追加通信完了：response = $response")
                    // The response and status are forwarded as is, with success or server-side
                    // rejection left to the caller to read from status.
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * 保存済みログリストのリクエスト実行.
     */
    fun requestCustomLogList(
        onComplete: ((
            response: ShareLogCustomLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Returns silently with no context, the same as the other methods.
        context ?: return
        val urlBuilder = ShareLogCustomLogListUrlBuilder(context)
        // A repeated saved-list fetch replaces the running one instead of being skipped. The
        // cancelled request's listener reports CANCEL to its own caller first.
        cancel(customLogListRequest)
        val request: GsonRequest<ShareLogCustomLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogCustomLogListResponse::class.java
            )
        customLogListRequest = request
        request?.let {
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogCustomLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("保存済みログリスト取得通信キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("保存済みログリスト取得通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("保存済みログリスト取得通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("保存済みログリスト取得通信開始")
                }

                override fun onComplete(response: ShareLogCustomLogListResponse?) {
                    ShareLogUtils.printForDebug("保存済みログリスト取得通信完了：response = $response")
                    // The response type here is ShareLogCustomLogListResponse, not the
                    // accessible-list type used by the edit calls.
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * カスタムログ削除リクエストの実行.
     */
    fun requestDeleteCustomLog(
        logInfo: ShareLogCustomLogInfo,
        onComplete: ((
            response: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Deletes the custom log identified by logInfo.logKey. The result is parsed as the
        // accessible-log list response, so it shares the accessibleLogListRequest slot.
        context ?: return
        val urlBuilder =
            ShareLogCustomLogDeleteUrlBuilder(
                context,
                logInfo.logKey
            )
        // Cancels any running list fetch or other edit call before this delete is started.
        cancel(accessibleLogListRequest)
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        accessibleLogListRequest = request
        request?.let {
            // The POST body carries the builder's parameters, built from the log key passed in
            // above.
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ログ削除通信キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ログ削除通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ログ削除通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("ログ削除通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("ログ削除通信完了：response = $response")
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * 共有解除リクエストの実行.
     */
    fun requestDeleteShareInfo(
        readUserId: String,
        logInfo: ShareLogCustomLogInfo,
        onComplete: ((
            response: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Removes the share of logInfo's log from the reader readUserId. That is the opposite of
        // requestAddShareInfo, which takes the same log key but also a reader name.
        context ?: return
        val urlBuilder =
            ShareLogShareInfoDeleteUrlBuilder(
                context,
                readUserId,
                logInfo.logKey
            )
        // Goes through the same cancel-then-replace step on the shared slot as the other edit
        // calls.
        cancel(accessibleLogListRequest)
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        accessibleLogListRequest = request
        request?.let {
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ログ共有解除通信キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ログ共有解除通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ログ共有解除通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("ログ共有解除通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("ログ共有解除通信完了：response = $response")
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * 被共有解除リクエストの実行.
     */
    fun requestDeleteSharedInfo(
        logInfo: ShareLogCustomLogInfo,
        onComplete: ((
            responseBody: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Removes a share received from someone else. The owner side comes from logInfo.userId
        // rather than from a parameter, together with the log key.
        context ?: return
        val urlBuilder =
            ShareLogShareInfoDeleteByReferrerUrlBuilder(
                context,
                logInfo.userId,
                logInfo.logKey
            )
        // Cancels whatever the shared slot is running before this request replaces it.
        cancel(accessibleLogListRequest)
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        accessibleLogListRequest = request
        request?.let {
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ログ被共有解除通信キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ログ被共有解除通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ログ被共有解除通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("ログ被共有解除通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("ログ被共有解除通信完了：response = $response")
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * 共有可能な友達リストリクエストの実行.
     */
    fun requestSharableFriendList(
        accessibleUserList: List<ShareLogShareInfo>,
        onComplete: ((
            response: ShareLogFriendListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Returns silently without a context, so the friend list callback is never invoked in that
        // case.
        context ?: return
        // The already accessible users are handed to the builder, which turns them into the
        // request parameters for this query.
        val urlBuilder =
            ShareLogSharableFriendListUrlBuilder(
                context,
                accessibleUserList
            )
        // Only the friend-list slot is touched, so this can run alongside the list and edit
        // requests.
        cancel(friendListRequest)
        val request: GsonRequest<ShareLogFriendListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogFriendListResponse::class.java
            )
        friendListRequest = request
        request?.let {
            // For an empty accessibleUserList the builder still produces parameters, and the
            // request is sent anyway. No check is made here.
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogFriendListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("友達リスト取得取得キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("友達リスト取得通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("友達リスト取得通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("友達リスト取得通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: ShareLogFriendListResponse?) {
                    ShareLogUtils.printForDebug("友達リスト取得通信完了：response = $response")
                    // The friend-list response is forwarded with its status in the same
                    // three-argument form as the log calls.
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * ログ保存リクエストの実行.
     */
    fun requestSaveCustomLog(
        logInfo: ShareLogManager.CustomLogRegisterInfo,
        onComplete: ((
            response: ShareLogAccessibleLogListResponse?,
            status: ShareLogResponseStatus?,
            notificationType: ShareLogConnectionNotificationType
        ) -> Unit)
    ) {
        // Registers a new custom log from a ShareLogManager.CustomLogRegisterInfo. The result
        // comes back as the accessible-log list type and uses the shared slot.
        context ?: return
        val urlBuilder =
            ShareLogCustomLogAddUrlBuilder(
                context,
                logInfo
            )
        // Saving cancels any running list fetch or edit in the shared slot, like the other edit
        // calls.
        cancel(accessibleLogListRequest)
        val request: GsonRequest<ShareLogAccessibleLogListResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                ShareLogAccessibleLogListResponse::class.java
            )
        accessibleLogListRequest = request
        request?.let {
            // This builder's body comes from getQueryParams rather than buildParams, and the debug
            // line in onStartRequest repeats that call.
            it.setPostData(urlBuilder.getQueryParams())
            it.setRequestListener(object : GsonRequest.GsonListener<ShareLogAccessibleLogListResponse> {
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ログ保存通信キャンセル")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CANCEL)
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ログ保存通信失敗：コンテンツエラー, errorValue = $value")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.CONTENTS_FAIL)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ログ保存通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null, null, ShareLogConnectionNotificationType.HTTP_FAIL)
                }

                override fun onStartRequest() {
                    // The logged parameters are rebuilt from the builder at start time, not taken
                    // from the POST data object.
                    ShareLogUtils.printForDebug("ログ保存通信開始：param = ${urlBuilder.getQueryParams()}")
                }

                override fun onComplete(response: ShareLogAccessibleLogListResponse?) {
                    ShareLogUtils.printForDebug("ログ保存通信成功：response = $response")
                    onComplete.invoke(response, response?.status, ShareLogConnectionNotificationType.COMPLETE)
                }
            })
            it.start(context)
        }
    }

    /**
     * 友達ユーザーのファイルが存在しているかチェック.
     */
    fun requestFriendUserFileExists(
        // ログのパスリスト
        pathList: List<String>,
        onComplete: ((List<FriendUserFileExistsResponse.FriendUserFileExistsData>?) -> Unit)
    ) {
        // With no context the callback is never invoked, so it does not even receive a null list.
        context ?: return
        // Pathの配列をJSON化
        val paths = Gson().toJson(pathList)
        // The builder gets the whole path list as one JSON array string. For example,
        // listOf("a/b.log", "c.log") becomes ["a/b.log","c.log"], and an empty list becomes [].
        val urlBuilder = FriendUserFileExistsUrlBuilder(context, paths)
        // A new check replaces a running one. Because onCancel below does not call back, the
        // replaced caller never hears from its request.
        cancel(friendUserFileExistsRequest)
        val request: GsonRequest<FriendUserFileExistsResponse>? =
            GsonRequest.createPostInstance(
                context,
                urlBuilder.buildUrl(),
                FriendUserFileExistsResponse::class.java
            )
        friendUserFileExistsRequest = request
        request?.let {
            it.setPostData(urlBuilder.buildParams())
            it.setRequestListener(object : GsonRequest.GsonListener<FriendUserFileExistsResponse> {
                // Cancellation is only logged, so after cancel or cancelAll this method's
                // onComplete is simply not invoked.
                override fun onCancel() {
                    ShareLogUtils.printForDebug("ユーザー画像存在確認通信キャンセル")
                }

                override fun onContentsFail(value: ContentsErrorValue?) {
                    ShareLogUtils.printForDebug("ユーザー画像存在確認通信失敗：コンテンツエラー, errorValue = $value")
                    // Both failure kinds collapse to a null list, so callers cannot tell a
                    // contents error from an HTTP error, or either from a null result on
                    // completion.
                    onComplete.invoke(null)
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    ShareLogUtils.printForDebug("ユーザー画像存在確認通信失敗：通信エラー, errorStatus = $status")
                    onComplete.invoke(null)
                }

                override fun onStartRequest() {
                    ShareLogUtils.printForDebug("ユーザー画像存在確認通信開始：param = ${urlBuilder.buildParams()}")
                }

                override fun onComplete(response: FriendUserFileExistsResponse?) {
                    ShareLogUtils.printForDebug("ユーザー画像存在確認通信完了：response = $response")
                    // Only the result list is handed on. A null response or a null result field
                    // both arrive as null.
                    onComplete.invoke(response?.result)
                }
            })
            it.start(context)
        }
    }

    /**
     * リクエスト中であればキャンセル.
     */
    private fun <T> cancel(request: GsonRequest<T>?) {
        // The request is cancelled only while it reports isRequesting. A null or finished request
        // is left alone, so a finished request's listener gets no onCancel from here.
        if (isRequesting(request)) {
            // The safe call is still needed because request is a nullable parameter, even though
            // isRequesting already returned false for null.
            request?.cancel()
        }
    }

    /**
     * リクエスト中か.
     */
    private fun <T> isRequesting(request: GsonRequest<T>?) = request?.isRequesting ?: false
}
