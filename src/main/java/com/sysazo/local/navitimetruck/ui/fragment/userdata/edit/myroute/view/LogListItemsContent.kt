/*
 * Renders one row of a lazy list of logs: the log at the given index, with a tap action bound to
 * that log, followed by a divider when the row is not the last.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import java.util.ArrayList

internal class LogListItemsContent(
    private val logList: ArrayList<ShareLogCustomLogInfo>,
    private val viewModel: MyRoutePlanListViewModel?,
) : @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val log = logList[index]
        LogListItemView(
            log,
            LogListItemTapAction(viewModel, log)
        )

        // Divider between items, none after the last one
        if (index in 0..<(logList.size - 1)) {
            Divider(
                color = colorResource(R.color.gray_divider_light),
            )
        }
    }
}
