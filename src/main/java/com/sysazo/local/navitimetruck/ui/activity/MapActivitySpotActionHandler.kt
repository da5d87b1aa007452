/*
 * Turns spot-search navigation requests from the map activity into pages on the contents page
 * stack. Each public method builds one fragment from its arguments and pushes it with
 * contentsPageController, using addPage to stack it or addPageClearTop where the page must replace
 * the stack. Many methods first ask isShown for the target fragment class, so a page already on
 * screen is not opened twice. The many showDetail overloads feed their different input types
 * through AdditionalDataCreator.build so SpotDetailFragment always receives one shape of data.
 * Several of them also write the shown item to the user-data database as history when the member
 * check passes. handleAddressSearchResult and the around-search methods inspect or rebuild
 * SpotSearchOptions first, and so decide which of these pages opens.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.text.TextUtils

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.spot.FreeWordMultiSearchInfo
import com.sysazo.contents.data.gson.spot.InterchangeSearchData
import com.sysazo.contents.data.gson.spot.Node
import com.sysazo.contents.data.gson.spot.Spot
import com.sysazo.contents.data.gson.spot.SpotCandidate
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.gson.spot.address.AddressInfo
import com.sysazo.contents.data.gson.spot.address.AddressMulti
import com.sysazo.contents.data.gson.spot.autocomplete.AutoCompleteCandidate
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotData
import com.sysazo.contents.data.gson.truckConnect.SpotShareSpotData
import com.sysazo.contents.data.internal.interchange.InterchangeSettingType
import com.sysazo.contents.data.internal.route.RouteSearchParameter
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.ConditionAreaData
import com.sysazo.contents.data.internal.spot.ConditionCategoryData
import com.sysazo.contents.data.internal.spot.LocationAddressData
import com.sysazo.contents.data.internal.spot.LocationLocalAddressData
import com.sysazo.contents.data.internal.spot.LocationSpotData
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.spot.TagSearchType
import com.sysazo.contents.data.internal.spot.detail.AdditionalDataCreator
import com.sysazo.contents.data.internal.truckconnect.TruckConnectSpotCategory
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.data.internal.userdata.MySpotParamData
import com.sysazo.contents.data.internal.userdata.MyTrafficArea
import com.sysazo.contents.data.internal.userdata.SpotHistory
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.local.navitimetruck.ui.fragment.map.ShowMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.address.result.AddressSearchLoadingFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.address.result.CityAddressSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.address.result.NumberAddressSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.address.result.WordAddressSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.address.top.AddressSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.around.map.AroundSearchMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.around.top.AroundSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.category.list.CategorySearchListFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.category.result.CategorySearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.category.top.CategorySearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.category.top.CategorySearchTruckSpecialTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.ConditionCallback
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.area.SpotSearchConditionAreaFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.condition.category.SpotSearchConditionCategoryFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailDisplayMode
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.SpotDetailFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.condition.FreewordSearchConditionFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.input.FreewordSearchFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.freeword.result.FreewordSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.InterchangeFreeWordSearchFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.InterchangeFreeWordSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.interchange.InterchangeSelectMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.my.MySpotTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.search.AddressCodeSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.search.NodeIdSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.search.SpotCodeSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSearchSpotListFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.spotshare.SpotShareSpotSearchCategoryFilterFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.tel.result.TelSearchResultFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.tel.top.TelSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.top.SpotSearchTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.util.SpotSearchOptionsUtils
import com.sysazo.local.navitimetruck.ui.fragment.spot.weather.WeatherFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotFreewordSearchFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.type.RoutePointDetailData
import com.sysazo.util.MemberUtils

import java.util.ArrayList

/**
 * Needs a MapActivity whose contentsPageController, actionHandler and userDataActionHandler are
 * usable. Every method here only pushes pages or hands off to those handlers. None keeps state of
 * its own beyond the cached controller.
 */
class MapActivitySpotActionHandler(private val mapActivity: MapActivity) {

    /**
     * Read once when the handler is constructed, so the activity's contentsPageController must
     * already be assigned by then. If the activity later replaces it, this field still points at
     * the old controller.
     */
    private val contentsPageController = mapActivity.contentsPageController

    /*
     * 総合トップ
     */
    /**
     * 総合検索トップを表示
     *
     * @param closeAllPages trueの場合、全Contentsページを閉じる
     */
    fun showTop(closeAllPages: Boolean) {
        // The whole body is skipped when the search top is already shown. In that case
        // closeAllPages has no effect, and pages stacked above the visible top stay open.
        if (!contentsPageController.isShown(SpotSearchTopFragment::class.java)) {
            if (closeAllPages) {
                // Closing runs before the add, so the new search top ends up as the only contents
                // page rather than sitting over older ones.
                mapActivity.actionHandler.closeAllContentsPage()
            }
            contentsPageController.addPage(SpotSearchTopFragment.newInstance())
        }
    }

    /**
     * Decides what an address search leads to. A resultReturnSearchData type of office, traffic
     * area, my-spot or accident map sends the address back to that flow and returns early. Every
     * other type, and null options or null return data, falls through to the address detail page.
     */
    fun handleAddressSearchResult(address: Address?, options: SpotSearchOptions?) {
        options?.resultReturnSearchData?.let {
            when (it.type) {
                ResultReturnType.MY_OFFICE_SETTING -> {
                    mapActivity.userDataActionHandler.showOfficeSettingMap(address)
                    return
                }
                ResultReturnType.MY_TRAFFIC_AREA_SETTING -> {
                    // The data is cast to a nullable MyTrafficArea, so null data passes through as
                    // null. Data of any other type throws ClassCastException.
                    mapActivity.userDataActionHandler.showMyTrafficAreaSettingMap(options.resultReturnSearchData.data as MyTrafficArea?, address)
                    return
                }
                ResultReturnType.MY_SPOT_SETTING -> {
                    // When the return data is null, no map is shown and the method still returns.
                    // The caller then sees no page at all, not even the detail page.
                    options.resultReturnSearchData.data?.let {
                        // Unchecked cast: data of any other type than MySpotParamData throws
                        // ClassCastException here.
                        val data = it as MySpotParamData
                        mapActivity.userDataActionHandler.showMySpotMap(data.recordId, data.mySpot, address, options, false, false)
                    }
                    return
                }
                ResultReturnType.TRAFFIC_ACCIDENT_SPOT_MAP -> {
                    // A null address or an address without coord shows nothing. The return below
                    // still runs, so no detail page opens either.
                    address?.let { foundAddress ->
                        foundAddress.coord?.let {
                            // The coord's lat and lon are passed to NTGeoLocation unchanged. The
                            // same found address name is then shown as a long toast and sent to
                            // the analytics event.
                            mapActivity.actionHandler.showTrafficAccidentSpotMap(NTGeoLocation(it.lat, it.lon))
                            TruckToast.show(mapActivity, foundAddress.name, TruckToast.Duration.LENGTH_LONG)
                            TruckAnalytics.TrafficAccidentSpotMapAnalytics.confirmAddress(foundAddress.name)
                        }
                    }
                    return
                }
                else -> {
                }
            }

        }

        // Reached for types not matched above. That includes the else branch and the case where
        // options or its resultReturnSearchData is null. It goes through the Address overload of
        // showDetail, which may record history.
        showDetail(address, options)
    }

    /*
     * 住所検索
     */
    /**
     * 住所検索トップを表示
     *
     * @param options 総合検索パラメータ
     */
    fun showAddressSearchTop(options: SpotSearchOptions?) {
        if (!contentsPageController.isShown(AddressSearchTopFragment::class.java)) {
            contentsPageController.addPage(AddressSearchTopFragment.newInstance(options))
        }
    }

    /**
     * 住所検索ローディング画面を表示
     *
     * @param address 住所情報
     * @param geoLocation 座標
     * @param options 総合検索パラメータ
     */
    fun showAddressSearchLoading(address: Address?, geoLocation: NTGeoLocation?, options: SpotSearchOptions?) {
        // No isShown guard, so every call pushes another loading page even if one is already open.
        contentsPageController.addPage(AddressSearchLoadingFragment.newInstance(address, geoLocation, options))
    }

    /**
     * 住所検索結果画面を表示
     *
     * @param address 住所情報
     * @param entry 住所検索の結果オブジェクト
     * @param options 総合検索パラメータ
     */
    fun showAddressSearchResult(address: Address, entry: Any?, options: SpotSearchOptions?) {
        // The type of entry picks the fragment. AddressMulti opens the city-level list and
        // AddressInfo opens the number-level list, each given the entry as preloaded data. Any
        // other entry, including null, makes the address code decide and passes null as the entry.
        if (entry is AddressMulti) {
            contentsPageController.addPage(CityAddressSearchResultFragment.newInstance(address, entry, options))
        } else if (entry is AddressInfo) {
            contentsPageController.addPage(NumberAddressSearchResultFragment.newInstance(address, entry, options))
        } else if (!TextUtils.isEmpty(address.code) && address.code.length <= 5) {
            contentsPageController.addPage(CityAddressSearchResultFragment.newInstance(address, null, options))
        } else {
            contentsPageController.addPage(NumberAddressSearchResultFragment.newInstance(address, null, options))
        }
    }

    /**
     * 住所コード検索の結果画面を表示
     *
     * @param addressCode 住所コード
     * @param addressCodeText 住所コードに対応する名称
     * @param options 総合検索パラメータ
     */
    fun showAddressCodeSearchResult(addressCode: String?, addressCodeText: String?, options: SpotSearchOptions?) {
        // No guard here or in the two result screens below. Repeated calls each add a new page
        // with the given code, id or list.
        contentsPageController.addPage(AddressCodeSearchResultFragment.newInstance(addressCode, addressCodeText, options))
    }

    /**
     * ノードID検索の結果画面を表示
     *
     * @param nodeId ノードID
     * @param title タイトル
     * @param options 総合検索パラメータ
     */
    fun showNodeIdSearchResult(nodeId: String?, title: String?, options: SpotSearchOptions?) {
        contentsPageController.addPage(NodeIdSearchResultFragment.newInstance(nodeId, title, options))
    }

    /**
     * スポットコード検索の結果画面を表示
     *
     * @param spotCodeList スポットコードのリスト
     * @param title タイトル
     * @param options 総合検索パラメータ
     */
    fun showSpotCodeSearchResult(spotCodeList: ArrayList<String>?, title: String?, options: SpotSearchOptions?) {
        contentsPageController.addPage(SpotCodeSearchResultFragment.newInstance(spotCodeList, title, options))
    }

    /**
     * 住所部分一致検索の結果画面を表示
     *
     * @param options 総合検索パラメータ
     * @param detailPlaceCode 住所選択で選択した詳細住所コード
     */
    fun showWordAddressSearchResult(totalAddress: String?, detailPlaceCode: String?, options: SpotSearchOptions?) {
        // The guard means a second word search is ignored while a WordAddressSearchResultFragment
        // is shown. The new totalAddress and detailPlaceCode never reach a page.
        if (!contentsPageController.isShown(WordAddressSearchResultFragment::class.java)) {
            contentsPageController.addPage(WordAddressSearchResultFragment.newInstance(totalAddress, detailPlaceCode, options))
        }
    }

    /*
     * ジャンル・駐車場検索
     */
    /**
     * ジャンル・駐車場検索トップを表示
     *
     * @param options 総合検索パラメータ
     * @param isClearTop トップ画面を削除するか
     */
    fun showCategorySearchTop(options: SpotSearchOptions?, isClearTop: Boolean) {
        // isClearTop is only honoured when the truck special top is not already shown. Otherwise
        // nothing is pushed and the options passed in are dropped. showAroundCategorySearchForMap
        // relies on this method for its empty-word branch.
        if (!contentsPageController.isShown(CategorySearchTruckSpecialTopFragment::class.java)) {
            if (isClearTop) {
                // addPageClearTop is used when the caller wants this page to replace the current
                // contents stack instead of sitting above it.
                contentsPageController.addPageClearTop(CategorySearchTruckSpecialTopFragment.newInstance(options))
            } else {
                contentsPageController.addPage(CategorySearchTruckSpecialTopFragment.newInstance(options))
            }
        }
    }

    /**
     * カテゴリー検索のサブトップを表示
     *
     * @param options 総合検索パラメータ
     */
    fun showCategorySearchSubTop(options: SpotSearchOptions?) {
        // Guarded on CategorySearchTopFragment, a different class from the truck special top
        // above. Both pages can therefore be open at once.
        if (!contentsPageController.isShown(CategorySearchTopFragment::class.java)) {
            contentsPageController.addPage(CategorySearchTopFragment.newInstance(options))
        }
    }

    /**
     * カテゴリー検索リスト画面を表示
     *
     * @param type 検索条件の種類
     * @param categoryCode カテゴリーコード
     * @param categoryText カテゴリー名
     * @param options 総合検索パラメータ
     */
    fun showCategorySearchList(type: TagSearchType?, categoryCode: String?, categoryText: String?, options: SpotSearchOptions?) {
        // Unguarded, so each call stacks a new list page even for the same category code.
        contentsPageController.addPage(CategorySearchListFragment.newInstance(type, categoryCode, categoryText, options))
    }

    /**
     * カテゴリー検索の結果画面を表示
     *
     * @param tagSearchType TagSearchType（トラック特化、駐車場、その他）
     * @param categoryCode カテゴリーコード
     * @param categoryText カテゴリー名
     * @param addressCode 住所コード
     * @param addressText 住所名
     * @param options 総合検索パラメータ
     */
    fun showCategorySearchResult(tagSearchType: TagSearchType?, categoryCode: String?, categoryText: String?, addressCode: String?, addressText: String?, options: SpotSearchOptions?) {
        contentsPageController.addPage(CategorySearchResultFragment.newInstance(tagSearchType, categoryCode, categoryText, addressCode, addressText, options))
    }

    /**
     * カテゴリー検索の条件画面を表示
     *
     * @param tagSearchType TagSearchType（トラック特化、駐車場、その他）
     * @param categoryCode カテゴリーコード
     * @param categoryName カテゴリー名
     */
    fun showSearchConditionCategory(callback: ConditionCallback?, categoryCode: String?,
                                    categoryName: String?, tagSearchType: TagSearchType?) {
        // The callback is handed to the condition page, which reports the chosen category back
        // through it. The argument order of newInstance differs from this method's own parameter
        // order.
        contentsPageController.addPage(SpotSearchConditionCategoryFragment.newInstance(callback, categoryCode, categoryName, tagSearchType))
    }

    /*
     * フリーワード検索
     */
    /**
     * フリーワード検索画面を表示
     *
     * @param seedWord 補完候補検索に使う文字列
     * @param options 総合検索パラメータ
     * @param isAutoSearch 自動的に検索を行うかのフラグ
     */
    fun showFreewordSearch(seedWord: String?, options: SpotSearchOptions?, isAutoSearch: Boolean) {
        // Guarded, so the seedWord, options and isAutoSearch of a second call are ignored while a
        // freeword input page is open.
        if (!contentsPageController.isShown(FreewordSearchFragment::class.java)) {
            contentsPageController.addPage(FreewordSearchFragment.newInstance(seedWord, options, isAutoSearch))
        }
    }

    /**
     * フリーワード検索（絞り込み検索）の結果画面を表示
     *
     * @param tagSearchType TagSearchType（トラック特化、駐車場、その他）
     * @param seedWord 補完候補検索に使う文字列
     * @param conditionAreaData 領域指定条件のパラメータ
     * @param conditionCategoryData カテゴリーコードによる絞り込みのパラメータ
     * @param options 総合検索パラメータ
     * @param isAutoSearch 未使用
     */
    fun showFreewordRefineSearchResult(tagSearchType: TagSearchType?, seedWord: String?, conditionAreaData: ConditionAreaData?, conditionCategoryData: ConditionCategoryData?, options: SpotSearchOptions?, isAutoSearch: Boolean) {
        // Unlike showFreewordSearchResult, this pushes without an isShown check. It forwards the
        // caller's tagSearchType instead of forcing TagSearchType.Default.
        contentsPageController.addPage(FreewordSearchResultFragment.newInstance(tagSearchType, seedWord, conditionAreaData, conditionCategoryData, options))
    }

    /**
     * フリーワード検索の結果画面を表示
     *
     * @param seedWord 補完候補検索に使う文字列
     * @param conditionAreaData 領域指定条件のパラメータ
     * @param conditionCategoryData カテゴリーコードによる絞り込みのパラメータ
     * @param options 総合検索パラメータ
     * @param firstViewTab 概算キーワードの情報
     * @param isAutoSearch 自動的に検索を行うかのフラグ
     */
    fun showFreewordSearchResult(seedWord: String?, conditionAreaData: ConditionAreaData?, conditionCategoryData: ConditionCategoryData?, options: SpotSearchOptions?, firstViewTab: FreeWordMultiSearchInfo.EstimatedTab? = null, isAutoSearch: Boolean = false) {
        // Both branches push a new result page with TagSearchType.Default, the given firstViewTab
        // and isAutoSearch.
        if (!contentsPageController.isShown(FreewordSearchResultFragment::class.java)) {
            contentsPageController.addPage(FreewordSearchResultFragment.newInstance(TagSearchType.Default, seedWord, conditionAreaData, conditionCategoryData, options, firstViewTab, isAutoSearch))
        } else {
            // When a result page is already shown, backPage toward SpotSearchTopFragment runs
            // first. The new result then lands above that point instead of over the old result.
            contentsPageController.backPage(SpotSearchTopFragment::class.java)
            contentsPageController.addPage(FreewordSearchResultFragment.newInstance(TagSearchType.Default, seedWord, conditionAreaData, conditionCategoryData, options, firstViewTab, isAutoSearch))
        }
    }

    /**
     * フリーワード検索（領域指定条件の絞込）の条件画面を表示
     *
     * @param callback 条件画面を表示するFragmentを閉じる際に実行されるコールバック
     * @param seedWord 補完候補検索に使う文字列
     * @param conditionAreaData 領域指定条件のパラメータ
     * @param conditionCategoryData カテゴリーコードによる絞り込みのパラメータ
     */
    fun showFreewordSearchCondition(callback: ConditionCallback?, seedWord: String?, conditionAreaData: ConditionAreaData?, conditionCategoryData: ConditionCategoryData?) {
        // Guarded so only one freeword condition page can be open. The callback of a second call
        // is not registered.
        if (!contentsPageController.isShown(FreewordSearchConditionFragment::class.java)) {
            contentsPageController.addPage(FreewordSearchConditionFragment.newInstance(callback, seedWord, conditionAreaData, conditionCategoryData))
        }
    }

    /**
     * 領域指定の条件画面を表示
     *
     * @param callback 領域指定の選択結果を受け取るコールバック
     * @param conditionAreaData 領域指定条件のパラメータ
     * @param seedWord 補完候補検索に使う文字列
     */
    fun showSearchConditionAreaForWord(callback: ConditionCallback?, conditionAreaData: ConditionAreaData?, seedWord: String?) {
        // The tag type is fixed to Default for word searches. showSearchConditionAreaForCategory
        // below passes the caller's type instead.
        contentsPageController.addPage(SpotSearchConditionAreaFragment.newInstanceForWord(callback, conditionAreaData, seedWord, TagSearchType.Default))
    }

    /*
     * 電話番号検索
     */
    /**
     * 電話番号検索トップを表示
     *
     * @param options 総合検索パラメータ
     */
    fun showTelSearchTop(options: SpotSearchOptions?) {
        // Same single-instance guard as the other top pages. A repeated call with new options
        // shows nothing new.
        if (!contentsPageController.isShown(TelSearchTopFragment::class.java)) {
            contentsPageController.addPage(TelSearchTopFragment.newInstance(options))
        }
    }

    /**
     * 電話番号検索の結果画面を表示
     *
     * @param telNumber 電話番号
     * @param options 総合検索パラメータ
     */
    fun showTelSearchResult(telNumber: String?, options: SpotSearchOptions?) {
        // Unguarded: each call stacks a result page for the given telNumber.
        contentsPageController.addPage(TelSearchResultFragment.newInstance(telNumber, options))
    }

    /**
     * 近隣検索トップを表示
     *
     * @param options 総合検索パラメータ
     */
    fun showAroundSearchTop(options: SpotSearchOptions?) {
        // Unlike the other top pages, there is no isShown check, so repeated calls push duplicate
        // around-search tops.
        contentsPageController.addPage(AroundSearchTopFragment.newInstance(options))
    }

    /**
     * 地図から近隣検索のカテゴリー選択画面を表示
     *
     * @param type TagSearchType（トラック特化、駐車場、その他）
     * @param word カテゴリーコード
     * @param spotLatitude 緯度
     * @param spotLongitude 経度
     * @param isRouteSideSpotSearch ルート沿い検索かどうか
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    @JvmOverloads
    fun showAroundCategorySearchForMap(type: TagSearchType?, word: String?, spotLatitude: Int, spotLongitude: Int, isRouteSideSpotSearch: Boolean, isFromMap: Boolean = false, isClearTop: Boolean = false) {
        // The options start from whatever SpotSearchOptionsUtils.get yields for the current page,
        // so the result depends on which page is on top when this runs.
        var options = SpotSearchOptionsUtils.get(contentsPageController.currentPage)
        // A non-empty word or a route-side search goes straight to the prepare page. Only an empty
        // word without route-side falls to the category top branch.
        if (!TextUtils.isEmpty(word) || isRouteSideSpotSearch) {
            if (isRouteSideSpotSearch) {
                // Only the route-side case sets the flag, on the options returned by create. With
                // a plain word search the current page's options are passed on as read.
                options = SpotSearchOptionsUtils.create(options)
                options.isRouteSideSpotSearch = isRouteSideSpotSearch
            }
            // In both branches type, word, the two coordinates and isFromMap go to
            // newInstanceForCategorySearch unchanged. Only the choice between clear-top and plain
            // add differs.
            if (isClearTop) {
                contentsPageController.addPageClearTop(SpotDetailPrepareFragment.newInstanceForCategorySearch(type, word, spotLatitude, spotLongitude, options, isFromMap))
            } else {
                contentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForCategorySearch(type, word, spotLatitude, spotLongitude, options, isFromMap))
            }
        } else {
            // Builds fresh options from the current ones for the category top. Setting
            // AROUND_SEARCH_MAP here later makes the AutoCompleteCandidate showDetail pick
            // SpotDetailDisplayMode.MAP.
            val baseOptions: SpotSearchOptions = SpotSearchOptionsUtils.create(options)
            // Assumes the options from create carry a non-null resultReturnSearchData, which is
            // written to directly.
            baseOptions.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_MAP
            baseOptions.spotLatitude = spotLatitude
            baseOptions.spotLongitude = spotLongitude
            // isRouteSideSpotSearch is always false in this branch, because a true value took the
            // branch above.
            baseOptions.isRouteSideSpotSearch = isRouteSideSpotSearch
            // Goes through the guarded showCategorySearchTop. If the truck special top is already
            // shown, these prepared options are discarded.
            showCategorySearchTop(baseOptions, isClearTop)
        }
    }

    /**
     * 地図から近隣フリーワード検索を表示
     */
    fun showAroundFreewordSearchForMap(word: String?, spotLatitude: Int, spotLongitude: Int) {
        // Same pattern as the category variant, without a route-side case. A non-empty word goes
        // to the freeword prepare page with the current page's options as read.
        var options = SpotSearchOptionsUtils.get(contentsPageController.currentPage)
        if (!TextUtils.isEmpty(word)) {
            contentsPageController.addPage(SpotDetailPrepareFragment.newInstanceForFreewordSearch(word, spotLatitude, spotLongitude, options))
        } else {
            // An empty or null word opens the freeword input page instead, tagged
            // AROUND_SEARCH_MAP with the tapped coordinates so later results know they came from
            // the map.
            val baseOptions: SpotSearchOptions = SpotSearchOptionsUtils.create(options)
            baseOptions.resultReturnSearchData.type = ResultReturnType.AROUND_SEARCH_MAP
            baseOptions.spotLatitude = spotLatitude
            baseOptions.spotLongitude = spotLongitude
            // Passes a null seed word and no auto search. Because showFreewordSearch is guarded,
            // an open freeword page makes this call show nothing.
            showFreewordSearch(null, baseOptions, false)
        }
    }

    /**
     * 地図から近隣検索道路側検索
     */
    fun showRouteSideSearchMap() {
        // When the map page is on top, it is told to resume navigation once before the search
        // opens over it. For any other current page this step is skipped.
        if (contentsPageController.currentPage is ShowMapFragment) {
            val showMapFragment = contentsPageController.currentPage as ShowMapFragment
            showMapFragment.setNavigationResumeOnceEnabled(true)
        }
        // The null word and true route-side flag take the first branch of
        // showAroundCategorySearchForMap. It opens the prepare page with
        // TagSearchType.LargeVehicleOnly, coordinates 0 and 0, isFromMap false and no clear-top.
        showAroundCategorySearchForMap(TagSearchType.LargeVehicleOnly, null, 0, 0, true)
    }

    /**
     * 近隣検索の地図画面を表示
     *
     * @param location 中心とする座標
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showAroundSearchMap(location: NTGeoLocation, isClearTop: Boolean) {
        // The location is passed on as latitudeMillSec and longitudeMillSec integers. Callers give
        // an NTGeoLocation, not raw integers.
        if (isClearTop) {
            contentsPageController.addPageClearTop(AroundSearchMapFragment.newInstance(location.latitudeMillSec, location.longitudeMillSec))
        } else {
            contentsPageController.addPage(AroundSearchMapFragment.newInstance(location.latitudeMillSec, location.longitudeMillSec))
        }
    }

    /*
     * スポット詳細・スポットコンポーネント
     */
    /**
     * スポットの詳細画面を表示
     *
     * @param spot スポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(spot: Spot?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // History is written only when isTruckPro is true and the search was not an intent launch.
        // Null options count as not an intent launch, so history is still saved then. The same
        // rule appears in the other overloads that record history.
        if (MemberUtils.isTruckPro(mapActivity) && !(options?.isIntentLaunch ?: false)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveSpotAsHistory(spot)
        }
        // AdditionalDataCreator.build turns the Spot into the data SpotDetailFragment takes. The
        // caller's mode is passed through.
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(spot), mode, options))
    }

    /**
     * スポットの詳細画面(サジェストから遷移用)
     *
     * @param candidate スポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(candidate: SpotCandidate?, options: SpotSearchOptions?) {
        // Same history condition as above, but the candidate is stored with
        // saveSpotCandidateAsHistory. The page opens with a null mode.
        if (MemberUtils.isTruckPro(mapActivity) && !(options?.isIntentLaunch ?: false)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveSpotCandidateAsHistory(candidate)
        }
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(candidate), null, options))
    }

    /**
     * スポットの詳細画面(フリーワード補完候補から遷移用)
     *
     * @param autoCompleteCandidate スポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(autoCompleteCandidate: AutoCompleteCandidate?, options: SpotSearchOptions?) {
        if (MemberUtils.isTruckPro(mapActivity) && !(options?.isIntentLaunch ?: false)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveAutoCompleteAsHistory(autoCompleteCandidate)
        }

        // The mode is derived from the return type. AROUND_SEARCH_MAP, as set by the around-search
        // methods, gives MAP. Any other type, including null options, gives DEFAULT.
        val type = options?.resultReturnSearchData?.type
        val mode = when (type) {
            ResultReturnType.AROUND_SEARCH_MAP -> SpotDetailDisplayMode.MAP
            else -> SpotDetailDisplayMode.DEFAULT
        }

        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(autoCompleteCandidate), mode, options))
    }

    /**
     * 住所の詳細画面を表示
     *
     * @param address 住所情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(address: Address?, options: SpotSearchOptions?) {
        // Address history follows the same member and intent-launch rule. This overload is also
        // the fallback used by handleAddressSearchResult.
        if (MemberUtils.isTruckPro(mapActivity) && !(options?.isIntentLaunch ?: false)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveAddressAsHistory(address)
        }
        // Only this build call takes the activity as well as the data.
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(mapActivity, address), null, options))
    }

    /**
     * ステーションなど、スポット以外の詳細画面
     *
     * @param locationLocalAddressData 詳細情報をよせつづめるためのデータをいれたデータ
     * @param options 総合検索パラメータ
     */
    fun showDetail(locationLocalAddressData: LocationLocalAddressData?, options: SpotSearchOptions?) {
        // No history is written for this data type. It uses plain addPage, whereas the overload
        // with a mode further down always clears the stack.
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationLocalAddressData), null, options))
    }

    /**
     * スポットの詳細画面を表示
     *
     * @param node スポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(node: Node?, options: SpotSearchOptions?) {
        // Nodes are stored through saveNodeAsSpotHistory under the same condition as the other
        // overloads.
        if (MemberUtils.isTruckPro(mapActivity) && !(options?.isIntentLaunch ?: false)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveNodeAsSpotHistory(node)
        }
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(node), null, options))
    }

    /**
     * スポットの詳細画面を表示
     *
     * @param spotHistory スポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(spotHistory: SpotHistory?, options: SpotSearchOptions?) {
        // Unlike the search-result overloads, isIntentLaunch is not checked. Any truck pro member
        // re-adds the entry with addSpotHistory even when options mark an intent launch.
        if (MemberUtils.isTruckPro(mapActivity)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.addSpotHistory(spotHistory)
        }
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(spotHistory), null, options))
    }

    /**
     * マイスポットの詳細画面を表示
     *
     * @param mySpot マイスポット情報
     * @param options 総合検索パラメータ
     */
    fun showDetail(mySpot: MySpot?, options: SpotSearchOptions?) {
        // The my-spot entry is saved as history whenever the member check passes. The
        // intent-launch flag is ignored here too.
        if (MemberUtils.isTruckPro(mapActivity)) {
            val dbAccessor = UserDataDBAccessor.getInstance(mapActivity)
            dbAccessor.saveMySpotAsHistory(mySpot)
        }
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(mySpot), null, options))
    }

    /**
     * 住所詳細画面を表示
     *
     * @param locationAddressData 詳細情報をよせつづめるためのデータをいれたデータ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     */
    fun showDetail(locationAddressData: LocationAddressData?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // Always clears the stack, so this detail page becomes the top page no matter what the
        // caller had open.
        contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationAddressData), mode, options))
    }

    /**
     * ステーションなど、スポット以外の詳細画面
     *
     * @param locationLocalAddressData 詳細情報をよせつづめるためのデータをいれたデータ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     */
    fun showDetail(locationLocalAddressData: LocationLocalAddressData?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // This overload with mode always clears the stack. The overload without mode above only
        // adds a page.
        contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationLocalAddressData), mode, options))
    }

    /**
     * spot詳細画面を表示
     *
     * @param locationSpotData 詳細情報をよせつづめるためのデータをいれたデータ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showDetail(locationSpotData: LocationSpotData?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?, isClearTop: Boolean) {
        // Same conversion and mode in both branches; only the stacking behaviour follows
        // isClearTop.
        if (isClearTop) {
            contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationSpotData), mode, options))
        } else {
            contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(locationSpotData), mode, options))
        }
    }

    /**
     * マイスポット詳細画面を表示
     *
     * @param mySpot 指定用データ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showDetail(mySpot: MySpot?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?, isClearTop: Boolean) {
        // Unlike showDetail(mySpot, options), this overload writes no history in either branch.
        if (isClearTop) {
            contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(mySpot), mode, options))
        } else {
            contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(mySpot), mode, options))
        }
    }

    /**
     * スポットシェアのスポット詳細画面を表示
     *
     * @param spotShareSpotData スポットシェアデータ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     */
    fun showDetail(spotShareSpotData: SpotShareSpotData?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // Always a plain add, with no history, for spot share data.
        contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(spotShareSpotData), mode, options))
    }

    /**
     * コミュニティスポット詳細画面を表示
     *
     * @param communitySpotData コミュニティスポットデータ
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showDetail(communitySpotData: CommunitySpotData?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?, isClearTop: Boolean) {
        // No history is recorded for community spots. isClearTop only decides whether the stack is
        // cleared.
        if (isClearTop) {
            contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(communitySpotData), mode, options))
        } else {
            contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(communitySpotData), mode, options))
        }
    }

    /**
     * ルート上の地点の詳細画面を表示
     *
     * @param iRoutePoint ルート上の地点情報
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showDetail(iRoutePoint: IRoutePoint?, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?, isClearTop: Boolean) {
        // Route points are shown without history as well. isClearTop chooses between clear-top and
        // plain add.
        if (isClearTop) {
            contentsPageController.addPageClearTop(SpotDetailFragment.newInstance(AdditionalDataCreator.build(iRoutePoint), mode, options))
        } else {
            contentsPageController.addPage(SpotDetailFragment.newInstance(AdditionalDataCreator.build(iRoutePoint), mode, options))
        }
    }

    /**
     * スポットリスト表示
     *
     * @param spotList スポットリスト
     * @param options 総合検索パラメータ
     */
    fun showDetail(spotList: ArrayList<Spot>, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // Passes -1 and -1 where the overload below takes the current latitude and longitude. The
        // list goes to the fragment without AdditionalDataCreator.
        contentsPageController.addPage(SpotDetailFragment.newInstance(-1, -1, spotList, mode, options))
    }

    /**
     * スポット詳細画面を表示(複数候補)
     *
     * @param spotList スポットリスト
     * @param mode 表示モード
     * @param options 総合検索パラメータ
     */
    fun showDetail(currentLatitude: Int, currentLongitude: Int, spotList: ArrayList<Spot>, mode: SpotDetailDisplayMode?, options: SpotSearchOptions?) {
        // The caller's coordinates go to SpotDetailFragment unchanged, next to the spot list.
        contentsPageController.addPage(SpotDetailFragment.newInstance(currentLatitude, currentLongitude, spotList, mode, options))
    }

    /**
     * スポット詳細画面を表示(目的地&ルートプロパティ付き・経由地削除時用・複数候補選択時)
     *
     * @param spotList スポットリスト
     * @param currentLatitude 緯度
     * @param currentLongitude 経度
     * @param departurePoint 明示地点
     * @param destinationPoint 目的地点
     * @param param [RouteSearchParameter]
     * @param mode 表示モード
     * @param isRouteSideSpotSearch ルート沿い検索かどうか
     */
    fun showDetail(spotList: ArrayList<Spot>, currentLatitude: Int, currentLongitude: Int, departurePoint: RoutePointDetailData?, destinationPoint: RoutePointDetailData?, param: RouteSearchParameter?, mode: SpotDetailDisplayMode?, isRouteSideSpotSearch: Boolean) {

        // The options are not taken from a parameter. They come from whatever page is current when
        // this runs.
        var options = SpotSearchOptionsUtils.get(contentsPageController.currentPage)
        options = SpotSearchOptionsUtils.create(options)
        // The !! assumes create returned non-null; a null result throws NullPointerException
        // before any page opens. The route-side flag is then set on those options.
        options!!.isRouteSideSpotSearch = isRouteSideSpotSearch
        // Departure, destination and route parameters go along so the detail page can act on the
        // route. The rebuilt options are handed over with them.
        contentsPageController.addPage(SpotDetailFragment.newInstance(spotList, currentLatitude, currentLongitude, departurePoint, destinationPoint, param, mode, options))
    }

    /**
     * スポット詳細準備画面を表示(地図上のスポットから)
     *
     * @param mapSpot マップスポット
     * @param options 総合検索パラメータ
     */
    fun showDetailPreparation(mapSpot: NTMapSpotData, options: SpotSearchOptions?) {
        // Each prepare overload pushes without a guard, so repeated taps each add a prepare page.
        contentsPageController.addPage(SpotDetailPrepareFragment.newInstance(mapSpot, options))
    }

    /**
     * スポット詳細準備画面を表示
     *
     * @param spotId スポットID
     * @param options 総合検索パラメータ
     */
    fun showDetailPreparation(spotId: String?, options: SpotSearchOptions?) {
        // Passes the caller's spotId and options to SpotDetailPrepareFragment.newInstance. Nothing
        // here checks for a null id.
        contentsPageController.addPage(SpotDetailPrepareFragment.newInstance(spotId, options))
    }

    /**
     * スポット詳細準備画面を表示(座標指定)
     *
     * @param currentLatitude スポット緯度
     * @param currentLongitude スポット経度
     * @param options 総合検索パラメータ
     */
    fun showDetailPreparation(currentLatitude: Int, currentLongitude: Int, options: SpotSearchOptions?) {
        // Coordinate variant, with the latitude and longitude given as integers.
        contentsPageController.addPage(SpotDetailPrepareFragment.newInstance(currentLatitude, currentLongitude, options))
    }

    /**
     * IC変わり地点指定画面を表示
     *
     * @param options 総合検索パラメータ
     */
    fun showInterchangeFreeWordSearch(options: SpotSearchOptions?, interchangeSettingType: InterchangeSettingType?) {
        // Both arguments are nullable in the signature but are forced with !!. A null options or
        // interchangeSettingType throws NullPointerException when the page is not yet shown. If it
        // is shown, nothing is checked.
        if (!contentsPageController.isShown(InterchangeFreeWordSearchFragment::class.java)) {
            contentsPageController.addPage(InterchangeFreeWordSearchFragment.newInstance(options!!, interchangeSettingType!!))
        }
    }

    /**
     * IC変わり地点指定結果画面を表示
     *
     * @param options 総合検索パラメータ
     */
    fun showInterchangeFreeWordSearchResult(options: SpotSearchOptions?, type: InterchangeSettingType, searchWord: String) {
        // Guarded: a new searchWord is ignored while a result page is already open.
        if (!contentsPageController.isShown(InterchangeFreeWordSearchResultFragment::class.java)) {
            contentsPageController.addPage(InterchangeFreeWordSearchResultFragment.newInstance(options, type, searchWord))
        }
    }

    /**
     * IC選択マップ画面を表示
     *
     * @param options 総合検索パラメータ
     */
    fun showInterchangeSelectMap(options: SpotSearchOptions?) {
        // All three showInterchangeSelectMap overloads share this isShown guard, so only one
        // select map can be open at a time.
        if (!contentsPageController.isShown(InterchangeSelectMapFragment::class.java)) {
            contentsPageController.addPage(InterchangeSelectMapFragment.newInstance(options))
        }
    }

    /**
     * IC選択マップ画面を表示（出口選択）
     *
     * @param options 総合検索パラメータ
     * @param departurePoint 明示地点
     * @param destinationPoint 目的地点
     */
    fun showInterchangeSelectMap(options: SpotSearchOptions?, departurePoint: RoutePointDetailData?, destinationPoint: RoutePointDetailData?) {
        // Same guard as the single-argument overload; the departure and destination points are
        // passed on as given.
        if (!contentsPageController.isShown(InterchangeSelectMapFragment::class.java)) {
            contentsPageController.addPage(InterchangeSelectMapFragment.newInstance(options, departurePoint, destinationPoint))
        }
    }

    /**
     * IC選択マップ画面を表示
     *
     * @param options 総合検索パラメータ
     * @param type InterchangeSettingType
     * @param interchangeSearchData IC情報
     */
    fun showInterchangeSelectMap(options: SpotSearchOptions?, type: InterchangeSettingType?, interchangeSearchData: InterchangeSearchData?) {
        // Nothing happens when interchangeSearchData is null or a select map is already shown.
        // Otherwise the stack is cleared and the map opens at the interchange's coordinate lat and
        // lon with its icId.
        if (!contentsPageController.isShown(InterchangeSelectMapFragment::class.java) && interchangeSearchData != null) {
            contentsPageController.addPageClearTop(InterchangeSelectMapFragment.newInstance(options, interchangeSearchData.coordinate.lat, interchangeSearchData.coordinate.lon, type, interchangeSearchData.icId))
        }
    }

    /**
     * 天気詳細画面を表示
     *
     * @param lat 緯度
     * @param lon 経度
     */
    fun showWeatherDetail(lat: Int, lon: Int) {
        // Unguarded: each call adds a weather page for the given integer coordinates.
        contentsPageController.addPage(WeatherFragment.newInstance(lat, lon))
    }

    /**
     * マイスポット一覧を表示
     *
     * @param options 総合検索パラメータ
     * @param isClearTop trueのとき、今までのContentsページを削除し、移動先のFragmentをトップページにする
     */
    fun showMySpotList(options: SpotSearchOptions?, isClearTop: Boolean) {
        // No isShown guard. isClearTop alone decides whether earlier contents pages are removed
        // before the list opens.
        if (isClearTop) {
            contentsPageController.addPageClearTop(MySpotTopFragment.newInstance(options))
        } else {
            contentsPageController.addPage(MySpotTopFragment.newInstance(options))
        }
    }

    /**
     * マイスポットのフリーワード検索画面を表示
     *
     */
    fun showMySpotFreewordSearch() {
        // The three overloads below share one guard on MySpotFreewordSearchFragment. Whichever
        // call comes second while one is open does nothing.
        if (!contentsPageController.isShown(MySpotFreewordSearchFragment::class.java)) {
            contentsPageController.addPage(MySpotFreewordSearchFragment.newInstance())
        }
    }

    /**
     * マイスポットのフリーワード検索画面を表示
     *
     * @param title タイトル
     * @param folderId フォルダID
     * @param folderName フォルダ名
     */
    fun showMySpotFreewordSearch(title: String, folderId: String?, folderName: String?) {
        if (!contentsPageController.isShown(MySpotFreewordSearchFragment::class.java)) {
            // Only title may not be null here; the folder id and name are passed as given.
            contentsPageController.addPage(MySpotFreewordSearchFragment.newInstance(title, folderId, folderName))
        }
    }

    /**
     * マイスポットのフリーワード検索画面を表示
     *
     * @param folderId フォルダID
     * @param isEditMode 編集モード
     * @param folderName フォルダ名
     */
    fun showMySpotFreewordSearch(folderId: String, isEditMode: Boolean, folderName: String) {
        if (!contentsPageController.isShown(MySpotFreewordSearchFragment::class.java)) {
            // Folder id and name are non-null in this overload, and isEditMode goes to the
            // fragment with them.
            contentsPageController.addPage(MySpotFreewordSearchFragment.newInstance(folderId, isEditMode, folderName))
        }
    }

    /**
     * スポットシェア表示
     *
     * @param options パラメータ情報
     */
    fun showSpotShare(options: SpotSearchOptions?) {
        // Always clears the stack and has no guard, so spot share opens as the top page even if it
        // was already showing.
        contentsPageController.addPageClearTop(SpotShareSearchTopFragment.newInstance(options))
    }

    /**
     * スポットシェア スポット一覧表示
     *
     * @param options パラメータ情報
     * @param currentPosition 表示開始インデックス
     * @param code スポットコード
     * @param isCategorySelected カテゴリー選択済みフラグ
     * @param title タイトル
     */
    fun showSpotShareSpotList(options: SpotSearchOptions?, currentPosition: Int, code: String?, isCategorySelected: Boolean, title: String?, category: TruckConnectSpotCategory?, spotList: java.util.ArrayList<SpotShareSpotData>?) {
        // code and title are forced with !!, so a null for either throws NullPointerException. The
        // list page also always replaces the stack.
        contentsPageController.addPageClearTop(SpotShareSearchSpotListFragment.newInstance(options, currentPosition, code!!, isCategorySelected, title!!, category, spotList))
    }

    /**
     * スポットシェア スポットカテゴリ選択表示
     *
     * @param options パラメータ情報
     * @param spotList スポットリスト
     * @param index 現在の表示インデックス
     * @param spotCode スポットコード
     * @param isPlusButton プラスボタン
     * @param title タイトル（アクションバー）
     */
    fun showSpotShareSpotCategoryFilter(options: SpotSearchOptions?, spotList: java.util.ArrayList<SpotShareSpotData>?, index: Int, spotCode: String?, isPlusButton: Boolean, title: String?) {
        // Same non-null rule for spotCode and title as the list page. The filter page likewise
        // always clears the stack.
        contentsPageController.addPageClearTop(SpotShareSpotSearchCategoryFilterFragment.newInstance(options, spotList, index, spotCode!!, isPlusButton, title!!))
    }

    /**
     * Category counterpart of showSearchConditionAreaForWord. It forwards the caller's
     * categoryCode and tagSearchType instead of a seed word and Default, and also pushes without a
     * guard.
     */
    fun showSearchConditionAreaForCategory(callback: ConditionCallback?, conditionAreaData: ConditionAreaData?, categoryCode: String?, tagSearchType: TagSearchType?) {
        contentsPageController.addPage(SpotSearchConditionAreaFragment.newInstanceForCategory(callback, conditionAreaData, categoryCode, tagSearchType))
    }

}
