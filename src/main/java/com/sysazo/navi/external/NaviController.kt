/*
 * Declares the navigation control surface the app drives: road type switching, starting, pausing,
 * resuming and stopping guidance, several kinds of reroute, positioning, guidance voice,
 * background navigation, follow-road navigation, and saving or restoring a route section. Only
 * signatures are declared, so every rule about call order or shared state lives in the
 * implementing class. Callers that need events rather than return values register an
 * OnNavigationListener with setOnNavigationListener, or OnLocationChangeListener instances with
 * addOnServiceLocationChangeListener.
 */
package com.sysazo.navi.external

import android.graphics.Bitmap

import com.sysazo.components.common.location.NTGeoLocation
import com.sysazo.components.navi.navigation.NavigationEvent
import com.sysazo.components.routesearch.route.NTRouteSpot
import com.sysazo.components.routesearch.search.NTCarRouteSearchParam.NTCarRouteSearchPriority
import com.sysazo.components.routesearch.search.NTCarSection
import com.sysazo.components.routesearch.search.NTRouteSection
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.libra.core.LibraRoadType
import com.sysazo.libra.core.LibraRouteMatchStatus
import com.sysazo.libra.core.LibraStartNavigationArguments
import com.sysazo.libra.core.data.PositionInfo
import com.sysazo.libra.search.RouteSearchResult
import com.sysazo.libra.search.RouteSectionSearchRequest
import com.sysazo.map.route.search.RouteInfo
import com.sysazo.navi.manager.LibraManager

/**
 * ナビ用のコントローラー
 */
interface NaviController {

    /**
     * 道路種別（有料・無料）
     */
    fun getRoadType(): LibraRoadType

    /**
     * 道路種別切り替えを行う
     * @return 切り替え可否
     */
    fun changeRoadType(mustBeGuided: Boolean, immediateFlg: Boolean): Boolean

    // region ルートガイダンス
    /**
     * ルートガイダンスを開始する
     */
    fun startNavigation(args: LibraStartNavigationArguments?)

    /**
     * ルートガイダンスを再開する
     */
    fun resumeNavigation()

    /**
     * ガイダンスを一時停止する
     */
    fun pauseNavigation(isHokkaidoReFlg: Boolean?)

    /**
     * ルートガイダンスが一時停止中かどうかを取得する
     */
    fun isPauseNavigation(): Boolean

    /**
     * ルートガイダンス動作中かどうかを取得します。
     */
    fun isDuringNavigation(): Boolean

    /**
     * 最新の自車位置情報を取得する
     */
    fun getLatestLocationInfo(): PositionInfo?

    /**
     * ルートガイダンスを終了する
     */
    fun stopNavigation()

    /**
     * ルートガイダンスを再開したら最新のルートにする
     */
    fun setNewGuidanceroute()

    fun clearGuidance()

    /**
     * 案内している経路を削除する
     */
    fun removeRoute()

    /**
     * ガイダンス画像を取得する。
     *
     * @param name 取得画像の種類
     */
    fun getGuidanceImage(name: Int): Bitmap?

    /**
     * 測位動作中かどうかを取得する
     */
    fun isDuringPositioning(): Boolean

    /**
     * 自動リルートを開始する
     */
    fun startAutoReroute(routeSection: NTRouteSection?)

    /**
     * 手動リルートを開始する
     */
    fun startManualReroute()

    /**
     * 現在のルートセクションを取得する
     */
    fun getCurrentRouteSection(): NTRouteSection?

    /**
     * 経由地があるか否か
     */
    fun hasViaSpot(): Boolean

    /**
     * マップマッチングを行うか否か
     */
    fun isMapMatchEnabled(): Boolean

    /**
     * マップマッチングを行うか否かの設定をする
     */
    fun setMapMatchEnabled(enabled: Boolean)

    /**
     * vics情報を利用するか否か
     */
    fun setUseTrafficInfo(enabled: Boolean)

    /**
     * 経路探索のリクエストURLを取得する
     */
    fun getRouteRequestUrl(result: RouteSearchResult?): String?

    /**
     * 経由地通過チェックをリセットする
     */
    fun resetCheckPassViaSpot()

    /**
     * 現在の案内経路を取得する
     */
    fun getCurrentGuidanceRoute(): RouteSearchResult?

    /**
     * ガイダンス音声の一時ミュートを設定する
     */
    fun setTempGuidanceMute(muted: Boolean)

    /**
     * 任意テキストの音声ガイダンスを入れる
     */
    fun playAnyGuidanceVoice(
        text: String,
        textLength: Int,
        callback: LibraManager.OnPlayAnyTextCallback? = null
    )

    /**
     * ガイダンス音声を読み上げる
     */
    fun playFixedGuidanceVoice(idx: FixedGuideType?)

    /**
     * リルートを提案する理由を読み上げる
     */
    fun speakReasonSuggestingReroute(result: RouteSearchResult?)

    fun isGuidanceMute(): Boolean

    fun isStartedBackgroundNaviService(): Boolean

    fun isBackgroundNavigationEnabled(): Boolean

    fun setBackgroundNavigationEnabled(isEnable: Boolean)

    /**
     * Both the getter and the setter use Long; the setter's parameter is named milliSecond.
     */
    fun getBackgroundOffTimerTime(): Long

    fun setBackgroundOffTimerTime(milliSecond: Long)

    fun setPositioningOwner()

    fun clearPositioningOwner()

    /**
     * Takes a non-null OnLocationChangeListener, whose two callbacks carry either positioning data
     * or a navigation event, together with a foreground flag;
     * removeOnServiceLocationChangeListener takes the same type.
     */
    fun addOnServiceLocationChangeListener(listener: OnLocationChangeListener)

    fun removeOnServiceLocationChangeListener(listener: OnLocationChangeListener)

    fun setDemoModeEnabled(enabled: Boolean)

    fun isGpsLocationServiceEnabled(): Boolean

    /**
     * Takes the same nullable LibraStartNavigationArguments as startNavigation.
     */
    fun startBackgroundNavigation(args: LibraStartNavigationArguments?)

    fun setBackgroundNaviActivity(activity: Boolean)

    fun isBackgroundNaviActivity(): Boolean

    fun isBackgroundNaviMode(): Boolean

    /**
     * Follow-road navigation has its own query, start and stop; start takes a nullable MyTruck
     * under the name sections, and stop takes nothing.
     */
    fun isDuringFollowRoadNavigation(): Boolean
    fun startFollowRoadNavigation(sections: MyTruck?)
    fun stopFollowRoadNavigation()
    /**
     * Nullable, so readers must handle the case where no location is held; lastTimestamp below is
     * a non-null Long.
     */
    val lastLocation: NTGeoLocation?

    val lastTimestamp: Long

    /**
     * Returns the same nullable LibraRouteMatchStatus type that
     * OnNavigationListener.onUpdateNewRouteStatus receives.
     */
    fun getLastRouteMatchStatus(): LibraRouteMatchStatus?

    fun removeOnPlayAnyTextCallback()

    fun setOnNavigationListener(listener: OnNavigationListener?)

    fun isDisasterAlertGuidanceEnable(): Boolean

    fun hasRoute(priority: NTCarRouteSearchPriority?): Boolean

    fun forceFoundNewRoute()

    /**
     * Returns an NTCarSection, not the NTRouteSection of getCurrentRouteSection, and may return
     * null; hasRestorationRouteSection gives a Boolean check without fetching it.
     */
    fun getRestorationRouteSection(): NTCarSection?

    fun deleteRestorationRouteSection()

    fun saveCurrentRouteSection()

    /**
     * Needs a non-null NavigationEvent but accepts a null RouteInfo, and returns a plain Int.
     */
    fun getDistanceToNewRouteBranch(naviEvent: NavigationEvent, routeInfo: RouteInfo?): Int

    fun hasRestorationRouteSection(): Boolean

    fun startRemoveViaReroute(nextViaSpot: NTRouteSpot?)

    fun startUserReroute(destLocation: NTGeoLocation?)

    /**
     * Of the reroute starters here, only this one takes its own OnChangeRerouteListener, which has
     * callbacks for start, completion and failure; the listener may be null.
     */
    fun startChangeReroute(
        routeSection: NTRouteSection?,
        listener: OnChangeRerouteListener?
    )

    fun startRemoveNextViaReroute(isLaneChangeRequired: Boolean)

    fun startPositioning()

    fun stopPositioning()

    fun startReroute(searchResult: RouteSearchResult?)

    /**
     * Returns a Boolean for the request and accepts null; cancelSearchRoute takes no argument, so
     * it cannot name which search to cancel.
     */
    fun searchRoute(request: RouteSectionSearchRequest?): Boolean

    fun cancelSearchRoute()

    fun saveLastLocation()

    /**
     * Values for playFixedGuidanceVoice, which also accepts null.
     */
    enum class FixedGuideType {
        // The semicolon after the last constant ends the entry list; Kotlin requires it only when
        // members follow, and none do here.
        BG_CONTINUE,
        BG_END_AFTER_5MIN,
        BG_END,
        UPDATE_ROUTE,
        ;
    }

}
