/*
 * Wraps a connection helper's share-log requests and hands each network callback back to the
 * caller as a result, a status code, a message and a notification type, using empty strings when
 * the status is null. Successful results are written into the process-wide
 * ShareLogAccessibleLogCache, and the getter methods read that cache synchronously, so they
 * reflect only the last load or change that produced a result. Adding or deleting a share starts a
 * second request that reloads the sharable friend list for the affected log. clearShareLogCache
 * resets that shared cache together with UserFileUtils.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import com.google.gson.Gson
import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogFriendInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogSpotInfo
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.helper.ShareLogConnectionHelper
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.UserFileUtils

/**
 * 共有コンテンツ関連処理のマネージャー
 */
class ShareLogManager(private val context: Context) {

    /**
     * Built on first use, so calling cancel() on an otherwise unused manager constructs the helper
     * just to cancel it.
     */
    private val requestHelper by lazy{ ShareLogConnectionHelper(context) }

    /**
     * ログ情報をキャッシュする
     */
    internal fun cacheAccessibleLogList(info: ShareLogAccessibleLogInfo?){
        // Replaces the whole cached info; passing null empties it, after which getSavedLogCount
        // returns 0 and the lookups return null.
        ShareLogAccessibleLogCache.info = info
    }

    /**
     * 保存ログ情報をキャッシュする
     */
    internal fun cacheSavedLogList(list: List<ShareLogCustomLogInfo>){
        // An existing cache has its saved list refilled in place, which keeps its shared list;
        // with no cache, a new info is created holding a copy of the list and an empty shared
        // list.
        val accessibleLogInfo = ShareLogAccessibleLogCache.info
        if(accessibleLogInfo != null){
            accessibleLogInfo.savedLogList.clear()
            accessibleLogInfo.savedLogList.addAll(list)
        }else{
            ShareLogAccessibleLogCache.info =  ShareLogAccessibleLogInfo(ArrayList(list), arrayListOf())
        }
    }

    /**
     * 指定したキーに一致するログ情報を取得
     */
    private fun getLogInfo(key: String, list: List<ShareLogCustomLogInfo>?): ShareLogCustomLogInfo?{
        // Returns the first entry whose key matches, so with duplicate keys the earlier one wins;
        // a null list gives null.
        list?.forEach {
            if(it.logKey == key){
                return it
            }
        }
        return null
    }

    /**
     * 送信可能ユーザーリストを再読み込み
     */
    internal fun reloadSharableFriendList(
        key: String,
        info: ShareLogAccessibleLogInfo,
        onComplete: (ShareLogFriendInfo, String, String, ShareLogConnectionNotificationType?) -> Unit) {
        // Searches the info that was passed in, not the cache; an unknown key completes at once
        // with empty lists, empty code and message and a null type, and sends no request.
        val logInfo = info.savedLogList.find { it.logKey == key }
        if(logInfo != null){
            loadSharableFriendList(logInfo){ info, code,message,type ->
                onComplete(info, code, message, type)
            }
        }else{
            onComplete(ShareLogFriendInfo(arrayListOf(), arrayListOf()),"","", null)
        }
    }

    /**
     * 共有登録を行う
     */
    fun addShareInfo(userId: String, userName: String, logInfo: ShareLogCustomLogInfo, onComplete: (ShareLogFriendInfo?, String, String, ShareLogConnectionNotificationType?) -> Unit) {
        requestHelper.requestAddShareInfo(userId, userName, logInfo){ response, status, type ->
            val uploadType = if(type == ShareLogConnectionNotificationType.CANCEL) null else type
            // A response carrying a result is cached first, and then the friend list for this log
            // is fetched from that fresh result, so two requests complete before onComplete runs.
            response?.result?.let { result ->
                cacheAccessibleLogList(result)
                reloadSharableFriendList(logInfo.logKey, result){ info, code,message,t ->
                    onComplete(info, code, message, t)
                }
            }?: let{
                // The receiverless let runs on the manager itself and is reached only when there
                // is no response or no result.
                onComplete(null, status?.code ?: "", status?.message ?: "", uploadType)
            }
        }
    }

    /**
     * 全ての通信をキャンセルする
     */
    fun cancel() {
        requestHelper.cancelAll()
    }

    /**
     * ログを削除する
     */
    fun deleteLog(logInfo: ShareLogCustomLogInfo, onComplete: (String, String, ShareLogConnectionNotificationType) -> Unit){
        requestHelper.requestDeleteCustomLog(logInfo) { response, status, type ->
            response?.let { cacheAccessibleLogList(it.result) }
            onComplete(status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * 共有情報を削除する
     */
    fun deleteShareInfo(referrerId: String, logInfo: ShareLogCustomLogInfo,  onComplete: (ShareLogFriendInfo?, String, String, ShareLogConnectionNotificationType?) -> Unit) {
        // Follows the same two-step path as addShareInfo: cache the result, then reload the friend
        // list for the log's key.
        requestHelper.requestDeleteShareInfo(referrerId, logInfo){ response, status, type ->
            val uploadType = if(type == ShareLogConnectionNotificationType.CANCEL) null else type
            response?.result?.let { result ->
                cacheAccessibleLogList(result)
                reloadSharableFriendList(logInfo.logKey, result){ info, code,message,t ->
                    onComplete(info, code, message, t)
                }
            }?: let{
                onComplete(null, status?.code ?: "", status?.message ?: "", uploadType)
            }
        }
    }

    /**
     * 共有ログを削除する
     */
    fun deleteSharedLog(logInfo: ShareLogCustomLogInfo, onComplete: (String, String, ShareLogConnectionNotificationType) -> Unit){
        requestHelper.requestDeleteSharedInfo(logInfo) { response, status, type ->
            response?.let { cacheAccessibleLogList(it.result) }
            onComplete(status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * 保存ログ数を取得
     */
    fun getSavedLogCount(): Int {
        // Returns 0 when nothing has been cached yet.
        return ShareLogAccessibleLogCache.info?.savedLogList?.size ?: 0
    }

    /**
     * 指定したキーの保存ログ情報を取得
     */
    fun getSavedLogInfo(key: String): ShareLogCustomLogInfo? {
        return getLogInfo(key, ShareLogAccessibleLogCache.info?.savedLogList)
    }

    /**
     * 指定したキーの共有ログ情報を取得
     */
    fun getSharedLogInfo(key: String): ShareLogCustomLogInfo? {
        return getLogInfo(key, ShareLogAccessibleLogCache.info?.sharedLogList)
    }

    /**
     * アクセス可能なログ情報を取得
     */
    fun loadAccessibleLogList(onComplete: (ShareLogAccessibleLogInfo, String, String, ShareLogConnectionNotificationType) -> Unit){
        requestHelper.requestAccessibleLogList { response, status, type ->
            response?.let { cacheAccessibleLogList(it.result) }
            // On failure the caller still receives an info with both lists empty, never null.
            val info = response?.result ?: ShareLogAccessibleLogInfo(arrayListOf(),arrayListOf())
            onComplete(info, status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * 保存ログ情報を取得
     */
    fun loadSavedLogList(onComplete: (List<ShareLogCustomLogInfo>, String, String, ShareLogConnectionNotificationType) -> Unit){
        requestHelper.requestCustomLogList { response, status, type ->
            response?.result?.let { cacheSavedLogList(it) }
            val info = response?.result ?: mutableListOf()
            onComplete(info, status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * 送信可能ユーザーリストを取得
     */
    fun loadSharableFriendList(logInfo: ShareLogCustomLogInfo, onComplete: (ShareLogFriendInfo, String, String, ShareLogConnectionNotificationType) -> Unit){
        ShareLogUtils.printForDebug("パートナーリストの読み込み")
        // Null referrers are sent as an empty list.
        val referrers = logInfo.referrers ?: mutableListOf()
        requestHelper.requestSharableFriendList(referrers){ response, status, type ->
            val info = response?.result ?: ShareLogFriendInfo(arrayListOf(),arrayListOf())
            onComplete(info, status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * ユーザー画像存在チェック
     */
    fun loadUserFileStates(userPathList: List<String>, onComplete: (Map<String, UserFileState>) -> Unit){
        ShareLogUtils.printForDebug("ユーザー画像の存在確認")
        // Asks only about paths that are not already cached, so the resulting map covers only
        // those paths; a null dataList yields an empty map.
        val missPathList = UserFileUtils.makeNonCachedPathList(userPathList)
        requestHelper.requestFriendUserFileExists(missPathList){ dataList ->
            val result = HashMap<String, UserFileState>()
            dataList?.forEach {
                // For example, success true with exists true gives Exists(null), success true with
                // exists false gives None, and success false gives Unconfirmed whatever exists
                // says.
                val state = if(it.success && it.exists){
                    Exists(null)
                }else if(it.success && !it.exists){
                    None
                }else{
                    Unconfirmed
                }
                result[it.path] = state
            }
            onComplete(result)
        }
    }

    /**
     * ログを保存する
     */
    fun saveLog(logInfo: CustomLogRegisterInfo, onComplete: (List<ShareLogCustomLogInfo>, String, String, ShareLogConnectionNotificationType) -> Unit){
        requestHelper.requestSaveCustomLog(logInfo){ response, status, type ->
            response?.let { cacheAccessibleLogList(it.result) }
            // The caller receives only the saved list from the result, or an empty list when there
            // is none.
            val info = response?.result?.savedLogList ?: mutableListOf()
            onComplete(info, status?.code ?: "", status?.message ?: "", type)
        }
    }

    /**
     * ログ登録情報
     */
    data class CustomLogRegisterInfo(
        var logDate: String = "",
        var logName: String = "",
        var startName: String = "",
        var goalName: String = "",
        var referenceTruck: MyTruck? = null,
        var spotList: ArrayList<ShareLogSpotInfo> = arrayListOf()
    ) {
        /**
         * Needs a non-empty spotList, because first() and last() throw on an empty list; with one
         * spot, the start and goal get the same name.
         */
        fun updateStartGoalName() {
            startName = spotList.first().name
            goalName =  spotList.last().name
        }

        /**
         * Serializes the current spot list with a new Gson instance on each call.
         */
        fun getSpotListJson(): String = Gson().toJson(spotList)
    }

    companion object {
        /**
         * The cache lives outside any instance, so this clears it for every ShareLogManager.
         */
        fun clearShareLogCache() {
            ShareLogAccessibleLogCache.info = null
            UserFileUtils.clearAll()
        }
    }
}
