/*
 * Shows the spots of one community spot group as a divided list, loaded through a request helper
 * that reports progress and errors back through the interface callbacks this class implements. The
 * group comes from the arguments built by newInstance. onViewCreated either requests the list
 * again or reuses the kept spotList, and every result passes through updateSpots, which rebuilds
 * the adapter, toggles the map menu and chooses between the list and the empty layout. A request
 * still pending in onPause is cancelled and then started again in onResume. Once isUpdated is set,
 * by argument or by the forced-refresh flag that onViewCreated consumes, back navigation goes to
 * the community top instead of the previous page.
 */
package com.sysazo.local.navitimetruck.ui.fragment.communityspot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.ActionMenuView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.CommunitySpotSearchValue
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.OnBackPressedListener
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.helper.CommunitySpotRequestType
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.net.ContentsErrorValue
import com.sysazo.util.SharingLocationPrefs

/**
 * みんなの地点スポット一覧画面.
 */
class CommunitySpotListFragment : BaseFragment(), CommunitySpotRequestFragmentInterface,
    CommunitySpotListAdapter.SpotListListener, OnBackPressedListener {

    /**
     * 表示ステータス.
     */
    enum class DisplayStatus {
        /** Loading中. */
        LOADING,

        /** 通常. */
        NORMAL
    }

    /**
     * View references assigned in onCreateView; they point at the current view only, which is why
     * showLoading checks that a view exists before touching them.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout

    private lateinit var createNewButton: Button

    /**
     * Assigned only when arguments exist; newInstance always supplies them, and every later use
     * depends on this being set.
     */
    private lateinit var groupData: CommunitySpotGroupResult

    /** 更新済みの場合は戻る操作でみんなの地点トップへ戻る. */
    private var isUpdated = false

    /**
     * Stays null until the first request returns, and lives in the fragment rather than the view,
     * so a recreated view can show it without a new request.
     */
    private var spotList: ArrayList<CommunitySpotData>? = null
    /**
     * Null from the start of loadSpots until a result arrives; showLoading treats a null adapter
     * as having items.
     */
    private var adapter: CommunitySpotListAdapter? = null

    /**
     * Built in onViewCreated only if the toolbar has an ActionMenuView child.
     */
    private var showMapBalloon: TutorialBalloon? = null

    private var mapMenuItem: MenuItem? = null

    /**
     * Created on first use, with this fragment serving as both the host and the callback receiver.
     */
    private val requestHelper by lazy { CommunitySpotRequestFragmentHelper(this, this) }

    /** 取得中に中断した一覧を再開時に取得し直すかどうか. */
    private var reloadOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            groupData = bundle.getSerializable(BUNDLE_KEY_GROUP_DATA) as CommunitySpotGroupResult
            // Defaults to false when the key is absent.
            isUpdated = bundle.getBoolean(BUNDLE_KEY_IS_UPDATED)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.community_spot_list_fragment, container, false)

        recyclerView = rootView.findViewById(R.id.community_spot_list_view)
        with(recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)

            val dividerItemDecoration =
                DividerItemDecoration(this@CommunitySpotListFragment.context, DividerItemDecoration.VERTICAL)
            // ItemDecorationのLineDividerを変更
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.gray_divider
            )?.let {
                dividerItemDecoration.setDrawable(it)
            }
            addItemDecoration(dividerItemDecoration)
        }

        loadingLayout = rootView.findViewById(R.id.community_spot_loading_view)

        createNewButton = rootView.findViewById(R.id.community_spot_create_new_button)
        // Does nothing while spotList is still null, so the button has no effect before the first
        // load finishes.
        createNewButton.setOnClickListener {
            // スポットの上限もあるから検索条件セットするときは 必ず現在のスポットリストを渡すこと
            spotList?.let {
                // The limit is 100 spots: with 100 spots the toast appears and navigation stops,
                // while with 99 the search top opens.
                if (it.size >= 100) {
                    TruckToast.show(
                        activity,
                        R.string.community_spot_create_upper_limit_message,
                        TruckToast.Duration.LENGTH_SHORT
                    )
                    return@setOnClickListener
                }
                mapActivity?.truckConnectActionHandler?.showCommunitySpotSearchTop(groupData, it)
            }
        }

        return rootView
    }

    override fun getScreenName() = TAG

    override fun getJapaneseScreenName() = JAPANESE_TAG

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ToolbarHelperを取得
        val toolbarHelper = setToolbar(view)
        // Relies on groupData having been read from the arguments in onCreate.
        toolbarHelper?.setTitle(groupData.groupName)
        toolbarHelper?.getToolbar()?.visibility = View.VISIBLE
        toolbarHelper?.getToolbar()?.inflateMenu(R.menu.menu_community_spot_list)

        // スポットの一覧を地図に表示するメニュー追加
        toolbarHelper?.getToolbar()?.setOnMenuItemClickListener { item ->
            onOptionsItemSelected(item)
        }
        mapMenuItem = toolbarHelper?.getToolbar()?.menu?.findItem(R.id.action_community_spot_list_on_map)
        // Stays hidden until updateSpots receives a non-empty list.
        mapMenuItem?.isVisible = false // spotが取得できていないときは表示しない

        // The back arrow shares onBackPressed's rule: when isUpdated it opens the community top,
        // otherwise it goes back a page.
        toolbarHelper?.addBackNavigation {
            if (!onBackPressed()) {
                mapActivity?.actionHandler?.backPage()
            }
        }

        // Every ActionMenuView child builds a balloon, so if there are several, the last one is
        // kept.
        toolbarHelper?.getToolbar()?.let { toolbar ->
            for (i in 0 until toolbar.childCount) {
                if (toolbar.getChildAt(i) is ActionMenuView) {
                    val shareLayout = toolbar.getChildAt(i)

                    val showMapBalloonBuilder = TutorialBalloon.Builder(Shape.DESTINATION_SEARCH_MENU_SHOW_MAP)
                    showMapBalloon = TutorialBalloon.build(
                        context,
                        showMapBalloonBuilder
                            .anchor(shareLayout, TutorialBalloon.Gravity.BOTTOM)
                            .setOffset(10000)
                            .done()
                    )
                }
            }
        }

        // Copied to a local val so the null check can smart-cast, since spotList is a mutable
        // property.
        val spots = spotList
        // needsUpdateForce lives in the companion, so a flag set from anywhere forces this view to
        // reload even when a list is cached.
        if (needsUpdateForce || spots == null) {
            loadSpots()
        } else {
            updateSpots(spots)
        }

        // Consumes the flag and also writes isUpdated into the arguments, so a fragment recreated
        // from them keeps returning to the top on back.
        if (needsUpdateForce) {
            isUpdated = true
            arguments?.putBoolean(
                BUNDLE_KEY_IS_UPDATED,
                true
            )
            needsUpdateForce = false
        }
    }

    override fun onPause() {
        super.onPause()
        // The pending request is cancelled when paused, so its callbacks do not update this screen
        // in the background. A cancelled request is started again on resume.
        reloadOnResume = requestHelper.isRequesting()
        // isRequesting is read before cancel, because afterwards the pending state would be lost.
        requestHelper.cancel()
        showMapBalloon?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // A view created anew has already asked for the list again in onViewCreated.
        if (reloadOnResume && !requestHelper.isRequesting()) loadSpots()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_community_spot_list_on_map -> {
                spotList?.let {
                    // スポットの一覧を地図に表示する

                    mapActivity?.truckConnectActionHandler?.showCommunitySpotListMap(
                        groupData,
                        it
                    )
                    TruckAnalytics.CommunitySpotAnalytics.logFolder(groupData.groupName)
                }
            }
        }
        // Returns false even when the map item is handled.
        return false
    }

    /**
     * データ更新.
     */
    private fun loadSpots() {
        // Clearing the adapter means an error callback's showLoading(false) finds no adapter and
        // takes the list branch rather than NO_RESULT.
        adapter = null
        requestHelper.requestSpotList(
            groupData.groupId
        ) {
            spotList = it
            // The callback stores the list first, so later clicks and the map menu use the new
            // data.
            updateSpots(spots = spotList)
        }
    }

    /**
     * 表示状態変更.
     *
     * @param status 現在の状態
     */
    private fun onChangeLayout(status: DisplayStatus) {
        when (status) {
            DisplayStatus.LOADING -> showLoading(true)
            DisplayStatus.NORMAL -> showLoading(false)
        }
    }

    /**
     * [isLoading]の値に応じてローディングの状態を変化させる.
     *
     * @param isLoading 状態
     */
    private fun showLoading(isLoading: Boolean) {
        // After the view is destroyed, callbacks can still arrive; this return keeps them from
        // touching views that are no longer shown.
        if (view == null) return

        if (isLoading) {
            recyclerView.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            // Fewer than two adapter rows counts as no result; for example, itemCount 1 shows
            // NO_RESULT, and a null adapter counts as 2 and shows the list.
            if ((adapter?.itemCount ?: 2) < 2) {
                recyclerView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            } else {
                recyclerView.visibility = View.VISIBLE
                loadingLayout.changeState(LoadingLayout.State.GONE)
            }
        }
    }

    /**
     * スポット一覧を更新.
     *
     * @param spots スポットリスト
     */
    private fun updateSpots(spots: List<CommunitySpotData>?) {
        // A new adapter is built on each update instead of changing the old one's data.
        adapter = CommunitySpotListAdapter(groupData, this)
        adapter?.setSpots(spots)
        recyclerView.adapter = adapter

        // Set visible first; onChangeLayout may hide it again if the adapter has fewer than two
        // rows.
        recyclerView.visibility = View.VISIBLE
        onChangeLayout(DisplayStatus.NORMAL)

        // データが取れてないと表示しない
        mapMenuItem?.isVisible = (!spots.isNullOrEmpty())

        // ポップアップ表示
        if (mapMenuItem?.isVisible == true) {
            // The balloon is offered only while the map item is visible; showIfNeeded decides
            // whether it really appears.
            showMapBalloon?.showIfNeeded()
        }
    }

    /**
     * [CommunitySpot]一覧内のアイテム選択時のコールバック.
     *
     * @param item 選択中のアイテム
     */
    override fun onSelectItem(item: CommunitySpotData) {
        val searchOptions = SpotSearchOptions()
        searchOptions.resultReturnSearchData.type = ResultReturnType.COMMUNITY_SPOT
        // Passes the group and the whole current list so the detail screen's search options carry
        // the community spot data.
        searchOptions.resultReturnSearchData.data = CommunitySpotSearchValue(groupData, spotList)
        mapActivity?.spotActionHandler?.showDetail(item, null, searchOptions, false)
        TruckAnalytics.CommunitySpotAnalytics.logSpot(groupData.groupName, item.name, item.id.toString())
    }

    override fun onBackPressed(): Boolean {
        // Returning true tells the caller that back was consumed, so no page is popped.
        if (isUpdated) {
            mapActivity?.truckConnectActionHandler?.showCommunitySpotTop()
            return true
        }
        return false
    }

    override fun isLimitedWhileDrivingPage() = true

    override fun onStartLoading(type: CommunitySpotRequestType) {
        showLoading(true)
        // The create button stays hidden while a request runs, so no spot can be created from a
        // partial list.
        createNewButton.visibility = View.GONE
    }

    override fun onCompleteLoading(type: CommunitySpotRequestType) {
        showLoading(false)
        createNewButton.visibility = View.VISIBLE
    }

    override fun onConnectionError(type: CommunitySpotRequestType, message: String?, retry: Runnable) {
        showLoading(false)
        createNewButton.visibility = View.GONE

        // A server message is shown as a toast and the screen is left; with no message, a retry
        // layout is shown in place.
        if (message != null) {
            TruckToast.show(activity, message, TruckToast.Duration.LENGTH_SHORT)
            mapActivity?.actionHandler?.backPage()

        } else {
            loadingLayout.visibility = View.VISIBLE
            // The retry Runnable comes from the helper, so tapping retry repeats the failed
            // request.
            SharingLocationPrefs.showConnectionError(loadingLayout, retry)
        }
    }

    override fun onContentsError(type: CommunitySpotRequestType, contentsError: ContentsErrorValue?) {
        showLoading(false)

        loadingLayout.visibility = View.VISIBLE
        createNewButton.visibility = View.GONE
        // Title and message are set only when provided, but the error state is shown in every
        // case.
        contentsError?.let {
            loadingLayout.setContentsErrorText(it.title, it.message)
        }
        loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR)
    }

    override fun onAddConnectionError(type: CommunitySpotRequestType, retry: Runnable) {
        // Only ends the loading display; the create button's visibility is left unchanged.
        showLoading(false)
    }

    companion object {

        /** Tag名. */
        const val TAG = "CommunitySpotListFragment"

        /** 日本語のTag名 */
        const val JAPANESE_TAG = "みんなの地点スポット一覧画面"

        // 引数定数
        private const val BUNDLE_KEY_GROUP_DATA = "bundle_key_group_data"

        private const val BUNDLE_KEY_IS_UPDATED = "bundle_key_is_updated"

        // Fragment更新フラグ
        private var needsUpdateForce: Boolean = false

        /**
         * 新しくFragmentのインスタンスを取得.
         *
         * @param groupData [CommunitySpotGroup]
         *
         * @return [CommunitySpotListFragment]
         */
        fun newInstance(groupData: CommunitySpotGroupResult, isUpdated: Boolean = false): CommunitySpotListFragment {
            // Arguments are set before the fragment is attached, so onCreate can read both keys.
            return CommunitySpotListFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(BUNDLE_KEY_GROUP_DATA, groupData)
                bundle.putBoolean(BUNDLE_KEY_IS_UPDATED, isUpdated)
                arguments = bundle
            }
        }

        /**
         * 更新フラグをたて.
         */
        fun setNeedsUpdateForce() {
            // The flag stays set until the next onViewCreated of any instance clears it.
            needsUpdateForce = true
        }
    }
}
