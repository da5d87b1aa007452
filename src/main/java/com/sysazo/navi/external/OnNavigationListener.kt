package com.sysazo.navi.external

import com.sysazo.components.navi.navigation.NTGuidanceListener
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.components.routesearch.search.RouteRequest
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.data.LibraGuidanceInfo
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteDiff
import com.sysazo.libra.search.RouteSearchResult

/**
 * ナビ状態通知用のリスナー
 */
interface OnNavigationListener {

    /**
     * ルート探索タイプ
     */
    enum class RouteSearchType {
        /**
         * Passed to the reroute callbacks so one listener can tell which kind of reroute each
         * event belongs to.
         */
        AUTO_REROUTE, //再探索
        MANUAL_REROUTE, //手動リルート
        USER_REROUTE, //ユーザーリルート
        REMOVE_VIA_REROUTE, //経由地削除リルート
        CHANGE_ROAD_TYPE_REROUTE,   //道路種別変更リルート
        REAL_TIME_REROUTE,  //リアルタイムリルート
        CHANGE_REROUTE, //リルート
    }

    /**
     * ガイド更新通知
     */
    fun onGuideViewUpdate(
        libraGuidanceInfo: LibraGuidanceInfo,
        ntGuideStatus: NTGuidanceListener.NTGuideStatus,
    )

    /**
     * 測位開始通知
     */
    fun onStartedPositioning()

    /**
     * 測位終了通知
     */
    fun onStoppedPositioning()

    /**
     * ナビ終了通知
     */
    fun onNavigationEnded(result: RouteSearchResult, endType: Int)

    /**
     * ルートチェックリクエスト通知
     */
    fun onRequestRouteCheck(routeRequest: RouteRequest?)

    /**
     * ナビ開始通知
     */
    fun onNavigationStarted()

    /**
     * 一時停止通知
     */
    fun onNavigationPaused(driveProbeStatus: Int, routeSearchStatus: Int)

    /**
     * 再開通知
     */
    fun onNavigationResumed(driveProbeStatus: Int)

    /**
     * 案内中のM-Formatファイルにエラーがある場合に通知
     */
    fun onFailedCacheMFormat(sectionIdx: Int, sectionId: String?)

    /**
     * 現在地マッチング状態通知
     */
    fun onUpdateNewRouteStatus(positionInfo: PositionInfo?, status: LibraRouteMatchStatus?)

    /**
     * 新ルートへの切り替え
     */
    fun setNewRoute(searchResult: RouteSearchResult?)

    /**
     * リアルタイムリルートの頻度が変化した
     */
    fun onRealTimeRerouteTimeChanged(time: Int)

    /**
     * 通過中の経由地のコールバック
     */
    fun onPassingViaPoint(
        searchResult: RouteSearchResult?,
        routeSpot: NTRouteSpot?,
        isDeleted: Boolean,
    )

    /**
     * 新しいルートが見つかった通知
     */
    fun onFoundNewRoute(searchResult: RouteSearchResult?, diff: RouteDiff?)

    /**
     * 新しいルートが見つかった通知
     */
    fun onAutoRerouteNewRoute(searchResult: RouteSearchResult?, diff: RouteDiff?)

    /**
     * ルートが見つからなかった通知
     */
    fun onNotFoundNewRoute()

    /**
     * 道路種別通知
     * @param roadType 道路種別
     * @param roadTypeStatus :道路種別の状態
     */
    fun onChangedRoadTypeStatus(roadType: LibraRoadType?, roadTypeStatus: Int)

    /**
     * 周辺案内通過点通知
     */
    fun onPassedNearbyViaSpot(libraGuidanceInfo: LibraGuidanceInfo)

    //////////////////////////////  リルート //////////////////////////////

    /**
     * リルート開始通知
     * @param type リルートタイプ
     * @param originalSection オリジナルセクション
     * @param roadType 現在道路種別
     */
    fun onRerouteWillStart(
        type: RouteSearchType?,
        originalSection: NTRouteSection?,
        roadType: LibraRoadType?,
    )

    /**
     * リルートリクエスト通知
     * @param type リルートタイプ
     * @param originalSection オリジナルセクション
     */
    fun onRerouteStart(type: RouteSearchType?, originalSection: NTRouteSection?)

    /**
     * リルート成功通知
     * @param type リルートタイプ
     * @param routeSearchResult 探索結果
     */
    fun onRerouteCompleted(type: RouteSearchType?, routeSearchResult: RouteSearchResult?)

    /**
     * リルート失敗通知
     * @param type リルートタイプ
     * @param originalSection オリジナルセクション
     */
    fun onRerouteFailed(type: RouteSearchType?, originalSection: NTRouteSection?, resultCode: Int, isextend: Boolean)

    /**
     * リルート探索成功通知
     * @param originalSection オリジナルセクション
     * @param routeSearchResult 再探索結果のセクション
     * @return 置き換え可否
     */
    fun onRerouteSearchSuccess(
        originalSection: NTRouteSection?,
        routeSearchResult: RouteSearchResult?,
    ): Boolean

    /**
     * リルート確認通知
     * @param targetSection ターゲットセクション
     */
    fun onRerouteConfirmation(targetSection: NTRouteSection?)

    /**
     * 案内ルートが削除された時に発生します
     */
    fun onGuideRouteRemoved(routeSearchResult: RouteSearchResult?)
}
