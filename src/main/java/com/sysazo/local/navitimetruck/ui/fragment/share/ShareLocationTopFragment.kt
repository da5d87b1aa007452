/*
 * Shows a location-sharing screen as a two-tab pager: one page for the user's own sharing, one for
 * friends' locations. The friend list comes from the arguments, from saved state, or from a POST
 * request. Once the list is known, createPages builds both pages, wires the tabs and hides the
 * loading layout. Pages report when they start and stop loading, and the refresh menu item stays
 * hidden until every page has finished. A refresh asks the map activity to open this screen again.
 * Dialogs opened through showDialog send their click result back to a one-shot callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.share

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.viewpager.widget.ViewPager

import com.sysazo.contents.action.share.ShareNotificationHelper
import com.sysazo.contents.data.gson.truckConnect.FriendData
import com.sysazo.contents.data.gson.truckConnect.FriendListConnectionResult
import com.sysazo.contents.url.builder.FriendManageListUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.share.page.FriendsLocationSharePage
import com.sysazo.local.navitimetruck.ui.fragment.share.page.MyLocationSharePage
import com.sysazo.local.navitimetruck.ui.fragment.share.page.OnShareLocationPageStatusListener
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.SmoothIndicatorTabHost
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.share.UserImageUtils
import com.sysazo.util.SharingLocationPrefs
import com.sysazo.util.AnyBundleSink

import java.util.Date

import logging.AppLog

/**
 * Also serves as the status listener for both pages, so their loading start and finish events
 * arrive here.
 */
class ShareLocationTopFragment : BaseFragment(), OnShareLocationPageStatusListener {

    /**
     * Receives the click from a dialog opened through showDialog. It is called at most once and
     * then cleared.
     */
    interface ShareLocationPageDialogCallback {
        fun onClickDialogFragment(baseDialogFragment: BaseDialogFragment?, requestCode: Int, which: Int)
    }

    private var loadingLayout: LoadingLayout? = null
    private var refreshMenuItem: MenuItem? = null
    /**
     * Set from the arguments in onCreate, then replaced by saved state or a fetched result. When
     * it is non-null, onViewCreated builds the pages without a request.
     */
    private var friendList: ArrayList<FriendData>? = null
    /**
     * Comes only from the arguments. It is handed to MyLocationSharePage and to the refresh
     * request, but it is not written to saved state.
     */
    private var selectedFriends: ArrayList<FriendData>? = null
    private var mainLayout: View? = null
    /**
     * Holds the my-location page at index 0 and the friends page at index 1. It is cleared each
     * time the pages are rebuilt.
     */
    private val pages = ArrayList<Page>(2)
    private var pager: ViewPager? = null
    /**
     * Holds the pages that are still loading. remove drops one entry, so a page that reported a
     * start twice needs two finishes before the refresh item returns.
     */
    private val loadingPages = ArrayList<Page>()
    private var myLocationSharePage: MyLocationSharePage? = null
    private var friendsLocationSharePage: FriendsLocationSharePage? = null
    private var callback: ShareLocationPageDialogCallback? = null
    private var offTimer: Date? = null
    private var initialPageIndex = 0
    private var needStartDialog = false
    /**
     * Tracks the open dialog so that onRemoveView can dismiss it.
     */
    private var showDialog: BaseDialogFragment? = null
    /**
     * Assigned here only from saved state, then passed to MyLocationSharePage.
     */
    private var isSettingOpened = false

    /**
     * Forwards the click to the stored callback and clears it, so each showDialog call yields one
     * delivery. Clearing showDialog stops onRemoveView from dismissing a dialog that is already
     * closed.
     */
    override fun onClickDialogFragment(dialog: BaseDialogFragment, requestCode: Int, which: Int) {
        AppLog.debug("onClickDialogFragment: $requestCode,$which")
        super.onClickDialogFragment(dialog, requestCode, which)
        callback?.run {
            onClickDialogFragment(dialog, requestCode, which)
            this@ShareLocationTopFragment.callback = null
        }
        showDialog = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.share_location_top_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The saved keys are read only when the friends list key is present, because
        // onSaveInstanceState writes them only when friendList is non-null. With no saved list,
        // the values from onCreate stay and the list is fetched again.
        savedInstanceState?.takeIf { it.containsKey(BUNDLE_KEY_SAVED_FRIENDS_LIST) }?.run {
            friendList = getSerializable(BUNDLE_KEY_SAVED_FRIENDS_LIST) as? ArrayList<FriendData>
            initialPageIndex = getInt(BUNDLE_KEY_SAVED_PAGE_INDEX)
            offTimer = getSerializable(BUNDLE_KEY_SAVED_OFF_TIMER) as? Date
            needStartDialog = getBoolean(BUNDLE_KEY_SAVED_IS_RELOAD)
            isSettingOpened = getBoolean(BUNDLE_KEY_SAVED_IS_SETTING_OPENED)
        }
        val toolbar = setToolbar(view)?.run {
            setTitle(R.string.share_location_top_title)
            this.toolbar
        }
        setHasOptionsMenu(true)
        toolbar?.inflateMenu(R.menu.menu_share_location_refresh)
        refreshMenuItem = toolbar?.menu?.findItem(R.id.share_location_refresh)
        // Every toolbar item goes to onOptionsItemSelected, which treats any item as a refresh.
        toolbar?.setOnMenuItemClickListener(this@ShareLocationTopFragment::onOptionsItemSelected)
        mainLayout = view.findViewById(R.id.share_location_main_body)
        loadingLayout = view.findViewById(R.id.share_location_loading_layout)
        pager = view.findViewById(R.id.pager)
        // With a known list the pages are built at once. Otherwise a request starts, but only if
        // the fragment still has a context.
        friendList?.let {
            createPages(view, it)
        } ?: context?.run {
            val builder = FriendManageListUrlBuilder(this)
            val listRequest = GsonRequest.createPostInstance(
                context,
                builder.buildUrl(),
                FriendListConnectionResult::class.java
            )
            listRequest.setRequestListener(object : GsonRequest.GsonListener<FriendListConnectionResult> {
                override fun onCancel() {}

                override fun onContentsFail(errorValue: ContentsErrorValue?) {
                    loadingLayout?.changeState(LoadingLayout.State.CONTENTS_ERROR)
                }

                override fun onStartRequest() {
                    showLoading(true)
                }

                // A response that arrives after the fragment is detached is dropped. On success,
                // the list is stored in friendList so that a later save keeps it, and no refetch
                // is needed.
                override fun onComplete(response: FriendListConnectionResult) {
                    context ?: return
                    if (response.isSuccess && isAdded) {
                        val friendData = response.result.friends
                        createPages(view, friendData)
                        ShareNotificationHelper.obtain(requireContext()).replaceFriends(friendData)
                        friendList = friendData
                    } else {
                        // The retry action restarts the same request object, which reuses this
                        // listener.
                        SharingLocationPrefs.showConnectionError(loadingLayout) { listRequest.start(context) }
                    }
                }

                override fun onHttpFail(status: HttpErrorStatus?) {
                    SharingLocationPrefs.showConnectionError(loadingLayout) { listRequest.start(context) }
                }
            })
            listRequest.start(this)
        }
    }

    /**
     * Each call makes new page objects and a new adapter. The page order sets the tab indices used
     * by onPageSelected and initialPageIndex.
     */
    private fun createPages(view: View?, friendList: ArrayList<FriendData>) {
        pages.clear()
        myLocationSharePage = MyLocationSharePage(
            this, friendList, selectedFriends,
            offTimer,
            needStartDialog,
            isSettingOpened,
            this
        )
        friendsLocationSharePage = FriendsLocationSharePage(this, friendList, this)
        myLocationSharePage?.run { pages.add(this) }
        friendsLocationSharePage?.run { pages.add(this) }
        // The limit equals the page count, 2, so both pages stay alive while the user switches
        // tabs.
        pager?.offscreenPageLimit = pages.size
        val adapter = PageAdapter(activity, pages)
        pager?.adapter = adapter
        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                context ?: return
                // Position 1 is the friends page, so opening it marks the share notification as
                // shown.
                if (position == 1) {
                    ShareNotificationHelper.obtain(requireContext()).markNotificationShown()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
        val tabHost = view?.findViewById<View>(android.R.id.tabhost) as SmoothIndicatorTabHost?
        tabHost?.setViewPager(pager)
        for (i in 0 until pages.size) {
            val page = pages[i]
            // Tabs are tagged "0" and "1" after their page index and titled by each page.
            tabHost?.addTab(i.toString(), page.getTitle())
        }
        // Comes from the arguments or saved state, and is 0 when neither has the key.
        pager?.currentItem = initialPageIndex
        showLoading(false)
    }

    /**
     * ローディング設定処理
     *
     * @param isLoading ローディングするか否か
     */
    private fun showLoading(isLoading: Boolean) {
        // True shows the loading layout in its LOADING state and hides the body. False hides the
        // loading layout and shows the body again.
        if (isLoading) {
            loadingLayout?.run {
                visibility = View.VISIBLE
            }
            mainLayout?.run {
                visibility = View.GONE
            }
            loadingLayout?.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout?.visibility = View.GONE
            mainLayout?.run {
                visibility = View.VISIBLE
            }
        }
    }

    override fun onLoadingStarted(page: Page) {
        loadingPages.add(page)
    }

    /**
     * The refresh item comes back only when the last loading page finishes. The change is posted
     * to the view's message queue rather than set directly.
     */
    override fun onLoadingFinished(page: Page) {
        loadingPages.remove(page)
        if (loadingPages.isEmpty()) {
            view?.post { refreshMenuItem?.isVisible = true }
        }
    }

    /**
     * Hides refresh until the pages report loading again. The call's arguments follow
     * newInstance's order, with a null friend list, the current tab and the current off timer.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        refreshMenuItem?.isVisible = false
        val index = pager?.currentItem ?: 0
        mapActivity?.truckConnectActionHandler?.showShareLocationTop(
            null,
            selectedFriends,
            index,
            offTimer,
            false
        )
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the friends page is told about configuration changes.
        friendsLocationSharePage?.onConfigurationChanged(newConfig)
    }

    /**
     * Dismisses any tracked dialog and hides the soft keyboard using this fragment's window token.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        showDialog?.run {
            dismiss()
            showDialog = null
        }
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys come back as null, 0 or false. Unchecked casts through as? yield null for a
        // wrong type rather than throwing.
        arguments?.run {
            friendList = getSerializable(BUNDLE_KEY_FRIENDS_LIST) as? ArrayList<FriendData>
            selectedFriends = getSerializable(BUNDLE_KEY_SELECTED_FRIENDS_LIST) as? ArrayList<FriendData>
            initialPageIndex = getInt(BUNDLE_KEY_INITIAL_PAGE_INDEX)
            offTimer = getSerializable(BUNDLE_KEY_INITIAL_OFF_TIMER) as? Date
            needStartDialog = getBoolean(BUNDLE_KEY_INITIAL_NEEDS_START_DIALOG)
        }
        context ?: return
        val instance = UserImageUtils
        // User image access is requested only when a saved bitmap exists.
        instance.getSavedBitmap(requireContext())?.run { instance.requestUserImageAccess(requireContext()) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved while friendList is null, so a restore then behaves like a fresh start
        // and fetches again.
        friendList?.run {
            outState.putSerializable(BUNDLE_KEY_SAVED_FRIENDS_LIST, this)
            outState.putInt(BUNDLE_KEY_SAVED_PAGE_INDEX, pager?.currentItem ?: 0)
            outState.putSerializable(BUNDLE_KEY_SAVED_OFF_TIMER, offTimer)
            outState.putBoolean(BUNDLE_KEY_SAVED_IS_RELOAD, needStartDialog)
            // The flag is written only once the my-location page exists. Otherwise getBoolean
            // returns false on restore.
            myLocationSharePage?.run { outState.putBoolean(BUNDLE_KEY_SAVED_IS_SETTING_OPENED, isSettingOpened) }
        }
        AnyBundleSink.accept(this, outState)
    }

    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }


    companion object {

        /**
         * The saved-state keys are separate from the argument keys, so restored values do not
         * overwrite the arguments bundle.
         */
        private const val BUNDLE_KEY_SAVED_FRIENDS_LIST = "bundle_key_saved_friends_list"
        private const val BUNDLE_KEY_SAVED_PAGE_INDEX = "bundle_key_saved_page_index"
        private const val BUNDLE_KEY_SAVED_OFF_TIMER = "bundle_key_saved_off_timer"
        private const val BUNDLE_KEY_SAVED_IS_RELOAD = "bundle_key_saved_is_reload"
        private const val BUNDLE_KEY_SAVED_IS_SETTING_OPENED = "bundle_key_saved_is_setting_opened"
        private const val BUNDLE_KEY_FRIENDS_LIST = "bundle_key_friends_list"
        private const val BUNDLE_KEY_SELECTED_FRIENDS_LIST = "bundle_key_selected_friends_list"
        private const val BUNDLE_KEY_INITIAL_PAGE_INDEX = "bundle_key_initial_page_index"
        private const val BUNDLE_KEY_INITIAL_OFF_TIMER = "bundle_key_initial_off_timer"
        private const val BUNDLE_KEY_INITIAL_NEEDS_START_DIALOG = "bundle_key_initial_needs_start_dialog"

        const val DIALOG_SHARE_MASSAGE_EDIT = 2
        const val DIALOG_RC_SC_TIME = 1
        const val TAG = "ShareLocationTopFragment"
        const val JAPANESE_TAG = "位置共有トップ画面"

        /**
         * インスタンス生成処理
         *
         * @param friendList  フレンド一覧
         * @param initialPageIndex ページのインデックス
         * @return ShareLocationTopFragment
         */
        fun newInstance(
            friendList: ArrayList<FriendData>?,
            listSelected: ArrayList<FriendData>?,
            initialPageIndex: Int,
            offTimer: Date?,
            isReload: Boolean
        ): ShareLocationTopFragment {
            // Null lists and a null timer are stored as null. onCreate reads them back as null, so
            // a null friendList makes the new fragment fetch the list itself.
            val fragment = ShareLocationTopFragment()
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_FRIENDS_LIST, friendList)
            args.putSerializable(BUNDLE_KEY_SELECTED_FRIENDS_LIST, listSelected)
            args.putInt(BUNDLE_KEY_INITIAL_PAGE_INDEX, initialPageIndex)
            args.putSerializable(BUNDLE_KEY_INITIAL_OFF_TIMER, offTimer)
            args.putBoolean(BUNDLE_KEY_INITIAL_NEEDS_START_DIALOG, isReload)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Replaces any earlier callback, so only the latest caller receives the next dialog click.
     */
    fun showDialog(dialog: BaseDialogFragment?, requestCode: Int, callback: ShareLocationPageDialogCallback?) {
        this.callback = callback
        showDialog = dialog
        showDialogFragment(dialog, requestCode)
    }

}
