/*
 * Extension functions on MyRoutePlanListViewModel that refill its template and schedule lists from
 * the repository and delete selected schedules. A failed fetch, or a null result, leaves the list
 * empty. Deletion gathers the selected future, today and expired plans (or deletes all expired
 * ones by date), runs the deletes as async jobs in the caller's scope, and awaits them. It then
 * reports the count, prunes the in-memory lists, logs analytics and leaves delete mode.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel

import androidx.compose.runtime.MutableState
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.firebase.TruckAnalytics
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.MyRoutePlanDeleteType
import com.sysazo.firebase.common.analytics.TruckAnalyticsParam.Value.RoutePlanType
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.Action
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel.ExpiredPlanSelectUiState
import com.sysazo.util.UserDataUtils
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * マイルート計画テンプレートリストの取得を行う
 */
private suspend fun MyRoutePlanListViewModel.accessTemplateList() = runCatching {
    repository.requestMyRoutePlanTemplate()
}.onSuccess {
    templateList.clear()
    templateList.addAll(it ?: emptyList())
}.onFailure {
    templateList.clear()
}

/**
 * マイルート計画予定リストの取得を行う
 */
private suspend fun MyRoutePlanListViewModel.accessScheduleList() = runCatching {
    repository.requestMyRoutePlanSchedule()
}.onSuccess {
    scheduleList.clear()
    scheduleList.addAll(it ?: emptyList())
}.onFailure {
    scheduleList.clear()
}

private suspend fun MyRoutePlanListViewModel.runDeleteSchedule(
    scope: CoroutineScope,
    isDeleteExpiredAll: Boolean,
    jobList: ArrayList<Deferred<Unit>>,
    targetList: ArrayList<MyRoutePlan>,
    expired: Map<String, MutableState<Boolean>>,
    feature: Map<String, MutableState<Boolean>>,
    today: Map<String, MutableState<Boolean>>
) {
    if (isDeleteExpiredAll) {
        // Uses the date picked in the expired-plan selection state, and falls back to the current
        // time when that state is not Select.
        val date = when (val uiState = expiredPlanSelectUiState.value) {
            is ExpiredPlanSelectUiState.Select -> uiState.selectedDate
            else -> Date()
        }
        jobList.add(
            scope.async {
                execDeleteScheduleExpiredAll(date)
            }
        )
    } else {
        // Expired plans go into the per-plan delete only when their keys are in the expired
        // selection map.
        targetList.addAll(
            expiredPlanList?.filter {
                expired.containsKey(it.key)
            } ?: emptyList()
        )
    }

    targetList.addAll(
        featurePlanList?.filter {
            feature.containsKey(it.key)
        } ?: emptyList()
    )
    targetList.addAll(
        todayPlanList?.filter {
            today.containsKey(it.key)
        } ?: emptyList()
    )

    jobList.add(
        scope.async {
            execDeleteSchedule(targetList)
        }
    )
    // Waits for both the expired-all job and the per-plan job, so the lists are pruned only after
    // the deletes finish; if any job fails, awaitAll throws and the steps below are skipped.
    jobList.awaitAll()

    onDismissDialog()
    // The count is the sum of the three selection map sizes, e.g. 2 expired + 1 future + 0 today
    // gives 3.
    sendAction(
        Action.ShowDeleteSuccess(expired.size + feature.size + today.size)
    )

    // 期限切れ一括削除の場合は過去リストを全件削除する
    expiredPlanList?.let {
        if (isDeleteExpiredAll) {
            it.removeAll(it)
        } else {
            it.removeAll(targetList)
        }
    }
    TruckAnalytics.MyRoutePlanAnalytics.instance.logDelete(
        MyRoutePlanDeleteType.Select,
        UserDataUtils.getRoutePlanCount(application.applicationContext),
        null,
        RoutePlanType.MyRoutePlanSchedule
    )

    featurePlanList?.removeAll(targetList)
    todayPlanList?.removeAll(targetList)
    cancelDeleteMode()
}
