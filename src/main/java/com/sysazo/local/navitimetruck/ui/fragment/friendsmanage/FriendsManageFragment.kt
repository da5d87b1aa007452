/*
 * Shows the user's own profile image and display name above three lists of partner relations, and
 * lets the user approve, deny, drop or cancel them through FriendManageConnectionHelper. Each
 * request goes out with this fragment as listener, and the helper answers through onStartRequest,
 * onComplete, onContentsFail, onHttpFail and onCancel; the ConnectionType decides whether the
 * loading layout or a progress dialog reacts. A successful state change shows a toast and requests
 * the list again, and the received FriendListData is kept so onSaveInstanceState can store it and
 * onViewCreated can rebuild from it without a request. Confirm and invite dialogs are told apart
 * in onClickDialogFragment by request codes, and a one-second timer gate limits full reloads.
 */
package com.sysazo.local.navitimetruck.ui.fragment.friendsmanage

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.sysazo.contents.action.share.ShareNotificationHelper
import com.sysazo.contents.data.gson.truckConnect.FriendConnectionResult
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.FriendListConnectionResult
import com.sysazo.contents.data.gson.truckConnect.FriendListData
import com.sysazo.contents.data.gson.truckConnect.FriendRequestCodeConnectionResult
import com.sysazo.contents.data.gson.truckConnect.SpotSharePersonalInfoUpdateResponse
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.ACCEPT
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.CANCEL
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.DENY
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.DROP
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.FRIEND_LIST
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.MY_CODE
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.SPOT_SHARE_INFO_UPDATE
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendManageConnectionHelper.ConnectionType.USER_INFO
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.AbstractUserFirstRegisterCommonFragment
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.UserImageEditorFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.share.UserImageUtils
import com.sysazo.util.SharedPrefsUtils
import com.sysazo.util.StringUtils
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.FriendsManagePrefs

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

import permission.PermissionChecker

/**
 * Acts as the listener for every connectionHelper call and as the QR reader callback, so all
 * network results and reader button presses come back into the methods below.
 */
class FriendsManageFragment : AbstractUserFirstRegisterCommonFragment(), FriendManageConnectionListener, FriendQrCodeReadFragment.Companion.Callback {

    /**
     * One adapter is built per value, and the value picks which message, buttons and click
     * handlers each row gets in FriendManageViewHolder.
     */
    private enum class FriendListType {
        PENDING,
        REQUESTING,
        FRIENDS
    }

    companion object {
        const val BUNDLE_KEY_SETTING_USER_NAME = "bundle_key_setting_user_name"
        const val BUNDLE_KEY_SETTING_USER_IMAGE_URI = "bundle_key_setting_user_image_uri"

        // フレンドリストバンドルキー.
        const val BUNDLE_KEY_SAVED_FRIEND_LIST_DATA = "bundle_key_saved_friend_list_data"

        /**
         * Only non-null arguments are put into the bundle, so onCreate reads null for any argument
         * left out.
         */
        fun instance(settingUserImageUri: Uri? = null, settingUserName: String? = null): FriendsManageFragment {
            return FriendsManageFragment().apply {
                arguments = Bundle().apply {
                    settingUserImageUri?.let { putParcelable(BUNDLE_KEY_SETTING_USER_IMAGE_URI, it) }
                    settingUserName?.let { putString(BUNDLE_KEY_SETTING_USER_NAME, it) }
                }
            }
        }
    }

    private val TAG = "FriendsManageFragment"

    private val _japaneseTag = "パートナー一覧画面"

    /**
     * A single helper serves every request type; the result arrives later in the listener methods
     * tagged with the matching ConnectionType.
     */
    private val connectionHelper = FriendManageConnectionHelper()
    private var loadingLayout: LoadingLayout? = null

    // プロフィール周り.
    private lateinit var userImageView: ImageView
    private var displayNameView: TextView? = null
    private lateinit var editButton: ImageView

    // お友達リスト.
    private var friendListData: FriendListData? = null
    /**
     * Replaced with new instances on every setFriendLists call; isOverMaxFriendsCount reads the
     * item counts of the requesting and friends adapters.
     */
    private var pendingFriendsAdapter: FriendManageAdapter? = null
    private var requestingFriendsAdapter: FriendManageAdapter? = null
    private var friendsAdapter: FriendManageAdapter? = null

    // タイマ.
    private var friendListRequestTimer: Timer? = null

    // 引数list.
    private var settingUserName: String? = null
    private var settingUserImageUri: Uri? = null

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return _japaneseTag
    }

    /**
     * Copies the arguments written by instance into fields, which getSettingUserName and
     * getSettingUserImageUri then return to the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            settingUserName = it.getString(BUNDLE_KEY_SETTING_USER_NAME)
            settingUserImageUri = it.getParcelable(BUNDLE_KEY_SETTING_USER_IMAGE_URI)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.friends_manage_fragment_layout, container, false)

    override fun getSettingUserName(): String? {
        return settingUserName
    }

    override fun getSettingUserImageUri(): Uri? {
        return settingUserImageUri
    }

    override fun getUserImageEditorFrom(): UserImageEditorFragment.FromPage {
        return UserImageEditorFragment.FromPage.FriendManage
    }

    /**
     * Restores the saved list before anything else, so the branch at the end can skip the network
     * when data survived a recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            friendListData = it.getSerializable(BUNDLE_KEY_SAVED_FRIEND_LIST_DATA) as? FriendListData
        }
        setToolbar(view)?.let {
            it.setTitle(resources.getString(R.string.friends_manage_title))
            it.toolbar?.let { toolbar ->
                toolbar.inflateMenu(R.menu.menu_friend_manage)
                // Any menu item resets the own image: the stored image and cache are cleared, the
                // default drawable is shown, then the list and user info are requested again and
                // the image is fetched anew.
                toolbar.setOnMenuItemClickListener {
                    // 自分の画像を既定の画像に戻す.
                    UserImageUtils.deleteUserImage(toolbar.context)
                    userImageView.setImageResource(R.drawable.user_image_default)
                    UserImageUtils.clearCache()
                    reloadFriendListWithUserNameIfNeed()
                    syncMyUserImage()
                    true
                }
            }
        }

        // ステート定義.
        loadingLayout = view.findViewById(R.id.friend_manage_list_loading_layout)
        // Retry goes through the same gated reload, so a second tap within one second of the last
        // reload does nothing.
        loadingLayout?.setOnRetryButtonClickListener { reloadFriendListWithUserNameIfNeed() }

        // プロフィールエリア.
        userImageView = view.findViewById(R.id.friends_manage_item_my_image)
        // Shows the locally saved bitmap at once; syncMyUserImage below may then replace it with a
        // freshly fetched one.
        context?.let {
            val savedImage = UserImageUtils.getSavedBitmap(it)
            savedImage?.let { image -> userImageView.setImageBitmap(image) }
        }
        syncMyUserImage()

        displayNameView = view.findViewById(R.id.friends_manage_display_my_name)
        editButton = view.findViewById(R.id.friends_manage_my_name_edit_button)
        editButton.setOnClickListener {
            showUserNameRegisterDialog(false)
        }

        // チュートリアル表示.
        val balloonLayout = view.findViewById<FrameLayout>(R.id.friend_registration_tutorial_balloon_view)
        // The balloon shows only while the first-view flag is still true; onComplete clears the
        // flag after the first list that parses with a result, so later visits skip it.
        if (isFirstView()) {
            balloonLayout.setOnClickListener { balloonLayout.visibility = View.GONE }
            balloonLayout.visibility = View.VISIBLE
        }

        // Asks for an invite code with false as the third argument; the invite dialog's 300 button
        // is the only caller that passes true.
        view.findViewById<Button>(R.id.friend_registration_button).setOnClickListener {
            context?.let { connectionHelper.requestFriendManageCode(it, this@FriendsManageFragment, false) }
            balloonLayout.visibility = View.GONE
        }

        // データが保存されていなければ取得.
        if (friendListData == null) {
            // When no list was restored, the gated reload clears the lists and requests both list
            // and user info.
            reloadFriendListWithUserNameIfNeed()
        } else {
            loadingLayout?.changeState(LoadingLayout.State.GONE)
            // Restored data is shown directly: the no-friends view appears only when all three
            // lists are empty.
            setNoFriendViewVisible(friendListData!!.pendingFrineds.isEmpty() && friendListData!!.requestingFriends.isEmpty() && friendListData!!.friends.isEmpty())
            setFriendLists(friendListData!!)
        }
    }

    /**
     * Uses the application context, so the callback may run after the fragment has lost its
     * context; a null bitmap leaves the current image unchanged.
     */
    private fun syncMyUserImage() {
        context?.applicationContext?.let {
            UserImageUtils.requestUserImageBitmap(it, null, true) { bitmap ->
                if (bitmap != null) {
                    // Access and saving happen before the context check below, so the fetched
                    // image is stored even when the view is no longer updated.
                    UserImageUtils.requestUserImageAccess(it)
                    UserImageUtils.saveUserImage(it, bitmap)
                    context ?: return@requestUserImageBitmap // 非同期処理が終わってからfragmentが殺される場合がある
                    userImageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    // 初回表示フラグ(true: 初回表示).
    private fun isFirstView(): Boolean {
        // Returns true when nothing is stored yet, so a fresh install shows the tutorial balloon.
        return SharedPrefsUtils.getBoolean(context, "friends_manage", PREF_KEY_FRIEND_MANAGE_IS_FIRST_VIEW, true)
    }

    private fun isOverMaxFriendsCount(): Boolean {
        // Limit comes from the "app_info" preferences, default 50, and counts requesting plus
        // friends while pending rows are left out; with limit 50, 10 requesting and 40 friends
        // gives 50 <= 50, true, so approving and adding are blocked, while 39 friends gives 49 and
        // allows them.
        return SharedPrefsUtils.getInt(context, "app_info", "pref_key_friend_max", 50) <= (requestingFriendsAdapter?.itemCount!! + friendsAdapter?.itemCount!!)
    }

    /** 状態変更による一覧再取得. */
    private fun reloadFriendListForStateChanged(type: ConnectionType) {
        // Only the four state-change types produce a toast and reload; any other type returns with
        // neither.
        val message = when (type) {
            ACCEPT -> getString(R.string.friend_manage_accept_message)
            DENY -> getString(R.string.friend_manage_deny_message)
            DROP -> getString(R.string.friend_manage_drop_message)
            CANCEL -> getString(R.string.friend_manage_cancel_message)
            else -> return
        }
        TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
        // Requests the list directly, bypassing the one-second gate and without clearing the lists
        // or asking for user info again.
        context?.let { connectionHelper.requestFriendManageList(it, this@FriendsManageFragment) }
    }

    // お友達リスト再取得.
    private fun reloadFriendListWithUserNameIfNeed() {

        // While the gate is closed the whole call is skipped, including the user info request.
        if (!isFriendListRequestEnabled) return
        friendListData = null
        // Clearing the data and showing empty adapters removes stale rows during loading; until
        // the response arrives, onSaveInstanceState stores null.
        setFriendLists(FriendListData())
        isFriendListRequestEnabled = false
        // Timer(true) runs on a daemon thread; after 1000 ms the task cancels its timer and
        // reopens the gate, which is why the flag is @Volatile.
        friendListRequestTimer = Timer(true)
        friendListRequestTimer?.schedule(object : TimerTask() {
            // 規定時間後に実行するメソッド.
            override fun run() {
                friendListRequestTimer?.cancel()
                isFriendListRequestEnabled = true
            }
        }, 1000L)
        context?.let {
            // The two requests are answered separately in onComplete under FRIEND_LIST and
            // USER_INFO, in whatever order they finish.
            connectionHelper.requestFriendManageList(it, this@FriendsManageFragment)
            connectionHelper.requestFriendUserInfo(it, this@FriendsManageFragment, null)
        }
    }

    // お友達リストセット.
    private fun setFriendLists(friendListData: FriendListData) {
        // New adapters and layout managers are created on each call instead of updating old ones;
        // the adapters keep the given lists by reference.
        pendingFriendsAdapter = FriendManageAdapter(friendListData.pendingFrineds, FriendListType.PENDING)
        view?.findViewById<RecyclerView>(R.id.friends_manage_pending_friend_list)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = pendingFriendsAdapter
        }

        requestingFriendsAdapter = FriendManageAdapter(friendListData.requestingFriends, FriendListType.REQUESTING)
        view?.findViewById<RecyclerView>(R.id.friends_manage_requesting_friend_list)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = requestingFriendsAdapter
        }

        friendsAdapter = FriendManageAdapter(friendListData.friends, FriendListType.FRIENDS)
        view?.findViewById<RecyclerView>(R.id.friends_manage_friend_list)?.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = friendsAdapter
        }

        // Only the pending and requesting lists have headers that hide when empty; the friends
        // list gets the count text below instead.
        setPendingListSectionVisible(!friendListData.pendingFrineds.isEmpty())
        setRequestingListSectionVisible(!friendListData.requestingFriends.isEmpty())

        val perCView = view?.findViewById<TextView>(R.id.friend_manage_number_of_friend_per_max)
        val maxFriend = SharedPrefsUtils.getInt(context, "app_info", "pref_key_friend_max", 50)
        // Shows the friends count against the stored maximum, e.g. 12 friends and default 50
        // formatted into the string resource; unlike isOverMaxFriendsCount, requesting rows are
        // not counted here.
        perCView?.text = String.format(getString(R.string.number_of_friends_per_maximum), friendsAdapter?.itemCount, maxFriend)
    }

    // パートナー一覧見出し.
    private fun setPendingListSectionVisible(isVisible: Boolean) {
        view?.findViewById<TextView>(R.id.friends_manage_pending_friend_list_section)?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun setRequestingListSectionVisible(isVisible: Boolean) {
        view?.findViewById<TextView>(R.id.friends_manage_requesting_friend_list_section)?.let {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    // お友達無しメッセージ表示/非表示.
    private fun setNoFriendViewVisible(isVisible: Boolean) {
        val layout = view?.findViewById<LinearLayout>(R.id.friend_manage_no_friends_view)
        layout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A failed list load switches the loading layout to its error state, which offers retry; every
     * other type closes the progress dialog and shows the server's message. Nothing happens once
     * the fragment has no context.
     */
    override fun onContentsFail(value: ContentsErrorValue?, type: ConnectionType) {
        context ?: return
        when (type) {
            FRIEND_LIST -> loadingLayout?.changeState(LoadingLayout.State.CONTENTS_ERROR)
            else -> {
                dismissConnectingProgressDialog()
                showErrorDialog(value?.message)
            }
        }
    }

    /**
     * Same split as onContentsFail, but non-list failures show the generic connection error with a
     * retry hint.
     */
    override fun onHttpFail(status: HttpErrorStatus?, type: ConnectionType) {
        context ?: return
        when (type) {
            FRIEND_LIST -> loadingLayout?.changeState(LoadingLayout.State.CONNECTION_ERROR)
            else -> {
                dismissConnectingProgressDialog()
                showErrorDialog(getString(R.string.common_connection_error) + "\n" + getString(R.string.common_connection_error_retry_message))
            }
        }
    }

    /**
     * The list uses the loading layout; the four state changes and MY_CODE show a progress dialog
     * with their own message, while USER_INFO and SPOT_SHARE_INFO_UPDATE show nothing.
     */
    override fun onStartRequest(type: ConnectionType) {
        if (type == FRIEND_LIST) {
            loadingLayout?.changeState(LoadingLayout.State.LOADING)
            return
        }
        val message = when (type) {
            ACCEPT -> getString(R.string.friend_manage_accepting_message)
            DENY -> getString(R.string.friend_manage_denying_message)
            DROP -> getString(R.string.friend_manage_dropping_message)
            CANCEL -> getString(R.string.friend_manage_canceling_message)
            MY_CODE -> getString(R.string.user_name_requesting_my_registration_code_message)
            else -> return
        }
        showConnectingProgressDialog(message)
    }

    override fun onComplete(result: JSONObject, type: ConnectionType) {
        val con = context ?: return
        // The progress dialog is dismissed for every type, including types that never showed one.
        dismissConnectingProgressDialog()
        when (type) {
            ACCEPT, DENY, DROP, CANCEL -> {
                // The JSON object is turned back into text and parsed by Gson into the result
                // class for the type.
                val connectionResult = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                if (connectionResult.isSuccess) {
                    reloadFriendListForStateChanged(type)
                } else {
                    showErrorDialog(connectionResult.message)
                }
            }

            FRIEND_LIST -> {
                loadingLayout?.changeState(LoadingLayout.State.GONE)
                val friendListConnectionResult = gson.fromJson(result.toString(), FriendListConnectionResult::class.java)
                // A body without a result shows an error and the no-friends view, leaving the
                // empty adapters from the reload in place.
                if (friendListConnectionResult?.result == null) {
                    showErrorDialog(getString(R.string.common_connection_error))
                    setNoFriendViewVisible(true)
                    return
                }
                friendListData = friendListConnectionResult.result
                setNoFriendViewVisible(friendListData!!.pendingFrineds.isEmpty() && friendListData!!.requestingFriends.isEmpty() && friendListData!!.friends.isEmpty())
                setFriendLists(friendListData!!)
                // The new friends list is handed to ShareNotificationHelper, and the first-view
                // flag is cleared so the tutorial balloon stays hidden from now on.
                ShareNotificationHelper.obtain(con).replaceFriends(friendListData!!.friends)
                SharedPrefsUtils.putBoolean(con, "friends_manage", PREF_KEY_FRIEND_MANAGE_IS_FIRST_VIEW, false)
            }

            MY_CODE -> {
                val requestCodeConnectionResult = gson.fromJson(result.toString(), FriendRequestCodeConnectionResult::class.java)
                // A missing result is reported as a connection error before isSuccess is checked.
                if (requestCodeConnectionResult?.result == null) {
                    showErrorDialog(getString(R.string.common_connection_error))
                    return
                }
                if (requestCodeConnectionResult.isSuccess) {
                    val inviteCode = requestCodeConnectionResult.result.inviteCode
                    val registerTime = requestCodeConnectionResult.result.registerTime
                    // Buttons in this dialog come back to onClickDialogFragment under
                    // DIALOG_FRIEND_REQUEST.
                    showDialogFragment(FriendRequestDialogFragment.newInstance(inviteCode, registerTime), DIALOG_FRIEND_REQUEST)
                } else {
                    showErrorDialog(requestCodeConnectionResult.message)
                }
            }

            SPOT_SHARE_INFO_UPDATE -> {
                val resultResponce = gson.fromJson(result.toString(), SpotSharePersonalInfoUpdateResponse::class.java)
                // A null response or null result counts as failure through the false default, so
                // only an explicit true stays silent.
                if (resultResponce?.result ?: false) {
                    return
                }
                showErrorDialog(getString(R.string.common_connection_error))
            }

            USER_INFO -> {
                val friendUserInfoConnectionResult = gson.fromJson(result.toString(), FriendConnectionResult::class.java)
                if (friendUserInfoConnectionResult.isSuccess) {
                    // A success with an empty name changes nothing; a non-empty one is restored
                    // with getRestoreYenChara, stored in prefs, shown, and enables location
                    // sending on the map fragment.
                    if (friendUserInfoConnectionResult.result != null && friendUserInfoConnectionResult.result.displayName.isNotEmpty()) {
                        displayName = StringUtils.getRestoreYenChara(friendUserInfoConnectionResult.result.displayName)
                        FriendsManagePrefs.setFriendManageDisplayName(con, displayName)
                        displayNameView!!.text = displayName
                        MapFragmentHelper.find(activity)?.enableShareLocationSend()
                    }
                } else if (TextUtils.isEmpty(settingUserName).not()) {
                    // 設定中のユーザー名がある場合は何もしない.
                } else if (!isUserNameSyncRequested) {
                    // Error code 5 clears the stored display name with a toast and opens the
                    // friends screen through showFriendsManageClearTop; any other code shows the
                    // server message.
                    if (friendUserInfoConnectionResult.errorCode == 5) {
                        TruckToast.show(activity, R.string.user_name_invalid_message, TruckToast.Duration.LENGTH_SHORT)
                        FriendsManagePrefs.clearFriendManageDisplayName(con)

                        mapActivity?.truckConnectActionHandler?.showFriendsManageClearTop()
                    } else {
                        showErrorDialog(friendUserInfoConnectionResult.message)
                    }
                }
            }
            else -> {
            }
        }
    }

    /** フレンド一覧アダプター定義. */
    private inner class FriendManageAdapter(val itemList: ArrayList<FriendData>, val listType: FriendListType) : RecyclerView.Adapter<FriendManageViewHolder>() {
        /**
         * Created from the first parent's context and reused for every later row of this adapter.
         */
        private var inflater: LayoutInflater? = null
        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(holder: FriendManageViewHolder, position: Int) {
            holder.setupItem(itemList[position])
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FriendManageViewHolder {
            if (inflater == null) {
                inflater = LayoutInflater.from(viewGroup.context)
            }
            // Passes this adapter's list type on, so every holder of one adapter gets the same
            // button layout.
            return FriendManageViewHolder(inflater!!.inflate(R.layout.friend_manage_friend_list_item, viewGroup, false), listType)
        }
    }

    /** フレンドViewデータ.  */
    private inner class FriendManageViewHolder(itemView: View, val listType: FriendListType) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are set anew on each bind so they capture the current item; every type also
         * sets the visibility of every area, since recycled views keep old settings.
         */
        fun setupItem(item: FriendData) {
            itemView.findViewById<TextView>(R.id.friend_manage_diplay_friend_name)?.text = StringUtils.getRestoreYenChara(item.displayName)
            val friendImageView = itemView.findViewById<ImageView>(R.id.friend_manage_display_friend_image)
            context?.let {
                val friendUserId = item.friendUserId
                // The friend's image is looked up by user id; if the fragment has no context the
                // view is left as it is.
                UserImageUtils.setUserImageToView(it, friendUserId, friendImageView)
            }
            val approvalButton = itemView.findViewById<TextView>(R.id.friend_manage_approval_button)
            val deletionButton = itemView.findViewById<TextView>(R.id.friend_manage_deletion_button)
            when (listType) {
                FriendListType.PENDING -> {
                    // For 承認待ち.
                    val messageView = itemView.findViewById<TextView>(R.id.friend_manage_list_item_message)
                    messageView.visibility = View.VISIBLE
                    messageView.text = getString(R.string.friend_manage_list_item_pending)
                    itemView.findViewById<View>(R.id.friend_manage_approval_button_area).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.friend_manage_deletion_button_area).visibility = View.VISIBLE
                    deletionButton.text = getString(R.string.common_text_denial)
                    approvalButton.setOnClickListener {
                        // The limit is checked when the button is tapped, so counts from the
                        // latest setFriendLists apply.
                        if (!isOverMaxFriendsCount()) {
                            context?.let { connectionHelper.requestFriendManageAccept(it, this@FriendsManageFragment, item.friendUserId) }
                        } else {
                            showErrorDialog(getString(R.string.friend_manage_over_max_friend_count))
                        }
                    }
                    // Denying goes through a confirm dialog; the request is sent only after its
                    // positive button.
                    deletionButton.setOnClickListener { showDeleteConfirmDialog(item.friendUserId, DENY) }
                    friendImageView.visibility = View.VISIBLE
                }

                FriendListType.REQUESTING -> {
                    // For 申請中.
                    val messageView = itemView.findViewById<TextView>(R.id.friend_manage_list_item_message)
                    messageView.visibility = View.VISIBLE
                    messageView.text = getString(R.string.friend_manage_list_item_requesting)
                    itemView.findViewById<View>(R.id.friend_manage_approval_button_area).visibility = View.GONE
                    itemView.findViewById<View>(R.id.friend_manage_deletion_button_area).visibility = View.VISIBLE
                    // Rows in this list can only be removed, and removal is sent as DROP after
                    // confirmation.
                    deletionButton.setOnClickListener { showDeleteConfirmDialog(item.friendUserId, DROP) }
                    friendImageView.visibility = View.VISIBLE
                }

                FriendListType.FRIENDS -> {
                    // For パートナー.
                    itemView.findViewById<View>(R.id.friend_manage_list_item_message).visibility = View.GONE
                    itemView.findViewById<View>(R.id.friend_manage_approval_button_area).visibility = View.GONE
                    itemView.findViewById<View>(R.id.friend_manage_deletion_button_area).visibility = View.GONE
                    // Tapping a partner opens its detail dialog; its 200 button comes back as a
                    // CANCEL confirm in onClickDialogFragment.
                    itemView.setOnClickListener { showDialogFragment(FriendDetailDialogFragment.newInstance(item.displayName, item.updateTime, item.friendUserId), DIALOG_FRIEND_DETAIL) }
                    friendImageView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Holds the target of the latest confirm dialog; each new dialog overwrites it, and clicks
     * with an empty value send nothing.
     */
    private var deletionFriendUserId = ""
    /**
     * Each type gets its own request code, so onClickDialogFragment sends the matching deny, drop
     * or cancel; any other type stores the id but shows nothing.
     */
    private fun showDeleteConfirmDialog(friendUserId: String, type: ConnectionType) {
        deletionFriendUserId = friendUserId
        val builder = AlertDialogFragment.createBuilder().apply {
            setTitle(getString(R.string.common_text_confirm))
            setPositiveResId(R.string.common_text_ok)
            setNegativeResId(R.string.common_text_cancel)
            setCanceledOnTouchOutside(false)
        }
        val baseDialogFragment = builder.create()
        when (type) {
            DENY -> {
                builder.setMessage(getString(R.string.friend_manage_deny_confirm_message))
                showDialogFragment(baseDialogFragment, DIALOG_DENY_CONFIRM)
            }

            DROP -> {
                builder.setMessage(getString(R.string.friend_manage_drop_confirm_message))
                showDialogFragment(baseDialogFragment, DIALOG_DROP_CONFIRM)
            }

            CANCEL -> {
                builder.setMessage(getString(R.string.friend_manage_cancel_confirm_message))
                showDialogFragment(baseDialogFragment, DIALOG_CANCEL_CONFIRM)
            }

            else -> {
            }
        }
    }

    /**
     * All error dialogs share one request code, and onClickDialogFragment has no branch for it, so
     * OK only closes the dialog.
     */
    private fun showErrorDialog(message: String?) {
        val builder = AlertDialogFragment.createBuilder().apply {
            setTitle(getString(R.string.traffic_map_common_error))
            setMessage(message)
            setPositiveResId(R.string.common_text_ok)
        }
        val baseDialogFragment = builder.create()
        showDialogFragment(baseDialogFragment, DIALOG_ERROR_MESSAGE)
    }

    /**
     * Stops a pending gate task and drops the reference when the view is removed.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        friendListRequestTimer?.let {
            it.cancel()
            friendListRequestTimer = null
        }
    }

    /**
     * A cancelled list load just hides the loading layout; other types close the progress dialog.
     */
    override fun onCancel(type: ConnectionType) {
        context ?: return
        if (type == FRIEND_LIST) {
            loadingLayout?.changeState(LoadingLayout.State.GONE)
        } else {
            dismissConnectingProgressDialog()
        }
    }

    /**
     * Routes dialog buttons by request code; confirm dialogs act only on the positive button with
     * a non-empty stored user id.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        super.onClickDialogFragment(dialog, requestCode, which)
        if (requestCode == DIALOG_DENY_CONFIRM) {
            if (which == DialogInterface.BUTTON_POSITIVE && deletionFriendUserId.isNotEmpty()) {
                context?.let { connectionHelper.requestFriendManageDeny(it, this@FriendsManageFragment, deletionFriendUserId) }
            }
        } else if (requestCode == DIALOG_DROP_CONFIRM) {
            if (which == DialogInterface.BUTTON_POSITIVE && deletionFriendUserId.isNotEmpty()) {
                context?.let { connectionHelper.requestFriendManageDrop(it, this@FriendsManageFragment, deletionFriendUserId) }
            }
        } else if (requestCode == DIALOG_CANCEL_CONFIRM) {
            if (which == DialogInterface.BUTTON_POSITIVE && deletionFriendUserId.isNotEmpty()) {
                context?.let { connectionHelper.requestFriendManageCancel(it, this@FriendsManageFragment, deletionFriendUserId) }
            }
        } else if (requestCode == DIALOG_FRIEND_REQUEST) {
            when (which) {
                // In the invite dialog, 400 opens the QR reader and 200 opens code input; both are
                // refused with an error once the limit is reached.
                400, 200 -> {
                    if (!isOverMaxFriendsCount()) {
                        if (which == 400) {
                            context?.let {
                                // With camera permission the reader opens at once; otherwise the
                                // rationale dialog or the system request is shown.
                                if (PermissionChecker.hasPermission(it, Manifest.permission.CAMERA)) {
                                    mapActivity?.let { mapActivity ->
                                        mapActivity.truckConnectActionHandler?.showFriendQrCodeReaderFragment(this)
                                    }
                                } else {
                                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                        showCameraPermissionSettingDialog(R.string.friend_qr_camera_permission_dialog_title)
                                    } else {
                                        requestPermissions(arrayOf(Manifest.permission.CAMERA), DIALOG_CAMERA_PERMISSION_REQUEST)
                                        // Records which flow asked for the camera so
                                        // onRequestPermissionsResult can tell that the reader
                                        // should open.
                                        requestingCameraDialog = DIALOG_FRIEND_REQUEST
                                    }
                                }
                            }
                        } else {
                            mapActivity?.let { mapActivity ->
                                mapActivity.truckConnectActionHandler?.showFriendCodeInputFragment()
                            }
                        }
                    } else {
                        showErrorDialog(getString(R.string.friend_manage_over_max_friend_count))
                    }
                }

                300 -> {
                    // Asks for the code again, the only call passing true as the third argument.
                    context?.let { connectionHelper.requestFriendManageCode(it, this@FriendsManageFragment, true) }
                }

                else -> {
                }
            }
        } else if (requestCode == DIALOG_FRIEND_DETAIL) {
            // The cast holds because only FriendDetailDialogFragment is shown with this request
            // code.
            if (which == 200) showDeleteConfirmDialog((dialog as FriendDetailDialogFragment).friendUserId, CANCEL)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // May store null if a reload has started and no list has arrived yet, in which case the
        // next onViewCreated reloads.
        outState.putSerializable(BUNDLE_KEY_SAVED_FRIEND_LIST_DATA, friendListData)
        AnyBundleSink.accept(this, outState)
    }

    override fun onUserImageSaved(bitmap: Bitmap) {
        super.onUserImageSaved(bitmap)
        userImageView.setImageBitmap(bitmap)
    }

    /**
     * Updates the shown and stored name; only when isRegister is true is the name sent on, with
     * its result handled under SPOT_SHARE_INFO_UPDATE.
     */
    override fun onGotUserName(userName: String, isRegister: Boolean) {
        super.onGotUserName(userName, isRegister)
        context ?: return
        displayNameView?.text = userName
        this@FriendsManageFragment.displayName = userName
        if (isRegister) connectionHelper.requestSpotShareInfoUpdate(context!!, this@FriendsManageFragment, userName)
    }

    /**
     * The QR reader's button asks for the own code again, and the MY_CODE result reopens the
     * invite dialog.
     */
    override fun didPushDisplayQrCodeButton() {
        context?.let { connectionHelper.requestFriendManageCode(it, this@FriendsManageFragment, false) }
    }

    private var isShowQrCodeReaderEnabled = false
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Needs a non-empty result with the first entry granted; a denial leaves the flag false
        // and nothing opens.
        if (requestCode == DIALOG_CAMERA_PERMISSION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestingCameraDialog == DIALOG_FRIEND_REQUEST) {
                isShowQrCodeReaderEnabled = true
            }
        }
    }

    /**
     * Opens the QR reader once after a grant, then resets the flag so later resumes don't open it
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (isShowQrCodeReaderEnabled) {
            mapActivity?.let { mapActivity ->
                mapActivity.truckConnectActionHandler?.showFriendQrCodeReaderFragment(this)
            }
            isShowQrCodeReaderEnabled = false
        }
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    /**
     * Set from a successful USER_INFO result and from onGotUserName.
     */
    private var displayName = ""
    /**
     * One Gson instance parses every result in onComplete.
     */
    private val gson = Gson()
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    private val PREF_KEY_FRIEND_MANAGE_IS_FIRST_VIEW = "PREF_KEY_FRIEND_MANAGE_IS_FIRST_VIEW"
    /**
     * Request codes used with showDialogFragment and compared in onClickDialogFragment; the 200,
     * 300 and 400 compared with which are button values from the dialogs, separate from these
     * codes.
     */
    private var DIALOG_ERROR_MESSAGE = 0
    private val DIALOG_MESSAGE = 10
    private val DIALOG_DENY_CONFIRM = 50
    private val DIALOG_DROP_CONFIRM = 60
    private val DIALOG_CANCEL_CONFIRM = 70
    private val DIALOG_FRIEND_REQUEST = 200
    private val DIALOG_FRIEND_DETAIL = 300
    private val DIALOG_CAMERA_PERMISSION_REQUEST = 500
    /**
     * Holds DIALOG_FRIEND_REQUEST while a camera request from the invite dialog is pending;
     * onRequestPermissionsResult checks it.
     */
    private var requestingCameraDialog = 0
    @Volatile
    private var isFriendListRequestEnabled = true
}
