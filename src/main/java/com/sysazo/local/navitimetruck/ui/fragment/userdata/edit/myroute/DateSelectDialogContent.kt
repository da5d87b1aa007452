/*
 * Supplies the body of the edit-mode date dialog as a composable lambda. A picked date goes to a
 * handler that stores it on the fragment, and a dismiss goes to a handler that only closes the
 * dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import androidx.compose.runtime.Composable
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.Mode
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.MyRoutePlanDateSelectDialog

/**
 * 日付選択ダイアログのコンテント
 */
internal class DateSelectDialogContent(
    private val fragment: MyRoutePlanEditFragment,
    private val defaultScheduleTime: String?,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Both handlers are rebuilt on each recomposition, which is harmless because they hold
        // only the fragment and the initial time.
        val selectedDateHandler =
            DateSelectedHandler(
                fragment = fragment,
                defaultScheduleTime = defaultScheduleTime
            )
        val dismissDateSelectAction = DismissDateSelectAction(fragment = fragment)
        MyRoutePlanDateSelectDialog(
            mode = Mode.EDIT,
            onClick = selectedDateHandler,
            onDismiss = dismissDateSelectAction,
        )
    }
}
