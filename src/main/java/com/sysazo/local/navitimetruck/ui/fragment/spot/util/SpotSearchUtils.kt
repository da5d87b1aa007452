/*
 * Groups stateless helpers that read a SpotSearchOptions to decide which search flow is running
 * and to pull flow-specific data out of it. Most flow checks compare resultReturnSearchData.type
 * against one ResultReturnType value and treat null options as false. The data getters cast
 * resultReturnSearchData.data to CommunitySpotSearchValue or SpotShareSpotSearchValue and yield
 * null or false when the cast fails. isSameLocation is the duplicate rule used both here and by
 * SpotShareSpotSearchHelper, and the setup methods change the toolbar label, the community list
 * refresh and the spot-share return button according to the same flow checks.
 */
package com.sysazo.local.navitimetruck.ui.fragment.spot.util

import android.view.View
import androidx.fragment.app.Fragment
import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.consts.ResultReturnType
import com.sysazo.contents.data.gson.truckConnect.CommunitySpotGroupResult
import com.sysazo.contents.data.internal.spot.SpotSearchOptions
import com.sysazo.contents.data.internal.truckconnect.CommunitySpotSearchValue
import com.sysazo.contents.data.internal.truckconnect.SpotShareSpotSearchValue
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.activity.IMapActivity
import com.sysazo.local.navitimetruck.ui.fragment.ToolbarHelper
import com.sysazo.local.navitimetruck.ui.fragment.communityspot.CommunitySpotListFragment
import com.sysazo.local.navitimetruck.ui.fragment.spotshare.SpotShareFolderFragment
import com.sysazo.map.MapContext
import kotlin.math.abs

/**
 * スポット検索のユーティリティクラス.
 */
object SpotSearchUtils {

    /**
     * コミュニティスポット：指定の場所に同じスポットが存在するか
     *
     * @param options オプション
     * @param excludeSpotId 対象外のIDを指定する場合に使用
     * @param name スポット名
     * @param lat 緯度
     * @param lon 経度
     *
     * @return （true: コミュニティスポットが存在する）
     */
    @JvmStatic
    fun existsCommunitySpot(options: SpotSearchOptions?, excludeSpotId: Int?, name: String, lat: Int, lon: Int): Boolean {
        // Options that are null, or that carry data of another type, mean no community duplicate
        // can exist.
        val actualData = options?.resultReturnSearchData?.data as? CommunitySpotSearchValue ?: return false

        val existsSpotList = actualData.existsSpotList
        if (existsSpotList.isNullOrEmpty()) {
            return false
        }

        // The first entry whose name matches exactly and whose coordinates pass isSameLocation
        // ends the search with true.
        existsSpotList.forEach { community ->
            val id = community.id

            // 対象外のIDとは同じものがあってもいい
            if (excludeSpotId != null && id == excludeSpotId) {
                // return@forEach only skips this entry, acting like continue, so a spot being
                // edited is not compared with itself.
                return@forEach
            }

            // 名称と座標が同じ場合は、同じ場所とみなす
            val communityLat = community.getItems()?.lat ?: 0
            // An entry without items is compared as if it were at 0,0.
            val communityLon = community.getItems()?.lon ?: 0
            if (name == community.name && isSameLocation(lat, lon, communityLat, communityLon)) {
                // Because forEach is inline, this returns from existsCommunitySpot itself, not
                // just from the lambda.
                return true
            }
        }
        return false
    }

    /**
     * コミュニティスポットのグループデータを取得する.
     *
     * @param options オプション
     * @return コミュニティスポットのグループ
     */
    @JvmStatic
    fun getCommunitySpotGroup(options: SpotSearchOptions?): CommunitySpotGroupResult? {
        // Null when options are null or the data is not a CommunitySpotSearchValue; the
        // result-return type is not checked here.
        return (options?.resultReturnSearchData?.data as? CommunitySpotSearchValue)?.groupData
    }

    /**
     * 経路のインデックスから座標を取得.
     */
    @JvmStatic
    fun getLocationComparedBalloon(context: MapContext, linkNo: Double, linkOffset: Int, realLength: Int): NTGeoLocation? {
        // Any missing piece in the chain, including an invalid current route position, yields null
        // instead of a coordinate.
        val locationInfo = context.mapFragment?.mapRouteHelper?.getNavigationLocationInfo() ?: return null
        val position = locationInfo.routePosition
        if (!position.isValid) {
            return null
        }
        val routeInformation = context.mapFragment?.mapRouteHelper?.newRouteInformation ?: return null
        val result = routeInformation.searchResult.nvRouteResult ?: return null
        // Delegates the conversion of the given link number, offset and real length to the current
        // route result.
        return result.getCoordinateFromRouteIndex(linkNo, linkOffset, realLength) ?: return null
    }

    /**
     * スポットシェアの追加先グループIDを取得する.
     *
     * @param options オプション
     * @return スポット共有のグループID(存在しない場合はnull)
     */
    @JvmStatic
    fun getSpotShareAddToGroupId(options: SpotSearchOptions?): Int? {
        // Null both outside the spot-share flow and when the data cast fails.
        return getSpotShareSpotSearchValue(options)?.groupId
    }

    /**
     * スポットシェアのスポット追加用設定を取得する.
     */
    @JvmStatic
    fun getSpotShareSpotSearchValue(options: SpotSearchOptions?): SpotShareSpotSearchValue? {
        // Unlike getCommunitySpotGroup, this requires the type to be SPOT_SHARE before the data is
        // cast.
        return if (options != null && options.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE) {
            // スポット共有の場合
            options.resultReturnSearchData.data as? SpotShareSpotSearchValue
        } else {
            null
        }
    }

    /**
     * 周辺検索結果一覧フローかどうか.
     *
     * @param fragment このフラグメント
     * @return true: 周辺検索結果一覧フローの場合
     */
    @JvmStatic
    fun isAroundSearchContentsFlow(fragment: Fragment): Boolean {
        // Options are read from the fragment through SpotSearchOptionsUtils; a fragment without
        // options is never in this flow.
        val options = SpotSearchOptionsUtils.get(fragment)
        return options != null && options.resultReturnSearchData.type == ResultReturnType.AROUND_SEARCH_LIST
    }

    /**
     * 周辺検索フローかどうか.
     *
     * @param fragment このフラグメント
     * @return true: 周辺検索フローの場合
     */
    @JvmStatic
    fun isAroundSearchFlow(fragment: Fragment): Boolean {
        // True for either the list variant or the map variant of the around search.
        return isAroundSearchContentsFlow(fragment) || isAroundSearchMapFlow(fragment)
    }

    /**
     * 周辺検索結果マップフローかどうか.
     *
     * @param fragment このフラグメント
     * @return true: 周辺検索結果マップフローの場合
     */
    @JvmStatic
    fun isAroundSearchMapFlow(fragment: Fragment): Boolean {
        val options = SpotSearchOptionsUtils.get(fragment)
        return options != null && options.resultReturnSearchData.type == ResultReturnType.AROUND_SEARCH_MAP
    }

    /**
     * コミュニティスポットの追加を行うフローかどうか.
     *
     * @return true: コミュニティスポットの追加を行うフローの場合
     */
    @JvmStatic
    fun isCommunitySpotAdditionFlow(options: SpotSearchOptions?): Boolean {
        return options != null && options.resultReturnSearchData.type == ResultReturnType.COMMUNITY_SPOT_ADD
    }

    /**
     * コミュニティスポットの参照を行うフローかどうか.
     *
     * @return true: コミュニティスポットの参照を行うフローの場合
     */
    @JvmStatic
    fun isCommunitySpotReferenceFlow(options: SpotSearchOptions?): Boolean {
        return options != null && options.resultReturnSearchData.type == ResultReturnType.COMMUNITY_SPOT
    }

    /**
     * 同じ場所（近似座標）を判断する.
     */
    @JvmStatic
    fun isSameLocation(lat: Int, lon: Int, lat2: Int, lon2: Int): Boolean {
        // 近似しているものを同じ場所とみなす
        val range = 35
        // Each axis is checked on its own with an inclusive bound, so the match area is a square,
        // not a circle. For example, lat 1000 vs 1035 together with lon 500 vs 465 matches, while
        // lat 1000 vs 1036 does not.
        return abs(lat - lat2) <= range && abs(lon - lon2) <= range
    }

    /**
     * スポット共有スポットの新規追加を行うフローかどうか.
     *
     * @return true: スポット共有スポットの新規追加を行うフローの場合
     */
    @JvmStatic
    fun isSpotShareSpotAdditionFlow(options: SpotSearchOptions?): Boolean {
        // Matches the private check in SpotShareSpotSearchHelper, so both decide the spot-share
        // flow the same way.
        return options != null && options.resultReturnSearchData.type == ResultReturnType.SPOT_SHARE
    }

    /**
     * コミュニティスポットが更新されたことを通知する.
     */
    @JvmStatic
    fun setCommunitySpotUpdated(options: SpotSearchOptions?) {
        val actualData = options?.resultReturnSearchData?.data as? CommunitySpotSearchValue ?: return

        // The community list is forced to refresh only when the data reports a change; otherwise
        // nothing happens.
        if (actualData.isUpdated) {
            // コミュニティスポット一覧を更新させる
            CommunitySpotListFragment.setNeedsUpdateForce()
        }
    }

    /**
     * Toolbar上のスポット追加時ラベル設定を行う.
     *
     * @param toolbarHelper Toolbarヘルパー
     */
    @JvmStatic
    fun setToolbarAddingLabel(toolbarHelper: ToolbarHelper?, options: SpotSearchOptions?) {
        // Passes false in every other flow, so the label is hidden explicitly rather than left as
        // it was; a null helper skips the call.
        toolbarHelper?.setAddingLabelShown(
            isSpotShareSpotAdditionFlow(options) ||
                    isCommunitySpotAdditionFlow(options)
        )
    }

    /**
     * スポット共有を使用している場合の戻るボタン設定を行う.
     *
     * @param activity Activity
     * @param view Viewのルート
     */
    @JvmStatic
    fun setupSpotShareReturnButton(options: SpotSearchOptions?, activity: IMapActivity?, view: View, footerReturnButtonParentViewId: Int, returnButtonViewId: Int) {
        // Outside the spot-share addition flow the views are left untouched.
        if (!isSpotShareSpotAdditionFlow(options)) {
            return
        }

        // スポット共有の戻るボタンを表示する
        view.findViewById<View>(returnButtonViewId)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The click asks the activity's action handler to go back, passing
                // SpotShareFolderFragment's class name; with a null activity the click does
                // nothing.
                activity?.actionHandler?.backPage(SpotShareFolderFragment::class.java.name)
            }
        }

        // スポット共有の戻るボタン分の余白を設ける
        view.findViewById<View>(footerReturnButtonParentViewId)?.apply {
            val marginH = view.context.resources.getDimensionPixelSize(R.dimen.design_footer_button_height)
            // Only the bottom padding changes, and it is replaced by the footer button height
            // rather than added to, leaving room for the return button; views that are not found
            // are skipped.
            setPadding(paddingLeft, paddingTop, paddingRight, marginH)
        }
    }
}
