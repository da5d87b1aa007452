/*
 * Builds the member-list page of a shared folder: a RecyclerView filled through
 * SpotShareMemberListAdapter, a loading/empty indicator and an add-member button. Row clicks and
 * button taps go to the optional click listener; if the listener is null, both do nothing. The
 * fixed string "friends_location" goes to the base class as the page key, while this class's
 * pageKey and pageTitle arguments become the base's pageTitle and subTitle. Views are bound only
 * in onCreateView, so nothing may read the lateinit fields before it runs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFolderFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout

/**
 * スポット共有グループメンバーリストPage
 */
class SpotShareMemberListPage(
    val fragment: SpotShareFolderFragment,
    private val friendDataList: ArrayList<FriendData>,
    private val groupId: Int,
    private val folderName: String,
    // メンバーリスト
    private val memberDataList: ArrayList<SpotShareGroupMemberListResult>?,
    // オーナーか
    private val isOwner: Boolean,
    private val ownerUserIconPath: String,
    pageKey: String?, pageTitle: String?,
    listener: OnSpotShareFolderPageItemClickListener<in SpotShareGroupMemberListResult>?
) : SpotSharePage(fragment.activity, "friends_location", pageKey, pageTitle) {
    /**
     * クリックリスナ
     */
    private val onSpotShareFolderPageItemClickListener: OnSpotShareFolderPageItemClickListener<in SpotShareGroupMemberListResult>?
    private lateinit var addNewButton: Button
    /**
     * Assigned only in onCreateView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SpotShareMemberListAdapter
    private lateinit var recyclerView : RecyclerView
    private lateinit var loadingLayout : LoadingLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.spot_share_member_list_page_layout, container, false)
        recyclerView = rootView.findViewById(R.id.spot_share_member_list_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(container.context)
        loadingLayout = rootView.findViewById(R.id.spot_share_member_loading_view)
        addNewButton = rootView.findViewById(R.id.spot_share_folder_member_add_button)
        addNewButton.setOnClickListener {
            if (onSpotShareFolderPageItemClickListener != null) {
                onSpotShareFolderPageItemClickListener.onClickAddNewButton()
            }
        }
        // The adapter's row callback is bridged to onClickItem, so the page listener receives the
        // tapped member.
        adapter = SpotShareMemberListAdapter(ownerUserIconPath,
            object : SpotShareMemberListAdapter.MemberListListener {
                override fun onSelectItem(member: SpotShareGroupMemberListResult) {
                    if (onSpotShareFolderPageItemClickListener != null) {
                        onSpotShareFolderPageItemClickListener.onClickItem(member)
                    }
                }
            })
        // The adapter copies the entries, so later changes to memberDataList don't reach the list
        // on screen.
        adapter.setMembers(memberDataList)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        // When members are present, the indicator is hidden and adding stays enabled only below 50
        // entries: 49 members leave the button enabled, while 50 or more disable it.
        if (memberDataList != null && memberDataList.isNotEmpty()) {
            loadingLayout.changeState(LoadingLayout.State.GONE)
            addNewButton.visibility = View.VISIBLE
            addNewButton.isEnabled = true
            if (memberDataList.size >= 50) {
                addNewButton.isEnabled = false
            }
        } else {
            // A null or empty list shows the no-result state instead of the list, with the button
            // enabled.
            loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            addNewButton.visibility = View.VISIBLE
            addNewButton.isEnabled = true
        }
        // Visibility is decided last and overrides the earlier branches: non-owners never see the
        // button, whatever the list size.
        if (isOwner) {
            addNewButton.visibility = View.VISIBLE
        } else {
            addNewButton.visibility = View.GONE
        }
        return rootView
    }

    /**
     * コンストラクタ
     *
     * @param fragment                            フラグメント
     * @param groupId                             グループID
     * @param folderName                          グループネーム
     * @param isOwner                             オーナーか
     */
    init {
        // Stores the optional listener; both click handlers check it for null on every tap.
        onSpotShareFolderPageItemClickListener = listener
    }
}
