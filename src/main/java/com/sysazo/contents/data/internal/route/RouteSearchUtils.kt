/*
 * Builds, checks and shows route searches. createRouteSearchParameterBuilder copies the start
 * point and via points into a new RouteSearchParameter.Builder. It then fills in the time, the
 * basis, the stored route settings and the truck. checkRouteSearchParam first requires a start and
 * a goal, then hands the rest of the checking to RouteSearchAction. showRouteResultItem clears the
 * drawn route and redraws only the chosen results, applying a depth filter for users who are not
 * truck pro members. validateLogRouteSetting compares an old and a new via point list to decide
 * whether a route log should be sent.
 */
package com.sysazo.contents.data.internal.route

import android.content.Context
import com.sysazo.application.AppDataManager
import com.sysazo.application.NaviApplication
import com.sysazo.consts.route.RouteSearchResultIdentifier
import com.sysazo.consts.route.TimeBasis
import com.sysazo.consts.vehicle.CarRouteSearchValuesSample
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.intent.action.RouteSearchAction
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.route.result.util.RouteResultUtils
import com.sysazo.map.helper.MapRouteHelper
import com.sysazo.map.helper.type.RouteResultData
import com.sysazo.util.MemberUtils
import com.sysazo.util.OfflineUtils
import routecheck.RouteCheckResult
import route.settings.RouteSettings
import java.util.ArrayList
import java.util.Date

/**
 * ルート検索関連のUtils.
 */
object RouteSearchUtils {

    /**
     * ルート検索のパラメータ生成.
     *
     * @param context コンテキスト.
     * @param routePoint 出発地.
     * @param viaPoint 経由地リスト.
     * @param time 検索日時.
     * @param basis 時刻基準.
     * @param appDataManager アプリデータ管理クラス.
     * @param isSettingClicked インターチェンジ選択を行うかどうか.
     * @return パラメータ.
     */
    fun createRouteSearchParameterBuilder(
        context: Context?,
        routePoint: IRoutePoint?,
        viaPoint: ArrayList<MasterViaPoint>?,
        time: Date?,
        basis: TimeBasis?,
        appDataManager: AppDataManager?,
        isSettingClicked: kotlin.Boolean = false
    ): RouteSearchParameter.Builder {
        // A fresh builder is created on each call, so callers never share state through it.
        val builder = RouteSearchParameter.Builder()

        // Without a context, an empty builder is returned, with no points, time or settings.
        if (context == null) {
            return builder
        }

        // A null routePoint leaves startRoutePoint null, which checkRouteSearchParam reports as a
        // missing start.
        builder.startRoutePoint = routePoint?.copy()

        // 経由地をコピーして設定する.
        if (!viaPoint.isNullOrEmpty()) {
            // A null or empty list leaves the builder's via points as they are on a new builder.
            builder.setViaRoutePoint(MasterViaPoint.copyList(viaPoint))
        }

        // Time and basis are passed through even when null.
        builder.setTime(time)
        builder.setBasis(basis)

        val routeSettings = RouteSettings
        builder.setTrafficInfoEnabed(routeSettings.isUseTrafficInfo(context))
        builder.setSmartIcEnabled(routeSettings.isUseSmartIc(context))
        builder.setEtcEnabled(routeSettings.isUseEtc(context))
        builder.setFerryEnabled(routeSettings.isUseFerry(context))
        // as? yields null when the application context is not a NaviApplication, and that null is
        // what getSearchPriorities receives.
        val app = context.applicationContext as? NaviApplication
        builder.setRouteSearchPriorityList(routeSettings.getSearchPriorities(app))

        // The stored truck is used first; without an AppDataManager or a truck, a sample truck is
        // built from the context.
        builder.setMyTruck(appDataManager?.truck ?: CarRouteSearchValuesSample.createMyTruck(context))

        builder.setSelectInterchange(isSettingClicked)

        // Runs only when a log route item exists. Its path goes to the builder, and if the setting
        // was clicked the via points also become the stored search priorities.
        appDataManager?.logRouteItem?.let { logRouteItem ->
            builder.setLogRoutePath(logRouteItem.summary.path)
            // 経由地リストを優先順として設定
            if (isSettingClicked) {
                // ArrayList(...) hands over a shallow copy of the builder's list rather than the
                // list itself.
                routeSettings.assignSearchPriorities(ArrayList(builder.viaRoutePoint))
            }
        }

        return builder
    }

    /**
     * ルート検索のパラメータチェック.
     *
     * @param builder ルート検索パラメータの builder.
     * @return チェック結果.
     */
    fun checkRouteSearchParam(builder: RouteSearchParameter.Builder): RouteCheckResult {
        // Both-missing is checked first so one combined message is chosen; for example, no start
        // and no goal gives route_search_no_setting_point_all rather than only the start message.
        val errorMessageResId = when {
            builder.startRoutePoint == null && builder.goalRoutePoint == null -> R.string.route_search_no_setting_point_all
            builder.startRoutePoint == null -> R.string.route_search_no_setting_point_start
            builder.goalRoutePoint == null -> R.string.route_search_no_setting_point_goal
            else -> -1
        }

        // -1 means both points are set; only then are the remaining checks delegated.
        if (errorMessageResId != -1) {
            return RouteCheckResult.Error(errorMessageResId)
        }

        return RouteSearchAction.checkSearchParameter(builder)
    }

    /**
     * 指定したルート結果を表示する.
     *
     * @param selectItems 選択されたルート結果.
     */
    fun showRouteResultItem(context: Context?, mapRouteHelper: MapRouteHelper?, selectItems: Collection<RouteResultData>?) {
        // A null selection leaves the currently drawn route untouched.
        if (selectItems == null) return

        // The previous route is removed before the selection is drawn, so only the chosen items
        // remain on the map.
        mapRouteHelper?.deleteRoute()

        val targetIds = ArrayList<RouteSearchResultIdentifier>()
        selectItems.forEachIndexed { index, it ->
            if (context == null || MemberUtils.isTruckPro(context)) {
                targetIds.add(it.identifier)
            } else {
                // The depth limit is recomputed for each index over the whole selection, and the
                // item is kept only if its depth2 is at or below that limit.
                val maxDepth2 = RouteResultUtils.calculateLowestDepthInSelected(selectItems.toList(), index)
                if (it.identifier.depth2 <= maxDepth2) {
                    targetIds.add(it.identifier)
                }
            }
        }

        mapRouteHelper?.showRouteResultItem(targetIds)
    }

    /**
     * ルート検索の設定でログ送信を判定する
     *
     * @param oldRouteSearchPriorityContent 以前のルート検索パラメータ.
     * @param newRouteSearchPriorityContent 今回のルート検索パラメータ.
     * @return ログ送信の状態.
     */
    fun validateLogRouteSetting(
        context: Context?,
        oldRouteSearchPriorityContent: ArrayList<MasterViaPoint>?,
        newRouteSearchPriorityContent: ArrayList<MasterViaPoint>?
    ): LogRouteStatus {
        // Without a previous list there is nothing to compare, so no log is sent.
        if (oldRouteSearchPriorityContent == null) {
            return LogRouteStatus.NONE
        }

        // Offline is checked before any comparison, so differences are never reported as UPDATED
        // while offline.
        if (OfflineUtils.isOfflineMode(context)) {
            return LogRouteStatus.OFFLINE
        }

        // サイズが違う場合またはorderが変わっている場合はログ送信
        var result = false
        // A size mismatch, including a null new list, leaves result false and gives UPDATED; for
        // example, 2 old points against 3 new points.
        if (newRouteSearchPriorityContent?.size == oldRouteSearchPriorityContent.size) {
            result = newRouteSearchPriorityContent.withIndex().all { (pointIndex, newPoint) ->
                // Each new point is compared against the old point at the same position. Any new
                // point flagged isSide forces UPDATED even if name and coordinates match.
                val logRoutePoint = oldRouteSearchPriorityContent[pointIndex].point
                logRoutePoint.name == newPoint.point.name
                        && logRoutePoint.latitude == newPoint.point.latitude
                        && logRoutePoint.longitude == newPoint.point.longitude
                        && !newPoint.isSide
            }
        }
        // Two empty lists count as equal, because all on an empty sequence is true, and give NONE.
        return if (result) LogRouteStatus.NONE else LogRouteStatus.UPDATED
    }

    /**
     * Outcome of validateLogRouteSetting, telling the caller whether a route log should be sent.
     */
    enum class LogRouteStatus {
        /**
         * ログ送信無し.
         */
        NONE,

        /**
         * ログ送信不可(オフライン).
         */
        OFFLINE,

        /**
         * ログ送信可能.
         */
        UPDATED
    }
}
