/*
 * Shows the friends a log is shared with and the friends it can be shared with, and lets the user
 * add or remove sharing. ShareLogManager is created in onAttach and does three jobs: it loads the
 * list, sends add and delete requests, and looks up user-file states for icon paths. Each request
 * callback records whether the request was cancelled and drops the result unless the fragment is
 * resumed. A successful load is drawn at once with an empty file-state map, then drawn again when
 * the file check returns. Removing a friend needs a confirmation dialog, whose answer comes back
 * through onClickDialogFragment using targetUserId; targetUserId and logInfo are kept in the saved
 * state.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.sharelog.SharableFriendInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.sharelog.ShareLogFriendInfo
import com.sysazo.contents.data.gson.sharelog.SharingFriendInfo
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.ProgressDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.adapter.ShareLogSharableFriendListAdapter
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.util.ShareLogUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.FragmentLayoutUtils

@Suppress("LargeClass")
class ShareLogSharableFriendListFragment() :
    BaseFragment(),
    ShareLogSharableFriendListAdapter.SharableFriendListListener {

    companion object {

        /**
         * getScreenName and getJapaneseScreenName return these two values.
         */
        private const val TAG = "ShareLogShareManageFragment"
        private const val JAPANESE_TAG = "ログ共有管理画面"
        // ダイアログリクエスト番号
        private const val DIALOG_REQUEST_CANCEL = 101

        /**
         * onSaveInstanceState writes with these keys and onCreateView reads them back.
         */
        private const val KEY_LOG_INFO = "key_log_info"
        private const val KEY_TARGET_USER_ID = "key_target_user_id"

        /**
         * The log reaches the fragment only through the secondary constructor. When the framework
         * recreates the fragment without it, logInfo comes back only from the saved state read in
         * onCreateView.
         */
        fun newInstance(logInfo: ShareLogCustomLogInfo) =
            ShareLogSharableFriendListFragment(logInfo)
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout
    /**
     * Assigned in onAttach, so it must not be used before attach; onPause cancels its requests.
     */
    private lateinit var manager: ShareLogManager
    private lateinit var shareCount: TextView

    /**
     * Stays null until the first successful load; showLoading treats a null adapter as non-empty.
     */
    private var adapter: ShareLogSharableFriendListAdapter? = null
    private var alertDialog: BaseDialogFragment? = null
    /**
     * One lazily built dialog is reused for every request. It is dismissed in onPause, before an
     * error alert, and after a successful update.
     */
    private val progressDialog: ProgressDialogFragment by lazy { ProgressDialogFragment.newInstance(getString(R.string.common_is_requesting)) }

    // 通信がキャンセルされたかどうかのフラグ
    private var isRequestCanceled: Boolean = false

    // 解除しようとしているユーザーID
    private var targetUserId: String = ""

    /**
     * When this is null, setupList, the cancel-dialog handler and onStartSharing do nothing.
     */
    private var logInfo: ShareLogCustomLogInfo? = null

    constructor(logInfo: ShareLogCustomLogInfo): this() {
        this.logInfo = logInfo
    }

    override fun isOrientationPortrait(): Boolean {
        // 10インチタブレット以下を縦固定とする
        return !FragmentLayoutUtils.isTablet10(context)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        manager = ShareLogManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view while the fragment is not attached to an activity.
        val context = this.activity ?: return null
        // Saved values replace whatever the constructor set; a missing target id becomes an empty
        // string.
        if (savedInstanceState != null) {
            logInfo = savedInstanceState.getSerializable(KEY_LOG_INFO) as ShareLogCustomLogInfo?
            targetUserId = savedInstanceState.getString(KEY_TARGET_USER_ID, "")
        }
        val view = inflater.inflate(R.layout.share_log_sharable_friend_list_fragment, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager

        val dividerDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The gray divider is applied only when the drawable resolves; otherwise the decoration
        // keeps its default drawable.
        ContextCompat.getDrawable(context, R.drawable.gray_divider)?.let {
            dividerDecoration.setDrawable(it)
        }
        recyclerView.addItemDecoration(dividerDecoration)

        loadingLayout = view.findViewById(R.id.loading_view)
        // Retry reloads with the current logInfo field, the same path used on first display.
        loadingLayout.setOnRetryButtonClickListener {
            setupList(logInfo)
        }

        shareCount = view.findViewById(R.id.share_count)
        // Shows 0 of 10 until a load finishes; 10 is also the limit checked in updateAdapter.
        shareCount.text = resources.getString(R.string.share_log_common_section_count_format, 0, 10)

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_LOG_INFO, logInfo)
        outState.putString(KEY_TARGET_USER_ID, targetUserId)
        AnyBundleSink.accept(this, outState)
    }

    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        super.onClickDialogFragment(dialog, requestCode, which)

        when (requestCode) {
            DIALOG_REQUEST_CANCEL -> {
                // Only the positive button sends the delete request. targetUserId was set in
                // onStopSharing, or restored from the saved state if the fragment was recreated
                // while the dialog was open.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    logInfo?.let { requestShareCancel(targetUserId, it) }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Any request still running is cancelled. If its callback then reports CANCEL, the flag it
        // sets makes onResume reload the list.
        manager.cancel()
        progressDialog.dismiss()
        alertDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading so each cancel triggers only one reload.
        if (isRequestCanceled) {
            isRequestCanceled = false
            setupList(logInfo)
        }
    }

    /**
     * リスト読み込み成功時の画面反映
     */
    private fun update(listInfo: ShareLogFriendInfo, nonLoadedMap: Map<String, UserFileState>) {
        updateAdapter(listInfo, nonLoadedMap)
        // The counter shows only the number of friends already sharing, not the size of the
        // sharable list.
        updateShareCount(listInfo.sharingFriendList.size)
    }

    /**
     * アダプタを作成する
     */
    private fun updateAdapter(listInfo: ShareLogFriendInfo, nonLoadedSet: Map<String, UserFileState>) {
        val context = this.activity ?: return
        // A new adapter is built on every update. The third argument is true while fewer than 10
        // friends share the log: 9 gives true, 10 gives false.
        adapter = ShareLogSharableFriendListAdapter(context, this).apply {
            setShareInfoList(listInfo, nonLoadedSet, listInfo.sharingFriendList.size < 10)
        }
        recyclerView.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    /**
     * 共有ログ数の表示を更新する
     */
    private fun updateShareCount(count: Int) {
        shareCount.text = resources.getString(R.string.share_log_common_section_count_format, count, 10)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbar(view)?.setTitle(R.string.share_log_sharable_friend_manage_title)
        // Each new view triggers a full load and logs one page view.
        setupList(logInfo)
        TruckAnalytics.ShareInfoAnalytics.instance.logSharePv()
    }

    /**
     * リストの読み込み
     */
    private fun setupList(logInfo: ShareLogCustomLogInfo?) {
        if (logInfo == null) {
            // ログ情報が無い場合return
            return
        }
        showLoading(true, false)
        manager.loadSharableFriendList(logInfo) { listInfo, responseCode, message, notifyType ->
            isRequestCanceled = notifyType == ShareLogConnectionNotificationType.CANCEL
            if (!isResumed) {
                return@loadSharableFriendList
            }

            // Warning codes are handled like success here.
            if (ShareLogUtils.isSuccess(responseCode) || ShareLogUtils.isWarning(responseCode)) {
                // The first draw uses an empty map, so the list appears before any file state is
                // known.
                update(listInfo, emptyMap())
                // ユーザーファイル未DL検索は別スレッドで処理
                Thread { checkUserFile(listInfo) { update(listInfo, it) } }.start()
                // Called after update so that the empty check in showLoading sees the new
                // adapter's item count.
                showLoading(false, false)
                return@loadSharableFriendList
            }
            // Falls back to a generic connection message when the server sends none, then shows
            // the error state whose retry button reloads.
            TruckToast.show(activity, message.ifEmpty { getString(R.string.common_connection_error) }, TruckToast.Duration.LENGTH_SHORT)
            showLoading(false, true)
        }
    }

    /**
     * ユーザーファイルが存在するかチェックし、Mapにして返す
     */
    private fun checkUserFile(listInfo: ShareLogFriendInfo, callback: (userFileState: Map<String, UserFileState>) -> Unit) {
        // Collects non-empty icon paths from both lists, sharing first; duplicates are kept.
        val idList = mutableListOf<String>().apply {
            listInfo.sharingFriendList.forEach {
                if (it.iconPath.isNotEmpty()) {
                    add(it.iconPath)
                }
            }
            listInfo.sharableFriendList.forEach {
                if (it.iconPath.isNotEmpty()) {
                    add(it.iconPath)
                }
            }
        }
        manager.loadUserFileStates(idList) {
            // When not resumed the callback is never invoked, so the caller's update and progress
            // dismissal are skipped; onPause has already closed the dialog.
            if (!isResumed) {
                return@loadUserFileStates
            }
            callback.invoke(it)
        }
    }

    /**
     * 共有リクエストを行う
     */
    private fun requestShare(userId: String, loginId: String, logInfo: ShareLogCustomLogInfo) {
        showShareInfoRequestProgress()
        // onStartSharing passes the friend's display name as the loginId argument.
        manager.addShareInfo(userId, loginId, logInfo) { listInfo, responseCode, message, notifyType ->
            isRequestCanceled = notifyType == ShareLogConnectionNotificationType.CANCEL
            if (!isResumed) {
                // 処理完了時、Fragmentが有効でなければ画面反映等は行わない
                return@addShareInfo
            }
            onShareRequestComplete(listInfo, responseCode, message)
        }
    }

    /**
     * 共有ログ解除リクエストを行う
     */
    private fun requestShareCancel(userId: String, logInfo: ShareLogCustomLogInfo) {
        showShareInfoRequestProgress()
        manager.deleteShareInfo(userId, logInfo) { listInfo, responseCode, message, notifyType ->
            isRequestCanceled = notifyType == ShareLogConnectionNotificationType.CANCEL
            if (!isResumed) {
                // 処理完了時、Fragmentが有効でなければ画面反映等は行わない
                return@deleteShareInfo
            }
            onShareRequestComplete(listInfo, responseCode, message)
        }
    }

    private fun onShareRequestComplete(listInfo: ShareLogFriendInfo?, responseCode: String, message: String) {
        // Unlike setupList, only success codes with a non-null list count; warning codes go to the
        // alert.
        if (ShareLogUtils.isSuccess(responseCode) && listInfo != null) {
            // 更新処理成功時
            checkUserFile(listInfo) { nonLoadMap ->
                update(listInfo, nonLoadMap)
                // The progress dialog stays up until the file-state check returns.
                progressDialog.dismiss()
            }
            return
        }
        // リクエスト失敗時
        val errorMessage = message.ifEmpty { getString(R.string.share_log_sharable_friend_manage_connection_error_message) }
        showShareInfoRequestAlert(errorMessage)
    }

    /**
     * ローディング画面を出す
     */
    private fun showLoading(isLoading: Boolean, isError: Boolean) {
        // Views are reached through lateinit fields that are valid only while a view exists, so
        // calls without one are ignored.
        if (view == null) {
            return
        }
        when {
            isLoading -> {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.LOADING)
            }
            isError -> {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR)
            }
            (adapter?.itemCount ?: 1) < 1 -> {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            }
            else -> {
                recyclerView.visibility = View.VISIBLE
                loadingLayout.changeState(LoadingLayout.State.GONE)
            }
        }
    }

    private fun showShareInfoRequestAlert(message: String) {
        // Both dialogs are closed first so only one dialog is on screen at a time.
        progressDialog.dismiss()
        alertDialog?.dismiss()

        // The alert is stored so a later request, another alert, or onPause can dismiss it.
        alertDialog = AlertDialogFragment.createBuilder()
            .setMessage(message)
            .setPositiveResId(R.string.common_text_ok)
            .create()
            .also {
                it.show(activity)
            }
    }

    private fun showShareInfoRequestProgress() {
        // Any earlier error alert is closed before the progress dialog appears.
        alertDialog?.dismiss()
        progressDialog.show(activity)
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String? = JAPANESE_TAG

    /**
     * 報告先としリストの追加をタップイベント
     */
    override fun onStartSharing(friendInfo: SharableFriendInfo) {
        // Analytics are logged even when logInfo is null and no request is sent.
        logInfo?.let { requestShare(friendInfo.userId, friendInfo.displayName, it) }
        TruckAnalytics.ShareInfoAnalytics.instance.logShareAdd()
    }

    /**
     * 報告先リストから削除タップイベント
     */
    override fun onStopSharing(friendInfo: SharingFriendInfo) {
        // ダイアログ表示時や戻った時点で使うので変数化
        targetUserId = friendInfo.userId
        // This confirmation is not stored in alertDialog, so onPause does not dismiss it. Its
        // answer returns through the callback fragment.
        AlertDialogFragment.createBuilder()
            .setTitleResId(R.string.common_text_confirm)
            .setPositiveResId(R.string.share_log_sharable_friend_manage_cancel_dialog_positive)
            .setNegativeResId(R.string.share_log_sharable_friend_manage_cancel_dialog_negative)
            .setMessage(resources.getString(
                R.string.share_log_sharable_friend_manage_cancel_dialog_message_format,
                friendInfo.displayName))
            .create()
            .also {
                // Registers this fragment with DIALOG_REQUEST_CANCEL so the button press reaches
                // onClickDialogFragment.
                it.setCallbackFragment(this, DIALOG_REQUEST_CANCEL)
                it.show(activity)
            }
        TruckAnalytics.ShareInfoAnalytics.instance.logShareDelete()
    }

}
