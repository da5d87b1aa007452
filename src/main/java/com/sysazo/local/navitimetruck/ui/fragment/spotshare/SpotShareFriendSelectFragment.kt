/*
 * Shows the friends who can still be added to a shared spot folder. After the user confirms one in
 * a dialog, it passes the folder details and that friend to the truck-connect action handler.
 * onCreate reads the folder data and the full friend list from the arguments and drops friends who
 * are already selected. onViewCreated then binds the remaining friends to the adapter. Tapping a
 * row opens a confirmation dialog and records the tapped friend in addingFriendUserId and
 * addingFriendName. onClickDialogFragment later reads those two fields, and onSaveInstanceState
 * keeps them so a confirmation still works after the fragment is recreated.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareMemberManageDialogFragment
import com.sysazo.util.AnyBundleSink

/**
 * 地点共有のメンバー追加用フレンド選択画面
 */
class SpotShareFriendSelectFragment : BaseFragment() {

    /** 対象フレンド選択リスト */
    private lateinit var targetFriendList : List<FriendData>

    /** 選択済みフレンドIDリスト */
    private lateinit var selectedFriendIdList: ArrayList<String>

    /** 選択中のフレンドUSER_ID */
    private var addingFriendUserId : String? = null

    /** 選択中のフレンド名 */
    private var addingFriendName : String? = null

    /** フォルダグループID */
    private var groupId = 0

    /** フォルダグループ名 */
    private var folderName = ""

    /** オーナーユーザのアイコンパス */
    private var ownerUserIconPath = ""

    /** 既存のフォルダ名リスト */
    private var otherFolderNames = arrayListOf<String>()

    /** フレンドリスト */
    private lateinit var friendList: ArrayList<FriendData>

    /**
     * Built in onViewCreated with a listener that opens the add-member dialog; it is given
     * targetFriendList, not the full friendList.
     */
    private lateinit var adapter: SpotShareFriendListAdapter

    /** リストビュー */
    private lateinit var recyclerView: RecyclerView

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit lists friendList, selectedFriendIdList and targetFriendList are assigned
        // only inside this block, so the fragment has to be created with arguments, as newInstance
        // does.
        arguments?.run {
            // A missing key reads as 0.
            groupId = getInt(BUNDLE_KEY_GROUP_ID)
            folderName = getString(BUNDLE_KEY_GROUP_NAME, "")
            ownerUserIconPath = getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            // Keeps the empty default list when the key is absent.
            otherFolderNames = getStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES) ?: otherFolderNames
            friendList = getSerializable(BUNDLE_KEY_FRIEND_LIST) as ArrayList<FriendData>? ?: arrayListOf()
            selectedFriendIdList = getSerializable(BUNDLE_KEY_SELECTED_FRIEND_ID_LIST) as ArrayList<String>? ?: arrayListOf()
            // Friends whose friendUserId is already in selectedFriendIdList are left out; for
            // example, ids A, B and C with B selected give a list of A and C, in their original
            // order.
            val filteredList = ArrayList<FriendData>()
            friendList.filterNotTo(filteredList) { selectedFriendIdList.contains(it.friendUserId) }
            targetFriendList = filteredList
        }

        // Restores the friend tapped before recreation, so a confirmation that arrives afterwards
        // still has an id and a name to pass on.
        savedInstanceState?.run {
            addingFriendUserId = getString(BUNDLE_KEY_SAVED_ADDING_FRIEND_USER_ID)
            addingFriendName = getString(BUNDLE_KEY_SAVED_ADDING_FRIEND_NAME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.spot_share_friend_select_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both values are null until a row has been tapped.
        outState.run {
            putString(BUNDLE_KEY_SAVED_ADDING_FRIEND_USER_ID, addingFriendUserId)
            putString(BUNDLE_KEY_SAVED_ADDING_FRIEND_NAME, addingFriendName)
            AnyBundleSink.accept(this@SpotShareFriendSelectFragment, this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ツールバー初期化
        setToolbar(view)?.apply {
            setTitle(R.string.spot_share_member_select_title)
        }

        // リスト初期化
        recyclerView = view.findViewById<RecyclerView>(R.id.spot_share_friend_list_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SpotShareFriendSelectFragment.context)
        }
        adapter = SpotShareFriendListAdapter(object : SpotShareFriendListAdapter.MemberListListener {
            // Runs on a row tap: it shows the dialog first and then stores the friend; the
            // dialog's click arrives later, so the fields are set by the time
            // onClickDialogFragment reads them, and a second tap overwrites the first friend.
            override fun onSelectItem(selectFriend: FriendData) {

                // メンバー追加確認ダイアログ
                val dialog = SpotShareMemberManageDialogFragment.newInstance(
                    selectFriend.displayName,
                    selectFriend.friendUserId,
                    hashedFriendUserId = null,
                    okButtonText = resources.getString(R.string.spot_share_member_adding_dialog_ok_button_title),
                    cancelButtonText = resources.getString(R.string.spot_share_member_adding_dialog_cancel_button_title),
                    action = 1
                )
                // This request code is what onClickDialogFragment matches to recognise the reply.
                showDialogFragment(dialog, DIALOG_CONFIRM_ADDING_MEMBER)

                // ダイアログクリック後にイベントを起こすためにフレンドIDをセット
                addingFriendUserId = selectFriend.friendUserId
                addingFriendName = selectFriend.displayName
            }
        }).apply {
            setFriendList(targetFriendList)
        }
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Acts only when the request code is the add-member one, the action equals the confirm
     * constant and the dialog is a SpotShareMemberManageDialogFragment; every other combination is
     * ignored.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, action: Int) {
        when (requestCode) {
            DIALOG_CONFIRM_ADDING_MEMBER -> {
                if (action == DIALOG_CONFIRM_ADDING_MEMBER_CONFIRM_ACTION
                    && dialog is SpotShareMemberManageDialogFragment) {
                    // If no friend has been recorded, the confirmation does nothing.
                    val addingFriendUserId = addingFriendUserId ?: return
                    val addingFriendName = addingFriendName ?: return
                    // With no map activity or action handler, the call is skipped without any
                    // other effect.
                    mapActivity?.truckConnectActionHandler
                        ?.showSpotShareFolderWithAddMember(
                            groupId,
                            folderName,
                            ownerUserIconPath,
                            otherFolderNames,
                            addingFriendUserId,
                            addingFriendName
                        )
                }
            }
        }
    }

    companion object {

        const val TAG = "SpotShareFriendSelectFragment"
        const val JAPANESE_TAG = "地点共有メンバー追加用パートナー選択画面"

        /** フォルダグループID */
        private const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"

        /** フォルダグループ名 */
        private const val BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name"

        /** フォルダグループオーナーのアイコンパス */
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"

        /** 他のフォルダ名 */
        private const val BUNDLE_KEY_OTHER_FOLDER_NAMES = "bundle_key_other_folder_names"

        /** パートナーリスト */
        private const val BUNDLE_KEY_FRIEND_LIST = "bundle_key_friend_list"

        /** 選択済みフレンドIDリスト */
        private const val BUNDLE_KEY_SELECTED_FRIEND_ID_LIST = "bundle_key_selected_friend_id_list"

        /** 追加途中のフレンドユーザーID */
        private const val BUNDLE_KEY_SAVED_ADDING_FRIEND_USER_ID = "bundle_key_saved_adding_friend_user_id"

        /** 追加途中のフレンド名 */
        private const val BUNDLE_KEY_SAVED_ADDING_FRIEND_NAME = "bundle_key_saved_adding_friend_name"

        /**
         * Shared by showDialogFragment in the row listener and the check in onClickDialogFragment.
         */
        const val DIALOG_CONFIRM_ADDING_MEMBER = 200
        const val DIALOG_CONFIRM_ADDING_MEMBER_CONFIRM_ACTION = 1

        /**
         * Packs the six values under the keys onCreate reads; friendList is the full list and
         * selectedFriendIdList holds the ids to hide from it.
         */
        fun newInstance(
            groupId: Int,
            folderName: String,
            ownerUserIconPath: String,
            otherFolderNames: ArrayList<String>,
            friendList: ArrayList<FriendData>,
            selectedFriendIdList: ArrayList<String>
        ): SpotShareFriendSelectFragment {
            return SpotShareFriendSelectFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_KEY_GROUP_ID, groupId)
                    putString(BUNDLE_KEY_GROUP_NAME, folderName)
                    putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
                    putStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES, otherFolderNames)
                    putSerializable(BUNDLE_KEY_FRIEND_LIST, friendList)
                    putSerializable(BUNDLE_KEY_SELECTED_FRIEND_ID_LIST, selectedFriendIdList)
                }
            }
        }
    }
}
