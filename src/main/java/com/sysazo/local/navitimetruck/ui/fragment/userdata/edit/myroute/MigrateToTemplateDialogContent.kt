/*
 * Supplies the body of the dialog that asks for a name when migrating to a template. A confirmed
 * name is registered with no date. A dismiss closes the dialog and warns if the name was empty.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import androidx.compose.runtime.Composable
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.MyRoutePlanMigrateToTemplateDialog

/**
 * テンプレート入力ダイアログのコンテント
 */
internal class MigrateToTemplateDialogContent(
    private val defaultName: String,
    private val fragment: MyRoutePlanEditFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        MyRoutePlanMigrateToTemplateDialog(
            titleCandidate = defaultName,
            onRegister = MigrationNameHandler(fragment = fragment),
            onDismiss = MigrationNameEmptyHandler(fragment = fragment)
        )
    }
}
