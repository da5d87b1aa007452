/*
 * Tracks the route features it has put on the map through MapManager, plus a single guidance guide
 * arrow, and every public method is synchronized on the instance. Adding a route switches the
 * traffic line mode to DEFAULT, and removing the last one switches it to FIT. init must run first
 * to fetch the MapManager; before that, map calls are skipped but the list is still updated.
 */
package com.sysazo.map.manager

import app.routeguide.RouteGuideArrow
import com.sysazo.components.map3.config.NTMapDataType.NTTrafficInfoLineMode
import com.sysazo.components.map3.render.layer.route.NTAbstractRoute
import com.sysazo.map.MapContext

class FeatureManager(context: MapContext) : AbstractManager(context) {
    private var mapManager: MapManager? = null

    // 経路用フィーチャーリスト
    private val routeFeatureList = mutableListOf<NTAbstractRoute>()

    // ガイダンス用フィーチャー
    private var _guidanceGuideArrowFeature: RouteGuideArrow? = null
    val guidanceGuideArrowFeature: RouteGuideArrow? get() = _guidanceGuideArrowFeature

    private var _isVisible = true

    /**
     * 表示状態取得
     */
    @Synchronized
    fun isVisible(): Boolean = _isVisible

    override fun init() {
        mapManager = mMapContext.mapManager
    }

    /**
     * 表示状態設定
     */
    @Synchronized
    fun setVisible(visible: Boolean) {
        // Routes are shown or hidden even when there is no arrow, and in that case isVisible can
        // disagree with them.
        routeFeatureList?.forEach { it.setVisible(visible) }
        // 表示状態はガイダンス用フィーチャーがあるときだけ更新する
        _guidanceGuideArrowFeature ?: return
        _guidanceGuideArrowFeature?.setEnabled(visible)
        _isVisible = visible
    }

    /**
     * 経路フィーチャー追加
     */
    @Synchronized
    fun addRoute(route: NTAbstractRoute?) {
        if (route == null) return
        mapManager?.addRouteFeature(route)
        // Duplicates are kept, so a route added twice needs two removals to leave the list.
        routeFeatureList?.add(route)

        mMapContext.trafficInformationManager?.setTrafficLineInfoMode(NTTrafficInfoLineMode.DEFAULT)
    }

    /**
     * 経路フィーチャー削除
     */
    @Synchronized
    fun removeRouteFeature(route: NTAbstractRoute?) {
        if (route == null) return
        mapManager?.removeRouteFeature(route)
        routeFeatureList?.remove(route)

        // Example: with two routes added, removing one keeps DEFAULT and removing the second sets
        // FIT. FIT is also set again whenever an unknown route is removed while the list is empty.
        if (routeFeatureList.isNullOrEmpty().not()) return
        mMapContext.trafficInformationManager?.setTrafficLineInfoMode(NTTrafficInfoLineMode.FIT)
    }

    /**
     * フィーチャーがあるか
     */
    @Synchronized
    fun hasRouteFeature(route: NTAbstractRoute?): Boolean {
        if (route == null) return false
        return routeFeatureList?.contains(route) ?: false
    }

    /***************************** ガイダンス用 */
    @Synchronized
    fun setGuidanceGuideArrowFeature(guidanceGuideArrowFeature: RouteGuideArrow?) {
        // Null leaves the current arrow in place; only deleteGuidanceGuideArrowFeature clears it.
        if (guidanceGuideArrowFeature == null) {
            return
        }
        deleteGuidanceGuideArrowFeature(_guidanceGuideArrowFeature)
        mapManager?.addGuideArrowRouteFeature(guidanceGuideArrowFeature)
        _guidanceGuideArrowFeature = guidanceGuideArrowFeature
    }

    @Synchronized
    fun deleteGuidanceGuideArrowFeature(guidanceGuideArrowFeature: RouteGuideArrow?) {
        if (guidanceGuideArrowFeature == null) {
            return
        }

        // The argument serves only as a null guard, and the stored arrow is removed whatever was
        // passed in.
        _guidanceGuideArrowFeature?.let {
            mapManager?.removeGuideArrowRouteFeature(it)
            _guidanceGuideArrowFeature = null
        }
    }
}
