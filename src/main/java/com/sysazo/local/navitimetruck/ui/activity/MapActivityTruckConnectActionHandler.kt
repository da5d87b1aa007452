/*
 * Opens Truck-Connect pages on behalf of MapActivity. Each show method builds a fragment through
 * its factory and pushes it onto the activity's contents page controller, using either addPage or
 * addPageClearTop. Many methods first ask isShown and do nothing if a page of that type is already
 * visible; the rest push unconditionally. The spot search entries wrap their context in
 * SpotSearchOptions so the search page knows which flow gets the result. The tutorial page and one
 * friends-manage path go through the activity's own actionHandler instead of the controller.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.content.Context
import android.net.Uri
import com.sysazo.consts.ResultReturnType
import com.sysazo.consts.TruckConnectTutorialParameter.FromSent
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionPage
import com.sysazo.consts.TruckConnectTutorialParameter.FunctionType
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.SpotShareGroupMemberListResult
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.CommunitySpotSearchValue
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.contents.url.builder.IntroductionFunctionBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotEditFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotEditPointSelectMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotListFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotListMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendCodeInputFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendQrCodeReadFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendRequestConfirmFragment
import com.sysazo.local.navitimetruck.ui.fragment.friendsmanage.FriendsManageFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.FriendsLocationMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.ShareFriendSelectListFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.ShareLocationTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogManager
import com.sysazo.local.navitimetruck.ui.fragment.sharelog.ShareLogSharableFriendListFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.CommunitySpotCategorySelectFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareAddSpotFolderSelectFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFolderFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFriendSelectFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareSpotCategoryFilterFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareSpotCategorySelectFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareSpotEditFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareSpotEditPointSelectMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.UserImageEditorFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import java.util.ArrayList
import java.util.Date

/**
 * Truck-Connectに関するページ制御ハンドラ。
 */
class MapActivityTruckConnectActionHandler(private val mapActivity: MapActivity) {
    /**
     * Read once when the handler is built and used by every method here. If the activity later
     * assigns a different contentsPageController, this handler keeps pushing pages to the old one.
     */
    private var mContentsPageController = mapActivity.contentsPageController

    /**
     * 共有履歴キャッシュをクリア
     */
    fun clearShareLogCache() {
        // Clears the ShareLogManager cache first. The map fragment's truck log cache is cleared
        // only when MapFragmentHelper.find returns a fragment; with null, the safe call skips that
        // step.
        ShareLogManager.clearShareLogCache()
        MapFragmentHelper.find(mapActivity)?.clearShareLogTruckLogCache()
    }

    /**
     * 位置情報共有トップがすでに表示されていたらリロード
     */
    fun refreshShareLocationTopIfShown() {
        // Reloads only a page that is already visible, so nothing opens when the top is not shown.
        // The replacement gets null friend lists, mapMode 0, no resume expiry and sharingSetting
        // false, whatever the visible page held.
        if (mContentsPageController.isShown(ShareLocationTopFragment::class.java)) {
            mContentsPageController.addPageClearTop(
                ShareLocationTopFragment.newInstance(null, null, 0, null, false)
            )
        }
    }

    /**
     * resultReturnSearchData has a default but withoutOpenMap after it does not. A caller that
     * relies on the default must therefore pass withoutOpenMap by name.
     */
    fun showCommunitySpotCategorySelect(fromFavoritePoint: Boolean, fromSpotData: CommunitySpotData?, toSpotData: CommunitySpotData?, existsSpotList: ArrayList<CommunitySpotData>, groupData: CommunitySpotGroupResult, resultReturnSearchData: SpotSearchOptions? = null, withoutOpenMap: Boolean) {
        mContentsPageController.addPageClearTop(
            CommunitySpotCategorySelectFragment.newInstance(fromFavoritePoint, fromSpotData, toSpotData, existsSpotList, groupData, resultReturnSearchData, withoutOpenMap)
        )
    }

    /**
     * clearTop defaults to true, so existing callers get addPageClearTop. Passing false keeps the
     * current pages and uses addPage.
     */
    fun showCommunitySpotEdit(fromFavoritePoint: Boolean,
                              communitySpotData: CommunitySpotData?, editCommunitySpotData: CommunitySpotData?,
                              existsSpotList: ArrayList<CommunitySpotData>, groupData: CommunitySpotGroupResult,
                              callBackInfo: SpotSearchOptions? = null, withoutOpenMap: Boolean, clearTop: Boolean = true) {
        val fragment = CommunitySpotEditFragment.newInstance(fromFavoritePoint, communitySpotData, editCommunitySpotData, existsSpotList, groupData, callBackInfo, withoutOpenMap)
        if (clearTop) {
            mContentsPageController.addPageClearTop(fragment)
        } else {
            mContentsPageController.addPage(fragment)
        }
    }

    /**
     * Same push choice as showCommunitySpotEdit. clearTop true goes through addPageClearTop and
     * false through addPage, with the same argument order passed to the factory.
     */
    fun showCommunitySpotEditPointSelectMap(fromFavoritePoint: Boolean, communitySpotData: CommunitySpotData?, communitySpotEditData: CommunitySpotData?, existsSpotList: ArrayList<CommunitySpotData>, groupData: CommunitySpotGroupResult, callBackInfo: SpotSearchOptions? = null, withoutOpenMap: Boolean, clearTop: Boolean = true) {
        val fragment = CommunitySpotEditPointSelectMapFragment.newInstance(fromFavoritePoint, communitySpotData, communitySpotEditData, existsSpotList, groupData, callBackInfo, withoutOpenMap)
        if (clearTop) {
            mContentsPageController.addPageClearTop(fragment)
        } else {
            mContentsPageController.addPage(fragment)
        }
    }

    /**
     * When the list page is already shown, nothing happens. In that case updated = true is not
     * passed on to the visible page.
     */
    fun showCommunitySpotList(groupData: CommunitySpotGroupResult, updated: Boolean = false) {
        if (!mContentsPageController.isShown(CommunitySpotListFragment::class.java)) {
            mContentsPageController.addPageClearTop(CommunitySpotListFragment.newInstance(groupData, updated))
        }
    }

    /**
     * The spot list is handed to the map page as given. A repeated call while the map is visible
     * is ignored, even with a different list.
     */
    fun showCommunitySpotListMap(groupData: CommunitySpotGroupResult, spotList: ArrayList<CommunitySpotData>) {
        if (!mContentsPageController.isShown(CommunitySpotListMapFragment::class.java)) {
            mContentsPageController.addPageClearTop(CommunitySpotListMapFragment.newInstance(groupData, spotList))
        }
    }

    fun showCommunitySpotSearchTop(groupData: CommunitySpotGroupResult, existsSpotList: ArrayList<CommunitySpotData>) {
        // The options tell the search page to return its pick as a community spot addition. For
        // example, groupData G and existsSpotList [s1] become type COMMUNITY_SPOT_ADD with data
        // CommunitySpotSearchValue(G, [s1]).
        val searchData = SpotSearchOptions().apply {
            resultReturnSearchData.type = ResultReturnType.COMMUNITY_SPOT_ADD
            resultReturnSearchData.data = CommunitySpotSearchValue(groupData, existsSpotList)
        }

        // The search page uses addPage rather than addPageClearTop, so the pages beneath it stay
        // in place for the returned result.
        if (!mContentsPageController.isShown(SpotSearchTopFragment::class.java)) {
            mContentsPageController.addPage(SpotSearchTopFragment.newInstance(searchData))
        }
    }

    /**
     * groupPath and referTutorial are both optional and go unchanged into
     * CommunitySpotTopFragment.newInstance.
     */
    fun showCommunitySpotTop(groupPath: Uri? = null, referTutorial: String? = null) {
        if (!mContentsPageController.isShown(SpotSearchTopFragment::class.java)) {
            mContentsPageController.addPageClearTop(CommunitySpotTopFragment.newInstance(groupPath, referTutorial))
        }
    }

    /**
     * Pushed with addPage and without arguments. A second request while the input page is visible
     * is dropped.
     */
    fun showFriendCodeInputFragment() {
        if (!mContentsPageController.isShown(FriendCodeInputFragment::class.java)) {
            mContentsPageController.addPage(FriendCodeInputFragment.instance())
        }
    }

    /**
     * The callback is handed to the new reader page. If a reader is already shown, this callback
     * is not attached to anything.
     */
    fun showFriendQrCodeReaderFragment(callBack: FriendQrCodeReadFragment.Companion.Callback) {
        if (!mContentsPageController.isShown(FriendQrCodeReadFragment::class.java)) {
            mContentsPageController.addPage(FriendQrCodeReadFragment.instance(callBack))
        }
    }

    fun showFriendRequestConfirmFragment(friendUserId: String, requestCode: String, displayName: String) {
        // An empty requestCode opens nothing and gives no feedback; the same happens if a confirm
        // page is already visible.
        if (requestCode.isNotEmpty() && !mContentsPageController.isShown(FriendRequestConfirmFragment::class.java)) {
            mContentsPageController.addPage(FriendRequestConfirmFragment.instance(friendUserId, requestCode, displayName))
        }
    }

    /**
     * The friends list is passed as is. No page opens while a friends location map is already
     * shown.
     */
    fun showFriendsLocationMap(friends: ArrayList<FriendData>) {
        if (!mContentsPageController.isShown(FriendsLocationMapFragment::class.java)) {
            mContentsPageController.addPage(FriendsLocationMapFragment.newInstance(friends))
        }
    }

    fun showFriendsManageClearTop(groupPath: Uri? = null, referTutorial: String? = null) {
        // Has no isShown check: each call pushes a fresh manage page with addPageClearTop,
        // carrying the optional group path and tutorial reference.
        mContentsPageController.addPageClearTop(FriendsManageFragment.instance(groupPath, referTutorial))
    }

    fun showFriendsManageFragment(clearTop: Boolean) {
        // The whole method is skipped when a manage page is visible, even with clearTop true, so
        // pages are closed only if a new manage page is about to be added.
        if (!mContentsPageController.isShown(FriendsManageFragment::class.java)) {
            if (clearTop) {
                // Closes pages through the activity's actionHandler, then adds the page with a
                // plain addPage onto the emptied stack.
                mapActivity.actionHandler.closeAllContentsPage()
            }
            mContentsPageController.addPage(FriendsManageFragment.instance())
        }
    }

    fun showShareLocationSelectFriends(
        sysazoFriendList: ArrayList<FriendData>?,
        friendGroupList: ArrayList<FriendData>?,
        selectedFriendUserIdList: ArrayList<String>?,
        sharingExpireTimeWhenResume: Date?
    ) {
        // All four arguments may be null and are forwarded unchanged. This page is opened only
        // when no friend select list is already visible.
        if (!mContentsPageController.isShown(ShareFriendSelectListFragment::class.java)) {
            mContentsPageController.addPage(ShareFriendSelectListFragment.newInstance(sysazoFriendList, friendGroupList, selectedFriendUserIdList, sharingExpireTimeWhenResume))
        }
    }

    fun showShareLocationTop(sysazoFriendList: ArrayList<FriendData>?, friendGroupList: ArrayList<FriendData>?, mapMode: Int, sharingExpireDateTimeWhenResume: Date? = null, sharingSetting: Boolean) {
        // sharingExpireDateTimeWhenResume has a default but sharingSetting after it does not, so
        // sharingSetting must be named to use that default. The overload at the end of the class
        // is the one a call with no list arguments resolves to.
        mContentsPageController.addPageClearTop(ShareLocationTopFragment.newInstance(sysazoFriendList, friendGroupList, mapMode, sharingExpireDateTimeWhenResume, sharingSetting))
    }

    fun showShareLogShareManage(logInfo: ShareLogCustomLogInfo) {
        // The log info is forwarded to the sharable friend list. A second request while that list
        // is visible does nothing.
        if (!mContentsPageController.isShown(ShareLogSharableFriendListFragment::class.java)) {
            mContentsPageController.addPage(ShareLogSharableFriendListFragment.newInstance(logInfo))
        }
    }

    fun showSpotShareAddSpotFolderSelectFragment(spotData: SpotShareSpotData) {
        // Pushed with addPageClearTop without an isShown check, so it opens whatever is already on
        // screen.
        mContentsPageController.addPageClearTop(SpotShareAddSpotFolderSelectFragment.newInstance(spotData))
    }

    fun showSpotShareFolder(folderId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, startIndex: Int = 0, displayCategory: TruckConnectSpotCategory? = null, frontPageMemberList: ArrayList<SpotShareGroupMemberListResult>? = null, frontPageSpotList: ArrayList<SpotShareSpotData>? = null, frontPageNotSharedFriendList: ArrayList<FriendData>? = null) {
        // Every argument after otherFolderNames has a default: startIndex 0 and null for the
        // category and the three front-page lists.
        mContentsPageController.addPageClearTop(
            SpotShareFolderFragment.newInstance(folderId, folderName, isOwner, ownerUserIconPath, otherFolderNames, startIndex, displayCategory, frontPageMemberList, frontPageSpotList, frontPageNotSharedFriendList)
        )
    }

    fun showSpotShareFolderWithAddMember(folderId: Int, folderName: String, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, addingFriendUserId: String, addingFriendName: String) {
        // Uses the dedicated add-member factory. The friend's user id and name are passed with the
        // folder details; isOwner and the front-page lists are not passed.
        mContentsPageController.addPageClearTop(
            SpotShareFolderFragment.newInstanceWithAddMember(folderId, folderName, ownerUserIconPath, otherFolderNames, addingFriendUserId, addingFriendName)
        )
    }

    fun showSpotShareFolderWithRemoveMember(folderId: Int, folderName: String, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, removingFriendSysazoId: String) {
        // The remove-member counterpart identifies the friend by removingFriendSysazoId rather
        // than a user id and name pair.
        mContentsPageController.addPageClearTop(
            SpotShareFolderFragment.newInstanceWithRemoveMember(folderId, folderName, ownerUserIconPath, otherFolderNames, removingFriendSysazoId)
        )
    }

    fun showSpotShareFriendSelect(folderId: Int, folderName: String, ownerUserIconPath: String, otherFolderNames: ArrayList<String>, friendList: ArrayList<FriendData>, selectedFriendIdList: ArrayList<String>) {
        // Counts friends not yet in the folder, only to decide whether the select page is worth
        // opening. For example, friends [A, B, C] with selected ids [B] give [A, C], so the page
        // opens. Friends [A, B] with selected [A, B] give an empty list, and a short toast appears
        // instead.
        val selectableFriendList = ArrayList<FriendData>()
        for (friend in friendList) {
            if (!selectedFriendIdList.contains(friend.friendUserId)) {
                selectableFriendList.add(friend)
            }
        }
        if (selectableFriendList.isNotEmpty()) {
            if (!mContentsPageController.isShown(SpotShareFriendSelectFragment::class.java)) {
                // The page gets the full friendList and selectedFriendIdList, not the filtered
                // selectableFriendList, so any exclusion is left to the fragment.
                mContentsPageController.addPage(SpotShareFriendSelectFragment.newInstance(folderId, folderName, ownerUserIconPath, otherFolderNames, friendList, selectedFriendIdList))
            }
        } else {
            // Also reached when friendList itself is empty. The toast shows even if a select page
            // is currently visible.
            TruckToast.show(mapActivity, R.string.spot_share_member_adding_no_friends_alert_title, TruckToast.Duration.LENGTH_SHORT)
        }
    }

    fun showSpotShareSpotCategoryFilter(
        spotList: ArrayList<SpotShareSpotData>?, folderId: Int, folderName: String,
        isOwner: Boolean, ownerUserIconPath: String, frontPageFolderNameList: ArrayList<String>?,
        frontPageMemberList: ArrayList<SpotShareGroupMemberListResult>?, notSharedFriendList: ArrayList<FriendData>?
    ) {
        // The spot list, folder name list, member list and not-shared list may all be null and are
        // forwarded unchanged.
        mContentsPageController.addPageClearTop(SpotShareSpotCategoryFilterFragment.newInstance(spotList, folderId, folderName, isOwner, ownerUserIconPath, frontPageFolderNameList, frontPageMemberList, notSharedFriendList))
    }

    fun showSpotShareSpotCategorySelect(
        fromFavoritePoint: Boolean, fromSpotData: SpotShareSpotData?, toSpotData: SpotShareSpotData?, folderId: Int,
        folderName: String, isOwner: Boolean, ownerUserIconPath: String,
        otherFolderNames: ArrayList<String>, editorName: String, withoutOpenMap: Boolean
    ) {
        // fromSpotData and toSpotData are both nullable and reach the category select page in that
        // order. The folder context is passed along with them.
        mContentsPageController.addPageClearTop(
            SpotShareSpotCategorySelectFragment.newInstance(fromFavoritePoint, fromSpotData, toSpotData, folderId, folderName, isOwner, ownerUserIconPath, otherFolderNames, editorName, withoutOpenMap)
        )
    }

    /**
     * newSpotData defaults to spotShareSpotData, so unless a caller passes one, the edit page
     * receives the same reference as both the original and the new spot.
     */
    fun showSpotShareSpotEdit(
        fromFavoritePoint: Boolean, spotShareSpotData: SpotShareSpotData?, folderId: Int, folderName: String,
        isOwner: Boolean, ownerUserIconPath: String, otherFolderNames: ArrayList<String>,
        editorName: String, withoutOpenMap: Boolean, newSpotData: SpotShareSpotData? = spotShareSpotData
    ) {
        mContentsPageController.addPageClearTop(
            SpotShareSpotEditFragment.newInstance(fromFavoritePoint, spotShareSpotData, newSpotData, folderId, folderName, isOwner, ownerUserIconPath, otherFolderNames, editorName, withoutOpenMap)
        )
    }

    fun showSpotShareSpotEditPointSelectMap(
        fromFavoritePoint: Boolean, spotShareSpotData: SpotShareSpotData?, editSpotData: SpotShareSpotData?,
        folderId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String,
        otherFolderNames: ArrayList<String>, editorName: String, withoutOpenMap: Boolean
    ) {
        // spotShareSpotData and editSpotData go to the point select map in that order, after
        // fromFavoritePoint.
        mContentsPageController.addPageClearTop(
            SpotShareSpotEditPointSelectMapFragment.newInstance(fromFavoritePoint, spotShareSpotData, editSpotData, folderId, folderName, isOwner, ownerUserIconPath, otherFolderNames, editorName, withoutOpenMap)
        )
    }

    fun showSpotShareSpotSearchTop(folderId: Int, folderName: String, isOwner: Boolean, ownerUserIconPath: String, otherFolderNameList: ArrayList<String>?, existsSpotList: ArrayList<SpotShareSpotData>?) {
        // Marks returned search results as SPOT_SHARE. The whole folder context is bundled into
        // SpotShareSpotSearchValue so the search page can hand it back with the chosen spot.
        val searchData = SpotSearchOptions().apply {
            resultReturnSearchData.type = ResultReturnType.SPOT_SHARE
            resultReturnSearchData.data = SpotShareSpotSearchValue(folderId, folderName, isOwner, ownerUserIconPath, otherFolderNameList, existsSpotList)
        }

        // As with the community search, addPage keeps the folder pages below the search page, and
        // nothing opens while a search top is already shown.
        if (!mContentsPageController.isShown(SpotSearchTopFragment::class.java)) {
            mContentsPageController.addPage(SpotSearchTopFragment.newInstance(searchData))
        }
    }

    fun showSpotShareTop() {
        // No arguments and no isShown check; the top is always pushed with addPageClearTop.
        mContentsPageController.addPageClearTop(SpotShareTopFragment.newInstance())
    }

    fun showTruckConnectTutorialWebViewFragment(context: Context, fromSent: FromSent?, functionType: FunctionType) {
        // The URL is built for FunctionPage.TRUCK_CONNECT from the given context, an optional
        // fromSent and functionType. It opens through the activity's web view handler, not through
        // the page controller.
        val builder = IntroductionFunctionBuilder(context, FunctionPage.TRUCK_CONNECT, fromSent, functionType)
        val url = builder.buildUrl().toString()
        mapActivity.actionHandler.showWebViewPage(url)
    }

    fun showUserImageEditFromEditor(fromPage: UserImageEditorFragment.FromPage, imageUri: Uri, userName: String) {
        // fromPage, imageUri and userName are forwarded. A request while an image editor is
        // visible is ignored.
        if (!mContentsPageController.isShown(UserImageEditorFragment::class.java)) {
            mContentsPageController.addPage(UserImageEditorFragment.newInstance(fromPage, imageUri, userName))
        }
    }

    fun showShareLocationTop(sharingSetting: Boolean = false) {
        // Same page as the five-argument overload, but with null lists, mapMode 0 and no expiry.
        // Only sharingSetting is chosen, and it defaults to false.
        mContentsPageController.addPageClearTop(ShareLocationTopFragment.newInstance(null, null, 0, null, sharingSetting))
    }
}
