/*
 * Converts user IDs to server-side hashed IDs and back, caching both directions in memory, and
 * wraps the location-sharing server's permission and shared-info calls around those hashed IDs.
 * Each public request first checks that the API key name, key and base URL are available, fetching
 * connect settings in the background when they are not. It then resolves the caller's own hashed
 * ID, hashes any friend IDs, and only then enqueues the Retrofit call, so results arrive through
 * nested callbacks. The object holds shared mutable state: the credentials, the own hashed ID, the
 * two ID maps, the cached sharing time limit and a 30-second back-off after failed hash requests.
 */
package com.sysazo.share

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.sysazo.contents.action.startup.StartupWebManager
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.FriendResult
import com.sysazo.contents.data.gson.truckConnect.HashIdInfo
import com.sysazo.contents.data.gson.truckConnect.ShareFileUploadResult
import com.sysazo.contents.url.builder.FriendHashIdUrlBuilder
import com.sysazo.contents.url.builder.ShareConnectSettingsUrlBuilder
import com.sysazo.map.MapContext
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.StringRequest
import com.sysazo.share.data.ConnectSettings
import com.sysazo.share.data.PermissionData
import com.sysazo.share.data.ResultItem
import com.sysazo.share.data.ShareData
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharingLocationPrefs
import shareapi.PermissionDeleteApi
import shareapi.PermissionQueryApi
import shareapi.PermissionUpdateApi
import shareapi.SharedInfoDeleteApi
import shareapi.SharedInfoListApi
import shareapi.SharedInfoUpdateApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import logging.AppLog
import java.util.ArrayList
import java.util.Date

object ShareInformationHelper {
    /**
     * Filled lazily by ensureInitialized from StartupWebManager; together with serverBaseUrl it is
     * passed to every API create call.
     */
    private var clientId: String? = null
    private var clientKey: String? = null
    /**
     * Once set by ensureInitialized this always ends with "/", as Retrofit requires of a base URL.
     */
    private var serverBaseUrl: String? = null
    /**
     * Sharing time limit in epoch seconds, taken from the first permission's ttl or from the ttl
     * given to an update. 0 means no active sharing; null means not yet known, which makes
     * isSharingActive query the server.
     */
    private var ttlEpochSec: Int? = null
    /**
     * Own hashed ID cache; once set, requestMyHashedUserId and the own-ID path of
     * requestHashedUserIds answer from it without a request. clearSession resets it.
     */
    private var myHashedUserId: String? = null
    /**
     * Kept in step with hashToUserIdMap by saveHashIdInfo; clearSession leaves both maps intact.
     */
    private val userIdToHashMap = HashMap<String, String>()
    private val hashToUserIdMap = HashMap<String, String>()
    /**
     * Epoch millis before which requestHashedUserIds refuses to send; 0 means no wait.
     */
    private var retryAfterMillis: Long = 0

    // 自分のハッシュ化ユーザIDを取得する。取得済みの場合はキャッシュを返す。
    // コールバック呼び出しの成功可否は引数に渡される値で判定する。
    fun requestMyHashedUserId(context: Context,
                              isLoggedIn: Boolean = MemberUtils.isPaidMember(context),
                              result: (Boolean, String?) -> Unit): StringRequest? {
        // Stays null unless a hash request was actually started, so a null return does not by
        // itself mean failure.
        var stringRequest: StringRequest? = null
        // A cached own hash is delivered synchronously, before this method returns.
        if (TextUtils.isEmpty(myHashedUserId)) {
            // Missing credentials return null here; ensureInitialized has already started a
            // settings fetch.
            if (!ensureInitialized(context)) return null
            if (isLoggedIn) {
                // Passing null IDs selects the own-ID path, whose callback puts the single own
                // hash at index 0.
                stringRequest = requestHashedUserIds(context, null, isLoggedIn) { isSuccess: Boolean, response: List<String>? ->
                    if (isSuccess) {
                        if (response != null) {
                            result(true, response[0])
                        }
                    } else {
                        result(false, null)
                    }
                }
            }
        } else {
            result(true, myHashedUserId)
        }
        return stringRequest
    }

    // ユーザIDのリストをハッシュ化ユーザIDのリストに変換する。
    // userIds が空の場合は自分のハッシュ化ユーザIDを取得する。
    fun requestHashedUserIds(context: Context,
                             userIds: List<String>?,
                             isHashIdValid: Boolean = MemberUtils.isPaidMember(context),
                             result: (Boolean, List<String>?) -> Unit): StringRequest? {
        AppLog.debug("requestHashedUserIDs:$userIds")
        var stringRequest: StringRequest? = null
        // If credentials are missing or the hash ID is not valid, nothing is requested and null is
        // returned.
        if (ensureInitialized(context) && isHashIdValid) {
            //マイユーザIDのみの場合
            var isMyIdOnly = false
            // A null or empty list means "my own ID"; a cached own hash answers synchronously.
            if (userIds == null || userIds.isEmpty()) {
                isMyIdOnly = true
                myHashedUserId?.let {
                    result(true, listOf(it))
                    return null
                }
            }
            //まだ、ハッシュIDを生成してないIDを抽出
            val hashIdList = ArrayList<String>()
            // Only IDs with no cached hash are sent. Example: userIds [a, b, c] with a already
            // cached sends [b, c]; the callback then maps all three from the cache.
            if (!isMyIdOnly) {
                for (userId in userIds!!) {
                    if (userIdToHashMap[userId] == null) {
                        hashIdList.add(userId)
                    }
                }
                // Every ID is already cached, so the answer is built synchronously from
                // userIdToHashMap.
                if (hashIdList.isEmpty()) {
                    result(true, toLocalHashIds(userIds))
                    return null
                }
            }
            //失敗後30秒間はリクエストしない
            if (retryAfterMillis > System.currentTimeMillis() + 30 * 1000) {
                retryAfterMillis = 0
            }
            // Still inside the back-off window: fail at once without sending.
            if (retryAfterMillis - System.currentTimeMillis() > 0) {
                result(false, null)
                return null
            }
            // For the own-ID path hashIdList is empty, so the request carries no user IDs.
            val urlBuilder = FriendHashIdUrlBuilder(context).setUserIds(hashIdList)
            stringRequest = StringRequest.createStringPostInstance(context,
                    FriendHashIdUrlBuilder(context).setUserIds(hashIdList).buildUrl())
            // Post data comes from the same builder contents as the URL, so both carry the same ID
            // list.
            stringRequest.setPostData(urlBuilder.toQueryMap())
            // The callback keeps the caller's original userIds so it can map all of them, not just
            // the newly hashed ones, once the cache is filled.
            stringRequest.setStringRequestListener(HashIdRequestCallback(
                    booleanArrayOf(isMyIdOnly),
                    result, userIds))
            AppLog.debug("requestHashedUserIDs Request!")
            // Runs asynchronously; the result callback fires later from the listener.
            stringRequest.start(context)
        }
        return stringRequest
    }

    /**
     * Returns true only when key name, key and base URL are all non-empty. Empty values are
     * re-read from StartupWebManager on every call, so values saved later by
     * ConnectSettingsListener are picked up on the next request.
     */
    private fun ensureInitialized(context: Context): Boolean {
        if (TextUtils.isEmpty(clientId)) {
            clientId = StartupWebManager.getShareInfoApiKeyName(context)
        }
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = StartupWebManager.getShareInfoApiKey(context)
        }
        if (TextUtils.isEmpty(serverBaseUrl)) {
            serverBaseUrl = StartupWebManager.getShareInfoUrl(context)
            if (serverBaseUrl != null) {
                if (!serverBaseUrl!!.endsWith("/")) {
                    serverBaseUrl += "/"
                }
            }
        }
        if (TextUtils.isEmpty(clientId) ||
                TextUtils.isEmpty(clientKey) ||
                TextUtils.isEmpty(serverBaseUrl)) {
            // Starts a background settings fetch, but the current call still reports false; the
            // caller has to try again later.
            requestConnectSettings(context)
            return false
        }
        return true
    }

    /**
     * Saves gateway URL, header key, API key and friend count setting only when both sections are
     * present. Cancel and failures are ignored, so the next ensureInitialized call that still
     * finds empty values fetches again.
     */
    private class ConnectSettingsListener(private val context: Context) : GsonRequest.GsonListener<ConnectSettings> {
        override fun onStartRequest() {}
        override fun onComplete(result: ConnectSettings) {
            if (result.shareLocationInfo != null && result.friendCntSetting != null) {
                StartupWebManager.saveShareInfo(context,
                        result.shareLocationInfo.gatewayUrl,
                        result.shareLocationInfo.apiHeaderKey,
                        result.shareLocationInfo.apiKey,
                        result.friendCntSetting)
            }
        }

        override fun onCancel() {}
        override fun onContentsFail(value: ContentsErrorValue?) {}
        override fun onHttpFail(status: HttpErrorStatus?) {}
    }

    private fun requestConnectSettings(context: Context) {
        val service = GsonRequest.createGetInstance(context,
                ShareConnectSettingsUrlBuilder(context).buildUrl(),
                ConnectSettings::class.java)
        service.setRequestListener(ConnectSettingsListener(context))
        service.start(context)
    }

    /**
     * Parses the hash response and drives the back-off: a usable result clears retryAfterMillis,
     * parse errors, empty results and HTTP or contents failures set it to now + 30 s, and cancel
     * clears it so a new request may go out at once.
     */
    private class HashIdRequestCallback(private val isMyIdOnly: BooleanArray,
                                        private val result: (Boolean, List<String>?) -> Unit,
                                        private val hashedFriendUserIds: List<String>?) : StringRequest.StringListener {
        override fun onStartRequest() {}
        override fun onComplete(response: String) {
            // An anonymous TypeToken subclass keeps the generic type so Gson can build the nested
            // result list.
            val type = object : TypeToken<FriendResult<ArrayList<HashIdInfo>?>?>() {}
            try {
                val hashIdResult: FriendResult<*>? = Gson().fromJson<FriendResult<ArrayList<HashIdInfo>>>(response, type.type)
                val hashIdInfos: ArrayList<HashIdInfo>? = hashIdResult?.result as ArrayList<HashIdInfo>?
                if (hashIdInfos != null && hashIdInfos.isNotEmpty()) {
                    retryAfterMillis = 0
                    // Own-ID request: only the first entry is used, and it becomes the cached own
                    // hash as well as a map entry.
                    if (isMyIdOnly[0]) {
                        myHashedUserId = hashIdInfos[0].hashId
                        saveHashIdInfo(hashIdInfos.get(0))
                        result(true, listOf<String>(hashIdInfos.get(0).hashId))
                    } else {
                        // Every returned pair is cached, then the caller's IDs are mapped through
                        // the cache; IDs the server did not return are left out, so the list may
                        // be shorter than the input.
                        for (hashIdInfo in hashIdInfos) {
                            saveHashIdInfo(hashIdInfo)
                        }
                        result(true, toLocalHashIds(hashedFriendUserIds!!))
                    }
                } else {
                    // A missing or empty result is treated like a failure and starts the 30-second
                    // back-off.
                    retryAfterMillis = System.currentTimeMillis() + 30 * 1000
                    result(false, null)
                }
            } catch (e: JsonSyntaxException) {
                retryAfterMillis = System.currentTimeMillis() + 30 * 1000
                result(false, null)
            } catch (e: IllegalStateException) {
                retryAfterMillis = System.currentTimeMillis() + 30 * 1000
                result(false, null)
            }
        }

        /**
         * Unlike the failure paths, cancel does not start the back-off.
         */
        override fun onCancel() {
            retryAfterMillis = 0
            result(false, null)
        }

        override fun onContentsFail(value: ContentsErrorValue?) {
            retryAfterMillis = System.currentTimeMillis() + 30 * 1000
            result(false, null)
        }

        override fun onHttpFail(status: HttpErrorStatus?) {
            retryAfterMillis = System.currentTimeMillis() + 30 * 1000
            result(false, null)
        }
    }

    /**
     * Both maps are written together so a hash maps back to the user ID it came from.
     */
    private fun saveHashIdInfo(hashIdInfo: HashIdInfo) {
        userIdToHashMap[hashIdInfo.userId] = hashIdInfo.hashId
        hashToUserIdMap[hashIdInfo.hashId] = hashIdInfo.userId
    }

    /**
     * Returns false synchronously when credentials or membership are missing; true only means the
     * chain (own hash, friend hashes, permission query) was started, and the outcome arrives
     * through result.
     */
    fun requestSharePermissionList(context: Context,
                                   friendIds: List<String>,
                                   result: (Boolean, ResultItem<List<PermissionData>>?) -> Unit): Boolean {
        if (!ensureInitialized(context)) {
            return false
        }
        if (!MemberUtils.isPaidMember(context)) return false
        requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserID: String? ->
            if (isSuccess) {
                requestHashedUserIds(context, friendIds) { isSuccessHash: Boolean, hashedFriendUserIds: List<String>? ->
                    if (isSuccessHash) {
                        // The query lists every permission held under the own hash, not only those
                        // for the requested friends, so the response is split below.
                        val service = PermissionQueryApi.create(serverBaseUrl!!, clientId!!).getPermissionList(myHashedUserID)
                        service.enqueue(createCallback { isSuccessPermission: Boolean, responsePermission: ResultItem<List<PermissionData>>? ->
                            if (responsePermission?.items != null) {
                                // 問い合わせた相手の許可のみを返し、TTLを保存する
                                val createResult = {
                                    // Copies: replacePermissionIds must leave the hash IDs that filterPermission saves
                                    val requested = ResultItem(
                                            responsePermission.items.filter { hashedFriendUserIds!!.contains(it.friendId) }.map { it.copy() },
                                            responsePermission.isSuccess,
                                            responsePermission.message)
                                    replacePermissionIds(requested)
                                    val replaced = ResultItem(
                                            requested.items!!.filter { it.userId != null && it.friendId != null },
                                            responsePermission.isSuccess,
                                            responsePermission.message)
                                    result(isSuccessPermission, replaced)
                                    ttlEpochSec = if (replaced.items!!.isNotEmpty()) replaced.items[0].ttl!! else 0
                                    SharingLocationPrefs.setSharingTimeLimit(context, ttlEpochSec!!)
                                    filterPermission(context, responsePermission.items)
                                }
                                // 問い合わせ対象外の相手への許可は先に削除する
                                val unrequested = ResultItem(
                                        responsePermission.items.filter { !hashedFriendUserIds!!.contains(it.friendId) },
                                        responsePermission.isSuccess,
                                        responsePermission.message)
                                // Permissions for friends outside the requested list are deleted
                                // first, with isHashedFriendId true because these IDs are already
                                // hashes; the result is built only after that delete succeeds.
                                // Example: requested [h1, h2], server returns [h1, h3] → h3 is
                                // deleted, then the caller gets h1 mapped back to its user ID.
                                if (unrequested.items != null && unrequested.items.isNotEmpty()) {
                                    requestSharePermissionDelete(context,
                                            SharingLocationPrefs.toFriendIdList(unrequested.items),
                                            true) { isSuccessDelete: Boolean, _: ResultItem<*>? ->
                                        if (isSuccessDelete) {
                                            createResult()
                                        } else {
                                            result(false, null)
                                        }
                                    }
                                } else {
                                    // Nothing to delete, so the result is built at once.
                                    createResult()
                                }
                            } else {
                                result(false, null)
                            }
                        })
                    } else {
                        result(false, null)
                    }
                }
            } else {
                result(false, null)
            }
        }
        return true
    }

    /**
     * Rewrites hashes to user IDs in place; a hash missing from hashToUserIdMap becomes null,
     * which the caller then filters out.
     */
    private fun replacePermissionIds(list: ResultItem<List<PermissionData>>) {
        for (data in list.items!!) {
            data.userId = hashToUserIdMap[data.userId]
            data.friendId = hashToUserIdMap[data.friendId]
        }
    }

    /**
     * Friend hashes are sent as a JSON array together with ttl; on success ttl becomes the cached
     * and stored sharing time limit.
     */
    fun requestSharePermissionUpdate(context: Context,
                                     friendIds: List<String>,
                                     ttl: Int,
                                     result: (Boolean, ResultItem<*>?) -> Unit): Boolean {
        if (!ensureInitialized(context) || !MemberUtils.isPaidMember(context)) {
            return false
        }
        requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserId: String? ->
            if (isSuccess) {
                requestHashedUserIds(context, friendIds) { isSuccessHash: Boolean, hashFriendUserIds: List<String>? ->
                    if (isSuccessHash) {
                        // Gson turns the list into a JSON array string, e.g. ["h1","h2"].
                        val encodeStr = Gson().toJson(hashFriendUserIds)
                        val service = PermissionUpdateApi.create(serverBaseUrl!!, clientId!!).updatePermission(myHashedUserId, encodeStr, ttl)
                        service.enqueue(createCallback { isSuccessPermission: Boolean, responsePermission: ResultItem<*>? ->
                            result(isSuccessPermission, responsePermission)
                            // result is called before ttlEpochSec is updated, so code running
                            // inside the callback still sees the previous limit.
                            if (isSuccessPermission) {
                                ttlEpochSec = ttl
                                SharingLocationPrefs.setSharingTimeLimit(context, ttlEpochSec ?: 0)
                            }
                        })
                    } else {
                        result(false, null)
                    }
                }
            } else {
                result(false, null)
            }
        }
        return true
    }

    /**
     * With isHashedFriendId true the given IDs are used as hashes directly; otherwise they are
     * hashed first. A null or empty friendIds sends the delete with no friend list.
     */
    fun requestSharePermissionDelete(
            context: Context,
            friendIds: List<String>?,
            isHashedFriendId: Boolean = false,
            result: (Boolean, ResultItem<*>?) -> Unit
    ): Boolean {
        if (!ensureInitialized(context) || !MemberUtils.isPaidMember(context)) {
            return false
        }
        requestMyHashedUserId(context) { isSuccess, myHashedUserId ->
            if (isSuccess) {
                if (friendIds != null && friendIds.isNotEmpty()) {
                    val deleteRequest = { hashedFriendIds: List<String> ->
                        sendPermissionDelete(
                                context,
                                myHashedUserId,
                                hashedFriendIds,
                                result
                        )
                    }
                    if (isHashedFriendId) {
                        deleteRequest(friendIds)
                    } else {
                        requestHashedUserIds(
                                context,
                                friendIds
                        ) { isSuccessHash, hashFriendUserIds ->
                            if (isSuccessHash && hashFriendUserIds != null) {
                                deleteRequest(hashFriendUserIds)
                            } else {
                                result(false, null)
                            }
                        }
                    }
                } else {
                    sendPermissionDelete(
                            context,
                            myHashedUserId,
                            null,
                            result
                    )
                }
            } else {
                result(false, null)
            }
        }
        return true
    }

    /**
     * After a successful delete that named friends, remaining permissions are re-queried and the
     * time limit is reset to 0 only if none are left; result is called after that query whether it
     * succeeds or not. A successful delete with no friend list resets the limit right away.
     */
    private fun sendPermissionDelete(context: Context, myHashedUserID: String?, hashedFriendIds: List<String>?, result: (Boolean, ResultItem<*>?) -> Unit) {
        var encodeStr: String? = null
        if (hashedFriendIds != null) {
            encodeStr = Gson().toJson(hashedFriendIds)
        }
        val service = PermissionDeleteApi.create(serverBaseUrl!!, clientId!!).deletePermission(myHashedUserID, encodeStr)
        service.enqueue(createCallback { isSuccessPermission: Boolean, responsePermission: ResultItem<*>? ->
            if (encodeStr != null && encodeStr.isNotEmpty() && isSuccessPermission) {
                // 残っている許可がなければ共有期限をリセットする
                val service2 = PermissionQueryApi.create(serverBaseUrl!!, clientId!!).getPermissionList(myHashedUserID)
                // The reset needs a successful query with an empty or missing item list; a failed
                // query leaves the limit as it was.
                service2.enqueue(createCallback { isSuccess: Boolean, permissions: ResultItem<List<PermissionData>>? ->
                    if (isSuccess && permissions != null && (permissions.items == null || permissions.items.isEmpty())) {
                        ttlEpochSec = 0
                        SharingLocationPrefs.setSharingTimeLimit(context, ttlEpochSec!!)
                    }
                    result(isSuccessPermission, responsePermission)
                })
            } else {
                // Covers both a failed delete and a delete with no friend list; only a success
                // resets the limit here.
                result(isSuccessPermission, responsePermission)
                if (isSuccessPermission) {
                    ttlEpochSec = 0
                    SharingLocationPrefs.setSharingTimeLimit(context, ttlEpochSec!!)
                }
            }
        })
    }

    /**
     * Sends the position and route figures under the own hash, then uploads the route file and
     * then the tracking file when each is non-null. Success is reported only after the update and
     * every given upload succeed; a failed upload reports false even though the info update
     * already went through.
     */
    fun requestSharedInfoUpdate(context: Context,
                                lat: Int,
                                lon: Int,
                                dir: Int,
                                speed: Int,
                                arrivalTime: Int,
                                arrivalDistance: Int,
                                arrivalLat: Int,
                                arrivalLon: Int,
                                destinationName: String,
                                statusMessage: String,
                                routeTime: Int,
                                trackingTime: Int,
                                shareRoute: ByteArray?,
                                trackingPoints: ByteArray?,
                                result: (Boolean, ResultItem<*>?) -> Unit): Boolean {
        if (!ensureInitialized(context) || !MemberUtils.isPaidMember(context)) {
            AppLog.debug("requestSharedInfoUpdate fault![init error]")
            return false
        }
        requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserId: String? ->
            if (isSuccess) {
                val service = SharedInfoUpdateApi.create(serverBaseUrl!!, clientId!!).updateSharedInfo(
                        myHashedUserId,
                        lat,
                        lon,
                        dir,
                        speed,
                        arrivalTime,
                        arrivalDistance,
                        arrivalLat,
                        arrivalLon,
                        destinationName,
                        statusMessage,
                        routeTime,
                        trackingTime)
                service.enqueue(createCallback { isSuccessInfo: Boolean, responseInfo: ResultItem<*>? ->
                    if (isSuccessInfo) {
                        AppLog.debug("requestSharedInfoUpdate success!")
                        // Route first: the tracking upload starts only from inside the route
                        // upload's callback, so the two never overlap.
                        if (shareRoute != null) {
                            ShareFileUtils.uploadShareFile(context, shareRoute, "share_route.zip") { resultRoute: ShareFileUploadResult? ->
                                if (resultRoute != null) {
                                    AppLog.debug("requestSharedInfoUpdate isSuccess!(Route upload)")
                                    if (trackingPoints != null) {
                                        ShareFileUtils.uploadShareFile(context, trackingPoints, "share_tracking.zip") { resultTracking: ShareFileUploadResult? ->
                                            if (resultTracking != null) {
                                                AppLog.debug("requestSharedInfoUpdate isSuccess!(Tracking upload)")
                                                result(isSuccessInfo, responseInfo)
                                            } else {
                                                AppLog.debug("requestSharedInfoUpdate fault!(Tracking upload)")
                                                result(false, null)
                                            }
                                        }
                                    } else {
                                        result(isSuccessInfo, responseInfo)
                                    }
                                } else {
                                    AppLog.debug("requestSharedInfoUpdate fault!(Route upload)")
                                    result(false, null)
                                }
                            }
                        } else {
                            // No route data, so only tracking points are uploaded, or the update
                            // result is passed on directly.
                            if (trackingPoints != null) {
                                ShareFileUtils.uploadShareFile(context, trackingPoints, "share_tracking.zip") { resultTracking: ShareFileUploadResult? ->
                                    if (resultTracking != null) {
                                        AppLog.debug("requestSharedInfoUpdate isSuccess!(Tracking upload)")
                                        result(isSuccessInfo, responseInfo)
                                    } else {
                                        AppLog.debug("requestSharedInfoUpdate fault!(Tracking upload)")
                                        result(false, null)
                                    }
                                }
                            } else {
                                result(isSuccessInfo, responseInfo)
                            }
                        }
                    } else {
                        AppLog.debug("requestSharedInfoUpdate fault!")
                        result(false, null)
                    }
                })
            } else {
                AppLog.debug("requestSharedInfoUpdate Id hash fault!")
                result(false, null)
            }
        }
        return true
    }

    /**
     * Deletes the shared info stored under the own hash.
     */
    fun requestSharedInfoDelete(context: Context, result: (Boolean, ResultItem<*>?) -> Unit): Boolean {
        if (!ensureInitialized(context) || !MemberUtils.isPaidMember(context)) {
            return false
        }
        requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserId: String? ->
            if (isSuccess) {
                if (isSuccess) {
                    val service = SharedInfoDeleteApi.create(serverBaseUrl!!, clientId!!).deleteSharedInfo(myHashedUserId)
                    service.enqueue(createCallback { isSuccessInfo: Boolean, responseInfo: ResultItem<*>? ->
                        result(isSuccessInfo, responseInfo)
                        // The time limit is reset to 0 after every response, successful or not,
                        // while ttlEpochSec itself is left unchanged.
                        SharingLocationPrefs.setSharingTimeLimit(context, 0)
                    })
                } else {
                    result(false, null)
                }
            } else {
                result(false, null)
            }
        }
        return true
    }

    /**
     * Hashes friendIds, sends them as a JSON array with the own hash, and maps each returned
     * entry's hash back to a user ID before passing it on.
     */
    fun requestSharedInfoList(context: Context, friendIds: List<String>, result: (Boolean, ResultItem<List<ShareData>>?) -> Unit): Boolean {
        if (!ensureInitialized(context) || !MemberUtils.isPaidMember(context)) {
            return false
        }
        requestMyHashedUserId(context) { isSuccess: Boolean, myHashedUserId: String? ->
            if (isSuccess) {
                requestHashedUserIds(context, friendIds) { isSuccessHash: Boolean, hashUserIds: List<String>? ->
                    if (isSuccessHash) {
                        val encodeStr = Gson().toJson(hashUserIds)
                        val service = SharedInfoListApi.create(serverBaseUrl!!, clientId!!).getSharedInfoList(myHashedUserId, encodeStr)
                        service.enqueue(createCallback { isSuccessLocations: Boolean, responseLocations: ResultItem<List<ShareData>>? ->
                            if (responseLocations?.items != null) {
                                // Entries whose hash is not in hashToUserIdMap end up with a null
                                // userId and are dropped by the filter below.
                                replaceShareIds(responseLocations)
                                // ユーザIDに戻せなかった共有情報は除外する
                                val filtered = ResultItem(
                                        responseLocations.items.filter { it.userId != null },
                                        responseLocations.isSuccess,
                                        responseLocations.message)
                                result(isSuccessLocations, filtered)
                            } else {
                                result(false, null)
                            }
                        })
                    } else {
                        result(false, null)
                    }
                }
            } else {
                result(false, null)
            }
        }
        return true
    }

    /**
     * 位置共有を解除したフレンドを、端末に保存した最後の共有先リストから外す. ハッシュ化IDが未取得なら何もしない.
     */
    fun removeFriendPermission(context: Context, friendData: FriendData) {
        // Uses only the in-memory map; nothing is requested from the server.
        val hashedId = userIdToHashMap[friendData.friendUserId] ?: return
        SharingLocationPrefs.removeLastSharingFriendIds(context, listOf(hashedId))
    }

    /**
     * Replaces the saved last-sharing list with the cached hashes of the given friends. Friends
     * without a cached hash are skipped; a null list leaves prefs untouched, while an empty list
     * saves an empty list.
     */
    fun saveFriendHashIds(context: Context, results: List<FriendData>?) {
        if (results == null) return
        val hashIdList = ArrayList<String>()
        var hashId: String?
        for (friendInfo in results) {
            hashId = userIdToHashMap[friendInfo.friendUserId]
            if (hashId != null) {
                hashIdList.add(hashId)
            }
        }
        SharingLocationPrefs.saveLastSharingFriendIds(context, hashIdList)
    }

    /**
     * Keeps the friends whose user ID maps from one of the saved hashes, returning a new list
     * (empty for null input).
     */
    fun filterFriendsByHash(context: Context, friends: List<FriendData>?): ArrayList<FriendData> {
        val hashIdList = SharingLocationPrefs.getLastSharingFriendIds(context)
        return friends?.filterTo(ArrayList()) { friend ->
            val tempIds = ArrayList<String>()
            // The saved hashes are mapped back for every friend; hashes not yet in the in-memory
            // map contribute nothing, so while the map is empty no friend matches.
            for (hashId in hashIdList) {
                val id = getUserIdFromHash(hashId)
                if (id != null) {
                    tempIds.add(id)
                }
            }
            tempIds.contains(friend.friendUserId)
        } ?: ArrayList()
    }

    /**
     * Only hashes cached by saveHashIdInfo can be resolved; any other hash gives null.
     */
    fun getUserIdFromHash(hashedUserId: String): String? {
        return hashToUserIdMap[hashedUserId]
    }

    /**
     * An HTTP error status is reported as success=false with response.body(), which Retrofit
     * leaves null for unsuccessful responses; transport errors reach onFailure.
     */
    private fun <T> createCallback(result: (Boolean, T?) -> Unit): Callback<T> {
        return object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // isSuccessful is true for 2xx codes; a 2xx response with an empty body therefore
                // reports true with null.
                result.invoke(response.isSuccessful, response?.body())
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                result.invoke(false, null)
            }
        }
    }

    /**
     * Rewrites each entry's hash to a user ID in place; unknown hashes become null.
     */
    private fun replaceShareIds(data: ResultItem<List<ShareData>>) {
        for (shareData in data.items!!) {
            shareData.userId = hashToUserIdMap[shareData.userId]
        }
    }

    /**
     * Acts only when no last-sharing list is saved yet: it then saves the friend hashes of all
     * given permissions, including ones the caller did not ask about.
     */
    private fun filterPermission(context: Context, permissions: List<PermissionData>) {
        if (!SharingLocationPrefs.hasLastSharingFriendIds(context)) {
            val friendIds = ArrayList<String>(permissions.size)
            for (permissionData in permissions) {
                // friendId here must still be the server hash; the caller passes the untouched
                // response items, not the copies whose IDs were replaced.
                friendIds.add(permissionData.friendId!!)
            }
            SharingLocationPrefs.saveLastSharingFriendIds(context, friendIds)
            // If sharing is already active, route tracking sharing is switched on.
            if (SharingLocationPrefs.isSharingActive(context)) {
                SharingLocationPrefs.setRouteTrackingShareEnabled(context, true)
                //注意点：初回のみ共有中なら、経路時共有OFFの共有相手をONにする
            }
        }
    }

    /**
     * Looks up each given ID in userIdToHashMap and returns the hashes in input order, skipping
     * IDs with no cached hash, e.g. [a, b] with only b cached gives [hash of b].
     */
    private fun toLocalHashIds(hashedUserIds: List<String>): List<String> {
        val localIdList = ArrayList<String>()
        for (userId in hashedUserIds) {
            val localId = userIdToHashMap[userId]
            if (localId != null) {
                localIdList.add(localId)
            }
        }
        return localIdList
    }

    /**
     * Clears the own hash and the time limit, so the next request fetches them again; the ID maps
     * and the credentials are kept.
     */
    fun clearSession(context: Context) {
        myHashedUserId = null
        ttlEpochSec = null
        SharingLocationPrefs.clearSharingTimeLimit(context)
        FriendsManagePrefs.clearFriendManageDisplayName(context)
        UserImageUtils.hasUserIcon(context)
        UserImageUtils.clearCache()
        SharingLocationPrefs.clearLocationMessage(context)
    }

    /**
     * Answers from the cached limit. When it is still null, a permission query is started and this
     * call returns false; later calls see the fetched value.
     */
    fun isSharingActive(mapContext: MapContext): Boolean {
        if (ttlEpochSec == null) {
            // 共有期限が未取得ならサーバーから取得しておく
            requestMyHashedUserId(
                    mapContext,
                    mapContext.mapActivity?.dataManager?.isMember == true
            ) { isSuccess, hashedUserId ->
                if (isSuccess) {
                    // The limit comes from the first permission's ttl, or 0 when no permission
                    // exists.
                    val service = PermissionQueryApi.create(serverBaseUrl!!, clientId!!).getPermissionList(hashedUserId)
                    service.enqueue(createCallback { isSuccessPermission: Boolean, responsePermission: ResultItem<List<PermissionData>>? ->
                        if (isSuccessPermission && responsePermission != null && responsePermission.items != null) {
                            ttlEpochSec = if (responsePermission.items.isNotEmpty()) responsePermission.items[0].ttl!! else 0
                            SharingLocationPrefs.setSharingTimeLimit(mapContext, ttlEpochSec!!)
                            filterPermission(mapContext, responsePermission.items)
                        }
                    })
                }
            }
        }
        ttlEpochSec?.let {
            // Both sides are epoch seconds, e.g. ttl 1000 and now 999 gives true; a ttl of 0 is
            // always in the past.
            if (it > Date().time / 1000) {
                return true
            }
        }
        return false
    }

    /**
     * True once any query, update or delete has set the limit, including to 0; clearSession makes
     * it false again.
     */
    fun hasTtl(): Boolean {
        return ttlEpochSec != null
    }

    /**
     * Adds the friend's hash to the saved list only when it is already cached; otherwise nothing
     * happens.
     */
    fun addSharingFriend(context: Context, friend: FriendData) {
        val hashId = userIdToHashMap[friend.friendUserId]
        if (hashId != null) {
            SharingLocationPrefs.addLastSharingFriendIds(context, mutableListOf(hashId))
        }
    }
}
