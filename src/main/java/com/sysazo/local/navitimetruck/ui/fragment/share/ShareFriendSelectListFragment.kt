/*
 * Screen for picking which friends to share location with. Arguments supply the friends, IDs to
 * preselect and an off-timer; after recreation, saved IDs replace the preselected ones.
 * onViewCreated builds the adapter; each item click marks the selection changed and enables the
 * confirm button only while at least one friend is checked. The button starts disabled until a
 * change is made. Pressing it hands the friends, current selection and timer to
 * showShareLocationTop. When the view is removed or state is saved, the checked friends are
 * written back into permissionIdList.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.util.AnyBundleSink

import java.util.Date

class ShareFriendSelectListFragment : BaseFragment() {

    private var listView: ListView? = null

    private var addButton: View? = null

    private var adapter: ShareFriendSelectListAdapter? = null

    private var friendsList: ArrayList<FriendData>? = null

    /**
     * IDs to preselect; updatePermissionIdList rebuilds this from the adapter's current selection.
     */
    private var permissionIdList: ArrayList<String>? = null

    /**
     * Read from arguments and passed on unchanged when confirming.
     */
    private var offTimer: Date? = null

    /**
     * False until the user toggles a row; survives recreation through the saved state.
     */
    private var isSelectedItemChanged = false

    override fun getScreenName(): String? {
        return TAG
    }

    override fun getJapaneseScreenName(): String? {
        return JAPANESE_TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be set, as newInstance does; this list is newInstance's selectIdList. A
        // wrong type yields null, and onViewCreated then throws at friendsList!!.
        friendsList = arguments!!.getSerializable(BUNDLE_KEY_FRIENDS_LIST) as? ArrayList<FriendData>

        // 選択された共有先ユーザIDのリスト
        permissionIdList = arguments!!.getSerializable(BUNDLE_KEY_PERMISSION_ID_LIST) as? ArrayList<String>

        // 現在設定されているタイマーの情報
        offTimer = arguments!!.getSerializable(BUNDLE_KEY_OFF_TIMER) as? Date

        // 復元データがあれば復元
        if (savedInstanceState != null) {
            // The saved IDs reflect the checkboxes at save time and replace those from the
            // arguments.
            permissionIdList = savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_PERMISSION_ID_LIST) as? ArrayList<String>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.share_my_location_select_friend_fragment, container, false)
    }

    /**
     * Syncing here means a later view for this instance rebuilds the adapter with the same
     * choices.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        // 選択されているユーザIDの更新
        updatePermissionIdList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 変更状態の保存
        outState.putBoolean(BUNDLE_KEY_SAVED_IS_ITEM_CHANGED, isSelectedItemChanged)

        // 選択されているユーザIDの保持
        updatePermissionIdList()
        // updatePermissionIdList runs first so the saved IDs match the checkboxes at this moment.
        outState.putSerializable(BUNDLE_KEY_SAVED_PERMISSION_ID_LIST, permissionIdList)

        AnyBundleSink.accept(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 変更状態の復元
        if (savedInstanceState != null) {
            // Restored here, while onCreate restores only the IDs.
            isSelectedItemChanged = savedInstanceState.getBoolean(BUNDLE_KEY_SAVED_IS_ITEM_CHANGED)
        }

        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(R.string.share_location_select_friend_list_title)

        // ListView
        listView = view.findViewById(R.id.share_my_location_select_friend_list_view)
        // ListView のアイテムクリックイベントのセット
        listView!!.setOnItemClickListener { parent, view, position, id ->
            // 変更状態を立てる
            isSelectedItemChanged = true

            // 決定ボタンの状態更新
            addButton!!.isEnabled = adapter!!.getSelectFriendList().isNotEmpty()
        }

        // 決定ボタン
        addButton = view.findViewById(R.id.share_my_location_select_friend_button)
        // Uses the adapter's selection at press time rather than permissionIdList.
        addButton?.setOnClickListener {
            mapActivity?.also {
                it.truckConnectActionHandler?.showShareLocationTop(friendsList, adapter?.getSelectFriendList() as ArrayList<FriendData>, 0, offTimer, true)
            }
        }

        // Adapterの生成
        adapter = ShareFriendSelectListAdapter(this.context!!, friendsList!!, permissionIdList)

        // Adapterのセット
        listView!!.adapter = adapter

        // 確定ボタンの有効/無効を変更する
        addButton!!.isEnabled = isSelectedItemChanged && adapter!!.getSelectFriendList().isNotEmpty()
    }

    /**
     * 選択画面にて選択したユーザで permissionIdList を再構成
     */
    private fun updatePermissionIdList() {
        // Before the view creates the adapter this does nothing, leaving argument or restored IDs
        // untouched.
        if (adapter == null) return
        // A fresh list is built, so the list handed earlier to the adapter stays as it was.
        permissionIdList = ArrayList()

        adapter!!.getSelectFriendList().forEach { friendList ->
            permissionIdList!!.add(friendList.component1())
        }
    }

    /**
     * Keys shared by newInstance, onCreate and the saved-state handling.
     */
    companion object {

        /** タグ  */
        const val TAG = "ShareFriendSelectListFragment"

        /** タグ  */
        const val JAPANESE_TAG = "共有友達選択画面"

        /** Bundleキー フレンズリスト  */
        private const val BUNDLE_KEY_FRIENDS_LIST = "bundle_key_friends_list"

        /** Bundleキー 許可済みユーザリスト  */
        private const val BUNDLE_KEY_PERMISSION_ID_LIST = "bundle_key_permission_id_list"

        /** Bundleキー 変更済みフラグ保存用  */
        private const val BUNDLE_KEY_SAVED_IS_ITEM_CHANGED = "bundle_key_saved_is_item_changed"

        /** Bundleキー 許可済みユーザリスト保存用  */
        private const val BUNDLE_KEY_SAVED_PERMISSION_ID_LIST = "bundle_key_saved_permission_id_list"

        /** Bundleキー オフタイマー情報  */
        private const val BUNDLE_KEY_OFF_TIMER = "bundle_key_off_timer"

        /**
         * インスタンス生成
         *
         * @param selectIdList     選択画面のフレンズリスト
         * @param friendsList      フレンズリスト
         * @param permissionIdList 許可済みユーザリスト
         * @param offTimer         オフタイマー情報
         * @return インスタンス
         */
        fun newInstance(
                selectIdList: ArrayList<FriendData>?,  // 選択画面のリスト
                friendsList: ArrayList<FriendData>?,  // フレンズリスト
                permissionIdList: ArrayList<String>?, offTimer: Date?): ShareFriendSelectListFragment {
            // selectIdList becomes the displayed friend list, while friendsList only contributes
            // IDs to the preselection.
            val instance = ShareFriendSelectListFragment()
            val args = Bundle()

            // 現在の友達リストをセット
            args.putSerializable(BUNDLE_KEY_FRIENDS_LIST, selectIdList)

            // タイマー情報をセット
            args.putSerializable(BUNDLE_KEY_OFF_TIMER, offTimer)

            // Merged list is permissionIdList followed by each friendsList entry's component1()
            // value not in the original list; e.g. [A] with friends [A, B] gives [A, B]. When
            // permissionIdList is null no ID list is stored, so no row starts checked.
            if (permissionIdList != null) {
                // フレンズリスト + 許可済みユーザリストで作り直した permissionIdList を作成
                val newList = ArrayList<String>()

                // 許可済みIDリストをコピーし、含まれていないフレンズのIDを追加
                newList.addAll(permissionIdList)
                friendsList?.forEach { friendId ->
                    if (!permissionIdList.contains(friendId.component1())) {
                        // Only the original list is checked, so a value repeated in friendsList is
                        // added each time.
                        newList.add(friendId.component1())
                    }
                }
                // 作り直したユーザIDのリストをセット
                args.putSerializable(BUNDLE_KEY_PERMISSION_ID_LIST, newList)
            }

            instance.arguments = args

            return instance
        }
    }
}
