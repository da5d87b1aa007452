/*
 * Shows the spots of one spot-share group and lets the user act on a tapped spot. onCreate reads
 * the arguments, and any saved state then overrides the list and category filter. onCreateView
 * builds the views, and onViewCreated creates the search helper before calling reloadData.
 * reloadData uses the list it already holds, or asks requestHelper for friend data and then for
 * the group's spots, and hands the result to updateLayout. A tapped spot is added to another group
 * in the addition flow; otherwise it becomes a route point or starts a route search.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentInterface
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.page.SpotShareSpotListAdapter
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.share.UserImageUtils
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.FriendsManagePrefs

/**
 * 地点共有地点を表示するフラグメントです。
 */
class SpotShareSearchSpotListFragment : BaseFragment(), SpotShareRequestFragmentInterface {
    companion object {
        /** TAG. */
        const val TAG = "SpotShareSearchSpotListFragment"

        /** 日本語TAG */
        const val JAPANESE_TAG = "地点共有検索地点リスト画面"

        /**
         * Argument keys that newInstance writes and onCreate reads back.
         */
        private const val BUNDLE_KEY_SEARCH_OPTION = "bundle_key_search_option"
        private const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
        private const val BUNDLE_KEY_GROUP_NAME = "bundle_key_group_name"
        private const val BUNDLE_KEY_IS_OWNER = "bundle_key_is_owner"
        private const val BUNDLE_KEY_OWNER_USER_ICON_PATH = "bundle_key_owner_user_icon_path"
        private const val BUNDLE_KEY_FILTERING_CATEGORY = "bundle_key_filtering_category"
        private const val BUNDLE_KEY_SPOT_LIST_DATA = "bundle_key_spot_list_data"

        /**
         * Saved-state keys, kept apart from the argument keys so onCreate can apply saved values
         * after the arguments.
         */
        private const val BUNDLE_KEY_SAVED_FILTERING_CATEGORY = "bundle_key_saved_filtering_category"
        private const val BUNDLE_KEY_SAVED_SPOT_LIST_DATA = "bundle_key_saved_spot_list_data"

        /**
         * インスタンスを生成して返します。
         */
        fun newInstance(
            options: SpotSearchOptions?,
            groupId: Int,
            folderName: String,
            isOwner: Boolean,
            ownerUserIconPath: String,
            filteringCategory: TruckConnectSpotCategory? = null,
            spotList: ArrayList<SpotShareSpotData>? = null
        ): SpotShareSearchSpotListFragment {
            // Nullable values are put even when null; onCreate reads them back with nullable
            // casts.
            val fragment = SpotShareSearchSpotListFragment()
            val args = Bundle()
            args.putSerializable(BUNDLE_KEY_SEARCH_OPTION, options)
            args.putInt(BUNDLE_KEY_GROUP_ID, groupId)
            args.putString(BUNDLE_KEY_GROUP_NAME, folderName)
            args.putBoolean(BUNDLE_KEY_IS_OWNER, isOwner)
            args.putString(BUNDLE_KEY_OWNER_USER_ICON_PATH, ownerUserIconPath)
            args.putSerializable(BUNDLE_KEY_FILTERING_CATEGORY, filteringCategory)
            args.putSerializable(BUNDLE_KEY_SPOT_LIST_DATA, spotList)
            fragment.arguments = args

            return fragment
        }
    }

    /** 検索オプション */
    var options: SpotSearchOptions? = null

    /**
     * Assigned in onCreateView, so showLoading and updateLayout must not run before the view
     * exists.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var categoryFilterView: View
    private lateinit var categoryFilterText: TextView

    /**
     * Replaced by a new adapter on every updateLayout call.
     */
    private lateinit var adapter: SpotShareSpotListAdapter
    private var filteringCategory: TruckConnectSpotCategory? = null

    private var groupId: Int = 0
    private var folderName: String = ""
    private var isOwner: Boolean = false
    private var ownerUserIconPath: String = ""

    /**
     * Created on first use in onCreate; the fragment is passed both as itself and as the request
     * interface.
     */
    private val requestHelper: SpotShareRequestFragmentHelper by lazy {
        SpotShareRequestFragmentHelper(this, this)
    }
    /**
     * Stays null until onViewCreated; updateLayout does nothing while it is null.
     */
    private var spotShareSpotSearchHelper: SpotShareSpotSearchHelper? = null

    /** 地点リスト */
    var spotList: ArrayList<SpotShareSpotData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // options must be assigned before the cache update on the next line, which receives
            // it.
            options = args.getSerializable(BUNDLE_KEY_SEARCH_OPTION) as SpotSearchOptions?
            requestHelper.updateOptionsFromSpotShareCache(options)
            groupId = args.getInt(BUNDLE_KEY_GROUP_ID)
            folderName = args.getString(BUNDLE_KEY_GROUP_NAME, "")
            isOwner = args.getBoolean(BUNDLE_KEY_IS_OWNER, false)
            ownerUserIconPath = args.getString(BUNDLE_KEY_OWNER_USER_ICON_PATH, "")

            // If the argument holds no list, the current spotList is kept.
            spotList = args.getSerializable(BUNDLE_KEY_SPOT_LIST_DATA) as ArrayList<SpotShareSpotData>? ?: spotList
            filteringCategory = args.getSerializable(BUNDLE_KEY_FILTERING_CATEGORY) as TruckConnectSpotCategory?
        }

        // Saved values replace the argument values even when they are null, so a saved null list
        // makes reloadData fetch from the server again.
        savedInstanceState?.run {
            spotList = this.getSerializable(BUNDLE_KEY_SAVED_SPOT_LIST_DATA) as ArrayList<SpotShareSpotData>?
            filteringCategory = this.getSerializable(BUNDLE_KEY_SAVED_FILTERING_CATEGORY) as TruckConnectSpotCategory?
        }

        // Uses context!!, so this throws if the fragment has no context; user image access is
        // requested only when a saved bitmap exists.
        if (UserImageUtils.getSavedBitmap(this.context!!) != null) {
            // ユーザ画像の取得を要求しておく。
            UserImageUtils.requestUserImageAccess(this.context!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without a context no view is created.
        val context = this.context ?: return null

        val rootView = inflater.inflate(R.layout.spot_share_search_spot_list_fragment, container, false)

        recyclerView = rootView.findViewById(R.id.spot_share_spot_list_view)
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        loadingLayout = rootView.findViewById(R.id.spot_share_spot_loading_view)

        categoryFilterView = rootView.findViewById(R.id.spot_share_folder_spot_category_filter)
        categoryFilterText = rootView.findViewById(R.id.spot_share_folder_spot_category_filter_text)
        // The label first shows the "all" category in the formatted string; when a filter is set,
        // the category's displayName replaces it without that format.
        val allCategoryString = context.resources.getString(R.string.spot_share_category_filter_all_name)
        categoryFilterText.text = context.resources.getString(R.string.spot_share_folder_spot_filter_category, allCategoryString)
        filteringCategory?.let {
            categoryFilterText.text = it.displayName
        }
        // Hands the current list and group fields to the spot action handler to show the category
        // filter.
        categoryFilterView.setOnClickListener {
            mapActivity?.spotActionHandler?.showSpotShareSpotCategoryFilter(options, spotList, groupId, folderName, isOwner, ownerUserIconPath)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be created before reloadData, because updateLayout returns early without it.
        spotShareSpotSearchHelper = SpotShareSpotSearchHelper(options)

        val toolbarHelper = setToolbar(view)
        toolbarHelper?.setTitle(folderName)
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, options)

        // 地点共有フォルダまで戻るボタン設定
        SpotSearchUtils.setupSpotShareReturnButton(
            options,
            mapActivity,
            view,
            R.id.spot_share_spot_list_view,
            R.id.spot_share_folder_spot_share_folder_return_button)

        // No force here, so a list from arguments or saved state is shown without a request.
        reloadData()
    }

    override fun onPause() {
        super.onPause()
        // Pending requests are cancelled whenever the fragment pauses.
        requestHelper.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the list and filter lets recreation skip the network reload.
        outState.putSerializable(BUNDLE_KEY_SAVED_SPOT_LIST_DATA, spotList)
        outState.putSerializable(BUNDLE_KEY_SAVED_FILTERING_CATEGORY, filteringCategory)
        AnyBundleSink.accept(this, outState)
    }

    /**
     * When loading ends, the filter and list are shown unless the result counts as zero hits.
     */
    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            loadingLayout.visibility = View.VISIBLE
            categoryFilterView.visibility = View.GONE // ローディング中はカテゴリフィルタを非表示にする
            recyclerView.visibility = View.GONE
            loadingLayout.changeState(LoadingLayout.State.LOADING)
        } else {
            loadingLayout.visibility = View.GONE
            categoryFilterView.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE

            // 地点リストが無い場合、または地点共有登録フローで空の場合は結果0件とする
            if (spotList == null || (spotList!!.isEmpty() && SpotSearchUtils.isSpotShareSpotAdditionFlow(options))) {
                loadingLayout.visibility = View.VISIBLE
                categoryFilterView.visibility = View.GONE // 結果0件の場合もカテゴリフィルタを非表示にする
                recyclerView.visibility = View.GONE
                categoryFilterView.visibility = View.GONE
                loadingLayout.changeState(LoadingLayout.State.NO_RESULT)
            }
        }
    }

    override fun getLoadingLayout(): LoadingLayout = loadingLayout

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    override fun getScreenName(): String {
        return TAG
    }

    /**
     * Requests run only when forced or when no list is held; otherwise the held list is shown
     * directly.
     */
    private fun reloadData(forceReload: Boolean = false) {
        if (forceReload || spotList == null) {
            // The group spot request starts only inside the friend data callback, so both loads
            // run in sequence.
            requestHelper.loadFriendData { friendList ->
                requestHelper.requestGroupSpotList(groupId) { spotList ->
                    this.spotList = spotList

                    // Outside the addition flow, a null or empty result shows a toast, cancels
                    // requests and goes back a page; the return skips updateLayout.
                    if (this.spotList.isNullOrEmpty() && !SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
                        TruckToast.show(activity,
                                R.string.spot_share_no_spot_register_message,
                                TruckToast.Duration.LENGTH_SHORT)
                        requestHelper.cancel()
                        mapActivity?.actionHandler?.backPage()
                        return@requestGroupSpotList
                    }

                    this.spotList?.let {
                        updateLayout(it)
                    }
                }
            }
        } else {
            // spotList is non-null here because the first condition failed.
            updateLayout(spotList!!)
        }
    }

    private fun updateLayout(list: ArrayList<SpotShareSpotData>) {
        // Returns without touching the views if called before onViewCreated.
        val helper = spotShareSpotSearchHelper ?: return

        adapter = SpotShareSpotListAdapter(
                object : SpotShareSpotListAdapter.SpotListListener {

                    override fun onClickItemAction(spot: SpotShareSpotData) {
                        mapActivity?.spotActionHandler?.showDetail(spot,null,options)
                    }

                    // The options parameter shadows the fragment's options inside this method.
                    override fun onClickButtonAction(spot: SpotShareSpotData, options: SpotSearchOptions?, listener: SpotActionResponseListener?) {
                        val spotRoutePoint = RoutePointCreator.create(spot)

                        // Addition flow: a copy of the spot is built with the target group id and
                        // this user's display name, then sent; the listener hears success only
                        // when the request callback runs.
                        if (SpotSearchUtils.isSpotShareSpotAdditionFlow(options)) {
                            val addedGroupId = SpotSearchUtils.getSpotShareAddToGroupId(options)
                            // With no target group id the tap does nothing.
                            if (addedGroupId != null) {
                                context?.let {
                                    val spotAddData = SpotShareSpotData.create(spot, addedGroupId,
                                            FriendsManagePrefs.getFriendManageDisplayName(it))
                                    requestHelper.requestSpotAdd(spotAddData, resources.getString(R.string.spot_search_spot_share_spot_adding_progress_message)) { spotList ->
                                        listener?.onSuccess()
                                    }
                                }
                            }
                        } else {
                            // A route point search type means the spot fills a route slot rather
                            // than starting a new search.
                            if (options?.routePointSearchType != null) {
                                // My route plan results go to the plan editor instead of the
                                // current route.
                                if (options.resultReturnSearchData?.type == ResultReturnType.MY_ROUTE_PLAN){
                                    mapActivity?.userDataActionHandler?.showMyRoutePlanEdit(options, spotRoutePoint)
                                } else {
                                    // A passing point is wrapped in MasterViaPoint; the via index
                                    // and the insert flag choose the slot. A null routePoint
                                    // counts as not set.
                                    val routePoint = mapActivity?.dataManager?.routePoint
                                    val isSet = routePoint?.setRoutePoint(context,
                                            options.routePointSearchType,
                                            if (options.isPassingRoutePoint) MasterViaPoint(spotRoutePoint, true) else spotRoutePoint,
                                            options.routePointViaIndex, options.isInsert
                                    ) ?: false

                                    // History is saved only after the route point was actually
                                    // set.
                                    if (isSet) {
                                        mapActivity?.routeActionHandler?.showTop(true)

                                        val spotShareAsHistory = spot
                                        UserDataDBAccessor.getInstance(activity).saveSpotShareAsHistory(spotShareAsHistory)
                                    }
                                }
                            } else {
                                // mapActivity!! throws if the activity is gone; history is saved
                                // only when the search screen reports success.
                                val isSet = mapActivity!!.routeActionHandler.showRouteSearchResultList(spotRoutePoint)
                                if (isSet) {
                                    val spotShareAsHistory = spot
                                    UserDataDBAccessor.getInstance(activity).saveSpotShareAsHistory(spotShareAsHistory)
                                }
                            }
                        }
                    }
                }, true, helper).apply {
            // setSpots receives the current category filter along with the list.
            setSpots(list, filteringCategory)
        }
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE

        // Ends loading, which may still switch to the zero-result state.
        showLoading(false)
    }
}
