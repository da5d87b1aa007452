/*
 * Loads route plans for a car screen and applies a chosen plan to the app's route points.
 * loadRoutePlan reads scheduled plans and templates from the user-data database, splits them into
 * today, future and template lists that together hold at most MAX_PLANS entries, and publishes
 * them through events. applyRoutePlan turns a plan's route parameter into a start point plus via
 * points and stores both in the app data manager. Events go out through a SharedFlow with no
 * replay, so the screen must be collecting before loading starts or the events are dropped.
 */
package com.sysazo.auto.screen.routeplan

import androidx.car.app.CarContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.sysazo.application.NaviApplication
import com.sysazo.consts.route.RoutePointType
import com.sysazo.contents.data.internal.route.point.IRoutePoint
import com.sysazo.contents.data.internal.route.point.MasterViaPoint
import com.sysazo.contents.data.internal.route.point.RoutePointCreator
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.contents.db.userdata.UserDataDBAccessor
import com.sysazo.util.UserDataUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * ルート探索結果のルート予定一覧表示画面のロジック
 */
class SearchRoutePlanManager(
    context: CarContext,
    private val lifecycleOwner: LifecycleOwner
) {

    val carContext: CarContext = context

    /**
     * 画面通知情報
     */
    sealed class SearchEvent {
        /**
         * ロード中開始
         */
        object Loading: SearchEvent()

        /**
         * ロード完了
         * @param current 現在の出発地と経由地
         * @param todayPlans 本日時刻のルート計画
         * @param featurePlans 本日を除く未来時刻のルート計画
         * @param templatePlans テンプレートのルート計画
         */
        data class Completed(
            val current: List<MasterViaPoint>,
            val todayPlans: List<MyRoutePlan>,
            val featurePlans: List<MyRoutePlan>,
            val templatePlans: List<MyRoutePlan>
        ): SearchEvent()
    }

    companion object {
        /**
         * Cap on the combined size of the today, future and template lists in Completed.
         */
        const val MAX_PLANS: Int = 5
    }

    private val _eventFlow = MutableSharedFlow<SearchEvent>()
    val events: SharedFlow<SearchEvent> = _eventFlow

    /**
     * 現在の出発地と経由地のリストを生成
     */
    private fun buildRoutePoints(): ArrayList<MasterViaPoint> {
        // Returns an empty list, not even the start, when the app is not a NaviApplication, has no
        // appDataManager, or has no via point list.
        return (carContext.applicationContext as? NaviApplication)?.appDataManager?.let {
            val start = (it.routePoint.getRoutePoint(carContext, RoutePointType.START)
                    as? IRoutePoint) ?: RoutePointCreator.createMyLocation(carContext)
            val startPoint = MasterViaPoint(start)
            val vias = it.routePoint.getViaPoints(carContext)
            if (vias != null) {
                val array = ArrayList(vias)
                // The start is inserted at index 0, so the list reads start first and then the
                // vias in their stored order.
                array.add(0, startPoint)
                array
            } else {
                // Do nothing.
                null
            }
        } ?: ArrayList()
    }

    /**
     * 画面へイベントを通知
     */
    private fun sendEvent(eventFlow: SearchEvent) {
        // Each event is emitted from its own coroutine in the lifecycle scope, and that coroutine
        // is cancelled when the lifecycle is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            _eventFlow.emit(eventFlow)
        }
    }

    /**
     * スケジュールの経由地設定をアプリデータに設定
     */
    fun applyRoutePlan(myRoutePlan: MyRoutePlan) {
        MyRoutePlan.convertToMyRouteSpotList(myRoutePlan.routeParameter)?.let { myRouteSpots ->
            val vias: ArrayList<MasterViaPoint> = ArrayList()
            var start: IRoutePoint? = null
            for (spot in myRouteSpots) {
                // The first spot becomes the start, and every later spot becomes a via point.
                if (myRouteSpots.indexOf(spot) == 0) {
                    // STARTのみ分離
                    start = spot
                } else {
                    vias.add(MasterViaPoint(spot))
                }
            }
            // An empty spot list leaves start null, so the current location is used instead.
            if (start == null) {
                // 現在地をセット
                start = RoutePointCreator.createMyLocation(carContext.applicationContext)
            }
            (carContext.applicationContext as? NaviApplication)?.appDataManager?.let {
                it.routePoint.setRoutePoint(carContext.applicationContext, RoutePointType.START, start)
                // The whole via list is stored under the VIA_1 key.
                it.routePoint.setRoutePoint(carContext.applicationContext, RoutePointType.VIA_1, vias)
            }
        }
    }

    /**
     * ルート予定のロード
     */
    fun loadRoutePlan() {
        lifecycleOwner.lifecycleScope.launch {
            sendEvent(SearchEvent.Loading)
            val current = buildRoutePoints()
            // スケジュールのルート計画を取得
            val schedulePlans =
                UserDataDBAccessor.getInstance(carContext).routePlanSchedules ?: emptyList()
            val todayPlans = ArrayList<MyRoutePlan>()
            val featurePlans = ArrayList<MyRoutePlan>()
            todayPlans.addAll(schedulePlans)
            // 本日時刻の設定
            val todayList = todayPlans.filter {
                val time = it.scheduleTimeDate?.time
                // Keeps plans whose time falls between yesterdayLastTime + 1 and todayLastTime,
                // inclusive at both ends, and drops plans with no time.
                time != null &&
                        time in (UserDataUtils.yesterdayLastTime + 1)..UserDataUtils.todayLastTime
            }.take(MAX_PLANS)
            // Example: with 3 plans today, 2 slots remain for future plans.
            val planCount = (MAX_PLANS - todayList.size).coerceAtLeast(0)

            //　本日を除く未来のスケジュール設定
            featurePlans.addAll(schedulePlans.filter {
                val date = it.scheduleTimeDate
                // Counts as future only when the plan time is strictly after the end of today.
                date != null && date.time > UserDataUtils.todayLastTime
            }.take(planCount))
            // テンプレート設定
            // 最大5件-当日-未来
            val templateCount = (planCount - featurePlans.size).coerceAtLeast(0)
            val templatePlans =
                (UserDataDBAccessor.getInstance(carContext).routePlanTemplates ?: emptyList()).take(
                    templateCount
                )
            // ロード完了して画面にデータを渡す。
            sendEvent(SearchEvent.Completed(current, todayList, featurePlans, templatePlans))
        }
    }
}
