/*
 * Tap handler bound to one log entry: invoking it passes that log to the view model's
 * onLogItemTapped, or does nothing when the view model is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.contents.data.gson.sharelog.ShareLogCustomLogInfo
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel

internal class LogListItemTapAction(
    private val viewModel: MyRoutePlanListViewModel?,
    private val log: ShareLogCustomLogInfo,
) : () -> Unit {

    override fun invoke() {
        viewModel?.onLogItemTapped(log)
    }
}
