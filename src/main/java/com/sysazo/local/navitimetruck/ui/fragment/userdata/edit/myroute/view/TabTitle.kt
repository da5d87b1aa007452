/*
 * Defines the tabs of the route plan data screen, each pairing a position index with a string
 * resource for its label.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.annotation.StringRes
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

/**
 * 走行計画データ保持画面のタブのタイトル
 *
 */
enum class TabTitle(val index: Int, @StringRes  val title: Int) {
    Template(0, R.string.user_data_my_route_plan_tab_template),
    Schedule(1, R.string.user_data_my_route_plan_tab_schedule),
    Log(2, R.string.truck_log_menu_log_manage_title);

    companion object {
        /**
         * In EditMode only Template and Schedule are returned, so the Log tab is left out; every
         * other state gets all three entries in declaration order, where each index equals its
         * position.
         */
        fun values(operationUiState: MyRoutePlanListViewModel.OperationUiState): Array<TabTitle> {

            return if(operationUiState == MyRoutePlanListViewModel.OperationUiState.EditMode) arrayOf(Template, Schedule) else values()
        }
    }
}
