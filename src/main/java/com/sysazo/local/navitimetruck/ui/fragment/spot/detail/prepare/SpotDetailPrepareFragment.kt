/*
 * Resolves the place or spot the user picked into the data that the spot detail screen needs, then
 * hands it to the activity's spot action handler. The companion factories store a SearchParam
 * subtype and the search options in the arguments. onViewCreated reads them back, sets up the
 * toolbar, the map pin and the map mode, and calls searchStart (or waits for the first location
 * fix when needsUpdateLocation is set). searchStart picks an address, spot list or route-side
 * search. All three share the request field, which onPause cancels and onResume restarts. On
 * success the fragment marks itself removed before calling showDetail; failures or empty results
 * leave it open with a message.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sysazo.application.NaviApplication
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.components.positioning.location.NTPositioningData
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotInfo
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.internal.spot.LocationAddressData
import com.sysazo.contents.data.internal.spot.LocationLocalAddressData
import com.sysazo.contents.data.internal.spot.LocationSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapEvent
import com.sysazo.local.navitimetruck.ui.activity.MapActivity
import com.sysazo.local.navitimetruck.ui.fragment.BaseFragment
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.CategoryParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.FreeWordParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.LocationParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.MapSpotParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.SearchParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.SearchType
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.PrepareConst.SpotParam
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.routeside.RouteSideSpotSearcher
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotResourceUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapDisplayMode
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.MapMarkerHelper
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.MapSpotPinData
import com.sysazo.net.ContentsErrorValue
import com.sysazo.net.HttpErrorStatus
import com.sysazo.net.okhttp.AbstractHttpRequest
import com.sysazo.net.okhttp.GsonRequest
import com.sysazo.net.okhttp.GsonRequest.GsonListener
import com.sysazo.util.HyphenPairUtils
import com.sysazo.util.JapanBoundary
import com.sysazo.util.OfflineUtils

/**
 * スポット詳細を準備するFragment.
 */
class SpotDetailPrepareFragment : BaseFragment(), IMapEvent.IShowMapEventActivation, IMapEvent.ILocationChangeEvent {

    /**
     * The one search in flight, whichever of the three kinds it is. Each search method returns
     * early while it is still requesting, so only one runs at a time. onResume uses its canceled
     * state to decide whether to search again.
     */
    private var request: AbstractHttpRequest<*>? = null
    /**
     * Chooses the search kind through searchType and supplies the URL, name, coordinates, pin flag
     * and detail mode. onLocationChanged may replace a CategoryParam with one built from the
     * current position.
     */
    private var searchParam: SearchParam? = null
    /** 現在地更新フラグ  */
    private var needsUpdateLocation: Boolean = false

    /**
     * When isRouteSideSpotSearch is true, SPOT searches go to the route-side searcher, the map
     * switches to the route-side mode, the options menu is shown and map long presses are refused.
     */
    private var searchOptions: SpotSearchOptions? = null

    /**
     * The three map helpers are looked up from the activity in initArgument and may be null. Every
     * use is null-safe, so the map steps are skipped when a helper is absent.
     */
    private var mapFragmentHelper: MapFragmentHelper? = null
    private var mapMarkerHelper: MapMarkerHelper? = null
    private var mapRouteHelper: MapRouteHelper? = null
    /** 地図上に表示するスポットピンデータ  */
    private var mapPin: MapSpotPinData? = null
    /** 地図パーツの初期上部パディング  */
    private var toolbarInitSpace: Int = 0

    /**
     * The toolbar menu, kept only in route-side mode so its first item can be hidden while a
     * search runs.
     */
    private var menu: Menu? = null

    /**
     * loadingView and messageView are bound in onViewCreated. showErrorView and showNoneView hide
     * the first and put text in the second.
     */
    private var loadingView: View? = null
    private var messageView: TextView? = null

    private inner class ResumeResult(val value: Any)

    override fun getScreenName(): String = TAG

    override fun getJapaneseScreenName(): String? = JAPANESE_TAG

    /**
     * Map long presses are accepted unless this is a route-side search; null options count as not
     * route-side.
     */
    override fun isActiveLongPress(location: NTGeoLocation?): Boolean {
        return searchOptions?.isRouteSideSpotSearch != true
    }

    /**
     * 引数を初期化.
     */
    private fun initArgument() {
        // Every factory except the freeword one with a null word stores a param. Without a param,
        // searchParam is null and searchStart does nothing. The flag defaults to false when
        // absent, as in every factory except the category one.
        searchParam = arguments?.getSerializable(BUNDLE_SEARCH_PARAM) as SearchParam?
        needsUpdateLocation = arguments?.getBoolean(BUNDLE_NEEDS_UPDATE_LOCATION) ?: false

        mapFragmentHelper = MapFragmentHelper.find(activity)
        mapMarkerHelper = MapMarkerHelper.find(activity)
        mapRouteHelper = MapRouteHelper.find(activity)

        // The same options are read again from arguments when each result is handed to showDetail.
        searchOptions = SpotSearchOptionsUtils.get(arguments)
    }

    /**
     * 現在地が更新されたときにコール.
     */
    override fun onLocationChanged(data: NTPositioningData?) {
        // Only the first fix after the fragment asks for one is used. The flag is cleared first,
        // so later location updates are ignored.
        if (needsUpdateLocation) {
            needsUpdateLocation = false

            // A category search is rebuilt around the reported position, keeping its type and
            // code. Other param kinds search with their stored coordinates. With no position data
            // the screen is closed instead of searching.
            if (data != null) {
                val param = searchParam
                if (param is CategoryParam) {
                    searchParam = CategoryParam(param.tagSearchType, param.categoryCode,
                            data.latitudePosition, data.longitudePosition)
                }
                searchStart()
            } else {
                val mapActivity = mapActivity
                mapActivity?.actionHandler?.backPage()
            }
        }
    }

    /**
     * リクエストをキャンセル.
     */
    private fun searchCancel() {
        // Only cancels. The field keeps the request, and onResume reads its canceled state from
        // it.
        if (request != null) {
            request!!.cancel()
        }
    }

    /**
     * 住所検索を実行.
     */
    private fun searchAddress() {
        // Returns while the previous request is still in progress.
        if (request != null && request!!.isRequesting) {
            return
        }
        val context = activity ?: return

        // オフライン時はローカル住所取得
        if (OfflineUtils.isOfflineMode(activity as? MapActivity)) {
            searchParam?.let {
                val locationData = activity?.application?.let { application ->
                    (application as? NaviApplication)?.offlineComponent?.reverseGeocode(NTGeoLocation(it.lat, it.lon))
                }
                if (locationData != null) {
                    // The result is shown through view.post, and only if the fragment is resumed
                    // when the post runs. view?.post returns null only when there is no view. In
                    // that case, or when geocoding returned nothing, the toast and backPage below
                    // run instead.
                    val posted = view?.post {
                        if (isResumed) {
                            showResultLocalAddress(LocationLocalAddressData(it.lat, it.lon, (locationData)))
                            TruckAnalytics.OfflineLogger.logShowLocalAddressSpot()
                        }
                    }
                    if (posted != null) {
                        return
                    }
                }
                TruckToast.show(activity, R.string.offline_spot_detail_error_message, TruckToast.Duration.LENGTH_SHORT)
                val mapActivity = mapActivity
                mapActivity?.actionHandler?.backPage()
            }
            // Offline mode never falls through to the network request, even when searchParam is
            // null.
            return
        }

        // The URL comes from the param itself, so the same method serves any param whose
        // searchType is ADDRESS.
        val url = searchParam?.buildUrl(context)

        val addressRequest = GsonRequest.createGetInstance(context, url, AddressInfo::class.java)
        addressRequest.setRequestListener(object : GsonListener<AddressInfo> {

            override fun onStartRequest() {}

            override fun onComplete(result: AddressInfo?) {
                // Results that arrive while the fragment is being removed or is detached are
                // dropped. Results that arrive while it is not resumed are also dropped without
                // showing an error.
                if (isRemoving || activity == null) {
                    return
                }

                if (!isResumed) {
                    return
                }

                showResultAddress(result)
            }

            // HTTP and content errors both show the same connection error message.
            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                if (isRemoving || activity == null) {
                    return
                }
                showErrorView()
            }

            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                if (isRemoving || activity == null) {
                    return
                }
                showErrorView()
            }

            override fun onCancel() {}
        })
        // Stored before start so onPause can cancel this request and onResume can restart the
        // search.
        request = addressRequest

        addressRequest.start(context)
    }

    /**
     * 選択された地点の対象スポットを検索.
     */
    private fun searchSpotList() {
        if (request != null && request!!.isRequesting) {
            return
        }
        // activity may be null here and is passed as is. The search stops only if the param gives
        // no URL.
        val context = activity

        val url = searchParam?.buildUrl(context) ?: return

        val spotRequest = GsonRequest.createGetInstance(context, url, SpotInfo::class.java)
        spotRequest.setRequestListener(object : GsonListener<SpotInfo> {

            override fun onStartRequest() {
            }

            override fun onComplete(info: SpotInfo?) {
                if (isRemoving || activity == null) {
                    return
                }

                if (!isResumed) {
                    return
                }

                // The param kind decides how the result is shown; see showResultSpotList.
                showResultSpotList(info)
            }

            override fun onHttpFail(errorStatus: HttpErrorStatus?) {
                if (isRemoving || activity == null) {
                    return
                }

                showErrorView()
            }

            override fun onContentsFail(errorValue: ContentsErrorValue?) {
                if (isRemoving || activity == null) {
                    return
                }

                showErrorView()
            }

            override fun onCancel() {}
        })
        request = spotRequest

        spotRequest.start(context)
    }

    /**
     * 選択された経路上のスポットを検索.
     */
    private fun searchRouteSideSpot() {
        // Unlike the other searches, this one does not check whether a request is already running.
        // Each call creates a new searcher.
        val context = context ?: return

        // The route coordinates come from the current route on the map helper and are null if the
        // helper is missing.
        val routeLocations = mapRouteHelper?.createRouteSideSpotCoordinateFactors()
        var categorySmallCode: String? = null
        var categoryBigCode: String? = null
        // TagsSpecified sends the param's code as the big category. Every other type,
        // LargeVehicleOnly included, sends it as the small category.
        if (searchParam is CategoryParam) {
            val param = searchParam as CategoryParam
            if (param.tagSearchType === TagSearchType.TagsSpecified) {
                categoryBigCode = param.categoryCode
            } else {
                categorySmallCode = param.categoryCode
            }
            // Runs after the branch above, so for LargeVehicleOnly the big code is overwritten
            // with this fixed value while the param's code stays in the small code.
            if (param.tagSearchType === TagSearchType.LargeVehicleOnly) {
                // 大型でのみ絞り込み
                categoryBigCode = "000050"
            }
        }

        val searchListener = object : RouteSideSpotSearcher.RouteSideSpotSearchListener {
            override fun onSearchStart() {
                // The menu item is hidden while the search runs. It is shown again by
                // showResultRouteSideSpotList or by either error callback.
                setRouteSideSearchMenuVisible(false)
            }

            override fun onSearchFinish(info: SpotInfo?) {
                if (isRemoving || activity == null) {
                    return
                }

                if (!isResumed) {
                    return
                }

                showResultRouteSideSpotList(info)
            }

            override fun onSearchContentsError(errorValue: ContentsErrorValue?) {
                if (isRemoving || activity == null) {
                    return
                }
                showErrorView()
                setRouteSideSearchMenuVisible(true)
            }

            override fun onSearchFailure() {
                if (isRemoving || activity == null) {
                    return
                }
                showErrorView()
                setRouteSideSearchMenuVisible(true)
            }

            override fun onSearchCancel() {
            }
        }

        // The searcher takes the request field's place, so the shared cancel and restart in
        // onPause and onResume also apply to route-side searches.
        val searcher = RouteSideSpotSearcher(context)
        val execSearch = searcher.execSearch(categoryBigCode, categorySmallCode, routeLocations, searchListener)
        this.request = searcher
        // execSearch returning false means no search was started and no listener callback will
        // come, so the no-data message is shown here.
        if (!execSearch) {
            showNoneView()
        }
    }

    /**
     * Any menu item opens the category search top with the current options. The route-side
     * toolbar's click listener also routes here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        mapActivity?.spotActionHandler?.showCategorySearchTop(searchOptions, true)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the first menu item is toggled. A null or empty menu is left alone.
     */
    private fun setRouteSideSearchMenuVisible(visible: Boolean) {
        menu?.let {
            if (it.size() > 0) {
                it.getItem(0).isVisible = visible
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancel on pause pairs with onResume. A search cut short here is started again when the
        // fragment returns.
        if (request != null && request!!.isRequesting) {
            searchCancel()
        }
    }

    /**
     * Runs when the fragment's view is taken down. It cancels the search and removes the pin added
     * in onViewCreated. The helper call is posted to the UI handler and the field is cleared at
     * once, so a second call does not remove the pin again.
     */
    override fun onRemoveView() {
        super.onRemoveView()
        searchCancel()

        val mapPin = mapPin
        if (mapPin != null) {
            uiHandler?.post { mapMarkerHelper?.removeSpotPinMarker(mapPin) }
            this.mapPin = null
        }
        // Restores the top padding captured in onViewCreated, undoing the toolbar-height padding
        // set for route-side mode.
        mapFragmentHelper?.mapPartsControllerTopPadding = toolbarInitSpace
    }

    override fun onResume() {
        super.onResume()

        // Restarts from searchStart rather than resuming, so a fresh request is built for the
        // current searchParam.
        if (request != null && request!!.isCanceled) {
            searchStart()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment already marked removed gets an empty placeholder view. onViewCreated then
        // sends the user back a page.
        if (isFragmentRemoved) {
            return View(activity)
        }

        return inflater.inflate(R.layout.spot_detail_prepare_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every later step needs a context, including the permission check and the toolbar color.
        val context = context ?: return

        if (isFragmentRemoved) {
            val mapActivity = mapActivity
            mapActivity?.actionHandler?.backPage()
            return
        }

        // Must run before anything below, because every later step reads the arguments and helpers
        // it fills in.
        initArgument()

        // A search that waits for a location fix cannot proceed without location permission, so
        // the user is told and sent back.
        if (needsUpdateLocation && JapanBoundary.isLocationPermissionMissing(context)) {
            TruckToast.show(activity, R.string.common_location_denied, TruckToast.Duration.LENGTH_LONG)
            val mapActivity = mapActivity
            mapActivity?.actionHandler?.backPage()
            return
        }

        // Read before the route-side branch changes the padding, so onRemoveView can restore the
        // original value.
        toolbarInitSpace = mapFragmentHelper?.mapPartsControllerTopPadding ?: 0
        var toolbarHelper = setToolbar(view, true)

        val spotNameView = view.findViewById<View>(R.id.spot_detail_prepare_header_spot_name) as TextView
        spotNameView.text = searchParam?.getName(context) ?: ""
        loadingView = view.findViewById(R.id.spot_detail_prepare_header_loading)
        messageView = view.findViewById<View>(R.id.spot_detail_prepare_header_message) as TextView

        mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_MAP)

        // The map is always centered on the param's mapCenter when there is one. A pin is added
        // only when isMapMarker is true, and it is kept in mapPin for removal later.
        searchParam?.mapCenter?.let {
            if (searchParam?.isMapMarker == true) {
                val pin = MapSpotPinData(it, R.drawable.map_spot_pin, null)
                mapPin = pin
                mapMarkerHelper?.addSpotPinMarker(pin, false)
            }
            mapFragmentHelper?.setMapCenterLocation(it, true)
        }

        // Route-side mode pads the map parts by the toolbar height, switches the map mode and
        // shows the route-side title and menu on a colored toolbar.
        if (searchOptions?.isRouteSideSpotSearch == true) {
            mapFragmentHelper?.mapPartsControllerTopPadding = ToolbarHelper.getToolbarHeight(context)
            mapFragmentHelper?.setMapDisplayMode(MapDisplayMode.CONTENTS_SPOT_SELECT_FROM_ROUTE_SIDE)

            setHasOptionsMenu(true)
            toolbarHelper?.setTitle(R.string.spot_detail_route_side_search_result_title)
            toolbarHelper?.getToolbar()?.apply {
                inflateMenu(R.menu.menu_route_side_spot_search)
                setBackgroundColor(ContextCompat.getColor(context, R.color.app_toolbar_bg))
                this@SpotDetailPrepareFragment.menu = this.menu
                setOnMenuItemClickListener { item ->
                    onOptionsItemSelected(item)
                }
                // The menu item starts hidden, matching the hidden state used while a route-side
                // search runs.
                menu?.let {
                    if (it.size() > 0) {
                        it.getItem(0).isVisible = false
                    }
                }
            }
        }

        // When a location fix is needed, onLocationChanged starts the search instead.
        if (!needsUpdateLocation) {
            searchStart()
        }
    }

    private fun searchStart() {
        // A null param or a type other than SPOT or ADDRESS does nothing, which leaves the loading
        // header showing.
        when(searchParam?.searchType) {
            SearchType.SPOT -> {
                if (searchOptions?.isRouteSideSpotSearch == true) {
                    searchRouteSideSpot()
                } else {
                    searchSpotList()
                }
            }
            SearchType.ADDRESS -> {
                searchAddress()
            }
            else -> {
            }
        }
    }

    /**
     * 住所が取得できた場合の表示を行う.
     *
     * @param result 住所検索結果を格納
     */
    private fun showResultAddress(result: AddressInfo?) {
        // A null or empty result is treated as a connection error, not as no data.
        if (result == null || result.isEmpty) {
            showErrorView()
            return
        }

        // Only the first item is used, and it is cast to Address.
        val item = result.items[0] as Address
        val locationData = LocationAddressData()
        searchParam?.let { param ->
            locationData.lat = param.lat
            locationData.lon = param.lon
            locationData.name = getString(R.string.spot_detail_prepare_select_spot_name)
            locationData.address = item
            // The description is the formatted postal code and a space, then the address name. For
            // example, postal text P and name N give "P N". When the formatted code is empty, the
            // description is just N.
            locationData.description = StringBuilder().let { builder ->
                // 郵便番号
                SpotResourceUtils.fmtPostalCode(item.postalCode).let {
                    if (!TextUtils.isEmpty(it)) {
                        builder.append("${it} ")
                    }
                }
                builder.append(item.name).toString()
            }

            // The fragment is marked removed before the detail screen is shown. If its view is
            // created again, onCreateView and onViewCreated send the user back instead of
            // searching again.
            setFragmentRemoved(true)
            val mapActivity = mapActivity
            mapActivity?.spotActionHandler?.let {
                it.showDetail(locationData, param.detailMode, SpotSearchOptionsUtils.get(arguments))
            }
        }
    }

    /**
     * ローカル住所が取得できた場合表示を行う.
     *
     * @param locationData 住所
     */
    private fun showResultLocalAddress(locationData: LocationLocalAddressData?) {
        // The offline path always passes non-null data, so this branch is only a guard.
        if ( locationData == null) {
            showErrorView()
            return
        }

        setFragmentRemoved(true)
        val mapActivity = mapActivity
        mapActivity?.spotActionHandler?.let {
            // The detail mode comes from searchParam and is null if there is no param.
            it.showDetail(locationData, searchParam?.detailMode, SpotSearchOptionsUtils.get(arguments))
        }
    }

    /**
     * スポットリストが取得できた時の表示を行う.
     *
     * @param result スポットリスト情報を格納
     */
    private fun showResultSpotList(result: SpotInfo?) {
        val param = searchParam
        if (param == null) {
            return
        }

        val context = activity ?: return

        // A tapped map spot resolves to exactly one spot. An empty result is shown as a connection
        // error rather than as no data.
        if (param is MapSpotParam) {
            if (result == null || result.isEmpty) {
                showErrorView()
            } else {
                val item = result.items[0] as Spot
                val locationData = LocationSpotData()
                locationData.lat = param.lat
                locationData.lon = param.lon
                locationData.code = item.code
                // The name comes from the param, not from the spot that was returned, while the
                // spot code and record come from the first item.
                locationData.name = param.getName(context)
                locationData.spot = item

                setFragmentRemoved(true)

                val mapActivity = mapActivity
                mapActivity?.spotActionHandler?.let {
                    // The extra true argument is passed only on this map-spot path.
                    it.showDetail(locationData, param.detailMode, SpotSearchOptionsUtils.get(arguments), true)
                }
            }
        } else {
            if (result == null || result.isEmpty) {
                showNoneView()
            } else {
                setFragmentRemoved(true)

                var lat = param.lat
                var lon = param.lon

                // -1 in either coordinate means the param has no position. Both coordinates are
                // then taken from the first returned spot, so a param with lat -1 and a valid lon
                // still gets both values from the spot.
                if (lat == -1 || lon == -1) {
                    // 緯度経度が無い場合は取得したスポットの座標を使う
                    val coord = (result.items[0] as Spot).coord
                    lat = coord.lat
                    lon = coord.lon
                }

                val mapActivity = mapActivity
                mapActivity?.spotActionHandler?.let {
                    // The whole result list is passed along with the chosen coordinates and the
                    // param's detail mode.
                    it.showDetail(lat, lon, result.items, param.detailMode, SpotSearchOptionsUtils.get(arguments))
                }
            }
        }
    }

    /**
     * 経路上スポットリストが取得できた時の表示を行う.
     *
     * @param result スポットリスト情報を格納
     */
    private fun showResultRouteSideSpotList(result: SpotInfo?) {
        // The menu item is shown again before the result is checked, so it reappears for both an
        // empty and a filled result.
        setRouteSideSearchMenuVisible(true)
        if (result == null || result.isEmpty) {
            showNoneView()
        } else {
            setFragmentRemoved(true)
            val mapActivity = mapActivity
            mapActivity?.spotActionHandler?.let {
                // The first spot's coordinates are used as the position, and the display mode is
                // always ROUTE_SIDE whatever the param's detailMode is.
                val lat = (result.items[0] as Spot).coord.lat
                val lon = (result.items[0] as Spot).coord.lon
                it.showDetail(lat, lon, result.items, SpotDetailDisplayMode.ROUTE_SIDE,
                        SpotSearchOptionsUtils.get(arguments))
            }
        }
    }

    /**
     * Both message helpers only set the header text and hide the loading indicator. They do not
     * close the fragment.
     */
    private fun showErrorView() {
        messageView?.setText(R.string.common_connection_error)
        loadingView?.visibility = View.GONE
    }

    private fun showNoneView() {
        messageView?.setText(R.string.common_no_data)
        loadingView?.visibility = View.GONE
    }

    /**
     * Tapping the same spot this screen is already resolving is refused. The tapped spot's code is
     * built from its providerId and spotId with HyphenPairUtils and compared with the param's
     * spotCode.
     */
    override fun isActiveClickMapSpot(data: NTMapSpotData?): Boolean {
        val param = searchParam
        if (param is MapSpotParam && data != null) {
            val code1 = HyphenPairUtils.joinWithHyphen(data.providerId, data.spotId)
            val code2 = param.spotCode
            if (TextUtils.equals(code2, code1)) {
                return false
            }
        }
        // Any other tap is accepted. Outside route-side mode the fragment is also marked removed,
        // so a rebuilt view sends the user back instead of searching again.
        if (searchOptions?.isRouteSideSpotSearch != true) {
            setFragmentRemoved(true)
        }
        return true
    }

    companion object {
        const val TAG = "SpotDetailPrepareFragment"
        val JAPANESE_TAG: String? = null

        private const val BUNDLE_SEARCH_PARAM = "BUNDLE_SEARCH_PARAM"
        private const val BUNDLE_NEEDS_UPDATE_LOCATION = "BUNDLE_NEEDS_UPDATE_LOCATION"

        /**
         * Each factory puts one SearchParam subtype under BUNDLE_SEARCH_PARAM and the options
         * through SpotSearchOptionsUtils. That param decides the search run in searchStart.
         */
        fun newInstance(spotCode: String?, searchOptions: SpotSearchOptions?): SpotDetailPrepareFragment {
            val fragment = SpotDetailPrepareFragment()
            val argument = Bundle()
            argument.putSerializable(BUNDLE_SEARCH_PARAM, SpotParam(spotCode))
            SpotSearchOptionsUtils.set(argument, searchOptions)
            fragment.arguments = argument
            return fragment
        }

        fun newInstance(mapSpot: NTMapSpotData, searchOptions: SpotSearchOptions?): SpotDetailPrepareFragment {
            val fragment = SpotDetailPrepareFragment()
            val argument = Bundle()
            argument.putSerializable(BUNDLE_SEARCH_PARAM, MapSpotParam(mapSpot))
            SpotSearchOptionsUtils.set(argument, searchOptions)
            fragment.arguments = argument
            return fragment
        }

        /**
         * The only factory that can set needsUpdateLocation. When it is true, the given
         * coordinates are replaced by the first location fix before the search runs.
         */
        fun newInstanceForCategorySearch(searchType: TagSearchType?, code: String?, locationLat: Int,
                                         locationLon: Int, searchOptions: SpotSearchOptions?, needsUpdateLocation: Boolean = false): SpotDetailPrepareFragment {
            val fragment = SpotDetailPrepareFragment()
            val argument = Bundle()
            argument.putSerializable(BUNDLE_SEARCH_PARAM, CategoryParam(searchType, code, locationLat, locationLon))
            argument.putBoolean(BUNDLE_NEEDS_UPDATE_LOCATION, needsUpdateLocation)
            SpotSearchOptionsUtils.set(argument, searchOptions)
            fragment.arguments = argument
            return fragment
        }

        fun newInstance(latitude: Int, longitude: Int, searchOptions: SpotSearchOptions?): SpotDetailPrepareFragment {
            val fragment = SpotDetailPrepareFragment()
            val argument = Bundle()
            argument.putSerializable(BUNDLE_SEARCH_PARAM, LocationParam(latitude, longitude))
            SpotSearchOptionsUtils.set(argument, searchOptions)
            fragment.arguments = argument
            return fragment
        }

        fun newInstanceForFreewordSearch(
            freeWord: String?,
            topX: Int,
            topY: Int,
            searchOptions: SpotSearchOptions?
        ): SpotDetailPrepareFragment {
            val fragment = SpotDetailPrepareFragment()
            val argument = Bundle()
            // With a null freeWord no search param is stored, so the fragment starts with
            // searchParam null and runs no search.
            freeWord?.let {
                FreeWordParam(it, topX, topY).let {
                    argument.putSerializable(BUNDLE_SEARCH_PARAM, it)
                }
            }
            SpotSearchOptionsUtils.set(argument, searchOptions)
            fragment.arguments = argument
            return fragment
        }
    }
}
