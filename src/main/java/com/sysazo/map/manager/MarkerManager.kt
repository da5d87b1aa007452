/*
 * Keeps a list of map markers alongside MapManager. Add and remove calls pass each marker to
 * MapManager, if init has set one, and then update the list. Lookups, visibility and callout
 * changes work on the list alone. Every public method is synchronized on this instance, so list
 * changes and scans from different threads do not interleave. Call init before adding markers;
 * markers added earlier reach only the list.
 */
package com.sysazo.map.manager

import com.sysazo.map.MapContext
import com.sysazo.map.marker.MapMarkerType
import com.sysazo.map.marker.widget.MapMarker
import java.util.LinkedList

/**
 * マーカー管理を行うクラスです。
 */
class MarkerManager(context: MapContext) : AbstractManager(context) {

    /**
     * Insertion order is kept and duplicates are allowed, because addMarker does not check for an
     * existing entry.
     */
    private val mapMarkerList: MutableList<MapMarker> = LinkedList()
    /**
     * Stays null until init runs, and every use goes through a safe call.
     */
    private var mapManager: MapManager? = null

    override fun init() {
        mapManager = mMapContext.mapManager
    }

    /**
     * マーカーを追加する
     * @param marker マーカー
     */
    @Synchronized
    fun addMarker(marker: MapMarker?) {

        if (marker == null) {
            return
        }

        mapManager?.addMarker(marker)

        mapMarkerList.add(marker)
    }

    /**
     * マーカーを削除する
     * @param marker マーカー
     */
    @Synchronized
    fun removeMarker(marker: MapMarker?) {

        if (marker == null) {
            return
        }

        mapManager?.removeMarker(marker)

        // remove drops only the first equal entry, so a marker that was added twice stays listed
        // once.
        mapMarkerList.remove(marker)
    }

    /**
     * 指定したマーカー種別を削除する
     * @param mapMarkerType マーカー種別
     */
    @Synchronized
    fun removeMarkerType(mapMarkerType: MapMarkerType) {
        // Matches are first collected into a separate list, so the loop below does not remove from
        // mapMarkerList while iterating over it.
        val removeList = mapMarkerList.filter {
            it.mapMarkerType == mapMarkerType
        }
        removeList.forEach {
            mapManager?.removeMarker(it)
            mapMarkerList.remove(it)
        }
    }

    /**
     * 指定したマーカー種別を取得します
     * @param mapMarkerType マーカー種別
     * @return マーカー
     */
    @Synchronized
    fun getMarker(mapMarkerType: MapMarkerType): MapMarker? {
        // Returns the earliest added marker of the type, or null when none matches.
        for (marker in mapMarkerList) {
            if (marker.mapMarkerType == mapMarkerType) {
                return marker
            }
        }
        return null
    }

    /**
     * 指定したマーカー種別のリストを取得します
     * @param mapMarkerType マーカー種別
     * @return マーカーリスト
     */
    @Synchronized
    fun getMarkerList(mapMarkerType: MapMarkerType): List<MapMarker> {
        // A new list is built, so callers cannot change mapMarkerList through the result.
        val markerList = LinkedList<MapMarker>()
        mapMarkerList.forEach {
            if (it.mapMarkerType == mapMarkerType) {
                markerList.add(it)
            }
        }
        return markerList
    }

    /**
     * 指定したマーカー種別の表示状態を設定します
     */
    @Synchronized
    fun setMarkerVisible(isVisible: Boolean, mapMarkerType: MapMarkerType) {
        mapMarkerList.forEach {
            if (it.mapMarkerType == mapMarkerType) it.isVisible = isVisible
        }
    }

    /**
     * 指定したマーカー種別以外のコールアウトを非表示にする
     * @param mapMarkerTypeList マーカーの種類
     */
    @Synchronized
    fun hideAllCallout(mapMarkerTypeList: List<MapMarkerType>?) {
        for (marker in mapMarkerList) {
            // A null list hides every callout; otherwise markers whose type is in the list keep
            // theirs, e.g. with [A] and markers of types A, B, B, only the two B callouts are
            // hidden.
            if (mapMarkerTypeList != null && mapMarkerTypeList.contains(marker.mapMarkerType)) {
                continue
            }
            marker.hideCallout()
        }
    }

    /**
     * すべてのマーカーのコールアウトを非表示にする
     */
    @Synchronized
    fun hideAllCallout() {
        hideAllCallout(null)
    }

}
