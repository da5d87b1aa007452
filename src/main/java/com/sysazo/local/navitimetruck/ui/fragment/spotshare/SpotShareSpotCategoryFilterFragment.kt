/*
 * Lists spot categories for a shared spot folder. When one is picked, it reopens the folder view
 * through the truck-connect action handler with that category and the folder data it was given.
 * onCreate takes the spot list, folder details, member list and friend list from the arguments,
 * and a saved spot list replaces the one from the arguments. onViewCreated gives the spot list to
 * TruckConnectSpotCategoryListAdapter with this fragment as its listener, so onSelectItem is the
 * adapter's callback. The class is open, and its state fields and createArguments are protected,
 * so a subclass can reuse the same bundle layout and fields.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.TruckConnectSpotCategoryListAdapter
import com.sysazo.util.AnyBundleSink

/**
 * 地点共有の地点カテゴリフィルター画面
 */
open class SpotShareSpotCategoryFilterFragment : BaseFragment(), TruckConnectSpotCategoryListAdapter.CategoryListListener {

    /**
     * Passed both to the category adapter and back to the folder screen; it stays null when
     * neither the arguments nor the saved state hold a list.
     */
    protected var spotDataList: ArrayList<SpotShareSpotData>? = null

    protected var groupId = 0

    protected var isOwner = false

    protected var folderName = ""

    protected var ownerUserIconPath = ""

    private var otherFolderNames = arrayListOf<String>()

    private var memberList: ArrayList<SpotShareGroupMemberListResult>? = null

    private var friendDataList: ArrayList<FriendData>? = null

    private lateinit var adapter: TruckConnectSpotCategoryListAdapter

    /** リストビュー */
    private lateinit var recyclerView: RecyclerView

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments every field keeps its initial value, for example groupId 0 and isOwner
        // false.
        arguments?.run {
            // A plain cast to a nullable type: a missing key gives null, but a value that is not
            // an ArrayList throws, whereas the as? casts for memberList and friendDataList below
            // turn such a value into null.
            spotDataList = getSerializable(BUNDLE_KEY_SPOT_LIST) as ArrayList<SpotShareSpotData>?
            groupId = getInt(BUNDLE_KEY_GROUP_ID)
            folderName = getString(BUNDLE_KEY_GROUP_NAME, "")
            ownerUserIconPath = getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            isOwner = getBoolean(BUNDLE_KEY_IS_OWNER, false)
            // newInstance defaults otherFolderNames to null; that null is stored in the bundle and
            // read back here as an empty list.
            otherFolderNames = getStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES) ?: arrayListOf()
            memberList = getSerializable(BUNDLE_KEY_MEMBER_LIST_DATA) as? ArrayList<SpotShareGroupMemberListResult>
            friendDataList = getSerializable(BUNDLE_KEY_FRIEND_DATA_LIST) as? ArrayList<FriendData>
        }

        // Runs after the arguments block, so the saved list, even a null one, replaces the list
        // from the arguments.
        savedInstanceState?.run {
            spotDataList = getSerializable(BUNDLE_KEY_SAVED_SPOT_LIST) as ArrayList<SpotShareSpotData>?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.truck_connect_spot_category_select_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            // Written on every save, so after recreation onCreate always finds this key.
            putSerializable(BUNDLE_KEY_SAVED_SPOT_LIST, spotDataList)
            AnyBundleSink.accept(this@SpotShareSpotCategoryFilterFragment, this)
        }
    }

    /**
     * Adapter callback; the category may be null and is forwarded as it is, together with the
     * unchanged folder data, member list, spot list and friend list and a fixed 0.
     */
    override fun onSelectItem(category: TruckConnectSpotCategory?) {
        mapActivity?.truckConnectActionHandler?.showSpotShareFolder(
                groupId,
                folderName,
                isOwner,
                ownerUserIconPath,
                otherFolderNames,
                0,
                category,
                memberList,
                spotDataList,
                friendDataList
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ツールバー初期化
        setToolbar(view)?.apply {
            setTitle(R.string.spot_share_category_filter_list_title)
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.spot_share_spot_category_list_view).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@SpotShareSpotCategoryFilterFragment.context)
        }
        // The adapter receives this fragment as its CategoryListListener, which routes taps on a
        // category to onSelectItem.
        adapter = TruckConnectSpotCategoryListAdapter(
            this@SpotShareSpotCategoryFilterFragment,
            spotDataList
        )

        recyclerView.setAdapter(adapter)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Builds the bundle that onCreate reads, with each parameter under its matching key; nullable
     * lists are stored as null when absent.
     */
    protected fun createArguments(
            spotList: ArrayList<SpotShareSpotData>?,
            groupId: Int,
            folderName: String,
            isOwner: Boolean,
            ownerUserIconPath: String,
            otherFolderNames: ArrayList<String>? = null,
            memberList: ArrayList<SpotShareGroupMemberListResult>?,
            friendDataList: ArrayList<FriendData>?): Bundle =
        Bundle().apply {
            putSerializable(BUNDLE_KEY_SPOT_LIST, spotList)
            putInt(BUNDLE_KEY_GROUP_ID, groupId)
            putString(BUNDLE_KEY_GROUP_NAME, folderName)
            putBoolean(BUNDLE_KEY_IS_OWNER, isOwner)
            putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
            putStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES, otherFolderNames)
            putSerializable(BUNDLE_KEY_MEMBER_LIST_DATA, memberList)
            putSerializable(BUNDLE_KEY_FRIEND_DATA_LIST, friendDataList)
        }

    companion object {

        const val TAG = "SpotShareSpotCategoryFilterFragment"
        const val JAPANESE_TAG = "地点共有地点カテゴリ絞込み画面"

        private const val BUNDLE_KEY_SPOT_LIST = "bundle_key_spot_list"
        private const val BUNDLE_KEY_SAVED_SPOT_LIST = "bundle_key_saved_spot_list"
        private const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
        private const val BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val BUNDLE_KEY_OTHER_FOLDER_NAMES = "bundle_key_other_folder_names"
        private const val BUNDLE_KEY_IS_OWNER = "bundle_key_is_owner"
        private const val BUNDLE_KEY_MEMBER_LIST_DATA = "bundle_key_member_list_data"
        private const val BUNDLE_KEY_FRIEND_DATA_LIST = "bundle_key_partner_list"

        /**
         * Creates the fragment and fills its arguments through createArguments on the new
         * instance, so the bundle layout is defined in one place.
         */
        fun newInstance(spotList: ArrayList<SpotShareSpotData>?,
                        groupId: Int,
                        folderName: String,
                        isOwner: Boolean,
                        ownerUserIconPath: String,
                        otherFolderNames: ArrayList<String>? = null,
                        memberList: ArrayList<SpotShareGroupMemberListResult>?,
                        friendDataList: ArrayList<FriendData>?
        ): SpotShareSpotCategoryFilterFragment =
            SpotShareSpotCategoryFilterFragment().apply {
                arguments = createArguments(spotList, groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, memberList, friendDataList)
            }
    }
}
