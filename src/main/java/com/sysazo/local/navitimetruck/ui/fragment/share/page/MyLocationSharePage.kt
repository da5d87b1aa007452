/*
 * Provides the pager page where the user shares their own location with chosen friends: it picks
 * friends, sets an end time, edits a message, toggles options and starts or stops sharing.
 * onCreateView wires the views, restores any cached permission result from the fragment arguments
 * and calls update, which fetches or replays the permission list and hands it to layoutItems.
 * layoutItems chooses between the sharing and not-sharing layouts and rebuilds the friend rows
 * through updateFriendList. Server calls report back through callbacks that switch to the UI
 * thread; each failure shows a connection error whose retry repeats the same call. Dialog results
 * return through onClickDialogFragment, keyed by request code.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share.page

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sysazo.application.NaviApplication
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.ShareLocationTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.dialog.ShareMessageEditDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.dialog.ShareTimerTimePickerDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.navi.setting.NaviSetting
import com.sysazo.share.ShareInformationHelper
import com.sysazo.share.UserImageUtils
import com.sysazo.share.data.PermissionData
import com.sysazo.share.data.ResultItem
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharingLocationPrefs
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The constructor keeps the full friend list, an optional preselected list, an optional end time
 * and the start-dialog flag. The view fields stay null or uninitialised until onCreateView runs,
 * so no other method may be called before it.
 */
@SuppressLint("InflateParams")
class MyLocationSharePage(
    private val fragment: ShareLocationTopFragment,
    private val friendList: ArrayList<FriendData>,
    list: ArrayList<FriendData>?,
    private val offTimer: Date?,
    private var needsStartDialog: Boolean,
    isSettingOpened: Boolean,
    private val onShareLocationPageStatusListener: OnShareLocationPageStatusListener?,
) : Page(
    fragment.requireActivity(),
    "my_location",
    fragment.resources.getString(R.string.share_location_page_title_mine)
), OnClickListener, ShareLocationTopFragment.ShareLocationPageDialogCallback {

    /**
     * Public, and used as the host for connection-error views; showLoading and every retry path
     * dereference it with !!, so it must be set by onCreateView first.
     */
    var loadingLayout: LoadingLayout? = null

    /**
     * Formats settingDate both for the end-time label and for the start-confirmation message,
     * using a pattern from resources and the Japanese locale.
     */
    private val timeFormat =
        SimpleDateFormat(fragment.requireContext()
            .getString(R.string.share_my_location_off_timer_time_format), Locale.JAPAN)

    /**
     * Friends whose rows are currently shown; updateFriendList rebuilds it from scratch and the
     * share button starts sharing with exactly these friends.
     */
    private var addingFriendList: ArrayList<FriendData>? = null
    /**
     * Friend ids that held a valid permission in the last server result, or in the ids pushed by
     * layoutItems; a delete tap uses its size to choose between removing one friend and ending the
     * share.
     */
    private var friendPermissionIdList: ArrayList<String>? = null

    private var mainLayout: View? = null

    private var addFriendsButton: View? = null
    private var shareButton: Button? = null
    private var shareOnMessage: View? = null

    /**
     * Background-navigation checkbox; the row only toggles it when the user passes the member
     * check in onCreateView.
     */
    private var backgroundCheck: CheckBox? = null
    private lateinit var settingBody: View
    /**
     * Public open/closed state of the settings accordion, seeded from the constructor and updated
     * by setSettingViewStatus.
     */
    var isSettingOpened = false
    private lateinit var settingOpenCloseImage: ImageView
    private lateinit var settingAccordion: View

    private var friendListView: LinearLayout? = null
    private var offTimerText: TextView? = null
    /**
     * End time of sharing; getTtlSec turns it into epoch seconds for the server, and setTtlSec
     * sets it back from a server ttl.
     */
    private var settingDate: Date? = null

    private lateinit var messageBody: View
    private lateinit var messageText: TextView

    /**
     * One-time hint balloon near the share button; it is hidden and marked as shown either when
     * tapped or when sharing starts.
     */
    private var balloonView: View? = null
    private lateinit var routeTrackingCheck: CheckBox

    /**
     * Set only by setSharingLayout, so the button label and this flag always change together;
     * onClick reads it to decide between start and stop.
     */
    private var isSharing: Boolean = false

    /**
     * Cached permission result mirrored into the fragment arguments, so a rebuilt page can reuse
     * it within SAVED_DATA_USED_LIMIT_M_SEC.
     */
    private var savedData: SavedData? = null

    /**
     * Allows the start-confirmation dialog at most once per page; it is cleared after showing, by
     * any share-button tap, and when cached data was restored.
     */
    private var isNeedShareStartConfirmDialogShow = true

    /**
     * Friends chosen for sharing, which can differ from the server's permission set; layoutItems
     * pushes this selection to the server when they differ.
     */
    private var initSelectedFriendList: ArrayList<FriendData>? = null

    /**
     * Keeps only the passed entries whose friendUserId also appears in friendList, in the passed
     * list's order. The kept object comes from the passed list; a null list leaves the selection
     * null so layoutItems can derive it later.
     */
    init {
        if (list != null) {
            initSelectedFriendList = ArrayList()
            for (friendData in list) {
                for (friendData1 in friendList) {
                    if (friendData.friendUserId == friendData1.friendUserId) {
                        initSelectedFriendList!!.add(friendData)
                        break
                    }
                }
            }
        }
        this.isSettingOpened = isSettingOpened
    }

    /**
     * Inflates one friend row with name, avatar and a delete icon, and adds it to friendListView
     * at the fixed list-item height. The delete handler removes the friend from every local list
     * and cache, and only contacts the server while sharing is on.
     */
    private fun addCreatedListItem(friendData: FriendData) {
        val view = LayoutInflater.from(fragment.context).inflate(R.layout.share_friend_disp_item, null)
        val textView = view.findViewById<TextView>(R.id.share_friend_disp_item_text)
        val imageView = view.findViewById<ImageView>(R.id.share_friend_disp_item_image)
        val deleteImageView = view.findViewById<ImageView>(R.id.share_friend_disp_item_delete)
        textView.text = friendData.displayName
        friendListView!!.addView(view,
            LayoutParams(LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.listitem_height_l)))

        UserImageUtils.setUserImageToView(context, friendData.friendUserId, imageView)
        deleteImageView.setOnClickListener {
            // Local removal happens first so the row disappears even if the server call below
            // fails and is retried.
            addingFriendList!!.remove(friendData)
            saveRemovedSavedDataByFriendId(friendData.friendUserId)
            initSelectedFriendList?.find { it.friendUserId.equals(friendData.friendUserId) }?.let { searchedFriend ->
                initSelectedFriendList!!.remove(searchedFriend)
            }
            friendListView!!.removeView(view)
            ShareInformationHelper.removeFriendPermission(context, friendData)
            if (isSharing) {
                // The last permitted friend cannot be removed on its own: the delete is sent with
                // a null id list and the page then switches to the not-sharing layout.
                if (friendPermissionIdList!!.size == 1) {
                    showLoading(true)
                    deletePermission(null) {
                        friendPermissionIdList!!.remove(friendData.friendUserId)
                        saveRemovedSavedDataByFriendId(friendData.friendUserId)
                        setSharingLayout(false)
                        showLoading(false)
                        SharingLocationPrefs.setStartIfExpired(context, false)
                    }
                } else {
                    showLoading(true)
                    // With other friends still permitted, only this friend's permission is deleted
                    // and the rows are redrawn from the remaining permission ids.
                    deletePermission(listOf(friendData.friendUserId)) {
                        friendPermissionIdList!!.remove(friendData.friendUserId)
                        saveRemovedSavedDataByFriendId(friendData.friendUserId)
                        updateFriendList(friendList, friendPermissionIdList)
                        showLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Builds a cache entry that gives every friend id the same ttl, wrapped as a successful
     * result. An existing entry's updateTime is kept, so rewriting the permissions does not extend
     * the cache window; only a missing entry takes the current time.
     */
    private fun createSaveData(
        userId: String?,
        friendIdList: List<String>,
        ttlSec: Int,
    ): SavedData {
        val permissionListData = ArrayList<PermissionData>()
        for (friendId in friendIdList) {
            permissionListData
                .add(PermissionData(userId, friendId, ttlSec))
        }
        val permissionResult = ResultItem(permissionListData, true, "")
        val initSelectedFriendList = initSelectedFriendList
        return SavedData(
            permissionResult,
            initSelectedFriendList,
            savedData?.updateTime ?: System.currentTimeMillis()
        )
    }

    /**
     * Runs callback on the UI thread only on success; on failure the error view's retry calls this
     * method again with the same ids and callback, so the callback runs once, after the first
     * success.
     */
    private fun deletePermission(friendIdList: List<String>?, callback: Runnable) {
        ShareInformationHelper.requestSharePermissionDelete(context, friendIdList, false) { isSuccess, _ ->
            runOnUiThread {
                if (isSuccess) {
                    callback.run()
                } else {
                    SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                        deletePermission(friendIdList, callback)
                    }
                }
            }
        }
    }

    /**
     * Mutates the passed Date in place by adding 86,400,000 ms and returns that same object, so
     * callers pass a fresh Date.
     */
    private fun getOneDayAfterDate(date: Date): Date {
        val time = date.time
        date.time = time + 24 * 60 * 60 * 1000
        return date
    }

    /**
     * settingDate must be set; its milliseconds become whole epoch seconds, e.g. 1,000,500 ms
     * gives 1,000 s.
     */
    private fun getTtlSec(): Int {
        return (settingDate!!.time / 1000).toInt()
    }

    /**
     * Sharing counts as active only if the first permission's ttl, in epoch seconds, lies after
     * now. For example, with now at N seconds, a ttl of N+600 returns true and a ttl of N returns
     * false. A null or empty item list means not sharing.
     */
    private fun isInSharing(permissionListData: ResultItem<out List<PermissionData>>?): Boolean {
        val permissionList = permissionListData!!.items
        if (permissionList != null) {
            if (permissionList.isNotEmpty()) {
                val ttl = permissionList[0].ttl!!
                val endTime = (Date().time / 1000).toInt()
                return ttl > endTime
            }
        }
        return false
    }

    /**
     * Lays out the page from a permission result. isShare picks the layout, and updateType says
     * which user action caused the refresh so that a failed start or stop can be reported.
     */
    private fun layoutItems(
        friendList: List<FriendData>?,
        permissionListData: List<PermissionData>?,
        isShare: Boolean,
        updateType: UpdateType,
    ) {
        if (isShare) {
            setSharingLayout(true)
            // All permissions are assumed to share one ttl, so the first one drives the end-time
            // label.
            val ttlSec = permissionListData!![0].ttl!!
            setTtlSec(ttlSec)
            val userId = permissionListData[0].userId
            val validPermissionFriendIdList =
                SharingLocationPrefs.getValidPermissionFriendIds(permissionListData)
            val initSelectedFriendList = initSelectedFriendList
            if (initSelectedFriendList != null) {
                if (initSelectedFriendList.isNotEmpty()) {
                    val areFriendIdsEqual: Boolean
                    // Comparison is set-wise via containsAll in both directions, so order and
                    // duplicates are ignored: server {A,B} against selection {B,A} is equal, but
                    // against {A,C} it is not.
                    val frinedIds = SharingLocationPrefs.extractFriendIds(initSelectedFriendList)

                    // validPermissionFriendIdListとfrinedIdsが同じ要素を持つかチェック
                    areFriendIdsEqual =
                        (validPermissionFriendIdList.containsAll(frinedIds) && frinedIds.containsAll(
                            validPermissionFriendIdList)
                                )
                    // フレンドの状態によって表示処理切り替え
                    if (areFriendIdsEqual) {
                        updateFriendList(friendList, validPermissionFriendIdList)
                        showLoading(false)
                    } else {
                        val permissionData = ArrayList<PermissionData>(frinedIds.size)
                        for (friendId in frinedIds) {
                            permissionData.add(PermissionData(userId, friendId, ttlSec))
                        }
                        // The cache is rewritten with the selection before the server call, so a
                        // page rebuilt meanwhile replays the intended set.
                        saveSavedData(createSaveData(userId, frinedIds, ttlSec))
                        // Replaces the server's permission set with the selected friends at the
                        // current ttl; after success, the rows and friendPermissionIdList follow
                        // the selection.
                        updatePermission(frinedIds, ttlSec) {
                            updateFriendList(friendList, frinedIds)
                            friendPermissionIdList = frinedIds
                            showLoading(false)
                        }
                    }
                } else {
                    updateFriendList(friendList, validPermissionFriendIdList)
                    showLoading(false)
                }
            } else {
                updateFriendList(friendList, validPermissionFriendIdList)
                showLoading(false)
            }

            // Still sharing after an Off refresh means the stop did not take effect.
            if (updateType == UpdateType.Off) {
                // 共有終了に失敗したことを伝える
                TruckToast.show(fragment.activity,
                    R.string.share_my_location_share_off_error,
                    TruckToast.Duration.LENGTH_LONG)
            }
        } else {
            setSharingLayout(false)
            // Without a passed or restored selection, it is rebuilt from the friend hashes that
            // updateFriendList stored last time.
            if (initSelectedFriendList == null) {
                initSelectedFriendList =
                    ShareInformationHelper.filterFriendsByHash(context, friendList)
            }

            // A null permission list makes updateFriendList show every selected friend, not only
            // permitted ones.
            updateFriendList(initSelectedFriendList, null)
            showLoading(false)

            // 共有開始の確認ダイアログ
            if (isNeedShareStartConfirmDialogShow) {
                // The confirmation needs a non-empty selection and the constructor flag; the
                // message includes the end time formatted from settingDate.
                if (initSelectedFriendList?.isNotEmpty() == true && needsStartDialog) {
                    val shareStartConfirmMessage =
                        context.getString(R.string.share_my_location_share_start_confirm_dialog_message,
                            timeFormat.format(settingDate))
                    showDialog(DIALOG_RC_SHARE_START_CONFIRM,
                        R.string.share_my_location_share_start_confirm_dialog_title,
                        shareStartConfirmMessage,
                        R.string.share_my_location_share_start_confirm_dialog_positive_button,
                        R.string.share_my_location_share_start_confirm_dialog_negative_button)
                    isNeedShareStartConfirmDialogShow = false
                }
            }

            // Not sharing after an On refresh means the start did not take effect.
            if (updateType == UpdateType.On) {
                // 共有開始に失敗したことを伝える
                TruckToast.show(fragment.activity,
                    R.string.share_my_location_share_on_error,
                    TruckToast.Duration.LENGTH_LONG)
            }
        }
    }

    /**
     * Drops the callback silently when the fragment is no longer attached to an activity, so late
     * server replies do nothing.
     */
    fun runOnUiThread(callback: Runnable) {
        fragment.activity?.let { activity ->
            activity.runOnUiThread(callback)
        }
    }

    /**
     * Removes the first cached permission for that friend id and rewrites the cache into the
     * arguments; it does nothing when there is no cache.
     */
    private fun saveRemovedSavedDataByFriendId(friendId: String?) {
        savedData?.let { savedData ->
            for (permissionData in savedData.permissionResult!!.items!!) {
                if (permissionData.friendId != friendId) {
                    continue
                }
                savedData.permissionResult!!.items!!.remove(permissionData)
                // The break stops iteration right after the removal, so the for-each loop never
                // continues over the changed list.
                break
            }
            val bundle = fragment.arguments!!
            bundle.putSerializable(BUNDLE_KEY_SAVED_MY_LOCATION_SHARE_PAGE_DATA, savedData)
        }
    }

    /**
     * Passing null clears the cache in both the field and the arguments, which makes the next
     * update ask the server.
     */
    private fun saveSavedData(savedData: SavedData?) {
        this.savedData = savedData
        val bundle = fragment.arguments!!
        bundle.putSerializable(BUNDLE_KEY_SAVED_MY_LOCATION_SHARE_PAGE_DATA, savedData)
    }

    /**
     * Shows or hides the settings body, swaps the arrow icon and records the state in
     * isSettingOpened.
     */
    private fun setSettingViewStatus(isOpened: Boolean) {
        if (isOpened) {
            settingBody.visibility = View.VISIBLE
            settingOpenCloseImage.setImageResource(R.drawable.arrow_up)
        } else {
            settingBody.visibility = View.GONE
            settingOpenCloseImage.setImageResource(R.drawable.arrow_down)
        }
        this.isSettingOpened = isOpened
    }

    private fun setSharingLayout(sharing: Boolean) {
        isSharing = sharing
        if (sharing) {
            shareOnMessage!!.visibility = View.VISIBLE
            shareButton!!.setText(R.string.share_my_location_button_off_text)
        } else {
            shareOnMessage!!.visibility = View.GONE
            shareButton!!.setText(R.string.share_my_location_button_on_text)
        }
    }

    /**
     * Converts a server ttl in epoch seconds to settingDate and refreshes the label, e.g. ttl
     * 1,000 gives a time of 1,000,000 ms.
     */
    private fun setTtlSec(ttlSec: Int) {
        val date = Date()
        date.time = ttlSec * 1000L
        settingDate = date
        offTimerText!!.text = timeFormat.format(settingDate)
    }

    /**
     * Shows an alert dialog through the fragment with this page as callback, so the button result
     * returns to onClickDialogFragment under requestCode.
     */
    private fun showDialog(
        requestCode: Int,
        titleResId: Int,
        messageText: String,
        positiveTextResId: Int,
        negativeTextResId: Int,
    ) {
        val builder = AlertDialogFragment.createBuilder()
        val resources = context.resources
        builder.setTitle(resources.getString(titleResId))
        builder.setMessage(messageText)
        builder.setPositive(resources.getString(positiveTextResId))
        builder.setNegative(resources.getString(negativeTextResId))

        fragment.showDialog(builder.create(), requestCode, this)
    }

    /**
     * Swaps between the loading view and the main layout; both views must already be inflated.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            loadingLayout!!.visibility = View.VISIBLE
            mainLayout!!.visibility = View.GONE
            loadingLayout!!.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout!!.visibility = View.GONE
            mainLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Shows loading, tells the listener, then replays the cached result or requests the permission
     * list for every friend id. The shared callback saves successful data, and then on the UI
     * thread either lays out the page or shows a retry that calls update again with the same type.
     */
    fun update(updateType: UpdateType) {
        showLoading(true)
        onShareLocationPageStatusListener?.onLoadingStarted(this)
        val frinedIds = SharingLocationPrefs.extractFriendIds(friendList)

        // Every successful response is written into the fragment arguments together with the time
        // it came from the server; a replay keeps that time. A page rebuilt inside the cache window
        // then reuses it instead of asking the server again.
        var replayTime: Long? = null
        val callback = { isSuccess: Boolean?, resultData: ResultItem<out List<PermissionData>>? ->
            if (isSuccess == true && resultData != null) {
                saveSavedData(SavedData(resultData,
                    initSelectedFriendList,
                    replayTime ?: System.currentTimeMillis()))
            }
            runOnUiThread {
                // A null isSuccess reaching this !! would throw; both callers pass a value.
                if (isSuccess!! && resultData != null) {
                    friendPermissionIdList =
                        SharingLocationPrefs.getValidPermissionFriendIds(resultData.items!!)
                    layoutItems(friendList, resultData.items, isInSharing(resultData), updateType)
                } else {
                    SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                        update(updateType)
                    }
                }
                onShareLocationPageStatusListener?.onLoadingFinished(this)
            }
        }

        // With a cache saved at time T, a refresh at T+9 minutes replays it with replayTime T. At
        // T+11 minutes, more than 600,000 ms later, the server is asked and the new result is
        // saved with the current time.
        savedData?.let { savedData ->
            val now = System.currentTimeMillis()
            if (now - savedData.updateTime <= SAVED_DATA_USED_LIMIT_M_SEC) {
                replayTime = savedData.updateTime
                // The replay calls the callback synchronously on the calling thread; the layout
                // work is still posted through runOnUiThread.
                callback(true, savedData.permissionResult)
                return
            }
        }

        ShareInformationHelper.requestSharePermissionList(context, frinedIds, callback)
    }

    /**
     * Clears and refills addingFriendList and the row views in allFriendDataList's order. A null
     * permission list keeps every friend, otherwise only friends whose id is permitted. The shown
     * set is then saved as hashes, and a null or empty input saves an empty set.
     */
    private fun updateFriendList(
        allFriendDataList: List<FriendData>?,
        permissionFriendIdList: List<String>?,
    ) {
        addingFriendList = ArrayList()
        friendListView!!.removeAllViews()
        allFriendDataList?.takeIf { it.isNotEmpty() }?.let { allFriendDataList ->
            for (friendData in allFriendDataList) {
                if (permissionFriendIdList == null) {
                    addingFriendList!!.add(friendData)
                    addCreatedListItem(friendData)
                    continue
                }
                for (permissionFriendId in permissionFriendIdList) {
                    if (friendData.friendUserId == permissionFriendId) {
                        addingFriendList!!.add(friendData)
                        addCreatedListItem(friendData)
                        break
                    }
                }
            }
        }
        ShareInformationHelper.saveFriendHashIds(context, addingFriendList!!)
    }

    /**
     * friendIdList must not be null. On failure the retry repeats the same ids, ttl and callback,
     * and on success the callback runs on the UI thread.
     */
    private fun updatePermission(
        friendIdList: List<String>?,
        ttlSec: Int,
        callback: Runnable,
    ) {
        ShareInformationHelper.requestSharePermissionUpdate(context, friendIdList!!, ttlSec) { isSuccess, _ ->
            runOnUiThread {
                if (isSuccess) {
                    callback.run()
                } else {
                    SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                        updatePermission(friendIdList, ttlSec, callback)
                    }
                }
            }
        }
    }

    /**
     * Handles the add-friends button, the share start/stop button and the taps on the three
     * settings rows.
     */
    override fun onClick(clickView: View) {
        when (clickView.id) {
            R.id.share_my_location_add_friends_button -> {
                if (friendList.isEmpty()) {
                    TruckToast.show(fragment.activity,
                        R.string.no_friend_message,
                        TruckToast.Duration.LENGTH_SHORT)
                    return
                }
                // Opens friend selection with the full list, the current selection, the permitted
                // ids and the end time, but only when mapActivity and its handler exist.
                fragment.mapActivity?.let { it.truckConnectActionHandler?.showShareLocationSelectFriends(friendList, initSelectedFriendList, friendPermissionIdList, settingDate) }
            }

            R.id.share_my_location_button -> {
                isNeedShareStartConfirmDialogShow = false
                // Clearing the cache here makes the update after start or stop read fresh server
                // data.
                saveSavedData(null)
                if (isSharing) {
                    showLoading(true)
                    // Stopping sends a delete with a null id list, then resets the timer to 24
                    // hours from now and deletes the shared info; only then does update(Off) run.
                    // Any failure shows a retry that repeats the whole click.
                    ShareInformationHelper.requestSharePermissionDelete(context,
                        null,
                        false) { result, responseData ->
                        if (result) {
                            // The friends shown at the moment of stopping become the selection, so
                            // they stay listed after sharing ends; an empty list leaves it null.
                            initSelectedFriendList = null
                            addingFriendList?.takeIf { it.isNotEmpty() }?.let {
                                initSelectedFriendList = ArrayList(it)
                            }
                            setTtlSec((getOneDayAfterDate(Date()).time / 1000).toInt())
                            ShareInformationHelper.requestSharedInfoDelete(context) { result, resultData ->

                                if (result) {
                                    this.update(UpdateType.Off)
                                } else {
                                    runOnUiThread {
                                        SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                                            onClick(clickView)
                                        }
                                    }
                                }
                            }
                            // This is called right after the shared-info delete is requested,
                            // without waiting for its result.
                            SharingLocationPrefs.setStartIfExpired(context, false)
                        } else {
                            runOnUiThread {
                                SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                                    onClick(clickView)
                                }
                            }
                        }
                    }
                } else {
                    // Starting needs at least one shown friend; an empty list only shows a toast.
                    addingFriendList?.takeIf { it.isEmpty() }?.let {
                        // 共有フレンドが未選択の場合
                        TruckToast.show(fragment.activity,
                            R.string.share_my_location_needs_friends_select,
                            TruckToast.Duration.LENGTH_SHORT)
                        return
                    }

                    showLoading(true)

                    balloonView?.let { balloonView ->
                        if (balloonView.visibility == View.VISIBLE) {
                            balloonView.visibility = View.GONE
                            SharingLocationPrefs.markBalloonShown(fragment.requireContext())
                        }
                    }

                    val validFriendIds =
                        SharingLocationPrefs.extractFriendIds(addingFriendList!!)
                    if (validFriendIds.isNotEmpty()) {
                        // Grants permission to the shown friends until settingDate; on success
                        // update(On) re-reads the server state to confirm the start.
                        ShareInformationHelper.requestSharePermissionUpdate(context,
                            validFriendIds,
                            getTtlSec()) { result, responseData ->
                            if (result) {
                                this.update(UpdateType.On)
                                if (validFriendIds.isEmpty()) {
                                    return@requestSharePermissionUpdate
                                }

                                SharingLocationPrefs.setStartIfExpired(context, true)
                            } else {
                                runOnUiThread {
                                    SharingLocationPrefs.showConnectionError(loadingLayout!!) {
                                        onClick(clickView)
                                    }
                                }
                            }
                        }
                    } else {
                        // 登録済みフレンドがいない場合
                        TruckToast.show(fragment.activity,
                            R.string.share_my_location_invalid_friends_select,
                            TruckToast.Duration.LENGTH_LONG)
                        return
                    }

                }
            }

            // Opens the end-time picker preset to settingDate, under request code 1.
            R.id.share_my_location_setting_off_timer -> {
                // 終了時間
                val dialogFragment =
                    ShareTimerTimePickerDialogFragment.newInstanceForYear(settingDate)
                fragment.showDialog(dialogFragment, 1, this)
            }

            // Flips the checkbox and stores the new value in the app's navigation settings when
            // the application is a NaviApplication.
            R.id.share_my_location_navi_navi_background -> {
                // バックグラウンド案内
                val state = backgroundCheck!!.isChecked
                backgroundCheck?.isChecked = !state
                val app = fragment.activity?.application as? NaviApplication
                app?.naviSettingsController?.setBackgroundNaviEnabled(!state)
            }

            // Flips the checkbox and persists its new state.
            R.id.share_my_location_route_tracking_share_body -> {
                // 経路追従
                routeTrackingCheck.isChecked = !routeTrackingCheck.isChecked
                SharingLocationPrefs.setRouteTrackingShareEnabled(
                    context,
                    routeTrackingCheck.isChecked
                )
            }
        }
    }

    /**
     * Routes dialog results by request code: 1 for the end-time picker, 2 for message editing and
     * DIALOG_RC_SHARE_START_CONFIRM for the start confirmation.
     */
    override fun onClickDialogFragment(
        dialog: BaseDialogFragment?,
        requestCode: Int,
        which: Int
    ) {
        when (requestCode) {
            1 -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // キャンセルボタンで終了
                    return
                }
                // 終了時間変更
                ShareTimerTimePickerDialogFragment::class.java.cast(dialog)?.let { timePickerDialog ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        val pickedCalendar = timePickerDialog.pickedCalendar
                        // A past pick becomes 24 hours from now, not the picked clock time
                        // tomorrow: picking 09:00 at 10:00 yields 10:00 the next day.
                        settingDate = if (pickedCalendar.time.time < Date().time) {
                            // 現在時刻より前をピックされた場合翌日の同時刻とする
                            TruckToast.show(fragment.activity,
                                R.string.share_my_location_off_timer_ime_passed,
                                TruckToast.Duration.LENGTH_SHORT)
                            getOneDayAfterDate(Date())
                        } else {
                            pickedCalendar.time
                        }
                    }
                }
                // Runs for any non-negative button, so the label is refreshed even when
                // settingDate did not change.
                offTimerText!!.text = timeFormat.format(settingDate)
                // 共有中の場合は、共有終了時間を更新する
                if (isSharing) {
                    // While sharing, the same permitted friends are re-sent with the new ttl; the
                    // cache is then cleared because its ttl is out of date.
                    val permissionFriendIdList = friendPermissionIdList
                    showLoading(true)
                    updatePermission(permissionFriendIdList, getTtlSec()) {
                        saveSavedData(null)
                        updateFriendList(friendList, friendPermissionIdList)
                        showLoading(false)
                    }
                }
            }

            2 -> {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // キャンセルボタンで終了
                    return
                }
                // メッセージ変更
                var message =
                    (dialog as ShareMessageEditDialogFragment).message
                // Leading and trailing whitespace is removed before the message is shown and
                // persisted.
                message = message.trim()
                messageText.text = message

                SharingLocationPrefs.setLocationMessage(context, message)
            }

            DIALOG_RC_SHARE_START_CONFIRM -> {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    // キャンセルボタンで終了
                } else {
                    if (isSharing) {
                        TruckToast.show(
                            fragment.activity,
                            R.string.share_my_location_share_start_error_message,
                            TruckToast.Duration.LENGTH_SHORT
                        )
                    } else {
                        // Starting goes through the share button's own click path, so the same
                        // checks and server calls apply.
                        shareButton?.performClick()
                    }
                }
            }
        }
    }

    /**
     * Inflates the page, binds every view and listener, and fills the views from settings and
     * preferences. Only then does it restore the cached data and call update, because update's
     * callbacks need these views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView =
            inflater.inflate(R.layout.share_my_location_page_layout, container, false)
        // Only members who pass this check can toggle background navigation; for others the row is
        // greyed out and gets no click listener.
        val hasPermission = MemberUtils.isTruckPro(fragment.activity)

        mainLayout = rootView.findViewById(R.id.share_my_location_main_layout)
        loadingLayout = rootView.findViewById(R.id.share_my_location_loading_layout)
        shareOnMessage = rootView.findViewById(R.id.share_my_location_on_message)
        settingBody = rootView.findViewById(R.id.share_my_location_setting_body)
        settingOpenCloseImage =
            rootView.findViewById(R.id.share_my_location_setting_open_close)

        // 終了時間
        rootView.findViewById<LinearLayout>(R.id.share_my_location_setting_off_timer)
            .setOnClickListener(this)
        offTimerText = rootView.findViewById(R.id.share_my_location_setting_off_timer_datetime)
        // The default end time is 24 hours from now, replaced by the constructor's end time when
        // one was given.
        settingDate = getOneDayAfterDate(Date())
        offTimer?.let { offTimer -> settingDate = offTimer }
        offTimerText!!.text = timeFormat.format(settingDate)

        // 設定項目のエリアのどこをタッチしてもチェック状態が変わるようにする
        val backgroundNaviContainer =
            rootView.findViewById<LinearLayout>(R.id.share_my_location_navi_navi_background)
        backgroundCheck =
            backgroundNaviContainer.findViewById(R.id.share_my_location_navi_navi_background_cb)
        backgroundCheck?.let { backgroundCheck ->
            val naviSetting = NaviSetting.getInstance(fragment.requireActivity())
            backgroundCheck.isChecked = naviSetting.isNaviBackgroundNaviEnabled
        }

        val title =
            rootView.findViewById<TextView>(R.id.share_my_location_navi_navi_background_title)
        val sub =
            rootView.findViewById<TextView>(R.id.share_my_location_navi_navi_background_sub_text)

        if (hasPermission) {
            backgroundNaviContainer.setOnClickListener(this)
        } else {
            title.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.text_color_disable
                )
            )
            sub.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.text_color_disable
                )
            )
            backgroundCheck!!.isEnabled = false
        }

        // 設定項目のエリアのどこをタッチしてもチェック状態が変わるようにする
        val myTrackingContainer =
            rootView.findViewById<LinearLayout>(R.id.share_my_location_route_tracking_share_body)

        routeTrackingCheck =
            myTrackingContainer.findViewById(R.id.share_my_location_route_tracking_share_cb)

        routeTrackingCheck.isChecked = SharingLocationPrefs.isRouteTrackingShareEnabled(context)
        myTrackingContainer.setOnClickListener(this)

        // 文言編集
        messageBody = rootView.findViewById(R.id.share_my_location_message_body)
        messageText = rootView.findViewById(R.id.share_my_location_message_text)
        messageText.text = SharingLocationPrefs.getLocationMessage(context)
        // Opens the message editor prefilled with the current text, under request code 2.
        messageText.setOnClickListener {
            val dialogFragment = ShareMessageEditDialogFragment.newInstance()
            val text = messageText.text.toString()
            dialogFragment.message = text
            fragment.showDialog(dialogFragment, 2, this)
        }

        addFriendsButton = rootView.findViewById(R.id.share_my_location_add_friends_button)
        addFriendsButton?.setOnClickListener(this)

        shareButton = rootView.findViewById(R.id.share_my_location_button)
        shareButton?.setOnClickListener(this)

        friendListView = rootView.findViewById(R.id.share_my_location_friend_list)

        // 吹き出し
        balloonView = rootView.findViewById(R.id.share_my_location_share_on_balloon)
        balloonView?.setOnClickListener {
            balloonView?.visibility = View.GONE
            SharingLocationPrefs.markBalloonShown(fragment.requireContext())
        }

        // 詳細設定
        settingAccordion = rootView.findViewById(R.id.share_my_location_setting_accordion)
        settingAccordion.setOnClickListener {
            setSettingViewStatus(settingBody.visibility == View.GONE)
        }
        setSettingViewStatus(isSettingOpened)

        // Restoring a cache also restores the selection, replacing the one built in init, and
        // suppresses the start confirmation, since this is a rebuilt page.
        val savedData = fragment.arguments!!.getSerializable(BUNDLE_KEY_SAVED_MY_LOCATION_SHARE_PAGE_DATA)
        this.savedData = savedData as? SavedData
        this.savedData?.let { savedData ->
            initSelectedFriendList = savedData.initSelectedFriendList
            isNeedShareStartConfirmDialogShow = false
        } ?: run {
            isNeedShareStartConfirmDialogShow = true
        }

        // The hint balloon appears only with a non-empty selection, when it was never marked shown
        // and when sharing is not active.
        initSelectedFriendList?.takeIf { it.isNotEmpty() && !SharingLocationPrefs.isBalloonShown(fragment.requireContext()) }?.let {
            if (!SharingLocationPrefs.isSharingActive(context)) {
                balloonView?.visibility = View.VISIBLE
            }
        }

        // This runs last, so the cache restored above can be replayed instead of fetched.
        update(UpdateType.Normal)

        return rootView
    }

    /**
     * Tells layoutItems which action caused a refresh: Normal reports nothing, while On and Off
     * each trigger a toast when the resulting state shows the action failed.
     */
    enum class UpdateType {
        Normal,
        On,
        Off
    }

    /**
     * Serializable cache stored in the fragment arguments: permission result, selection, and the
     * time the result came from the server. The items are copied into an ArrayList so entries can
     * be removed later, and a null result or item list leaves permissionResult null.
     */
    private class SavedData(
        permissionResult: ResultItem<out List<PermissionData>>?,
        internal var initSelectedFriendList: ArrayList<FriendData>?,
        internal var updateTime: Long,
    ) : Serializable {
        var permissionResult: ResultItem<ArrayList<PermissionData>>? = null

        init {
            if (permissionResult != null && permissionResult.items != null) {
                this.permissionResult = ResultItem(ArrayList(permissionResult.items!!), permissionResult.isSuccess, permissionResult.message)
            }
        }
    }

    companion object {
        private const val BUNDLE_KEY_SAVED_MY_LOCATION_SHARE_PAGE_DATA =
            "bundle_key_saved_my_location_share_page_data"
        /**
         * Request code for the start confirmation; it must differ from 1 and 2, which the picker
         * and message dialogs use.
         */
        const val DIALOG_RC_SHARE_START_CONFIRM = 101
        /**
         * Equals 600,000 ms; update compares a cache's age against it, inclusive.
         */
        private const val SAVED_DATA_USED_LIMIT_M_SEC =
            10 * 60 * 1000L // 10分以内は権限のデータをキャッシュとして使用する
    }
}
