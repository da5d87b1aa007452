/*
 * Opens the map screen's traffic, live camera, regulation and congestion pages by pushing
 * fragments onto the activity's contents page controller. Most show methods first ask the
 * controller whether a page of the target fragment class is already shown, and return without
 * adding a second one. Some methods take a flag that makes the activity's action handler close all
 * contents pages before the new page is added. Overloads with the same name build the same
 * fragment class from different arguments, so one duplicate guard covers all of them.
 */
package com.sysazo.local.navitimetruck.ui.activity

import com.sysazo.consts.app.InductionType
import com.sysazo.contents.data.gson.livecamera.LiveCameraSpotInfo
import com.sysazo.contents.data.gson.traffic.TrafficAround
import com.sysazo.contents.data.gson.traffic.info.TrafficInfo
import com.sysazo.contents.data.internal.livecamera.LiveCameraData
import com.sysazo.contents.data.internal.traffic.RoadType
import com.sysazo.contents.url.builder.LiveCameraAreaListUrlBuilder
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.area.LiveCameraSelectAreaFragment
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.spot.view.LiveCameraSelectSpotFragment
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraAreaPage
import com.sysazo.local.navitimetruck.ui.fragment.livecamera.top.LiveCameraTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.regulation.top.RegulationTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.around.AbstractTrafficAroundFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.count.TrafficAroundCountFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.count.TrafficRoadCountFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.info.TrafficRoadInfoFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.TrafficAroundMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.TrafficMyAreaMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.map.TrafficRoadMapFragment
import com.sysazo.local.navitimetruck.ui.fragment.traffic.road.top.TrafficRoadTopFragment
import com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view.TrafficMapFragment
import com.sysazo.util.MemberUtils

import java.util.ArrayList
import java.util.Calendar

/**
 * Keeps no state of its own beyond the controller taken from the activity. Every call acts on that
 * controller, which is the same activity property the truck log handler reads.
 */
class MapActivityTrafficActionHandler(
    private val mapActivity: MapActivity,
) {
    /**
     * Read once when the handler is constructed. Later calls use this captured reference and do
     * not read the activity property again.
     */
    private val contentsPageController = mapActivity.contentsPageController

    /**
     * 既に表示されている渋滞情報の更新
     */
    fun refreshTrafficInfoIfShowing() {
        if (contentsPageController.isShown(AbstractTrafficAroundFragment::class.java)) {
            return
        }
        // The as? cast yields null when the current page is not an AbstractTrafficAroundFragment,
        // and the ?. call then does nothing.
        val abstractTrafficFragment = contentsPageController.currentPage as? AbstractTrafficAroundFragment
        abstractTrafficFragment?.updateForce()
    }

    /**
     * Cameraエリア選択画面を表示
     *
     * @param spotType エリアの検索タイプ
     */
    fun showLiveCameraSelectArea(title: String?, areaCode: String?, spotType: LiveCameraAreaListUrlBuilder.LiveCameraAreaSearchType?) {
        if (contentsPageController.isShown(LiveCameraSelectAreaFragment::class.java)) {
            return
        }
        // The title, area code and search type go to newInstance unchanged, including when they
        // are null.
        contentsPageController.addPage(LiveCameraSelectAreaFragment.newInstance(title, areaCode, spotType))
    }

    /**
     * CameraSpot選択画面を表示
     */
    fun showLiveCameraSelectSpot(title: String?, searchType: Int, selectSpotInfo: ArrayList<LiveCameraSpotInfo>?, searchTime: Calendar?) {
        // This guard is shared with the other two showLiveCameraSelectSpot overloads, because all
        // three build LiveCameraSelectSpotFragment. Whichever one opened the page blocks the
        // others while isShown reports it.
        if (contentsPageController.isShown(LiveCameraSelectSpotFragment::class.java)) {
            return
        }
        contentsPageController.addPage(
            LiveCameraSelectSpotFragment.newInstance(
                title,
                searchType,
                selectSpotInfo,
                searchTime,
            ),
        )
    }

    /**
     * Camera設置箇所画面を表示.
     *
     * @param isClearTopAndMapReturn trueならトップ以外は全て削除して地図画面に戻る
     * @param liveCameraAreaPageType エリア選択の表示タイプ
     */
    @JvmOverloads
    fun showLiveCameraTop(isClearTopAndMapReturn: Boolean, liveCameraAreaPageType: LiveCameraAreaPage.LiveCameraAreaPageType? = null) {
        // The shown check runs before the close. When the camera top page is already shown,
        // nothing is closed, even if isClearTopAndMapReturn is true.
        if (contentsPageController.isShown(LiveCameraTopFragment::class.java)) {
            return
        }
        if (isClearTopAndMapReturn) {
            // Closing runs before addPage, so the new top page is added after the close and is not
            // among the pages it closes.
            mapActivity.actionHandler.closeAllContentsPage()
        }
        // Because of @JvmOverloads, Java callers also get a one-argument form, which passes null
        // for the page type.
        contentsPageController.addPage(LiveCameraTopFragment.newInstance(liveCameraAreaPageType))
    }

    /**
     * マイエリア渋滞マップを表示.
     */
    fun showMyTrafficAreaMap(title: String?, searchLat: Int, searchLon: Int, searchRadius: Int) {
        if (contentsPageController.isShown(TrafficMyAreaMapFragment::class.java)) {
            return
        }
        // The coordinates and radius are plain Ints passed straight through, with no range check
        // here.
        contentsPageController.addPage(TrafficMyAreaMapFragment.newInstance(title, searchLat, searchLon, searchRadius))
    }

    /**
     * 交通規制情報を表示
     */
    fun showRegulationTop(isCloseAllPages: Boolean) {
        // When isCloseAllPages is true, the page is added without a shown check, so an open
        // regulation page is closed and a fresh one is added. When it is false, an open regulation
        // page is kept and nothing is added.
        if (isCloseAllPages) {
            mapActivity.actionHandler.closeAllContentsPage()
            contentsPageController.addPage(RegulationTopFragment.newInstance())
        } else {
            if (contentsPageController.isShown(RegulationTopFragment::class.java)) return
            contentsPageController.addPage(RegulationTopFragment.newInstance())
        }
    }

    /**
     * リアルタイム渋滞数一覧画面を表示
     *
     * @param title 遷移時に表示するタイトル
     * @param isHighway 高速道路か
     * @param roadTypeResult 検索対象の道路情報
     * @param searchTime 指定時間
     */
    fun showTrafficAroundCount(title: String?, isHighway: Boolean, roadTypeResult: TrafficAround.RoadTypeResult?, searchTime: Calendar?) {
        // With the same guard as the other list pages, a second call while this count page is
        // shown does nothing, even if its arguments differ.
        if (contentsPageController.isShown(TrafficAroundCountFragment::class.java)) return
        contentsPageController.addPage(TrafficAroundCountFragment.newInstance(title, isHighway, roadTypeResult, searchTime))
    }

    /**
     * Unlike the other show methods here, this one has no isShown guard and uses addPageClearTop.
     * Every call hands a new map fragment to the controller, and the controller's clear-top
     * handling decides what happens to the pages already open. isThinningOut is only forwarded.
     */
    fun showTrafficAroundMap(title: String?, isHighway: Boolean, roadTypeResult: TrafficAround.RoadTypeResult?, searchRadius: Int, searchTime: Calendar?, centerLat: Int, centerLon: Int, isThinningOut: Boolean) {
        contentsPageController.addPageClearTop(
            TrafficAroundMapFragment.newInstance(
                title,
                isHighway,
                roadTypeResult,
                searchRadius,
                searchTime,
                centerLat,
                centerLon,
                isThinningOut,
            ),
        )
    }

    /**
     * 渋滞マップを表示.
     */
    fun showTrafficFullMap(isClearTopAndMapReturn: Boolean = false, title: String? = null) {
        // Thanks to the defaults, a bare showTrafficFullMap() adds the map with a null title on
        // top of the existing pages. Without @JvmOverloads, Java callers must pass both arguments.
        if (contentsPageController.isShown(TrafficMapFragment::class.java)) {
            return
        }
        // As in showLiveCameraTop, the close comes after the shown check and before the add, so an
        // already shown map is never closed here.
        if (isClearTopAndMapReturn) {
            mapActivity.actionHandler.closeAllContentsPage()
        }
        contentsPageController.addPage(TrafficMapFragment.newInstance(title))
    }

    /**
     * 周辺の渋滞情報画面を表示
     */
    fun showTrafficRoad() {
        // The shown check runs before the membership check. While the road top page is shown, a
        // user who is not TruckPro gets no introduction dialog.
        if (contentsPageController.isShown(TrafficRoadTopFragment::class.java)) return
        // Users who fail MemberUtils.isTruckPro get the TRAFFIC_INFO introduction dialog instead
        // of the page, and nothing is added.
        if (!MemberUtils.isTruckPro(mapActivity)) {
            mapActivity.actionHandler.showIntroductionDialog(InductionType.TRAFFIC_INFO, null)
            return
        }
        contentsPageController.addPage(TrafficRoadTopFragment.newInstance())
    }

    /**
     * リアルタイム渋滞数一覧画面を表示
     *
     * @param roadType 検索対象の道路種別
     * @param areaCode 検索対象のエリアコード
     * @param areaName エリア名
     */
    fun showTrafficRoadCount(roadType: RoadType?, areaCode: String?, areaName: String?) {
        // The road type, area code and area name are forwarded as given, and any of them may be
        // null.
        if (contentsPageController.isShown(TrafficRoadCountFragment::class.java)) return
        contentsPageController.addPage(TrafficRoadCountFragment.newInstance(roadType, areaCode, areaName))
    }

    /**
     * リアルタイム渋滞情報一覧画面を表示
     *
     * @param roadType 検索対象の道路種別
     * @param areaCode 検索対象のエリアコード
     * @param areaName エリア名
     * @param roadName 道路名
     */
    fun showTrafficRoadInfo(roadType: RoadType?, areaCode: String?, areaName: String?, roadName: String?) {
        // This guard is shared with the RoadTypeResult overload of showTrafficRoadInfo, because
        // both create TrafficRoadInfoFragment.
        if (contentsPageController.isShown(TrafficRoadInfoFragment::class.java)) return
        contentsPageController.addPage(TrafficRoadInfoFragment.newInstance(roadType, areaCode, areaName, roadName))
    }

    /**
     * リアルタイム渋滞マップ(道路種類に一致する道路のマップ)
     *
     * @param isHighway 高速道路か
     * @param title タイトル
     * @param trafficInfoList 表示に使用する渋滞情報一覧
     * @param selectIndex 初期表示時に選択されているリストのindex
     * @param searchTime 検索する時刻情報
     */
    fun showTrafficRoadMap(isHighway: Boolean, title: String?, trafficInfoList: ArrayList<TrafficInfo?>?, selectIndex: Int, searchTime: Calendar?) {
        // selectIndex is forwarded unchecked. The fragment receives whatever index the caller
        // passes, even one outside trafficInfoList.
        if (contentsPageController.isShown(TrafficRoadMapFragment::class.java)) return
        contentsPageController.addPage(TrafficRoadMapFragment.newInstance(isHighway, title, trafficInfoList, selectIndex, searchTime))
    }

    /**
     * Cameraエリア検索画面を表示
     */
    fun showLiveCameraSelectArea(title: String?, lon: Int, lat: Int) {
        if (contentsPageController.isShown(LiveCameraSelectAreaFragment::class.java)) {
            return
        }
        // Here lon comes before lat, matching this newInstance overload. That is the reverse of
        // the lat, lon order in showMyTrafficAreaMap and showTrafficAroundMap.
        contentsPageController.addPage(LiveCameraSelectAreaFragment.newInstance(title, lon, lat))
    }

    /**
     * CameraSpot選択画面を表示
     */
    fun showLiveCameraSelectSpot(data: LiveCameraData?) {
        if (contentsPageController.isShown(LiveCameraSelectSpotFragment::class.java)) {
            return
        }
        // The LiveCameraData is passed whole, so this overload needs no separate title or search
        // time.
        contentsPageController.addPage(LiveCameraSelectSpotFragment.newInstance(data))
    }

    /**
     * リアルタイム渋滞情報一覧画面を表示
     *
     * @param isHighway 高速道路か
     * @param roadTypeResult 高速道路名を含む道路情報
     * @param searchTime 検索する時刻情報
     * @param roadName 道路名
     */
    fun showTrafficRoadInfo(isHighway: Boolean, roadTypeResult: TrafficAround.RoadTypeResult?, searchTime: Calendar?, roadName: String?) {
        if (contentsPageController.isShown(TrafficRoadInfoFragment::class.java)) return
        contentsPageController.addPage(TrafficRoadInfoFragment.newInstance(isHighway, roadTypeResult, searchTime, roadName))
    }

    /**
     * Cameraエリア内スポット一覧画面を表示
     */
    fun showLiveCameraSelectSpot(title: String?) {
        if (contentsPageController.isShown(LiveCameraSelectSpotFragment::class.java)) {
            return
        }
        // This variant passes only the title, so no spot list or search time reaches the fragment
        // from here.
        contentsPageController.addPage(LiveCameraSelectSpotFragment.newInstance(title))
    }

    /**
     * 交通規制情報を表示. (エリアコード Date は引数として保持しておく)
     *
     * @param addressCode 路線エリアコード
     * @param date 規制日付
     */
    fun showRegulationTop(addressCode: Int, date: Long, isCloseAllPages: Boolean) {
        // The close-then-add and guard rules match the one-argument showRegulationTop. addressCode
        // and date are only forwarded to newInstance.
        if (isCloseAllPages) {
            mapActivity.actionHandler.closeAllContentsPage()
            contentsPageController.addPage(RegulationTopFragment.newInstance(addressCode, date))
        } else {
            // 既に開いているようなら開き直さない
            if (contentsPageController.isShown(RegulationTopFragment::class.java)) return
            contentsPageController.addPage(RegulationTopFragment.newInstance(addressCode, date))
        }
    }
}
