/*
 * Shows the community-spot top screen: a scrolling folder list built from two server results, the
 * group settings and the group list, fetched through CommunitySpotRequestFragmentHelper and handed
 * to CommunitySpotFolderListAdapter. Loading runs through onGotUserName, or through onResume after
 * an interrupted load: it checks for a registered user name, fetches the settings once, then pages
 * through the group list until a page comes back empty. The fetched lists, the selected folder and
 * the scroll position are kept in fields and in the saved instance state, so a rebuilt view can
 * refill the adapter without a request unless setNeedsUpdateForce was called. Tapping a folder
 * opens a detail dialog whose button leads to that folder's spot list, and the request button
 * opens a web page; both need a truck-pro member. The helper's start, completion and error
 * callbacks switch the view between loading, empty, list and error states.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupSettingResult
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.general.AlertDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.dialog.CommunitySpotFolderDetailDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestType
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.AbstractUserFirstRegisterCommonFragment
import com.sysazo.local.navitimetruck.ui.fragment.truckconnectcommon.UserImageEditorFragment
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.util.MemberUtils
import com.sysazo.util.SharingLocationPrefs

/**
 * みんなの地点トップ画面のフラグメント
 */
class CommunitySpotTopFragment : AbstractUserFirstRegisterCommonFragment(), CommunitySpotRequestFragmentInterface, CommunitySpotFolderListAdapter.FolderListListener,
        View.OnClickListener {

    /**
     * Keys for the arguments and the saved state; onCreate reads with the same keys that
     * newInstance and onSaveInstanceState write, so the pairs must stay equal.
     */
    companion object {
        private const val BUNDLE_KEY_SETTING_USER_NAME = "bundle_key_setting_user_name"
        private const val BUNDLE_KEY_SETTING_USER_IMAGE_URI = "bundle_key_setting_user_image_uri"
        private const val BUNDLE_KEY_SAVED_GROUP_SETTING_INFO = "bundle_key_saved_group_setting_info"
        private const val BUNDLE_KEY_SAVED_SELECTED_GROUP = "bundle_key_saved_selected_group"
        private const val BUNDLE_KEY_SAVED_FOLDER_LIST = "bundle_key_saved_folder_list"
        private const val BUNDLE_KEY_SAVED_FOLDER_LOADED_COUNT = "bundle_key_saved_folder_load_count"
        private const val BUNDLE_KEY_SAVED_SCROLL_POSITION = "bundle_key_saved_scroll_position"
        private const val BUNDLE_KEY_SAVED_SCROLL_OFFSET = "bundle_key_saved_scroll_offset"
        /**
         * Ids passed to showDialogFragment and matched in onClickDialogFragment to tell which
         * dialog a click came from.
         */
        const val DIALOG_FOLDER_DETAIL = 100
        const val DIALOG_NOT_REGISTER_USER_NAME = 101

        /**
         * Kept in the companion, so it is shared by every instance and outlives a recreated
         * fragment; setNeedsUpdateForce sets it and onGotUserName clears it after forcing
         * loadPage.
         */
        private var needsUpdateForce: Boolean = false

        const val TAG = "CommunitySpotTopFragment"
        const val JAPANESE_TAG = "みんなの地点トップ画面"

        /**
         * [CommunitySpotTopFragment]インスタンスの取得.
         *
         * @param settingUserImageUri 設定するユーザー画像URI
         * @param settingUserName 設定するユーザー名
         */
        fun newInstance(settingUserImageUri: Uri? = null, settingUserName: String? = null): CommunitySpotTopFragment {
            // Only non-null values are put, so onCreate reads null for an argument that was not
            // given.
            val fragment = CommunitySpotTopFragment()
            val bundle = Bundle()

            if (settingUserImageUri != null) {
                bundle.putParcelable(BUNDLE_KEY_SETTING_USER_IMAGE_URI, settingUserImageUri)
            }
            if (settingUserName != null) {
                bundle.putString(BUNDLE_KEY_SETTING_USER_NAME, settingUserName)
            }

            fragment.arguments = bundle
            return fragment
        }

        /** 必ず更新するようにセットする */
        fun setNeedsUpdateForce() {
            CommunitySpotTopFragment.needsUpdateForce = true
        }
    }

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String = JAPANESE_TAG

    override fun isLimitedWhileDrivingPage(): Boolean = true

    /**
     * The adapter reports taps back to onSelectItem through this fragment as its listener.
     */
    private val adapter = CommunitySpotFolderListAdapter(this)

    /**
     * Built lazily, on first use, with this fragment passed as both of its arguments.
     */
    private val requestHelper: CommunitySpotRequestFragmentHelper by lazy {
        CommunitySpotRequestFragmentHelper(this, this)
    }
    private lateinit var recyclerView: RecyclerView
    /**
     * Fetched at most once per load: searchFolderList requests it while it is null, before any
     * group-list page.
     */
    private var groupSettingInfo: ArrayList<CommunitySpotGroupSettingResult>? = null
    private var folderList: ArrayList<CommunitySpotGroupResult>? = null
    private var selectedGroupData: CommunitySpotGroupResult? = null
    /**
     * Offset sent with the next group-list request; it equals the number of items appended so far,
     * for example 45 after pages of 20, 20 and 5.
     */
    private var folderLoadedCount: Int = 0
    private var settingUserName: String? = null
    private var settingUserImageUri: Uri? = null
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var folderRequestButton: View
    private var scrollPosition: Int = 0
    private var scrollOffset: Int = 0
    /**
     * True from the first searchFolderList call until an empty page ends the paging; onPause and
     * onResume use it to spot a load that was cut short.
     */
    private var isFolderPaging: Boolean = false

    enum class DisplayStatus {
        LOADING, // ローディング中
        NORMAL, // 通常表示中
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            settingUserName = getString(BUNDLE_KEY_SETTING_USER_NAME)
            settingUserImageUri = getParcelable(BUNDLE_KEY_SETTING_USER_IMAGE_URI)
        }

        if (savedInstanceState != null) {
            // Restored lists let onGotUserName refill the adapter without a new request.
            groupSettingInfo = savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_GROUP_SETTING_INFO) as ArrayList<CommunitySpotGroupSettingResult>?
            selectedGroupData = savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_SELECTED_GROUP) as CommunitySpotGroupResult?
            folderList = savedInstanceState.getSerializable(BUNDLE_KEY_SAVED_FOLDER_LIST) as ArrayList<CommunitySpotGroupResult>?
            folderLoadedCount = savedInstanceState.getInt(BUNDLE_KEY_SAVED_FOLDER_LOADED_COUNT, 0)
            scrollPosition = savedInstanceState.getInt(BUNDLE_KEY_SAVED_SCROLL_POSITION, 0)
            scrollOffset = savedInstanceState.getInt(BUNDLE_KEY_SAVED_SCROLL_OFFSET, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.community_spot_top_fragment, container, false)

        recyclerView = view.findViewById(R.id.community_spot_folder_list_view)
        recyclerView.setHasFixedSize(true)
        // Scroll save and restore cast this to LinearLayoutManager with as?; another manager type
        // would make restore do nothing and save record position 0.
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        recyclerView.adapter = adapter
        loadingLayout = view.findViewById(R.id.community_spot_folder_loading_view)
        folderRequestButton = view.findViewById(R.id.community_spot_folder_request_button)
        folderRequestButton.setOnClickListener(this)

        val helper: ToolbarHelper? = setToolbar(view)
        helper?.setTitle(R.string.community_spot_top_title)
        helper?.getToolbar()?.visibility = View.VISIBLE

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val helper: ToolbarHelper? = setToolbar(view)
        helper?.setTitle(R.string.community_spot_top_title)
        helper?.getToolbar()?.visibility = View.VISIBLE
    }

    /**
     * The adapter is emptied first so both paths refill it from scratch. A forced update wins over
     * the cached lists; the cache is used only when both the group settings and the folder list
     * are non-null, otherwise everything is requested again.
     */
    override fun onGotUserName(userName: String, isNewRegister: Boolean) {
        adapter.clearItems()
        if (needsUpdateForce) {
            loadPage()
            needsUpdateForce = false
            return
        }

        folderList?.let { folderList ->
            groupSettingInfo?.let { setting ->
                setFolders(setting, folderList)
                restoreScrollPosition()
                return
            }
        }

        loadPage()
    }

    /**
     * Continues from the current folderLoadedCount and cached settings rather than restarting,
     * because searchFolderList resets neither.
     */
    override fun onRetryAction() {
        searchFolderList()
    }

    /**
     * Resets all paging state so the next searchFolderList fetches the settings anew and starts at
     * offset 0. A null user name is treated as a connection error and leaves the page.
     */
    private fun loadPage() {
        folderLoadedCount = 0
        groupSettingInfo = null
        folderList = null
        adapter.clearItems()
        context?.let {
            requestHelper.loadUserName { userName ->
                if (userName == null) {
                    TruckToast.show(activity, R.string.common_connection_error, TruckToast.Duration.LENGTH_SHORT)
                    mapActivity?.actionHandler?.backPage()
                    return@loadUserName
                }
                // An empty name means the user has not registered one: an alert is shown and the
                // page is left without requesting any folders.
                if (userName.length > 0) {
                    searchFolderList()
                } else {
                    val dialog: AlertDialogFragment = AlertDialogFragment.createBuilder()
                            .setTitleResId(R.string.community_spot_not_register_user_name_title)
                            .setMessageResId(R.string.community_spot_not_register_user_name_message)
                            .setPositiveResId(R.string.common_text_ok)
                            .create() as AlertDialogFragment
                    showDialogFragment(dialog, DIALOG_NOT_REGISTER_USER_NAME)
                    mapActivity?.actionHandler?.backPage()
                }
            }
        }
    }

    override fun onStartLoading(type: CommunitySpotRequestType) {
        showLoading(true)
    }

    /**
     * Settings and group-list requests chain into one another, so the indicator stays up for them;
     * setFolders hides it through onChangeLayout once the last page has arrived.
     */
    override fun onCompleteLoading(type: CommunitySpotRequestType) {
        if (type != CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_SETTING &&
                type != CommunitySpotRequestType.COMMUNITY_SPOT_GROUP_LIST) {
            showLoading(false)
        }
    }

    /**
     * Maps the display status onto showLoading.
     */
    private fun onChangeLayout(status: DisplayStatus) {
        when (status) {
            DisplayStatus.NORMAL -> showLoading(false)
            DisplayStatus.LOADING -> showLoading(true)
        }
    }

    /**
     * Uses the position and offset saved by saveScrollPosition or restored in onCreate.
     */
    private fun restoreScrollPosition() {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        layoutManager?.scrollToPositionWithOffset(scrollPosition, scrollOffset)
    }

    /**
     * The offset is the first visible child's top minus the padding: if item 3 shows with its top
     * at -30px and paddingTop is 0, position 3 and offset -30 are kept, which
     * scrollToPositionWithOffset reproduces. With no children the offset becomes minus the
     * padding.
     */
    private fun saveScrollPosition() {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        scrollPosition = layoutManager?.findFirstVisibleItemPosition() ?: 0
        val itemView = recyclerView.getChildAt(0)
        scrollOffset = (itemView?.top ?: 0) - recyclerView.paddingTop
    }

    /**
     * Each page is appended and the count advanced; any non-empty page triggers another request,
     * so paging stops only on an empty page. Pages of 20, 20, 5 and 0 send four requests at
     * offsets 0, 20, 40 and 45, then show 45 folders.
     */
    private fun searchFolderList() {
        isFolderPaging = true
        // Local copy, captured by the callback, keeps the non-null settings for setFolders even if
        // the field changes meanwhile.
        val groupSettingInfo = groupSettingInfo
        if (groupSettingInfo != null) {
            requestHelper.requestGroupList(folderLoadedCount) {
                if (folderList == null) {
                    folderList = arrayListOf()
                }
                folderList?.addAll(it)
                folderLoadedCount += it.size
                if (it.size > 0) {
                    searchFolderList()
                } else {
                    isFolderPaging = false
                    folderList?.let {
                        setFolders(groupSettingInfo, it)
                    }
                    restoreScrollPosition()
                }
            }
        } else {
            // After storing the settings, the recursive call takes the paging branch above.
            requestHelper.requestGroupSetting {
                this.groupSettingInfo = it
                searchFolderList()
            }
        }
    }

    /**
     * If either list is null, nothing changes and the loading state is left as it was.
     */
    private fun setFolders(groupSettingInfo: ArrayList<CommunitySpotGroupSettingResult>?, groupInfo: ArrayList<CommunitySpotGroupResult>?) {
        if (groupSettingInfo == null) {
            return
        }
        if (groupInfo == null) {
            return
        }

        adapter.setItems(groupSettingInfo, groupInfo)
        recyclerView.visibility = View.VISIBLE
        onChangeLayout(DisplayStatus.NORMAL)
    }

    override fun onAddSearch() {
        searchFolderList()
    }

    /**
     * Keeps the indicator only while another request is still in flight.
     */
    override fun onAddConnectionError(type: CommunitySpotRequestType, onRetryAction: Runnable) {
        showLoading(requestHelper.isRequesting())
    }

    /**
     * Hiding has two outcomes: an empty adapter shows the no-result state, otherwise the list. The
     * request button is hidden only while loading.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            recyclerView.visibility = View.GONE
            folderRequestButton.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            if (adapter.itemCount <= 0) {
                recyclerView.visibility = View.GONE
                folderRequestButton.visibility = View.VISIBLE
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            } else {
                recyclerView.visibility = View.VISIBLE
                folderRequestButton.visibility = View.VISIBLE
                loadingLayout.changeState(LoadingLayout.State.GONE)
            }
        }
    }

    /**
     * Only the folder request button is given this listener. Non-pro members get the introduction
     * dialog and no request is sent; otherwise the returned url and html open in a web view.
     */
    override fun onClick(v: View?) {
        val context = context ?: return
        if (!MemberUtils.isTruckPro(context)) {
            mapActivity?.actionHandler?.showIntroductionDialog(InductionType.COMMUNITY_SPOT, null)
            return
        }

        requestHelper.requestFolderAddRequest { url, html ->
            mapActivity?.actionHandler?.showWebViewPage(null, url, html)
        }
    }

    /**
     * Acts only on the folder detail dialog's button with id 1; it opens the folder stored by
     * onSelectItem, which survives recreation through the saved state, and logs its group name.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, dialogId: Int, clickButtonId: Int) {
        super.onClickDialogFragment(dialog, dialogId, clickButtonId)
        val context = context ?: return

        if (dialogId == DIALOG_FOLDER_DETAIL
                && dialog is CommunitySpotFolderDetailDialogFragment
                && clickButtonId == 1) {

            if (!MemberUtils.isTruckPro(context)) {
                mapActivity?.actionHandler?.showIntroductionDialog(InductionType.COMMUNITY_SPOT, null)
                return
            }

            selectedGroupData?.let { data ->
                mapActivity?.truckConnectActionHandler?.showCommunitySpotList(data)
                TruckAnalytics.CommunitySpotAnalytics.logFolder(data.groupName)
            }
        }
    }

    override fun onConnectionError(type: CommunitySpotRequestType, message: String?, onRetryAction: Runnable) {
        if (context == null) return
        // Folder-add failures only hide loading and show a toast, falling back to a fixed text
        // when the message is null; other request types may leave the page.
        if (type == CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST) {
            showLoading(false)
            val errorText: String = message ?: getString(R.string.community_spot_folder_add_request_fault_message)
            TruckToast.show(activity, errorText, TruckToast.Duration.LENGTH_SHORT)
        } else {
            showLoading(false)
            if (message != null) {
                TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
                // Returns whenever backPage yields a non-null value; otherwise, and whenever the
                // message is null, the loading layout shows a connection error with the retry
                // action.
                val isPop = mapActivity?.actionHandler?.backPage()
                if (isPop != null) {
                    return
                }
            }
            loadingLayout.visibility = View.VISIBLE
            SharingLocationPrefs.showConnectionError(loadingLayout, onRetryAction)
        }
    }

    override fun getSettingUserName(): String? {
        return settingUserName
    }

    override fun getSettingUserImageUri(): Uri? {
        return settingUserImageUri
    }

    override fun onContentsError(type: CommunitySpotRequestType, errorData: ContentsErrorValue?) {
        // Folder-add failures get a toast; other types show the contents-error state, with the
        // server's title and message when errorData is present.
        if (type == CommunitySpotRequestType.COMMUNITY_SPOT_FOLDER_ADD_REQUEST) {
            showLoading(false)
            context?.let {
                val message = errorData?.message ?: getString(R.string.community_spot_folder_add_request_fault_message)
                TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
            }
        } else {
            showLoading(false)
            loadingLayout.visibility = View.VISIBLE
            errorData?.let { errorData ->
                loadingLayout.setContentsErrorText(errorData.title, errorData.message)
            }
            loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR)
        }
    }

    override fun onSelectItem(item: CommunitySpotGroupResult) {
        // Stored before the dialog opens because onClickDialogFragment receives only the dialog
        // and ids, not the folder.
        selectedGroupData = item
        showDialogFragment(CommunitySpotFolderDetailDialogFragment.newInstance(item), DIALOG_FOLDER_DETAIL)
    }

    override fun getUserImageEditorFrom(): UserImageEditorFragment.FromPage {
        return UserImageEditorFragment.FromPage.CommunitySpot
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here can leave isFolderPaging true with a partial list, which the next line
        // handles.
        requestHelper.cancel()
        // A partly loaded folder list is dropped so the pages are fetched again on return.
        if (isFolderPaging) folderList = null
        // Saved on every pause so a later restoreScrollPosition returns to the same place.
        saveScrollPosition()
    }

    override fun onResume() {
        super.onResume()
        // The load cut short by onPause starts again. Posted, so that a view built anew loads
        // through onGotUserName first.
        view?.post { if (isFolderPaging && folderList == null && !requestHelper.isRequesting()) loadPage() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The lists and selected folder are stored for onCreate; isFolderPaging is not saved, so
        // after recreation only the cached lists decide whether onGotUserName reloads.
        super.onSaveInstanceState(outState)
        outState.putSerializable(BUNDLE_KEY_SAVED_GROUP_SETTING_INFO, groupSettingInfo)
        outState.putSerializable(BUNDLE_KEY_SAVED_SELECTED_GROUP, selectedGroupData)
        outState.putSerializable(BUNDLE_KEY_SAVED_FOLDER_LIST, folderList)
        outState.putSerializable(BUNDLE_KEY_SAVED_FOLDER_LOADED_COUNT, folderLoadedCount)
        outState.putInt(BUNDLE_KEY_SAVED_SCROLL_POSITION, scrollPosition)
        outState.putInt(BUNDLE_KEY_SAVED_SCROLL_OFFSET, scrollOffset)
    }
}
