/*
 * Shows one tab of live camera areas, highway or local as set by pageType, in a RecyclerView.
 * onCreateView wires the adapter and loading layout and then calls execSearch, which fetches the
 * area list over HTTP and caches it in areaList; later calls reuse the cache and only hide the
 * loading layout. Each area becomes a LiveCameraAreaItem whose label carries its camera count, and
 * taps are forwarded to the listener. Failures and empty results are shown through loadingLayout,
 * whose retry button reruns execSearch, and detaching the view cancels any pending request.
 */
package com.sysazo.local.navitimetruck.ui.fragment.livecamera.top

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysazo.contents.data.gson.livecamera.LiveCameraCountArea
import com.sysazo.contents.data.gson.livecamera.LiveCameraCountAreaList
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.LoadingLayout
import com.sysazo.local.navitimetruck.ui.widget.pager.Page
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerAdapter
import com.sysazo.local.navitimetruck.ui.widget.recycler.SectionRecyclerItem
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.GsonRequest

import java.util.ArrayList

class LiveCameraAreaPage(
    context: Context,
    private val pageType: LiveCameraAreaPageType,
    private val listener: LiveCameraAreaPageListener
) : Page(context, pageType.areaPageTag, context.resources.getString(pageType.areaPageTitleId)) {

    /**
     * Ties each tab to its page tag, its title string resource and the search type passed to the
     * area list URL builder.
     */
    enum class LiveCameraAreaPageType(
        val areaPageTag: String,
        val areaPageTitleId: Int,
        val areaSearchType: LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType
    ) {
        /** 高速道路タブ */
        HIGHWAY(
            areaPageTag = "LiveCameraAreaPageType_HIGHWAY",
            areaPageTitleId = R.string.livecamera_top_tab_title_highway,
            areaSearchType = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.HIGHWAY
        ),
        /** 一般道タブ */
        LOCAL(
            areaPageTag = "LiveCameraAreaPageType_LOCAL",
            areaPageTitleId = R.string.livecamera_top_tab_title_local,
            areaSearchType = LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType.LOCAL
        ),
        ;

        companion object {

            /**
             * 文字列に合ったタイプの取得
             * 合ったタイプが存在しない場合はnullを返す
             * @param areaTag エリア毎の文字列
             */
            fun getTypeFromTag(areaTag: String?): LiveCameraAreaPageType? {
                // Linear scan using TextUtils.equals, which accepts null; since every areaPageTag
                // is non-null, a null areaTag matches nothing. Example:
                // "LiveCameraAreaPageType_LOCAL" returns LOCAL, any other string returns null.
                values().forEach { areaSearchType ->
                    if (TextUtils.equals(areaTag, areaSearchType.areaPageTag)) {
                        return areaSearchType
                    }
                }
                return null
            }
        }
    }

    /** カメラエリアアイテム */
    inner class LiveCameraAreaItem internal constructor(private val areaData: LiveCameraCountArea?) :
        SectionRecyclerItem(SectionRecyclerAdapter.ViewType.ITEM) {

        /**
         * These getters read through a nullable areaData and yield null when the item has no data.
         */
        val areaName: String?
            get() = areaData?.area?.name

        val code: String?
            get() = areaData?.area?.code

        val level: String?
            get() = areaData?.area?.level

        /**
         * -1 marks an item without data; a real zero count stays 0, and isClickable treats both as
         * not tappable.
         */
        val count: Int
            get() = areaData?.count ?: -1

        /**
         * Taken from the enclosing page, so every item of one page reports the same search type.
         */
        val areaSearchType: LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType
            get() = this@LiveCameraAreaPage.pageType.areaSearchType

        override fun getSectionName(): CharSequence? {
            return if (areaData == null) null else createShowName()
        }

        override fun getItemName(): CharSequence? {
            return if (areaData == null) null else createShowName()
        }

        override fun isClickable(): Boolean {
            // Only areas with a positive count report themselves clickable; zero-count rows still
            // appear, with the tagged label.
            return areaData != null && areaData.count > 0
        }

        private fun createShowName(): CharSequence {
            if (areaData == null) return ""

            val areaName = areaData.area.name
            val areaCount = areaData.count

            // Example: an area named A with 3 cameras gives the plain text A(3); with 0 cameras it
            // gives A(0) wrapped in the start and end tag strings and parsed as HTML.
            val showName = "$areaName($areaCount)"

            // 0件の場合、タグで囲んだHTMLとして表示する
            return if (areaCount <= 0) {
                val style = this@LiveCameraAreaPage.context.resources.getString(R.string.livecamera_top_no_spot_text_tag_start)
                val targetText = "$style$showName${this@LiveCameraAreaPage.context.resources.getString(R.string.livecamera_top_no_spot_text_tag_end)}"
                // AndroidNの場合と、それ以前で呼び出し方法を変える
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FROM_HTML_MODE_LEGACY parses like the one-argument form used below API 24,
                    // so both branches give the same styled text.
                    Html.fromHtml(targetText, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(targetText)
                }
            } else {
                showName
            }
        }
    }

    /** エリアリストAdapter */
    private var areaAdapter = SectionRecyclerAdapter()

    /**
     * Both views are set in onCreateView; any method reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView

    private lateinit var loadingLayout: LoadingLayout

    /**
     * Cached result of the last successful search: non-null makes execSearch skip the network,
     * null means the list must be fetched.
     */
    private var areaList: ArrayList<LiveCameraCountArea>? = null

    /**
     * The request in flight, if any, kept so it can be cancelled on retry or detach.
     */
    private var searcher: GsonRequest<LiveCameraCountAreaList>? = null

    /**
     * 検索の終了
     */
    private fun searchCancel() {
        searcher?.cancel()
        // Clearing the reference after cancel means a second call cancels nothing more.
        searcher = null
    }

    /**
     * エリア情報のセット
     */
    private fun setAreaInfo(areaList: ArrayList<LiveCameraCountArea>?) {
        // A null or empty list counts as a content error and clears the cache, so the next
        // execSearch fetches again.
        if (areaList == null || areaList.size < 1) {
            this.areaList = null
            loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR)
            return
        }
        this.areaList = areaList
        // Items are appended to whatever the adapter already holds, one item per area in list
        // order.
        for (areaData in areaList) {
            val areaItem = LiveCameraAreaItem(areaData)
            areaAdapter.addItem(areaItem)
        }
    }

    /*
     * ################################################################################
     * LifeCycle系処理
     * ################################################################################
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {

        // attachToRoot is false, so container only supplies layout parameters and the returned
        // view is not yet added to it.
        val view = inflater.inflate(R.layout.livecamera_top_page_layout, container, false)

        // Tapped area items go to the listener with the fixed action code 100; other item types
        // are ignored.
        areaAdapter.setOnItemClickListener { item ->
            if (item is LiveCameraAreaItem) {
                // エリア項目のタップを通知
                listener.onPageAction(100, item)
            }
        }

        // RecyclerViewの処理
        recyclerView = view.findViewById(R.id.livecamera_top_page_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = areaAdapter

        // 通信状態管理
        loadingLayout = view.findViewById(R.id.livecamera_top_page_loading_layout)
        // After a failure areaList is null, so retry goes to the network again.
        loadingLayout.setOnRetryButtonClickListener {
            execSearch()
        }

        // Runs only after both lateinit views are set, since execSearch and its callbacks change
        // loadingLayout.
        execSearch()

        return view
    }

    override fun onViewDetached() {
        super.onViewDetached()

        // onCancel is empty, so cancelling here leaves the loading layout in its last state.
        searchCancel()
    }

    /*
     * ################################################################################
     * Restore系処理
     * ################################################################################
     */

    fun restore(page: LiveCameraAreaPage?) {
        // Copies another page's cached list and fills the adapter; a later execSearch then only
        // hides the loading layout. A null page or null list does nothing, but an empty list
        // reaches loadingLayout, which onCreateView must already have set.
        page?.areaList?.let { setAreaInfo(it) }
    }


    fun execSearch() {
        // Any earlier request is cancelled first, so at most one search is tracked per page.
        searchCancel()
        // Cached data short-circuits the request: the loading layout is hidden and no URL is
        // built.
        if (areaList != null) {
            loadingLayout.changeState(LoadingLayout.State.GONE)
            return
        }
        val urlBuilder =
            LiveCameraAreaListUrlBuilder(context, pageType.areaSearchType).apply { setMinCount(0) }
        val requestUrl = urlBuilder.buildUrl()
        searcher =
            GsonRequest.createGetInstance(context, requestUrl, LiveCameraCountAreaList::class.java)
        searcher?.setRequestListener(object : GsonRequest.GsonListener<LiveCameraCountAreaList?> {
            override fun onStartRequest() {
                loadingLayout.changeState(LoadingLayout.State.LOADING)
            }

            override fun onComplete(contentsData: LiveCameraCountAreaList?) {
                // setAreaInfo either caches the areas or sets CONTENTS_ERROR; checking areaList
                // afterwards keeps that error from being replaced by GONE.
                setAreaInfo(contentsData?.areaDataArrayList)
                if (areaList != null) {
                    loadingLayout.changeState(LoadingLayout.State.GONE)
                }
            }

            override fun onHttpFail(value: HttpErrorStatus?) {
                // HTTP failures show CONNECTION_ERROR, while content failures and empty results
                // show CONTENTS_ERROR.
                loadingLayout.changeState(LoadingLayout.State.CONNECTION_ERROR)
            }

            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                loadingLayout.changeState(LoadingLayout.State.CONTENTS_ERROR)
            }

            override fun onCancel() {}
        })
        // The listener is attached before start, so onStartRequest can switch the layout to
        // LOADING.
        searcher?.start(context)

    }
}
