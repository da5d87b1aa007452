/*
 * Shows one spot-share folder as two swipeable tabs, a spot list and a member list, built from
 * three lists: partners (friend data), the folder's members and its spots. newInstance puts the
 * folder identity and any cached lists into the arguments. onViewCreated reads them, lets saved
 * state override them, and then either registers a pending member, removes a pending member, or
 * calls reloadData. reloadData uses the cached lists or fetches friends, then members, then spots,
 * and then createPages rebuilds the pager and tabs. While building the member tab, createPages
 * filters members for an owner and may send removal or leave requests on its own; menu items and
 * dialog callbacks go to requestHelper and mostly end by navigating through mapActivity's
 * truckConnectActionHandler.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spotshare

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareFolderCreateDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareFolderDeleteDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.dialog.SpotShareMemberManageDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.page.OnSpotShareFolderPageItemClickListener
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.page.SpotShareMemberListPage
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.page.SpotSharePage
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.page.SpotShareSpotListPage
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.share.ShareInformationHelper
import com.sysazo.share.UserImageUtils
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.FriendsManagePrefs
import logging.AppLog

/**
 * スポット共有詳細画面
 */
class SpotShareFolderFragment : BaseFragment(), SpotShareRequestFragmentInterface {

    /**
     * Folder id from the arguments, 0 when none were given; every requestHelper call and every
     * navigation call made here receives it.
     */
    private var groupId: Int = 0
    /**
     * Shown as the toolbar title and handed to the rename dialog, the leave confirmation message
     * and the leave request.
     */
    private var folderName: String = ""
    /**
     * Identifies the owner: each member whose userIconPath equals this string is treated as the
     * owner, and the owner's user id is derived from it through getUserIdFromPath and then
     * getUserIdFromHash.
     */
    private var ownerUserIconPath: String = ""
    /**
     * Passed unchanged to the rename dialog and to every screen opened from here; it keeps its
     * empty default when the argument is absent.
     */
    private var otherFolderNames = ArrayList<String>()
    /**
     * Chooses the toolbar menu, turns on the partner filtering of members in createPages, and
     * decides whether the member detail dialog gets an OK button title.
     */
    private var isOwner: Boolean = false

    private lateinit var pager: ViewPager
    /**
     * Index of the selected tab: 0 is spots and 1 is members, matching the order pages are added
     * in createPages. It is updated by the page listener, restored after each rebuild and saved
     * with the instance state.
     */
    private var currentPageIndex: Int = 0
    /**
     * Refilled on every createPages call; the adapter and the tab loop both read it.
     */
    private val pages = ArrayList<SpotSharePage>(2)
    private lateinit var spotListPage: SpotShareSpotListPage
    private lateinit var memberListPage: SpotShareMemberListPage

    /**
     * mainLayout and loadingLayout are swapped by showLoading, and the menu handlers treat a
     * visible loadingLayout as busy.
     */
    private lateinit var mainLayout: View
    private lateinit var loadingLayout: LoadingLayout

    /**
     * Pending member addition taken from the arguments and acted on once in onViewCreated.
     */
    private var addingFriendUserId: String? = null
    private var addingFriendName: String? = null
    /**
     * A removal waiting in the arguments, done once in onViewCreated. It is separate from
     * savedRemovingFriendSysazoId, which is the member picked in the detail dialog.
     */
    private var removingFriendSysazoId: String? = null
    /**
     * Set in the member click handler just before the detail dialog opens and read when that
     * dialog reports its action, so the handler knows which member was chosen; it is saved so the
     * choice survives recreation while the dialog is open.
     */
    private var savedRemovingFriendSysazoId: String? = null

    /**
     * Spot category filter handed to the spot page and to the category filter screen.
     */
    private var filteringCategory: TruckConnectSpotCategory? = null

    /**
     * After createPages this holds the filtered, owner-first list that is displayed, not the raw
     * server result; that filtered list is what gets saved and reused by an unforced reloadData.
     */
    private var memberList: java.util.ArrayList<SpotShareGroupMemberListResult>? = null
    private var spotList: java.util.ArrayList<SpotShareSpotData>? = null
    /**
     * Starts at 0 for each new instance, so onViewCreated forces a refetch whenever the helper's
     * value is anything but 0 at that moment; after a fetch it is copied from the helper.
     */
    private var spotsCacheLastChangedTime: Long = 0
    private var friendDataList: java.util.ArrayList<FriendData>? = null

    /**
     * Created on first use rather than at construction, with this fragment serving as both the
     * host fragment and the callback interface.
     */
    private val requestHelper by lazy { SpotShareRequestFragmentHelper(this, this) }

    /**
     * Rebuilds both pages, the adapter and the tab indicators from the given lists, then hides the
     * loading view. It does nothing when the fragment has no view, for example when a request
     * callback arrives after the view is gone.
     */
    private fun createPages(view: View?, partnerDataList: ArrayList<FriendData>?, memberList: java.util.ArrayList<SpotShareGroupMemberListResult>?, spotsList: java.util.ArrayList<SpotShareSpotData>?) {
        if (view == null) {
            return
        }

        // A null partner list becomes empty, so the member filter keeps no non-owner member for an
        // owner and the leave check below always fires for a non-owner.
        val partners = partnerDataList ?: ArrayList()
        // Cleared so repeated rebuilds replace the two pages instead of appending more.
        pages.clear()

        spotListPage = SpotShareSpotListPage(
                this,
                spotsList,
                filteringCategory,
                resources.getString(R.string.spot_share_folder_spot_tab_title),
                resources.getString(R.string.spot_share_folder_spot_tab_sub_title, spotsList?.size, 100),
                object : OnSpotShareFolderPageItemClickListener<SpotShareSpotData> {
                    override fun onCategoryFilterClick() {
                        mapActivity?.truckConnectActionHandler?.showSpotShareSpotCategoryFilter(spotsList, groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, memberList, partners)
                    }

                    override fun onClickAddNewButton() {
                        // The spot limit is 100, so a folder with exactly 100 spots already
                        // refuses; a null list counts as 0.
                        if ((spotsList?.size ?: 0) >= 100) {
                            TruckToast.show(activity, R.string.spot_share_folder_spot_create_upper_limit_message, TruckToast.Duration.LENGTH_SHORT)
                            return
                        }
                        mapActivity?.truckConnectActionHandler?.showSpotShareSpotSearchTop(groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, spotsList)
                    }

                    override fun onClickItem(selectItem: SpotShareSpotData) {
                        mapActivity?.truckConnectActionHandler?.showSpotShareSpotEdit(false, selectItem, groupId, folderName, isOwner, ownerUserIconPath, otherFolderNames, FriendsManagePrefs.getFriendManageDisplayName(context!!), false)
                    }
                },
        )
        // tempMemberList becomes the displayed member list; removingUserIds collects sysazoIds of
        // members who are no longer partners of the owner.
        val tempMemberList = java.util.ArrayList<SpotShareGroupMemberListResult>()
        val removingUserIds = java.util.ArrayList<String>()
        // Filtering runs when the viewer is not the owner, when the list is null, or when the
        // owner's icon path is in the list. Only an owner whose own entry is missing from a
        // non-null list gets the whole list unfiltered, for example owner path A with members B
        // and C shows both.
        if (!isOwner || memberList == null || memberList.any { it.userIconPath == ownerUserIconPath }) {
            memberList?.forEach { member ->
                if (member.userIconPath == ownerUserIconPath) {
                    // The owner is moved to the front; if several members share the owner's path,
                    // the last one seen ends up first.
                    tempMemberList.add(0, member)
                } else if (!isOwner) {
                    // A non-owner viewer keeps every member in server order, behind the owner.
                    tempMemberList.add(member)
                } else {
                    // For an owner viewer a member is kept only if its icon path resolves to some
                    // partner's friendUserId; a member with a null icon path never matches.
                    val find = partners.any {
                        val userIconPath = member.userIconPath
                        userIconPath != null && it.friendUserId == ShareInformationHelper.getUserIdFromHash(UserImageUtils.getUserIdFromPath(userIconPath))
                    }
                    // A non-partner is left off the shown list. Its sysazoId is queued for
                    // removal, and members with a null sysazoId are just dropped.
                    if (find) tempMemberList.add(member) else member.sysazoId?.let { removingUserIds.add(it) }
                }
            }
        } else {
            // The unfiltered case also queues no removals.
            tempMemberList.addAll(memberList)
        }
        // The removal request is sent only when at least one id was queued and fewer ids were
        // queued than there are members. For
        // example, 1 queued of 4 members sends it, and 4 of 4 does not. A null member list gives 0
        // < 0, so nothing is sent.
        if (removingUserIds.isNotEmpty() && removingUserIds.size < memberList?.size ?: 0) {
            requestHelper.requestMembersRemove(groupId, removingUserIds)
        }
        // The displayed list replaces the field, so saved state and later cached reloads use the
        // filtered version.
        this.memberList = tempMemberList

        // A non-owner whose partners do not include the folder owner leaves the folder
        // automatically with a reason string and returns to the top screen once the request
        // completes; the pages below are still built meanwhile.
        if (!isOwner && partners.none { it.friendUserId == ShareInformationHelper.getUserIdFromHash(UserImageUtils.getUserIdFromPath(ownerUserIconPath)) }) {
            val leaveReason = getString(R.string.spot_share_folder_leave_reason_non_partner)
            requestHelper.requestMemberLeave(groupId, folderName, leaveReason) {
                mapActivity?.truckConnectActionHandler?.showSpotShareTop()
            }
        }
        memberListPage = SpotShareMemberListPage(
            this,
            partners,
            groupId,
            folderName,
            tempMemberList,
            isOwner,
            ownerUserIconPath,
            resources.getString(R.string.spot_share_folder_member_tab_title),
            resources.getString(R.string.spot_share_folder_member_tab_sub_title, tempMemberList.size, 50),
            object : OnSpotShareFolderPageItemClickListener<SpotShareGroupMemberListResult> {
                override fun onCategoryFilterClick() {
                    throw NotImplementedError("An operation is not implemented: not implemented")
                }

                override fun onClickAddNewButton() {
                    // With no partners at all, an alert with only a close button is shown instead
                    // of the friend picker.
                    if (partners.isEmpty()) {
                        val dialog = AlertDialogFragment.createBuilder()
                            .setTitleResId(R.string.spot_share_member_adding_no_friends_alert_title)
                            .setMessageResId(R.string.spot_share_member_adding_no_friends_alert_message)
                            .setNegativeResId(R.string.common_text_close)
                            .create() as AlertDialogFragment
                        showDialogFragment(dialog, DIALOG_NO_FRIEND_MESSAGE)
                        return
                    }

                    // Adding is refused once the folder holds 50 members or more.
                    if (tempMemberList.size >= 50) {
                        TruckToast.show(activity, R.string.spot_share_folder_spot_create_upper_limit_message, TruckToast.Duration.LENGTH_SHORT)
                        return
                    }

                    // Collects, once per partner, the friendUserId of each partner already present
                    // among the shown members; the inner break stops at the first matching member
                    // so no partner is added twice.
                    val currentMemberHashIds = java.util.ArrayList<String>()
                    partners.forEach { partner ->
                        for (i in 0 until tempMemberList.size) {
                            val userIconPath = tempMemberList[i].userIconPath
                            if (userIconPath != null && partner.friendUserId == ShareInformationHelper.getUserIdFromHash(UserImageUtils.getUserIdFromPath(userIconPath))) {
                                currentMemberHashIds.add(partner.friendUserId)
                                break
                            }
                        }
                    }
                    // The picker receives all partners together with the ids of those already in
                    // the folder.
                    mapActivity?.truckConnectActionHandler?.showSpotShareFriendSelect(groupId, folderName, ownerUserIconPath, otherFolderNames, partners, currentMemberHashIds)
                }

                override fun onClickItem(selectItem: SpotShareGroupMemberListResult) {
                    // If display name, icon path or sysazoId is missing, no dialog is shown.
                    val displayName = selectItem.displayName ?: return
                    val userIconPath = selectItem.userIconPath ?: return
                    val sysazoId = selectItem.sysazoId ?: return

                    // The OK title is filled only when the owner taps someone other than the
                    // owner; in every other case it keeps its initial value.
                    var okButtonTitle: String = ""
                    if (isOwner && userIconPath != ownerUserIconPath) {
                        okButtonTitle = resources.getString(R.string.spot_share_member_detail_dialog_ok_button_title)
                    }
                    val cancelButtonTitle = resources.getString(R.string.spot_share_member_detail_dialog_cancel_button_title)
                    // Stored before the dialog is shown because the dialog callback only receives
                    // ids, not the member.
                    savedRemovingFriendSysazoId = sysazoId

                    val dialog = SpotShareMemberManageDialogFragment.newInstance(
                        displayName,
                        null,
                        UserImageUtils.getUserIdFromPath(userIconPath),
                        okButtonTitle,
                        cancelButtonTitle,
                        DIALOG_REMOVING_MEMBER_ACTION
                    )
                    showDialogFragment(dialog, DIALOG_REMOVING_CONFIRM_MEMBER)
                }
            },
        )
        pages.add(spotListPage)
        pages.add(memberListPage)

        // Set to the page count, 2, so both pages stay alive while the other tab is visible.
        pager.offscreenPageLimit = pages.size
        pager.adapter = PageAdapter(activity, pages)
        // Keeps currentPageIndex in step with swipes so the tab can be restored after a rebuild or
        // recreation.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPageIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        val tabHost = view.findViewById<SmoothIndicatorTabHost>(android.R.id.tabhost)
        // Existing tabs are cleared so a rebuild does not append a second pair of indicators.
        tabHost.clearAllTabs()
        tabHost.setViewPager(pager)
        for (index in pages.indices) {
            val page = pages[index]
            // Each tab uses an inflated custom indicator that shows the page's title and its count
            // subtitle.
            val tabLayout = LayoutInflater.from(context).inflate(R.layout.spot_share_folder_tab_layout, null)
            val titleTextView = tabLayout.findViewById<TextView>(R.id.spot_share_folder_tab_title)
            val subTitleTextView = tabLayout.findViewById<TextView>(R.id.spot_share_folder_tab_sub_title)
            titleTextView.text = page.title
            subTitleTextView.text = page.subTitle

            val spec = tabHost.newTabSpec(page.tag)
            spec.setIndicator(tabLayout)
            spec.setContent(android.R.id.tabcontent)

            tabHost.addTab(spec)
        }
        // Restores the remembered tab after the adapter is replaced.
        pager.currentItem = currentPageIndex
        showLoading(false)
    }

    /**
     * Swaps the loading view and the main body; only the showing branch resets the loading
     * layout's state.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            loadingLayout.visibility = View.VISIBLE
            mainLayout.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout.visibility = View.GONE
            mainLayout.visibility = View.VISIBLE
        }
    }

    override fun getLoadingLayout(): LoadingLayout = loadingLayout

    /**
     * Uses the cached lists when not forced and all three are non-null. Otherwise it fetches
     * friends, then members, then spots, each request started from the previous one's callback, so
     * updateLayout runs once with all three results and the cache time is recorded afterwards.
     */
    private fun reloadData(forceReload: Boolean = false) {
        if (!forceReload && friendDataList != null && memberList != null && spotList != null) {
            updateLayout(friendDataList, memberList, spotList)
        } else {
            requestHelper.loadFriendData { partners ->
                friendDataList = partners
                requestHelper.requestGroupMemberList(groupId) { resultData ->
                    memberList = resultData
                    requestHelper.requestGroupSpotList(groupId) { result ->
                        spotList = result
                        updateLayout(friendDataList, memberList, spotList)
                        spotsCacheLastChangedTime = SpotShareRequestFragmentHelper.spotsCacheLastChangedTime
                    }
                }
            }
        }
    }

    /**
     * Passes the fragment's current view, which may be null, straight through to createPages.
     */
    private fun updateLayout(partnerDataList: ArrayList<FriendData>?, memberList: java.util.ArrayList<SpotShareGroupMemberListResult>?, spotsList: java.util.ArrayList<SpotShareSpotData>?) {
        createPages(view, partnerDataList, memberList, spotsList)
    }

    // <editor-fold desc="ダイアログイベントハンドリング">
    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogId: Int, which: Int) {
        AppLog.d("onClickDialogFragment: $dialogId, $which")
        when (dialogId) {
            DIALOG_REMOVING_CONFIRM_MEMBER -> {
                // DIALOG_REMOVING_MEMBER_ACTION is the button value the member dialog was created
                // with, not a dialog id.
                if (which == DIALOG_REMOVING_MEMBER_ACTION) {
                    if (dialog is SpotShareMemberManageDialogFragment) {
                        val viewUserId = savedRemovingFriendSysazoId ?: return
                        // The removal itself is not sent here: a new folder screen is opened
                        // carrying the member's sysazoId, and that screen sends the request in
                        // onViewCreated.
                        mapActivity?.truckConnectActionHandler?.showSpotShareFolderWithRemoveMember(groupId, folderName, ownerUserIconPath, otherFolderNames, viewUserId)
                    }
                }
            }
            DIALOG_FOLDER_NAME_MODIFY -> {
                if (which == DialogInterface.BUTTON_POSITIVE && dialog is SpotShareFolderCreateDialogFragment) {
                    // A null input name leaves the folder unchanged; after a successful update the
                    // top screen is shown.
                    val changedName = dialog.getInputName() ?: return
                    requestHelper.requestGroupUpdate(groupId, changedName) {
                        mapActivity?.truckConnectActionHandler?.showSpotShareTop()
                    }
                }
            }
            DIALOG_DELETE_FOLDER_CONFIRM -> {
                if (which == DialogInterface.BUTTON_POSITIVE && dialog is SpotShareFolderDeleteDialogFragment) {
                    requestHelper.requestGroupDelete(groupId) {
                        mapActivity?.truckConnectActionHandler?.showSpotShareTop()
                    }
                }
            }
            DIALOG_LEAVE_FOLDER_CONFIRM -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Unlike the automatic leave in createPages, this request carries no reason.
                    requestHelper.requestMemberLeave(groupId, folderName) {
                        mapActivity?.truckConnectActionHandler?.showSpotShareTop()
                    }
                }
            }
        }
    }
    // </editor-fold>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val imageUtils = UserImageUtils
        // User image access is requested only when a saved bitmap exists.
        if (imageUtils.getSavedBitmap(context!!) != null) {
            imageUtils.requestUserImageAccess(context!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spot_share_folder_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read on every view creation; each list argument falls back to the field's
        // current value when absent.
        arguments?.let {
            groupId = it.getInt(BUNDLE_KEY_GROUP_ID)
            folderName = it.getString(BUNDLE_KEY_GROUP_NAME, "")
            isOwner = it.getBoolean(BUNDLE_KEY_IS_OWNER, false)
            ownerUserIconPath = it.getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")
            otherFolderNames = it.getStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES) ?: otherFolderNames
            currentPageIndex = it.getInt(BUNDLE_KEY_CURRENT_PAGE_INDEX, 0)
            memberList = it.getSerializable(BUNDLE_KEY_MEMBER_LIST_DATA) as java.util.ArrayList<SpotShareGroupMemberListResult>? ?: memberList
            spotList = it.getSerializable(BUNDLE_KEY_SPOT_LIST_DATA) as java.util.ArrayList<SpotShareSpotData>? ?: spotList
            friendDataList = it.getSerializable(BUNDLE_KEY_FRIEND_DATA_LIST) as java.util.ArrayList<FriendData>? ?: friendDataList
            filteringCategory = it.getSerializable(BUNDLE_KEY_FILTERING_CATEGORY) as TruckConnectSpotCategory?

            addingFriendUserId = it.getString(BUNDLE_KEY_ADDING_FRIEND_USER_ID)
            addingFriendName = it.getString(BUNDLE_KEY_ADDING_FRIEND_NAME)
            removingFriendSysazoId = it.getString(BUNDLE_KEY_REMOVING_FRIEND_SYSAZO_ID)
        }

        // Saved state overrides the arguments for the member list, spot list, page index, filter
        // and chosen member; a missing or mistyped saved list becomes null.
        savedInstanceState?.let {
            memberList = it.getSerializable(BUNDLE_KEY_SAVED_MEMBER_LIST_DATA) as? java.util.ArrayList<SpotShareGroupMemberListResult>
            spotList = it.getSerializable(BUNDLE_KEY_SAVED_SPOT_LIST_DATA) as? java.util.ArrayList<SpotShareSpotData>
            currentPageIndex = it.getInt(BUNDLE_KEY_SAVED_CURRENT_PAGE_INDEX)
            filteringCategory = it.getSerializable(BUNDLE_KEY_SAVED_FILTERING_CATEGORY) as? TruckConnectSpotCategory
            savedRemovingFriendSysazoId = it.getString(BUNDLE_KEY_SAVED_REMOVING_FRIEND_SYSAZO_ID)
        }

        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(folderName)
        val toolbar = toolbarHelper?.getToolbar()

        // The owner and member menus differ; toolbar item clicks are sent through
        // onOptionsItemSelected so both paths share one handler.
        setHasOptionsMenu(true)
        if (isOwner) {
            toolbar?.inflateMenu(R.menu.menu_spot_share_folder)
        } else {
            toolbar?.inflateMenu(R.menu.menu_spot_share_folder_for_member)
        }
        toolbar?.setOnMenuItemClickListener { item ->
            onOptionsItemSelected(item)
        }

        // These views must be looked up before any request callback can call showLoading or
        // createPages.
        mainLayout = view.findViewById(R.id.spot_share_folder_main_body)
        loadingLayout = view.findViewById(R.id.spot_share_folder_loading_layout)
        pager = view.findViewById(R.id.pager)

        // A pending addition takes priority over a pending removal. Its key is removed from the
        // arguments first because arguments persist across recreation, and otherwise the request
        // would be sent again.
        if (addingFriendUserId != null) {
            arguments?.remove(BUNDLE_KEY_ADDING_FRIEND_USER_ID)
            requestHelper.requestMemberRegister(groupId, addingFriendUserId!!, addingFriendName) { isSuccess, _ ->
                if (isSuccess) {
                    reloadData(true)
                } else {
                    reloadData()
                }
            }
        } else if (removingFriendSysazoId != null) {
            arguments?.remove(BUNDLE_KEY_REMOVING_FRIEND_SYSAZO_ID)
            requestHelper.requestMemberRemove(groupId, removingFriendSysazoId!!) { isSuccess, _ ->
                if (isSuccess) {
                    reloadData(true)
                } else {
                    reloadData()
                }
            }
        } else {
            // Forced when this instance's recorded cache time differs from the helper's current
            // value.
            reloadData(spotsCacheLastChangedTime != SpotShareRequestFragmentHelper.spotsCacheLastChangedTime)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The saved member list is the filtered one that createPages stored.
        outState.putSerializable(BUNDLE_KEY_SAVED_MEMBER_LIST_DATA, memberList)
        outState.putSerializable(BUNDLE_KEY_SAVED_SPOT_LIST_DATA, spotList)
        outState.putInt(BUNDLE_KEY_SAVED_CURRENT_PAGE_INDEX, currentPageIndex)
        outState.putSerializable(BUNDLE_KEY_SAVED_FILTERING_CATEGORY, filteringCategory)
        outState.putString(BUNDLE_KEY_SAVED_REMOVING_FRIEND_SYSAZO_ID, savedRemovingFriendSysazoId)

        AnyBundleSink.accept(this, outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Items the base class handles are not processed again here.
        if (super.onOptionsItemSelected(item)) return true
        when (item.itemId) {
            R.id.spot_share_folder_action_reload -> {
                // Reload always refetches all three lists in the same order as reloadData, but it
                // does not update spotsCacheLastChangedTime.
                requestHelper.loadFriendData { partners ->
                    friendDataList = partners
                    requestHelper.requestGroupMemberList(groupId) { resultData ->
                        memberList = resultData
                        requestHelper.requestGroupSpotList(groupId) { result ->
                            spotList = result
                            updateLayout(friendDataList, memberList, spotList)
                        }
                    }
                }
            }
            R.id.spot_share_top_action_folder_name -> {
                // While the loading view is visible, rename, delete and leave are refused with a
                // toast but still count as handled.
                if (loadingLayout.visibility == View.VISIBLE) {
                    TruckToast.show(activity, R.string.spot_share_option_menu_fault_message, TruckToast.Duration.LENGTH_SHORT)
                    return true
                }
                val dialog = SpotShareFolderCreateDialogFragment.newInstance(
                        false,
                        groupId,
                        folderName,
                        otherFolderNames,
                )
                showDialogFragment(dialog, DIALOG_FOLDER_NAME_MODIFY)
            }
            R.id.spot_share_top_action_folder_delete -> {
                if (loadingLayout.visibility == View.VISIBLE) {
                    TruckToast.show(activity, R.string.spot_share_option_menu_fault_message, TruckToast.Duration.LENGTH_SHORT)
                    return true
                }
                val dialog = SpotShareFolderDeleteDialogFragment.newInstance(
                        groupId,
                        folderName,
                )
                showDialogFragment(dialog, DIALOG_DELETE_FOLDER_CONFIRM)
            }
            R.id.spot_share_top_action_leave_member -> {
                if (loadingLayout.visibility == View.VISIBLE) {
                    TruckToast.show(activity, R.string.spot_share_option_menu_fault_message, TruckToast.Duration.LENGTH_SHORT)
                    return true
                }
                val dialog = AlertDialogFragment.createBuilder()
                    .apply {
                        setTitleResId(R.string.spot_share_folder_leave_confirm_dialog_title)
                        setPositiveResId(R.string.common_text_ok)
                        setMessage(resources.getString(R.string.spot_share_folder_leave_confirm_dialog_message, folderName))
                        setNegativeResId(R.string.common_text_cancel)
                    }
                    .create() as AlertDialogFragment
                showDialogFragment(dialog, SpotShareFolderFragment.DIALOG_LEAVE_FOLDER_CONFIRM)
            }
            else -> {
                // Items not listed here are reported as unhandled.
                return false
            }
        }
        return true
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    /**
     * Marks this screen as limited while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean = true

    override fun onPause() {
        super.onPause()

        // The helper's requests are cancelled on every pause.
        requestHelper.cancel()
    }

    companion object {
        /**
         * Screen names returned by getJapaneseScreenName and getScreenName.
         */
        const val JAPANESE_TAG = "地点共有フォルダ画面"
        const val TAG = "SpotShareFolderFragment"

        /**
         * Argument keys written by the newInstance functions and read in onViewCreated.
         */
        private const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
        private const val BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val BUNDLE_KEY_OTHER_FOLDER_NAMES = "bundle_key_other_folder_names"
        private const val BUNDLE_KEY_IS_OWNER = "bundle_key_is_owner"
        private const val BUNDLE_KEY_CURRENT_PAGE_INDEX = "bundle_key_current_page_index"
        private const val BUNDLE_KEY_FILTERING_CATEGORY = "bundle_key_filtering_category"
        private const val BUNDLE_KEY_MEMBER_LIST_DATA = "bundle_key_member_list_data"
        private const val BUNDLE_KEY_SPOT_LIST_DATA = "bundle_key_spot_list_data"
        private const val BUNDLE_KEY_FRIEND_DATA_LIST = "bundle_key_partner_list"
        private const val BUNDLE_KEY_ADDING_FRIEND_USER_ID = "bundle_key_adding_friend_user_id"
        private const val BUNDLE_KEY_ADDING_FRIEND_NAME = "bundle_key_adding_friend_name"
        private const val BUNDLE_KEY_REMOVING_FRIEND_SYSAZO_ID = "bundle_key_removing_friend_sysazo_id"

        /**
         * Saved-state keys are separate from the argument keys, so restored values and initial
         * arguments never overwrite each other in one bundle.
         */
        private const val BUNDLE_KEY_SAVED_MEMBER_LIST_DATA = "bundle_key_saved_member_list_data"
        private const val BUNDLE_KEY_SAVED_SPOT_LIST_DATA = "bundle_key_saved_spot_list_data"
        private const val BUNDLE_KEY_SAVED_CURRENT_PAGE_INDEX = "bundle_key_saved_current_page_index"
        private const val BUNDLE_KEY_SAVED_FILTERING_CATEGORY = "bundle_key_saved_filtering_category"
        private const val BUNDLE_KEY_SAVED_REMOVING_FRIEND_SYSAZO_ID = "bundle_key_saved_removing_friend_sysazo_id"

        /**
         * Dialog ids used with showDialogFragment and matched in onClickDialogFragment.
         */
        const val DIALOG_NO_FRIEND_MESSAGE = 104
        const val DIALOG_REMOVING_CONFIRM_MEMBER = 100
        /**
         * A button value passed to and returned by the member dialog, distinct from the dialog ids
         * around it.
         */
        const val DIALOG_REMOVING_MEMBER_ACTION = 1
        const val DIALOG_FOLDER_NAME_MODIFY = 102
        const val DIALOG_DELETE_FOLDER_CONFIRM = 101
        const val DIALOG_LEAVE_FOLDER_CONFIRM = 103

        /**
         * The list parameters are optional; when they are absent or null, the fragment fetches its
         * data itself.
         */
        fun newInstance(groupId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, currentPageIndex: Int, filteringCategory: TruckConnectSpotCategory? = null, memberList: ArrayList<SpotShareGroupMemberListResult>? = null, spotList: ArrayList<SpotShareSpotData>? = null, partnerList: ArrayList<FriendData>? = null): SpotShareFolderFragment {
            val fragment = SpotShareFolderFragment()
            fragment.arguments = Bundle().apply {
                putInt(BUNDLE_KEY_GROUP_ID, groupId)
                putString(BUNDLE_KEY_GROUP_NAME, folderName)
                putBoolean(BUNDLE_KEY_IS_OWNER, isOwner)
                putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
                putStringArrayList(BUNDLE_KEY_OTHER_FOLDER_NAMES, otherFolderNames)
                putInt(BUNDLE_KEY_CURRENT_PAGE_INDEX, currentPageIndex)
                putSerializable(BUNDLE_KEY_FILTERING_CATEGORY, filteringCategory)
                putSerializable(BUNDLE_KEY_MEMBER_LIST_DATA, memberList)
                putSerializable(BUNDLE_KEY_SPOT_LIST_DATA, spotList)
                putSerializable(BUNDLE_KEY_FRIEND_DATA_LIST, partnerList)
            }
            return fragment
        }

        fun newInstanceWithAddMember(groupId: Int, folderName: String, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, addingFriendUserId: String, addingFriendName: String): SpotShareFolderFragment {
            // Forces the owner role and opens on tab index 1, the member tab, and adds the pending
            // addition to the arguments.
            val fragment = newInstance(groupId, folderName, true, ownerUserIconPath, otherFolderNames, 1)
            val bundle = fragment.arguments
            bundle?.putString(BUNDLE_KEY_ADDING_FRIEND_USER_ID, addingFriendUserId)
            bundle?.putString(BUNDLE_KEY_ADDING_FRIEND_NAME, addingFriendName)
            return fragment
        }

        fun newInstanceWithRemoveMember(groupId: Int, folderName: String, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, removingFriendSysazoId: String): SpotShareFolderFragment {
            // Same as the add variant, but queues one member's sysazoId for removal in
            // onViewCreated.
            val fragment = newInstance(groupId, folderName, true, ownerUserIconPath, otherFolderNames, 1)
            val bundle = fragment.arguments
            bundle?.putString(BUNDLE_KEY_REMOVING_FRIEND_SYSAZO_ID, removingFriendSysazoId)
            return fragment
        }
    }
}
