/*
 * Supplies the body of a create-mode date dialog used during migration. A picked date is
 * registered with a null name. A dismiss only closes the dialog and registers nothing.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import androidx.compose.runtime.Composable
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.Mode
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.MyRoutePlanDateSelectDialog

/**
 * 日付選択ダイアログのコンテント
 */
internal class MigrationDateDialogContent(
    private val fragment: MyRoutePlanEditFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        MyRoutePlanDateSelectDialog(
            mode = Mode.CREATE,
            onClick = MigrateDateSelectedHandler(fragment = fragment),
            onDismiss = DismissMigrationDialogAction(fragment = fragment),
        )
    }
}
