/*
 * Opens the my-data screens of the map activity. It builds the matching fragment and hands it to
 * the activity's contents page controller, and it redraws the my-spot icons on the map. The
 * screens cover spots, folders, routes, office and parking location, traffic areas and spot search
 * history. Most show methods push with addPageClearTop, while showMySpotAreaList and the
 * seven-argument showMySpotEditList use addPage. A few entries check first and fall back to a
 * dialog or toast: the route select list checks membership, the spot modify page looks up a record
 * id, and one route edit asks its fragment for permission. reloadFavoriteIcon is the only method
 * that keeps state between calls, a job that lets a newer redraw cancel an older one.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.gson.spot.address.Address
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.data.internal.userdata.MyRoutePlanEditData
import com.sysazo.contents.data.internal.userdata.MySpot
import com.sysazo.contents.data.internal.userdata.MyTrafficArea
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.contents.url.builder.TutorialPremiumPlusMySpotUrlBuilder
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.top.view.MyRoutePlanSelectListTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.spot.my.MySpotListFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.history.SpotHistoryEditListFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyOfficeEditMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea.MyTrafficAreaEditMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myarea.MyTrafficArea.MyTrafficAreaEditTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.MyRoutePlanEditFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view.MyRoutePlanManageListTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotAreaListFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotEditListFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotEditMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.MySpotEditTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot.spot.modify.MySpotModifyFragment
import com.sysazo.local.navitimetruck.ui.fragment.webview.WebViewDialogFragment
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast
import com.sysazo.map.helper.MapFragmentHelper
import com.sysazo.map.helper.type.InterchangePointData
import com.sysazo.map.helper.type.MapFavoriteData
import com.sysazo.map.icon.MapIconType
import com.sysazo.navi.NaviConfig
import com.sysazo.util.MemberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * マイデータ編集関連の処理を担うクラス.
 */
class MapActivityUserDataActionHandler(private val mapActivity: MapActivity) {

    /**
     * Read once when the handler is constructed, so the MapActivity must already have its
     * contentsPageController set. Every page method below pushes onto or queries this same
     * instance, and a controller the activity assigns later is not seen here.
     */
    private val contentsPageController = mapActivity.contentsPageController

    /**
     * マイスポットアイコン再描画の処理.
     */
    private var favoriteIconJob: Job? = null

    /**
     * マイスポット一覧・編集トップが表示されているか.
     */
    fun isShowMySpotEdit(): Boolean {
        // True if either the edit list or the edit top page is shown; each is asked separately, so
        // the list alone is enough.
        return contentsPageController.isShown(MySpotEditListFragment::class.java) ||
                contentsPageController.isShown(MySpotEditTopFragment::class.java)
    }

    /**
     * 探すタブのスポット検索履歴編集が表示されているか.
     */
    fun isShowSpotHistoryEdit(): Boolean {
        return contentsPageController.isShown(SpotHistoryEditListFragment::class.java)
    }

    /**
     * マイスポットのアイコンを再描画.
     */
    fun reloadFavoriteIcon() {
        // If the map helper is missing the method returns at once, and if the accessor is null the
        // block below is skipped; either way no icons are removed or added.
        val userDataDbAccessor = UserDataDBAccessor.getInstance(mapActivity)
        val mapFragmentHelper = MapFragmentHelper.find(mapActivity) ?: return
        if (userDataDbAccessor != null) {
            // The old my-spot icons are cleared at once, before the coroutine starts, so the map
            // shows none until the new set is added. If the spot list comes back empty, the map
            // stays cleared.
            mapFragmentHelper.removeMapIcon(MapIconType.MY_SPOT)
            // The coroutine runs on the main thread and the database read runs on Dispatchers.IO.
            // A newer call cancels the previous load; it is not cancelled when the activity ends.
            favoriteIconJob?.cancel()
            // Only the latest job is kept in favoriteIconJob. Because withContext checks for
            // cancellation when it returns, a load cancelled before its read finishes adds no
            // icons.
            favoriteIconJob = GlobalScope.launch(Dispatchers.Main) {
                val mySpots = withContext(Dispatchers.IO) {
                        // TruckProPlus members get spotsForMapIcon and everyone else gets the
                        // plain mySpots list; the membership check runs on the IO thread together
                        // with the read.
                        if (MemberUtils.isTruckProPlus(mapActivity)) {
                            userDataDbAccessor.spotsForMapIcon
                        } else {
                            userDataDbAccessor.mySpots
                        }
                }
                // Defaults to false. If isWeatherMapShowing throws IllegalStateException or
                // IndexOutOfBoundsException, the icons are drawn as if the weather map were off,
                // and the exception does not end the coroutine.
                var isWeatherMapIcon = false
                try {
                    isWeatherMapIcon = mapActivity.actionHandler.isWeatherMapShowing()
                } catch (e: IllegalStateException) {
                } catch (e: IndexOutOfBoundsException) {
                }
                // One addMySpotIcon call per spot, built from the spot's lat and lon plus the spot
                // itself. Each call gets the same weather flag, read once above, and a spot listed
                // twice is passed twice.
                for (spot in mySpots) {
                    mapFragmentHelper.addMySpotIcon(
                            MapFavoriteData(mapActivity,
                                    NTGeoLocation(spot.lat, spot.lon),
                                    spot),
                            isWeatherMapIcon)
                }
            }
        }
    }

    /**
     * マイフォルダ編集トップ画面を表示.
     */
    fun showMyFolderEdit() {
        // There is no check for an edit top page that is already shown, so each call pushes a
        // fresh instance.
        contentsPageController.addPageClearTop(MySpotEditTopFragment.newInstance())
    }

    /**
     * マイ経路編集画面を表示.
     *
     * @param myRoutePlan 登録済みのマイ経路.
     * @param isNew 編集前にすでにマイルートに登録済みかどうか.
     */
    fun showMyRoutePlanEdit(myRoutePlan: MyRoutePlan?, isTemplate: Boolean, isNaviStart: Boolean = false) {
        // The Boolean second parameter separates this overload from the MyRoutePlanEditData? one
        // further down; a null second argument can only resolve to that other overload.
        contentsPageController.addPageClearTop(MyRoutePlanEditFragment.newInstance(myRoutePlan, isTemplate, isNaviStart))
    }

    /**
     * マイルート編集リスト（マイルート一覧）画面を表示.
     *
     * @param requestCode リクエストコード.
     * @param isNewRoute マイルート作成中（編集中）の探すタブのスポットか否か.
     */
    @JvmOverloads
    fun showMyRoutePlanManageList(requestCode: Int = 0, isNewRoute: Boolean = false) {
        // @JvmOverloads gives Java callers forms with zero, one or two arguments, defaulting to
        // requestCode 0 and isNewRoute false. The other methods here with default values lack it,
        // so Java callers must pass all of their arguments.
        contentsPageController.addPageClearTop(MyRoutePlanManageListTopFragment.newInstance(requestCode, isNewRoute))
    }

    /**
     * マイ経路一覧画面を表示.
     *
     * @param requestCode リクエストコード.
     */
    fun showMyRoutePlanSelectList(requestCode: Int = 1) {
        // Only TruckPro members reach the select list; everyone else gets the MY_ROUTE_PLAN
        // introduction dialog, and requestCode is ignored. With no argument, requestCode is 1,
        // unlike the manage list's default of 0.
        if (MemberUtils.isTruckPro(mapActivity)) {
            contentsPageController.addPageClearTop(MyRoutePlanSelectListTopFragment.newInstance(requestCode))
        } else {
            mapActivity.actionHandler.showIntroductionDialog(InductionType.MY_ROUTE_PLAN, null)
        }
    }

    /**
     * マイスポット検索結果地域一覧を表示.
     *
     * @param editMode 編集モード
     * @param levelType レベルタイプ
     * @param searchOptions 検索条件
     * @param headingCode ヘッダーコード
     * @param headingTitle ヘッダータイトル
     */
    fun showMySpotAreaList(
            editMode: MySpotAreaListFragment.EditMode?,
            levelType: MySpotAreaListFragment.LevelType?,
            searchOptions: SpotSearchOptions?,
            headingCode: String?,
            headingTitle: String?,
    ) {
        // Uses addPage rather than addPageClearTop, and passes all five nullable arguments through
        // unchecked.
        contentsPageController.addPage(
                MySpotAreaListFragment.newInstance(editMode, levelType, searchOptions, headingCode, headingTitle))
    }

    /**
     * マイスポット編集リスト（マイスポット一覧）画面を表示.
     * 中階層用。
     *
     * @param largeDistrictName 大地区名。（フォルダ名）
     * @param largeDistrictMode 選択したもの。
     * @param parentKey 都道府県。
     */
    fun showMySpotEditList(largeDistrictName: String?, largeDistrictMode: String?, parentKey: String?) {
        // District variant, taking three nullable Strings. A Boolean second argument selects the
        // folder overload below instead.
        val fragment = MySpotEditListFragment.newInstance(
                largeDistrictName,
                largeDistrictMode,
                parentKey,
        )
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * マイスポット編集リスト（マイスポット一覧）画面を表示.
     *
     * @param folderId フォルダID.
     * @param isMyFolder マイフォルダのフラグ.
     * @param folderName フォルダ名.
     */
    fun showMySpotEditList(folderId: String?, isMyFolder: Boolean, folderName: String?) {
        // Folder variant; the Boolean isMyFolder is what separates it from the district overload
        // above.
        val fragment = MySpotEditListFragment.newInstance(folderId, isMyFolder, folderName)
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * マイスポット検索リスト画面を表示.
     *
     * @param searchOptions 検索条件.
     * @param largeDistrictName 大地区名。（フォルダ名）
     * @param largeDistrictMode 選択したもの。
     * @param parentKey 都道府県。
     */
    fun showMySpotList(
            searchOptions: SpotSearchOptions?,
            largeDistrictName: String?,
            largeDistrictMode: String?,
            parentKey: String?,
    ) {
        // Same district and folder split as showMySpotEditList, with searchOptions placed first in
        // both overloads.
        contentsPageController.addPageClearTop(
                MySpotListFragment.newInstance(
                        searchOptions,
                        largeDistrictName,
                        largeDistrictMode,
                        parentKey,
                ))
    }

    /**
     * マイスポット検索リスト画面を表示.
     *
     * @param searchOptions 検索条件.
     * @param folderId フォルダID.
     * @param isMyFolder マイフォルダのフラグ.
     * @param folderName フォルダ名.
     */
    fun showMySpotList(
            searchOptions: SpotSearchOptions?,
            folderId: String?,
            isMyFolder: Boolean,
            folderName: String?,
    ) {
        contentsPageController.addPageClearTop(
                MySpotListFragment.newInstance(searchOptions, folderId, isMyFolder, folderName))
    }

    /**
     * マイスポット編集地図画面を表示.
     *
     * @param requestCode リクエストコード.
     * @param mySpot マイスポットの詳細データ.
     * @param address 住所データ.
     * @param searchOptions 検索条件.
     * @param isEditAddress 住所データを利用するか否か.
     * @param isResumeRecreate 中断再開で利用するか否か.
     */
    fun showMySpotMap(requestCode: Int, mySpot: MySpot?, address: Address?, searchOptions: SpotSearchOptions?, isEditAddress: Boolean, isResumeRecreate: Boolean) {
        // Address variant of the edit map; the overload further down omits the address and calls
        // the factory without it.
        contentsPageController.addPageClearTop(
                MySpotEditMapFragment.newInstance(requestCode, mySpot, address, searchOptions, isEditAddress, isResumeRecreate))
    }

    /**
     * マイオフィス設定地図画面を表示.
     */
    fun showOfficeSettingMap() {
        val fragment = MyOfficeEditMapFragment.newInstance()
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * マイオフィス設定地図画面を表示.
     *
     * @param modifiedAddress 修正後の住所データ.
     */
    fun showOfficeSettingMap(modifiedAddress: Address?) {
        val fragment = MyOfficeEditMapFragment.newInstance(modifiedAddress)
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * 自社駐車場設定地図画面を表示.
     *
     * @param searchOptions 検索条件.
     */
    fun showOfficeSettingMap(searchOptions: SpotSearchOptions?) {
        val fragment = MyOfficeEditMapFragment.newInstance(searchOptions)
        // Three overloads share this name. Both one-argument forms take nullable types, so a bare
        // null literal cannot choose between Address? and SpotSearchOptions? and needs a cast.
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * マイスポット編集画面を表示.
     * 登録データが見つからない場合はトーストを表示する.
     *
     * @param mySpot マイスポットの詳細データ.
     * @param searchOptions 検索条件.
     */
    fun showMySpotModify(
            mySpot: MySpot?,
            searchOptions: SpotSearchOptions?,
    ) {
        // Looks up the stored record by the spot's name and location. Any result of 0 or more
        // counts as found, so id 0 opens the page; a negative value counts as missing.
        val recordId = UserDataDBAccessor.getInstance(mapActivity).findMySpotIdByNameAndLocation(mySpot)
        if (recordId >= 0) {
            // The third factory argument is always true on this lookup path; the other
            // showMySpotModify overloads take a requestCode instead of a record id.
            contentsPageController.addPageClearTop(
                    MySpotModifyFragment.newInstance(recordId, searchOptions, true),
            )
        } else {
            // Long toast when no record matches, and no page is added.
            TruckToast.show(mapActivity, R.string.user_data_my_no_data, TruckToast.Duration.LENGTH_LONG)
        }
    }

    /**
     * マイルート編集画面を表示.
     *
     * @param myRoutePlan 登録済みのマイルート.
     * @param fragmentCode マイルート登録、編集、駐車場登録、案内開始のいずれかのコード.
     * @param fragStart 案内開始するか否か.
     */
    fun showMyRoutePlanEdit(myRoutePlan: MyRoutePlan?, fragmentCode: MyRoutePlanEditData?, fragStart: Boolean = false) {
        contentsPageController.addPageClearTop(MyRoutePlanEditFragment.newInstance(myRoutePlan, fragmentCode, fragStart))
    }

    /**
     * マイルート編集画面を表示.
     *
     * @param searchOptions 検索条件.
     * @param point スタートまたはゴールのルートポイント.
     */
    fun showMyRoutePlanEdit(searchOptions: SpotSearchOptions?, point: IRoutePoint?) {
        contentsPageController.addPageClearTop(MyRoutePlanEditFragment.newInstance(searchOptions, point))
    }

    /**
     * マイスポット編集地図画面を表示.
     *
     * @param requestCode リクエストコード.
     * @param mySpot マイスポットの詳細データ.
     * @param searchOptions 検索条件.
     * @param isEditAddress 住所データを利用するか否か.
     * @param isResumeRecreate 中断再開で利用するか否か.
     */
    fun showMySpotMap(requestCode: Int, mySpot: MySpot?, searchOptions: SpotSearchOptions?, isEditAddress: Boolean, isResumeRecreate: Boolean) {
        contentsPageController.addPageClearTop(
                MySpotEditMapFragment.newInstance(requestCode, mySpot, searchOptions, isEditAddress, isResumeRecreate))
    }

    /**
     * マイスポット修正画面を表示.
     *
     * @param requestCode リクエストコード.
     */
    fun showMySpotModify(requestCode: Int) {
        // Only the requestCode is passed, so the fragment gets no spot or search data from this
        // call.
        contentsPageController.addPageClearTop(MySpotModifyFragment.newInstance(requestCode))
    }

    /**
     * マイスポット修正画面を表示.
     *
     * @param requestCode リクエストコード.
     * @param mySpot マイスポットの詳細データ.
     * @param searchOptions 検索条件.
     * @param isEditAddress 住所データを利用するか否か.
     * @param isResumeRecreate 中断再開で利用するか否か.
     */
    fun showMySpotModify(
            requestCode: Int,
            mySpot: MySpot?,
            searchOptions: SpotSearchOptions?,
            isEditAddress: Boolean,
            isResumeRecreate: Boolean,
    ) {
        contentsPageController.addPageClearTop(MySpotModifyFragment.newInstance(requestCode, mySpot, searchOptions, isEditAddress, isResumeRecreate))
    }

    /**
     * マイルート編集画面を表示.
     *
     * @param searchOptions 検索条件.
     * @param startPoint スタートポイント.
     * @param goalPoint ゴールポイント.
     * @param viaPointList 経由地リスト.
     */
    fun showMyRoutePlanEdit(
            searchOptions: SpotSearchOptions?,
            startPoint: InterchangePointData?,
            goalPoint: InterchangePointData?,
            viaPointList: InterchangePointData?,
    ) {
        // The fragment's own check decides. Whatever it rejects is reported with the via-point
        // limit message, formatted with NaviConfig.VIA_MAX so the number shown follows that
        // constant.
        if (MyRoutePlanEditFragment.canShowMyRoutePlanEdit(searchOptions, startPoint, goalPoint, viaPointList)) {
            contentsPageController.addPageClearTop(
                    MyRoutePlanEditFragment.newInstance(searchOptions, startPoint, goalPoint, viaPointList))
        } else {
            // 20 は経由地の上限数
            val errorToast = mapActivity.getString(R.string.route_search_via_limit_error, NaviConfig.VIA_MAX)
            // Short toast and no page when the check fails.
            TruckToast.show(mapActivity, errorToast, TruckToast.Duration.LENGTH_SHORT)
        }
    }

    /**
     * マイスポット編集リスト（マイスポット一覧）画面を表示.
     *
     * @param searchWord 検索ワード.
     * @param folderId フォルダID.
     * @param isMyFolder マイフォルダのフラグ.
     * @param folderName フォルダ名.
     * @param title タイトル.
     * @param provinceCode 都道府県コード.
     * @param adminJisCode 市区町村JISコード.
     */
    fun showMySpotEditList(
            searchWord: String?,
            folderId: String?,
            isMyFolder: Boolean,
            folderName: String?,
            title: String?,
            provinceCode: String?,
            adminJisCode: String?,
    ) {
        val mySpotEditListFragment = MySpotEditListFragment.newInstance(
                searchWord,
                folderId,
                isMyFolder,
                folderName,
                title,
                provinceCode,
                adminJisCode,
        )
        // Pushed with addPage, unlike the other two showMySpotEditList overloads, which use
        // addPageClearTop.
        contentsPageController.addPage(mySpotEditListFragment)
    }

    /**
     * マイ交通規制画面を表示.
     *
     * @param myTrafficArea マイ交通規制.
     */
    fun showMyTrafficAreaEdit(myTrafficArea: MyTrafficArea?) {
        // Same result as showMyTrafficAreaSettingMap with a null address.
        val fragment = MyTrafficAreaEditMapFragment.newInstance(myTrafficArea, null)
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * マイ交通規制一覧画面を表示.
     */
    fun showMyTrafficAreaEditTop() {
        contentsPageController.addPageClearTop(MyTrafficAreaEditTopFragment.newInstance())
    }

    /**
     * マイ交通規制画面を表示.
     *
     * @param myArea マイ交通規制
     * @param modifiedAddress マイ交通規制の住所情報
     */
    fun showMyTrafficAreaSettingMap(myArea: MyTrafficArea?, modifiedAddress: Address?) {
        val fragment = MyTrafficAreaEditMapFragment.newInstance(myArea, modifiedAddress)
        contentsPageController.addPageClearTop(fragment)
    }

    /**
     * プレミアム＋マイスポットチュートリアルダイアログを表示.
     */
    fun showPremiumPlusMySpotTutorial() {
        val urlBuilder = TutorialPremiumPlusMySpotUrlBuilder(mapActivity)
        // The tutorial opens as a web view dialog from the builder's URL, without going through
        // contentsPageController.
        WebViewDialogFragment.newInstance(urlBuilder.buildUrl()).show(mapActivity)
    }

    /**
     * 探すタブのスポット検索履歴編集が表示する.
     */
    fun showSpotHistoryEdit() {
        contentsPageController.addPageClearTop(SpotHistoryEditListFragment.newInstance())
    }
}
