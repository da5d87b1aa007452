/*
 * Shows the results of a free-word interchange search, one page at a time, for one setting type,
 * and lets the user pick a result. The type, the search word and the spot search options travel
 * through the fragment arguments, and onCreate reads them back and empties the result cache.
 * onViewCreated builds the view manager, then either starts the first request or shows the cached
 * rows again. Each request asks for up to 20 items, starting after the items already cached. When
 * it completes, the page is added to the cache and passed to the view manager, whose add-search
 * and retry actions call requestSearch again.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.interchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysazo.contents.data.gson.spot.InterchangeSearchData
import com.sysazo.contents.data.gson.spot.InterchangeSearchInfo
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.url.builder.InterchangeSearchBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.util.AnyBundleSink

class InterchangeFreeWordSearchResultFragment : BaseFragment() {

    companion object {
        private const val TAG = "InterchangeFreeWordSearchResultFragment"
        private const val JAPANESE_TAG = "乗降ICフリーワード検索結果画面"

        /**
         * Page size sent with each request.
         */
        private const val SEARCH_LIMIT = 20
        private const val BUNDLE_IC_TYPE = "bundle_ic_type"
        private const val BUNDLE_SEARCH_WORD = "bundle_search_word"

        fun newInstance(options: SpotSearchOptions?, type: InterchangeSettingType, searchWord: String): InterchangeFreeWordSearchResultFragment {
            return InterchangeFreeWordSearchResultFragment().apply {
                val args = Bundle()
                // The type is stored as its int value, and onCreate rebuilds it with
                // InterchangeSettingType.getName.
                args.putInt(BUNDLE_IC_TYPE, type.value)
                args.putString(BUNDLE_SEARCH_WORD, searchWord)
                SpotSearchOptionsUtils.set(args, options)
                arguments = args
            }
        }
    }

    /**
     * Holds every page received so far: the list grows by each page's items, while total and
     * offset are overwritten with the counts from the latest response.
     */
    private data class InterchangeSearchCacheData(val list: ArrayList<InterchangeSearchData> = arrayListOf(), var total: Int = 0, var offset: Int = 0) {
        fun add(info: InterchangeSearchInfo?) {
            if (info?.isEmpty() == null) {
                return
            }
            total = info.count.total
            offset = info.count.offset
            list.addAll(info.items)
        }

        fun clear() {
            list.clear()
            total = 0
            offset = 0
        }

        /**
         * The next offset is the number of items already held; after two full pages of 20 it is
         * 40.
         */
        fun getNextOffset(): Int {
            return list.size
        }

        fun isEmpty(): Boolean {
            return list.isEmpty()
        }

        /**
         * True before any response, while total is still 0, or while fewer items are held than the
         * server's total; with total 45 and 40 items held it is true, and with 45 held it is
         * false.
         */
        fun isEnableAddSearch(): Boolean {
            return total == 0 || total > list.size
        }
    }

    override fun getScreenName(): String {
        return TAG
    }

    override fun getJapaneseScreenName(): String {
        return JAPANESE_TAG
    }

    private lateinit var cacheData: InterchangeSearchCacheData
    private lateinit var viewManager: InterchangeSearchResultViewManager
    private lateinit var searchType: InterchangeSettingType
    private lateinit var searchWord: String
    private var options: SpotSearchOptions? = null
    private var request: GsonRequest<InterchangeSearchInfo>? = null

    init {
        cacheData = InterchangeSearchCacheData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: return
        searchType = InterchangeSettingType.getName(args.getInt(BUNDLE_IC_TYPE))
        // The search word falls back to an empty string when the argument is absent.
        searchWord = args.getString(BUNDLE_SEARCH_WORD, "")
        options = SpotSearchOptionsUtils.get(this)
        // Clearing here makes each new fragment instance start again from offset 0.
        cacheData.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.interchange_free_word_search_result_fragment, container, false)
    }

    override fun onRemoveView() {
        super.onRemoveView()
        // Cancels a page request that is still running when the view is removed; onCancel does
        // nothing, so the cache keeps the pages already added.
        request?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(BUNDLE_IC_TYPE, searchType.value)
        outState.putString(BUNDLE_SEARCH_WORD, searchWord)
        AnyBundleSink.accept(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val helper = setToolbar(view)
        helper?.getToolbar()?.title = getString(R.string.spot_freeword_search_result_title_format, searchWord)
        val loadingLayout = view.findViewById<LoadingLayout>(R.id.interchange_search_loading_layout)
        // The retry button runs the same paged request, which continues from the cached offset.
        loadingLayout.setOnRetryButtonClickListener { requestSearch() }
        loadingLayout.changeState(LoadingLayout.State.GONE)

        // 表示設定
        val viewManager = InterchangeSearchResultViewManager().apply { viewCreated(this@InterchangeFreeWordSearchResultFragment.activity!!, view, createOnViewActionListener()) }

        this.viewManager = viewManager

        // If the view is recreated on the same fragment instance, the cache is still filled, so
        // the cached rows are shown again instead of being fetched.
        if (cacheData.isEmpty()) {
            requestSearch()
        } else {
            viewManager.setResult(cacheData.list, cacheData.isEnableAddSearch())
        }
    }

    private fun createOnViewActionListener(): InterchangeSearchResultViewManager.OnViewActionListener {
        return object : InterchangeSearchResultViewManager.OnViewActionListener {
            override fun onSelect(data: InterchangeSearchData) {
                mapActivity?.spotActionHandler?.showInterchangeSelectMap(options, searchType, data)
            }

            override fun onAddSearch() {
                requestSearch()
            }

            override fun onRetrySearch() {
                requestSearch()
            }
        }
    }

    private fun requestSearch() {
        // Two guards apply: no request is made once every item counted by total is cached, and no
        // second request starts while one is in flight, so add-search or retry taps during loading
        // are ignored.
        if (cacheData.isEnableAddSearch()) {
            if (request == null || !request!!.isRequesting) {
                val context = context
                val builder = InterchangeSearchBuilder(context, searchWord, searchType)
                builder.setLimit(SEARCH_LIMIT)
                        .setOffset(cacheData.getNextOffset())

                request = GsonRequest.createGetInstance(context, builder.buildUrl(), InterchangeSearchInfo::class.java)
                request!!.setRequestListener(object : GsonRequest.GsonListener<InterchangeSearchInfo> {
                    override fun onStartRequest() {
                        viewManager.startLoading()
                    }

                    override fun onContentsFail(value: ContentsErrorValue?) {
                        viewManager.showContentsError(value)
                    }

                    override fun onComplete(result: InterchangeSearchInfo) {
                        // The page goes into the cache first, and then the view receives only this
                        // page's items; whether more can be loaded comes from the response's isMax
                        // flag, not from the cache.
                        cacheData.add(result)
                        viewManager.finishLoading()
                        viewManager.setResult(result.items, !result.isMax)
                    }

                    override fun onHttpFail(status: HttpErrorStatus?) {
                        viewManager.showConnectionError()
                    }

                    override fun onCancel() {}
                })
                request!!.start(context)
            }
        }
    }
}
