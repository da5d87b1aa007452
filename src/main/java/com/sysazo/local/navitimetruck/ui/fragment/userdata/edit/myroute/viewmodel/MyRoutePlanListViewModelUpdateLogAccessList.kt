/*
 * Fetches accessible logs through the model's repository and turns the outcome into the log tab's
 * state. It writes the shared logList and logTabState of the model, and sends a connection-error
 * action on any outcome other than success.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel

import com.sysazo.contents.data.gson.sharelog.ShareLogAccessibleLogInfo
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.net.NetworkResult

private class MyRoutePlanListViewModelUpdateLogAccessList(
    private val model: MyRoutePlanListViewModel
) {
    suspend operator fun invoke(): Result<NetworkResult<ShareLogAccessibleLogInfo>?> {
        // Exceptions from the request become a failed Result here instead of propagating.
        val result = runCatching {
            model.repository.requestLog()
        }

        if (result.isSuccess && result.getOrNull() is NetworkResult.Success) {
            model.logList.clear()
            // Null data falls back to an empty list, so an empty response still yields Ready.
            val savedShareLogList = (result.getOrNull() as NetworkResult.Success<ShareLogAccessibleLogInfo>).data?.savedLogList ?: arrayListOf()
            val sharedShareLogList = (result.getOrNull() as NetworkResult.Success<ShareLogAccessibleLogInfo>).data?.sharedLogList ?: arrayListOf()
            model.logList.addAll(savedShareLogList)
            model.logList.addAll(sharedShareLogList)
            if (model.logList.size > 1) {
                // Saved entries are added before shared ones, and the merged list is then ordered
                // newest first.
                model.logList.sortByDescending { it.logDateForSort() }
            }

            // The same empty list is shared by all route plan slots
            val emptyPlanList = ArrayList<MyRoutePlan>()
            val uiState = MyRoutePlanListViewModel.UiState.Ready(
                emptyPlanList,
                emptyPlanList,
                emptyPlanList,
                emptyPlanList,
                model.logList
            )
            model.logTabState.value = MyRoutePlanListViewModel.TabState.Log(uiState)

        } else if (result.isSuccess) {
            model.logList.clear()
            model.logTabState.value = MyRoutePlanListViewModel.TabState.Log(MyRoutePlanListViewModel.UiState.Retry)
            model.sendAction(MyRoutePlanListViewModel.Action.ShowConnectionError)
        }

        // The logList is not cleared here, so earlier entries stay in memory.
        if (result.isFailure) {
            model.logTabState.value = MyRoutePlanListViewModel.TabState.Log(MyRoutePlanListViewModel.UiState.Retry)
            model.sendAction(MyRoutePlanListViewModel.Action.ShowConnectionError)
        }

        return result
    }
}
