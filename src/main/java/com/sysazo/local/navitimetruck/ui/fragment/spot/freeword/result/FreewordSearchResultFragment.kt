/*
 * Shows the results of a free-word spot search as a tabbed ViewPager of list pages (spot, station,
 * address, intersection and a my-spot or induction page), under a search bar, a condition header
 * and a large-vehicle checkbox. onViewCreated reads the arguments or a saved condition, builds the
 * page objects and assembles the pager in setupPages. While isFirstSearch is still true, it sends
 * one multi-search request and hands the response out to the four result pages before a tab is
 * chosen. Pages report selections back through listeners; these feed a one-shot POI log guarded by
 * isSendedFreeWordLog, and share-group additions go through the spot-share helper. State is held
 * in fragment fields, so when the view is created again isFirstSearch is already false and the
 * pages are rebuilt from their previous instances instead of searching again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.databinding.SpotFreewordSearchResultBinding
import com.sysazo.balloon.Shape
import com.sysazo.balloon.TutorialBalloon
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.contents.data.gson.spot.FreeWordMultiSearchInfo
import com.sysazo.contents.data.gson.spot.FreeWordMultiSearchInfo.EstimatedTab
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.spot.ConditionAreaData
import com.sysazo.contents.data.internal.spot.ConditionCategoryData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.contents.url.builder.FreewordMultiSearchUrlBuilder
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.freeWordPoiLog.FreeWordSearchPoiLogSender
import com.sysazo.freeWordPoiLog.FreeWordSearchPoiLogSender.SearchType
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.SpotSearchConditionManager
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.address.AddressListPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.intersection.IntersectionListPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.mySpot.MySpotInductionPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.mySpot.MySpotListPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.spot.SpotListPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.spot.SpotListPageListener
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station.StationListPage
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.station.StationListPageListener
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.widget.SpotActionResponseListener
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.helper.SpotShareRequestFragmentHelper
import com.sysazo.local.navitimetruck.ui.widget.SearchBarView
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.pager.PageAdapter
import com.sysazo.local.navitimetruck.ui.widget.recycler.RecyclerHeaderScrollListener
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.AnyBundleSink
import com.sysazo.util.FriendsManagePrefs
import com.sysazo.util.MemberUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * フリーワード検索結果画面
 */
class FreewordSearchResultFragment : BaseFragment() {
    /**
     * Keys for the arguments and the saved-state bundle. CONDITION_SAVE_KEY names this screen's
     * entry in SpotSearchConditionManager and is also passed to ConditionCallback, so both sides
     * must use the same string.
     */
    companion object {
        const val TAG = "FreewordSearchResultFragment"
        const val JAPANESE_TAG = "フリーワード検索結果画面"

        private const val BUNDLE_KEY_TAG_SEARCH_TYPE = "BUNDLE_KEY_TAG_SEARCH_TYPE"
        private const val BUNDLE_SEARCH_WORD = "BUNDLE_DEF_WORD"
        private const val BUNDLE_SEARCH_AREA = "BUNDLE_SEARCH_AREA"
        private const val BUNDLE_SEARCH_CATEGORY = "BUNDLE_SEARCH_CATEGORY"
        private const val BUNDLE_FIRST_VIEW_TAB = "BUNDLE_FIRST_VIEW_TAB"
        private const val BUNDLE_IS_SHOW_ADDRESS_ONLY = "BUNDLE_IS_SHOW_ADDRESS_ONLY"
        private const val BUNDLE_IS_SENDED_FREE_WORD_LOG = "BUNDLE_IS_SENDE_FREE_WORD_LOG"
        private const val CONDITION_SAVE_KEY = "FreewordSearchResultFragment_CONDITION"

        /**
         * [FreewordSearchResultFragment]のインスタンスを作成します．
         *
         * @param type               タグ検索
         * @param word               検索語句．
         * @param area               検索エリア．
         * @param category           検索カテゴリ．
         */
        fun newInstance(
            type: TagSearchType?,
            word: String?,
            area: ConditionAreaData?,
            category: ConditionCategoryData?,
            options: SpotSearchOptions?,
            firstViewTab: EstimatedTab? = null,
            isShowAddressOnly: Boolean = false
        ): FreewordSearchResultFragment {
            // Every search input is packed into the arguments bundle. initArgument reads them back
            // in onViewCreated, and SpotSearchOptionsUtils.get reads back the options stored here.
            val fragment = FreewordSearchResultFragment()
            val args = Bundle().apply {
                putSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE, type)
                putString(BUNDLE_SEARCH_WORD, word)
                putSerializable(BUNDLE_SEARCH_AREA, area)
                putSerializable(BUNDLE_SEARCH_CATEGORY, category)
                // The tab is stored only when given. With a null firstViewTab the key is absent,
                // getSerializable later yields null, and the server's estimatedTab decides the
                // opening tab.
                if (firstViewTab != null) {
                    putSerializable(BUNDLE_FIRST_VIEW_TAB, firstViewTab)
                }
                putBoolean(BUNDLE_IS_SHOW_ADDRESS_ONLY, isShowAddressOnly)
                SpotSearchOptionsUtils.set(this, options)
            }
            fragment.arguments = args
            return fragment
        }
    }

    // SpotShare
    private val spotShareRequestFragmentHelper = SpotShareRequestFragmentHelper(this, null)

    /**
     * Tutorial balloon anchored to the toolbar's menu view in setupToolBar. It is shown after a
     * non-empty spot list arrives and dismissed in onRemoveView.
     */
    internal var showMapBalloon: TutorialBalloon? = null
    /**
     * Set once the POI log has been sent, or suppressed by the large-vehicle toggle. It is saved
     * and restored with the instance state, so the log goes out at most once per screen.
     */
    private var isSendedFreeWordLog = false
    /**
     * Stays true until a multi-search succeeds. It decides whether onViewCreated sends a request
     * and whether onDestroy sends the fallback log.
     */
    private var isFirstSearch = true
    private var tagSearchType: TagSearchType? = TagSearchType.Default
    private var searchWord: String? = null
    private var searchArea: ConditionAreaData? = null
    private var searchCategory: ConditionCategoryData? = null
    private var firstViewTab: EstimatedTab? = null
    private var isShowAddressOnly = false
    internal lateinit var searchBarView: SearchBarView
    /**
     * Pages in pager order, built by setupPages and used to turn a page object into a pager index
     * with indexOf.
     */
    private var pages: ArrayList<Page>? = null
    private var pagerAdapter: PageAdapter? = null
    /**
     * Index of the last selected page, kept so onConfigurationChanged knows whether the spot tab
     * at index 0 is showing.
     */
    private var pagePosition = 0
    private var viewPager: ViewPager? = null
    /**
     * Kept so onRemoveView can cancel a request that is still running.
     */
    private var multiSearchRequest: GsonRequest<FreeWordMultiSearchInfo>? = null
    private var largeVehicleCheck: CheckBox? = null
    private var spotListPage: SpotListPage? = null
    private var stationListPage: StationListPage? = null
    private var addressListPage: AddressListPage? = null
    private var intersectionListPage: IntersectionListPage? = null
    private var mySpotListPage: MySpotListPage? = null
    /**
     * Set when a saved search condition replaced the arguments. It is passed to the spot page and
     * cleared once that page finishes a request.
     */
    private var isConditionChanged = false
    private var spotSearchOptions: SpotSearchOptions? = null

    // 座標
    private var searchLat = 0
    /**
     * Both coordinates stay 0 unless MapFragmentHelper has a last location. They feed setCoord in
     * the request, the pages and the POI log.
     */
    private var searchLon = 0

    internal var menuMap: MenuItem? = null
    private lateinit var binding: SpotFreewordSearchResultBinding

    /**
     * 引数からの初期化処理
     */
    private fun initArgument() {
        val args = arguments
        // If SpotSearchConditionManager holds a condition under CONDITION_SAVE_KEY, its area and
        // category overwrite the argument values before they are read. The spot page is also
        // dropped, so setupSpotListPage builds it with null as the previous instance.
        if (args != null) {
            // 前回利用条件を復元
            SpotSearchConditionManager.getFreeword(CONDITION_SAVE_KEY)?.let { savedFreewordData ->
                args.apply {
                    putSerializable(BUNDLE_SEARCH_AREA, savedFreewordData.area)
                    putSerializable(BUNDLE_SEARCH_CATEGORY, savedFreewordData.category)
                }
                spotListPage = null
                isConditionChanged = true
            }
            // A missing key or a value of another type yields null here, so tagSearchType can
            // become null; it then matches neither the large-vehicle branch nor Default in later
            // comparisons.
            tagSearchType = args.getSerializable(BUNDLE_KEY_TAG_SEARCH_TYPE) as? TagSearchType
            searchWord = args.getString(BUNDLE_SEARCH_WORD)
            searchArea = args.getSerializable(BUNDLE_SEARCH_AREA) as? ConditionAreaData
            searchCategory = args.getSerializable(BUNDLE_SEARCH_CATEGORY) as? ConditionCategoryData
            firstViewTab = args.getSerializable(BUNDLE_FIRST_VIEW_TAB) as? EstimatedTab
            isShowAddressOnly = args.getBoolean(BUNDLE_IS_SHOW_ADDRESS_ONLY)
        }

        // 座標を取得する
        val helper = MapFragmentHelper.find(activity)
        // Without a last location, searchLat and searchLon keep their previous values, which are 0
        // on first use.
        helper?.lastLocation?.let {
            searchLat = it.latitudeMillSec
            searchLon = it.longitudeMillSec
        }
    }

    /**
     * フリーワード検索の再リクエスト
     */
    private fun requestFreeWordMultiSearch() {
        // URL作成
        val builder = FreewordMultiSearchUrlBuilder(context)
        // The URL carries the word, the optional category code, either the coordinates or an area
        // code, the large-vehicle tag and the TruckPro flag.
        builder.setWord(searchWord)
        searchCategory?.let {
            builder.addCategory(it.getCode())
        }
        // A current-location area sends searchLat and searchLon. Any other area sends its code,
        // and no area sends neither.
        searchArea?.let { area ->
            if (area.isCurrent) {
                builder.setCoord(searchLat, searchLon)
            } else {
                builder.addAddress(area.code)
            }
        }
        // The tag is added only for a large-vehicle-only search; a default search sends no tag.
        if (tagSearchType == TagSearchType.LargeVehicleOnly) {
            builder.setTag("000050")
        }
        builder.setTruckPro(MemberUtils.isTruckPro(context))
        val NTUrl = builder.buildUrl()

        // リクエスト用のクラスを作成
        multiSearchRequest =
            GsonRequest.createGetInstance(context, NTUrl, FreeWordMultiSearchInfo::class.java)

        // リクエスト完了時の挙動を指定
        multiSearchRequest?.setRequestListener(object :
            GsonRequest.GsonListener<FreeWordMultiSearchInfo> {
            // The checkbox is locked while the request runs. Nothing in this listener unlocks it;
            // the spot page's onEndRequest does.
            override fun onStartRequest() {
                // 大型車のチェックボックスを押せないようにする
                largeVehicleCheck?.isEnabled = false
            }

            override fun onComplete(response: FreeWordMultiSearchInfo) {
                // Clearing the flag first means setIsFirstSearchForAllPages below passes false to
                // the pages. It also means onDestroy will send the fallback log.
                isFirstSearch = false
                spotListPage?.setResult(response.spot)
                stationListPage?.setResult(response.transport)
                addressListPage?.setResult(response.address)
                intersectionListPage?.setResult(response.interSection)
                setIsFirstSearchForAllPages()

                // スポットに結果が無かった場合は集める機能のページに飛ばす
                val firstTab = if (response.isAllEmpty && hasMySpotListCacheData) {
                    EstimatedTab.MY_SPOT
                } else {
                    // タブの表示位置をリクエストの挙動にあわせる
                    firstViewTab ?: response.estimatedTab
                }
                updateSelectedTab(firstTab)
                setHeaderVisibility(true)
            }

            // A cancelled request, such as one cancelled from onRemoveView, leaves the pages and
            // the header as they are.
            override fun onCancel() {}

            // On failure isFirstSearch stays true, so onDestroy sends no log and a recreated view
            // requests again. Each result page gets the status, and the spot tab is shown with the
            // header still hidden.
            override fun onHttpFail(status: HttpErrorStatus?) {
                spotListPage?.setHttpErrorStatus(status)
                stationListPage?.setHttpErrorStatus(status)
                addressListPage?.setHttpErrorStatus(status)
                intersectionListPage?.setHttpErrorStatus(status)
                updateSelectedTab(EstimatedTab.SPOT)
            }

            // Content errors take the same path as HTTP errors.
            override fun onContentsFail(value: ContentsErrorValue?) {
                spotListPage?.setContentsErrorValue(value)
                stationListPage?.setContentsErrorValue(value)
                addressListPage?.setContentsErrorValue(value)
                intersectionListPage?.setContentsErrorValue(value)
                updateSelectedTab(EstimatedTab.SPOT)
            }
        })
        // The request runs asynchronously; results arrive only through the listener above.
        multiSearchRequest?.start(context)
    }

    /**
     * False when the my-spot page has not been created.
     */
    private val hasMySpotListCacheData: Boolean
        get() = mySpotListPage?.run { !cacheData.isEmpty } ?: false

    /**
     * Null when the options carry no share group; the add handlers below then send nothing.
     */
    private val shareGroupId: Int?
        get() = SpotSearchUtils.getSpotShareAddToGroupId(spotSearchOptions)

    /**
     * 指定スポット情報追加リクエスト
     */
    private fun requestSpotShareSpotAdd(data: SpotShareSpotData, listener: SpotActionResponseListener?) {
        // The helper shows the given progress message. The completion lambda notifies the caller's
        // listener only while the fragment still has a context, so the callback is dropped once
        // the fragment is detached.
        spotShareRequestFragmentHelper.requestSpotAdd(
            data,
            resources.getString(R.string.spot_search_spot_share_spot_adding_progress_message)
        ) {
            context?.let {
                listener?.onSuccess()
            }
        }
    }

    /**
     * フリーワード検索のPOIログを送信
     *
     * @param spotInfo 選択されたSpot
     */
    private fun sendFreeWordSearchPoiLog(spotInfo: Any?) {
        // Returns without logging when all four result lists are null or empty and the my-spot
        // page holds cached data.
        if (spotListPage?.spotList.isNullOrEmpty() && stationListPage?.stationList.isNullOrEmpty() &&
                addressListPage?.addressList.isNullOrEmpty() && intersectionListPage?.intersectionList.isNullOrEmpty() &&
                hasMySpotListCacheData) {
            return
        }

        // 既に送信していた場合送信しない
        if (isSendedFreeWordLog) return

        // 現在表示されているPageによって送信するデータ，引数を設定
        // Pageの設定が何らかの原因で取得できていなかった場合処理を中断
        val viewedPages = pages ?: return
        // The log describes the page currently on screen. These !! require that setupPages ran
        // with every page object built. The my-spot and induction pages match no branch, so a call
        // made while one of them is showing returns without logging.
        val viewPosition = viewPager?.currentItem
        val pageList: ArrayList<*>
        val spotSearchPageType: EstimatedTab
        when {
            viewPosition == viewedPages.indexOf(spotListPage!!) -> {
                spotSearchPageType = EstimatedTab.SPOT
                pageList = spotListPage!!.spotList
            }
            viewPosition == viewedPages.indexOf(stationListPage!!) -> {
                spotSearchPageType = EstimatedTab.STATION
                pageList = stationListPage!!.stationList
            }
            viewPosition == viewedPages.indexOf(addressListPage!!) -> {
                spotSearchPageType = EstimatedTab.ADDRESS
                pageList = addressListPage!!.addressList
            }
            viewPosition == viewedPages.indexOf(intersectionListPage!!) -> {
                spotSearchPageType = EstimatedTab.INTERSECTION
                pageList = intersectionListPage!!.intersectionList
            }
            else -> return
        }
        // The rank is one-based: the third entry of the list gives 3. A null or absent spotInfo,
        // as passed from the map menu or onDestroy, gives 0.
        val position = pageList.indexOf(spotInfo) + 1
        // The search type comes from the checkbox state, not from tagSearchType.
        val searchType = if (largeVehicleCheck?.isChecked == true) {
            SearchType.LARGE_VEHICLE
        } else {
            SearchType.FREE_WORD
        }
        FreeWordSearchPoiLogSender.logSearch(
            requireContext(),
            searchWord, position, spotSearchPageType, spotInfo, pageList, searchLat, searchLon,
            searchType
        )
        // Set only after a send. Every early return above leaves the flag false, so a later call
        // can still log.
        isSendedFreeWordLog = true
    }

    /**
     * 各ページのヘッダー表示設定
     */
    private fun setHeaderVisibility(isVisible: Boolean) {
        // Address-only mode keeps the header hidden whatever isVisible is. INVISIBLE keeps the
        // header's layout space, unlike GONE.
        if (isVisible && !isShowAddressOnly) {
            binding.resultHeader.visibility = View.VISIBLE
        } else {
            binding.resultHeader.visibility = View.INVISIBLE
        }
    }

    /**
     * 各ページにリクエストの状態をセット
     */
    private fun setIsFirstSearchForAllPages() {
        // Pushes the fragment's current isFirstSearch to the four result pages; the my-spot page
        // is not included.
        spotListPage?.setIsFirstSearch(isFirstSearch)
        stationListPage?.setIsFirstSearch(isFirstSearch)
        addressListPage?.setIsFirstSearch(isFirstSearch)
        intersectionListPage?.setIsFirstSearch(isFirstSearch)
    }

    /**
     * フリーワード検索の結果のアドレスリストページの初期化を行う．
     */
    private fun setupAddressListPage() {
        // The old address page, if any, is passed to the new one. Selecting an address triggers
        // the POI log.
        val viewedPage = AddressListPage(this, addressListPage).apply {
            setWord(searchWord)
        }
        // The field must be replaced before setupPages reads it.
        addressListPage = viewedPage
        viewedPage.setListener { address -> // 検索ログを記録する.
            sendFreeWordSearchPoiLog(address)
        }
    }

    /**
     * フリーワード検索の結果の交差点リストページの初期化を行う．
     */
    private fun setupIntersectionListPage() {
        // The current-location flag and coordinates are set only when an area exists; without an
        // area they are not set on this page.
        val viewedPage = IntersectionListPage(this, intersectionListPage).apply {
            setWord(searchWord)
            if (searchArea != null) {
                setIsCurrent(searchArea!!.isCurrent)
                setCoordinate(searchLat, searchLon)
            }
        }
        intersectionListPage = viewedPage
        viewedPage.setListener { spot -> // 検索ログを記録する.
            sendFreeWordSearchPoiLog(spot)
        }
    }

    /**
     * フリーワード検索の結果のスポットの集めるリストページの初期化を行う．
     */
    private fun setupMySpotListPage() {
        // Unlike the other pages, no previous instance is passed in, so this page is built fresh
        // each time the view is created.
        val viewedPage = MySpotListPage(this).apply {
            word = searchWord.toString()
            if (searchArea != null) {
                isAroundSearch = searchArea!!.isCurrent
            }
            // The coordinates are wrapped in an NTGeoLocation even when they are still 0.
            currentLocation = NTGeoLocation(searchLat, searchLon)
        }
        mySpotListPage = viewedPage
    }

    /**
     * フリーワード検索の結果の各画面を生成する．
     */
    private fun setupPages() {
        // 準備が整ってない場合は、処理を中断する。
        val viewedSpotListPage = spotListPage ?: return
        // All five page objects must exist. If any is null, the pager is not built and pages stays
        // unset, which makes updateSelectedTab and the POI log return early.
        val viewedStationListPage = stationListPage ?: return
        val viewedAddressListPage = addressListPage ?: return
        val viewedIntersectionListPage = intersectionListPage ?: return
        val viewedMySpotListPage = mySpotListPage ?: return

        // ページを生成する
        val tmpPages: ArrayList<Page>
        // Address-only mode has a single page. Otherwise the order is spot 0, station 1, address 2
        // and intersection 3; index 4 holds the my-spot page for TruckPro members and an induction
        // page for everyone else.
        if (isShowAddressOnly) {
            tmpPages = arrayListOf(viewedAddressListPage)
        } else {
            tmpPages = arrayListOf(
                viewedSpotListPage,
                viewedStationListPage,
                viewedAddressListPage,
                viewedIntersectionListPage,
            )
            if (MemberUtils.isTruckPro(context)) {
                tmpPages.add(viewedMySpotListPage)
            } else {
                tmpPages.add(MySpotInductionPage(this))
            }
        }
        pages = tmpPages
        pagerAdapter = PageAdapter(activity, tmpPages)
        viewPager = binding.pager.apply {
            // An offscreen limit equal to the page count (5 in the full layout) keeps every page's
            // view attached while swiping between tabs.
            offscreenPageLimit = tmpPages.size
            adapter = pagerAdapter
        }

        // Tab tags are the page indices as strings, "0" to "4" in the full layout.
        for ((i, page) in tmpPages.withIndex()) {
            val tabTag = i.toString()
            binding.tabhost.addTab(tabTag, page.getTitle())
        }

        // タブ設定を行う
        binding.tabhost.setViewPager(viewPager, createViewPagerChangeListener(binding.resultHeader, searchConditionHeight))

        // 最初に表示するタブを設定する。
        firstViewTab?.let { firstViewTab->
            updateSelectedTab(firstViewTab)
        }
    }

    /**
     * 検索窓の設定
     */
    private fun setupSearchBarView() {
        // 検索語句を利用
        with(searchBarView) {
            // The search bar only displays the current word; its buttons stay hidden until results
            // arrive.
            setSearchText(searchWord)
            clearFocus()
            setButtonsVisibility(View.INVISIBLE)
            // The text field is not editable here. Tapping it reopens the free-word search screen
            // with the current word, the options and the address-only mode.
            disableSearchText { // フリーワード検索画面へ遷移．
                mapActivity?.spotActionHandler?.showFreewordSearch(
                        searchWord,
                        spotSearchOptions,
                        isShowAddressOnly
                    )
            }
        }
    }

    private fun setupSearchCondition() {
        // The header button opens the condition screen with a ConditionCallback keyed by
        // CONDITION_SAVE_KEY. initArgument later reads a saved condition under the same key when
        // this view is created again.
        binding.resultHeaderButton.setOnClickListener(View.OnClickListener {
            val callback = ConditionCallback(
                CONDITION_SAVE_KEY,
                this@FreewordSearchResultFragment
            )
            mapActivity?.spotActionHandler?.showFreewordSearchCondition(
                    callback,
                    searchWord,
                    searchArea,
                    searchCategory
                )
        })

        // The area label shows the current-location wording, or else the area's name, or else the
        // no-area wording when the name is null or empty.
        binding.resultHeaderAreaName.text =
            when {
                searchArea?.isCurrent == true ->
                    getString(R.string.spot_search_condition_area_current)
                !searchArea?.name.isNullOrEmpty() ->
                    searchArea?.name
                else ->
                    getString(R.string.spot_search_condition_area_none)
            }

        // 大型車専用フラグ
        binding.searchLargeVehicleResultCheckBox.apply {
            largeVehicleCheck = this
            // The initial state is set before the listener is attached, so setting it does not
            // start a new search.
            isChecked = tagSearchType === TagSearchType.LargeVehicleOnly
            // Toggling does not re-search in place. It calls setFragmentRemoved(true), switches
            // the tag and opens a new result screen with the same word, area, category and
            // options.
            setOnCheckedChangeListener { _, isChecked ->
                setFragmentRemoved(true)
                tagSearchType = if (isChecked) {
                    TagSearchType.LargeVehicleOnly
                } else {
                    TagSearchType.Default
                }
                // Marking the log as sent stops this screen from sending any POI log, including
                // the one in onDestroy.
                isSendedFreeWordLog = true
                mapActivity?.spotActionHandler?.showFreewordRefineSearchResult(
                        tagSearchType,
                        searchWord,
                        searchArea,
                        searchCategory,
                        spotSearchOptions,
                        false
                    )
            }
        }
    }

    /**
     * フリーワード検索の結果のスポットリストページの初期化を行う．
     */
    private fun setupSpotListPage() {
        // The previous spot page is passed in, except after a saved condition cleared it in
        // initArgument.
        val viewedPage = SpotListPage(this, spotListPage).apply {
            setWord(searchWord)
            setCategory(searchCategory)
            setArea(searchArea)
            setCoordinate(searchLat, searchLon)
            // The tag is copied at setup time. The checkbox handler changes the fragment's value
            // only right before it opens a new screen.
            tagSearchType = this@FreewordSearchResultFragment.tagSearchType
            setIsConditionChanged(isConditionChanged)
            // This scroll listener gets the same header and height as the pager's page listener,
            // so list scrolling and tab switching move the same header.
            setHeaderScrollListener(
                RecyclerHeaderScrollListener(
                    binding.resultHeader,
                    searchConditionHeight
                )
            )
        }

        spotListPage = viewedPage
        viewedPage.setListener(object : SpotListPageListener {
            override fun notifySelectSpot(spot: Spot) {
                // 検索ログを記録する.
                sendFreeWordSearchPoiLog(spot)
            }

            // An empty list leaves the map menu, balloon and search bar unchanged.
            override fun onSearchedSpotList(spotList: ArrayList<Spot>, isAllExists: Boolean) {
                // リストが空の時は処理しない
                if (spotList == null || spotList.isEmpty()) {
                    return
                }

                // The work runs on the main dispatcher, so the menu item, balloon and search bar
                // are touched on the UI thread.
                CoroutineScope(Dispatchers.Main).launch {
                    menuMap?.isVisible = true
                    showMapBalloon?.showIfNeeded()
                    searchBarView.setButtonsVisibility(View.INVISIBLE)
                }
            }

            override fun onAddSpotShareSpot(spot: Spot, listener: SpotActionResponseListener) {
                spot?.let {
                    // Without a share group, the add request is skipped and the listener is not
                    // called.
                    val spotShareGroupId = shareGroupId ?: return
                    requestSpotShareSpotAdd(
                        SpotShareSpotData.create(
                            spot = it,
                            groupId = spotShareGroupId,
                            editor = FriendsManagePrefs.getFriendManageDisplayName(requireContext())
                        ),
                        listener
                    )
                }
            }

            // While the spot page loads, the checkbox is locked and the header hidden.
            // onEndRequest reverses both and clears isConditionChanged, so only the first load
            // after a restored condition sees it set.
            override fun onStartRequest() {
                largeVehicleCheck?.isEnabled = false
                setHeaderVisibility(false)
            }

            override fun onEndRequest() {
                largeVehicleCheck?.isEnabled = true
                setHeaderVisibility(true)
                this@FreewordSearchResultFragment.isConditionChanged = false
            }
        })
    }

    /**
     * スポット共有時の表示設定
     *
     * @param toolbarHelper ツールバー情報
     */
    private fun setupSpotShare(view: View, toolbarHelper: ToolbarHelper) {
        // Both the share folder's return button and the toolbar label depend on spotSearchOptions,
        // so onViewCreated must set it before calling this.
        SpotSearchUtils.setupSpotShareReturnButton(
            spotSearchOptions,
            mapActivity,
            view,
            R.id.pager,
            R.id.freeword_search_spot_share_folder_return_button
        )
        SpotSearchUtils.setToolbarAddingLabel(toolbarHelper, spotSearchOptions)
    }

    /**
     * フリーワード検索の結果の駅リストページの初期化を行う．
     */
    private fun setupStationListPage() {
        // The station page gets the word, area and coordinates, but no category or tag.
        val viewedPage = StationListPage(this, stationListPage).apply {
            setWord(searchWord)
            setArea(searchArea)
            setCoordinate(searchLat, searchLon)
        }

        stationListPage = viewedPage
        viewedPage.setListener(object : StationListPageListener {
            override fun notifySelectStation(node: Node) {
                // 検索ログを記録する.
                sendFreeWordSearchPoiLog(node)
            }

            override fun onAddSpotShareSpot(spot: Node, actionListener: SpotActionResponseListener) {
                // Station nodes are added to the share group the same way as spots; without a
                // group nothing is sent.
                shareGroupId?.let {
                    requestSpotShareSpotAdd(
                        SpotShareSpotData.create(
                            spot = spot,
                            groupId = it,
                            editor = FriendsManagePrefs.getFriendManageDisplayName(requireContext())
                        ),
                        actionListener
                    )
                }
            }
        })
    }

    private fun setupToolBar(): ToolbarHelper {
        val root = view
        // タイトルを指定
        val toolbarHelper = setToolbar(root)

        // Address-only mode gets no menu. Otherwise the result menu is inflated and its map item
        // is kept in menuMap, which the spot listener later shows.
        val toolbar: Toolbar = if (isShowAddressOnly) {
            binding.root.findViewById(R.id.toolbar)
        } else {
            val viewedToolbar: Toolbar = binding.root.findViewById(R.id.toolbar)
            viewedToolbar.inflateMenu(R.menu.menu_freeword_search_result)
            menuMap = viewedToolbar.menu.findItem(R.id.freeword_search_result_menu_map)
            viewedToolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { item -> // スポットを地図に表示する
                val itemId = item.itemId
                // The map item opens the detail view with the whole spot list. An empty or missing
                // list consumes the click and does nothing else.
                if (itemId == R.id.freeword_search_result_menu_map) { // リストの情報をそのまま表示するので，送信する
                    spotListPage?.spotList?.let { spotList ->
                        if (spotList.isEmpty()) {
                            return@OnMenuItemClickListener true
                        }
                        // The log is sent before the list is handed to the map, so the resend in
                        // onDestroy does nothing afterwards.
                        sendFreeWordSearchPoiLog(null)
                        mapActivity?.spotActionHandler?.showDetail(spotList, null, spotSearchOptions)
                    }
                    return@OnMenuItemClickListener true
                }
                false
            }
            )
            viewedToolbar
        }
        toolbar.setNavigationOnClickListener(View.OnClickListener {
            // In address-only mode, back goes one page back. Otherwise it tries to return to
            // SpotSearchTopFragment and stops when that returns true or no activity is attached.
            // If that returns false, it goes one page back and shows the top screen when that also
            // fails.
            if (isShowAddressOnly) {
                mapActivity?.actionHandler?.backPage()
            } else {
                if (mapActivity?.actionHandler?.backPage(SpotSearchTopFragment::class.java) != false) {
                    return@OnClickListener
                }
                if (mapActivity?.actionHandler?.backPage() == false) {
                    mapActivity?.actionHandler?.showTop()
                }
            }
        })

        // 地図を見ることができるボタンに対しバルーンを設定する
        if (!isShowAddressOnly) {
            // The balloon is anchored to the first ActionMenuView child of the toolbar, which
            // holds the menu items. The loop breaks after the first match, and no balloon is built
            // if there is no such child.
            for (i in 0 until toolbar.childCount) {
                if (toolbar.getChildAt(i) is ActionMenuView) {
                    val anchorForMap = toolbar.getChildAt(i)
                    val builderForMap = TutorialBalloon.Builder(Shape.DESTINATION_SEARCH_MENU_SHOW_MAP)
                        .anchor(anchorForMap, TutorialBalloon.Gravity.BOTTOM)
                        .setOffset(10000)
                    showMapBalloon =
                        TutorialBalloon.build(context, builderForMap.done())

                    // 無理やりループから抜け出す
                    break
                }
            }
        }
        return toolbarHelper
    }

    /**
     * タブの選択状態を更新します．
     */
    private fun updateSelectedTab(selectedTab: EstimatedTab) {
        // Pageの設定が何らかの原因で取得できていなかった場合処理を中断
        val pages = pages ?: return
        // The local copies shadow the fields, so the null checks hold inside the block.
        val viewPager = viewPager
        if (viewPager != null) {
            // Large-vehicle searches land on the spot tab whatever tab was requested.
            if (tagSearchType == TagSearchType.LargeVehicleOnly) {
                viewPager.currentItem = pages.indexOf(spotListPage!!)
                return
            }
            // タブを設定する。
            when (selectedTab) {
                // Each tab maps to its page's index in pages; for example, ADDRESS gives 2 in the
                // full layout.
                EstimatedTab.SPOT -> viewPager.currentItem = pages.indexOf(spotListPage!!)
                EstimatedTab.STATION -> viewPager.currentItem = pages.indexOf(stationListPage!!)
                EstimatedTab.ADDRESS -> viewPager.currentItem = pages.indexOf(addressListPage!!)
                EstimatedTab.INTERSECTION ->
                    viewPager.currentItem = pages.indexOf(intersectionListPage!!)
                EstimatedTab.MY_SPOT -> viewPager.currentItem = pages.indexOf(mySpotListPage!!)
            }
        }
    }

    private val searchConditionHeight: Int
        /**
         * 表示するヘッダーの縦幅を取得します。
         *
         * @return ヘッダーの高さ
         */
        get() {
            // Header height in pixels from a dimension resource. It is the distance the header
            // slides up on tabs other than the spot tab.
            val headerHeightWithMaintenance = resources.getDimensionPixelSize(R.dimen.spot_freeword_search_result_header_height)
            return headerHeightWithMaintenance
        }

    /**
     * 各ページのViewPagerChangeListenerを生成します。
     *
     * @return OnPageChangeListener
     */
    private fun createViewPagerChangeListener(header: View?, headerHeight: Int): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            /**
             * Position 0, the spot tab, slides the header back to 0 over 200 ms. Other tabs slide
             * it up by its height, so a 120 px header goes to -120. Both paths return early when
             * the header is already in place.
             */
            override fun onPageSelected(position: Int) {
                // 画面の回転状態を保持する
                pagePosition = position
                if (position == 0) { // スポットタブ表示
                    if (header?.translationY == 0f) return
                    header?.animate()?.setDuration(200)?.translationY(
                        0f
                    )
                } else { // スポットタブ以外
                    val translationY = -headerHeight
                    if (header?.translationY?.toInt() == translationY) return
                    if (header?.height == 0) {
                        // heightが0の場合アニメーションすると一時的に0が表示されてしまう
                        header.translationY = translationY.toFloat()
                    } else {
                        header?.animate()?.setDuration(200)?.translationY(
                            translationY.toFloat()
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation resets the header only while the spot tab is selected; other tabs keep it
        // shifted.
        if (pagePosition == 0) {
            // 画面回転時にヘッダーを表示する
            binding.resultHeader.translationY = 0f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the log flag, so a recreated fragment does not log a second time.
        if (savedInstanceState != null) {
            // 復元
            isSendedFreeWordLog = savedInstanceState.getBoolean(BUNDLE_IS_SENDED_FREE_WORD_LOG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every setup method reads views through this binding, so it must exist before
        // onViewCreated runs.
        binding = SpotFreewordSearchResultBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // 検索時にスポット表示のみ行った時用に再送をかける
        if (!isFirstSearch) {
            // Sends a log with no selected spot after a successful search. The call returns early
            // if a selection or the map menu already sent it.
            sendFreeWordSearchPoiLog(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels pending spot-share work when the screen leaves the foreground.
        spotShareRequestFragmentHelper.cancel()
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Cancels the search and releases the pager pages and the balloon when the view is
        // removed. The page fields themselves are kept for the next view.
        multiSearchRequest?.cancel()

        pagerAdapter?.clear()
        showMapBalloon?.dismiss()
    }

    override fun getJapaneseScreenName(): String = JAPANESE_TAG
    override fun getScreenName(): String = TAG
    /**
     * Marks this screen as limited while driving.
     */
    override fun isLimitedWhileDrivingPage(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Paired with the restore in onCreate, so the sent flag survives recreation.
        outState.putSerializable(BUNDLE_IS_SENDED_FREE_WORD_LOG, isSendedFreeWordLog)
        AnyBundleSink.accept(this, outState)
    }

    override fun onStart() {
        super.onStart()
        // Configured on each start, after onViewCreated has set searchBarView and
        // spotSearchOptions.
        setupSearchBarView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments and coordinates must come first, because every setup call below reads them.
        // The options must be set before setupSpotShare and the pages use them.
        initArgument()
        val options = SpotSearchOptionsUtils.get(this)
        spotSearchOptions = options
        spotShareRequestFragmentHelper.updateOptionsFromSpotShareCache(options)
        searchBarView = view.findViewById(R.id.searchBarView)
        // setupToolBar runs before the pages are built, so menuMap and showMapBalloon exist by the
        // time spot results arrive.
        setupSpotShare(view, setupToolBar())
        setupSearchCondition()
        // Address-only mode hides the tab bar and the search condition header.
        if (isShowAddressOnly) {
            view.findViewById<View>(R.id.tabhost).visibility = View.GONE
            view.findViewById<View>(R.id.freeword_search_result_header).visibility =
                View.GONE
        }
        // All page objects must be built before setupPages, which returns early if any is missing.
        setupSpotListPage()
        setupStationListPage()
        setupAddressListPage()
        setupIntersectionListPage()
        setupMySpotListPage()
        setupPages()
        // The header stays hidden until a response arrives or the spot page's onEndRequest shows
        // it.
        setHeaderVisibility(false)
        // Only a view that has not yet had a successful search sends the request and the analytics
        // event. Otherwise the existing pages get the flag and the header is shown at once.
        if (isFirstSearch) {
            requestFreeWordMultiSearch()
            context?.let { TruckAnalytics.ListingAdsAnalytics.logFreeWordSearch(it) }
        } else {
            setIsFirstSearchForAllPages()
            setHeaderVisibility(true)
        }
    }
}
