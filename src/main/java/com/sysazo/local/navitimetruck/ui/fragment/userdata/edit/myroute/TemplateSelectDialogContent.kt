/*
 * Supplies the body of the template-selection dialog. It lists the given templates and sends the
 * tapped index to a handler that applies that template. Checkbox events go to a no-op callback.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import androidx.compose.runtime.Composable
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.MyRoutePlanItemSelectDialog
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.dialog.SelectMode

/**
 * テンプレート選択ダイアログのコンテント
 */
internal class TemplateSelectDialogContent(
    private val myRoutePlanTemplateList: ArrayList<MyRoutePlan>,
    private val fragment: MyRoutePlanEditFragment
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        MyRoutePlanItemSelectDialog(
            mode = SelectMode.TEMPLATE,
            itemList = myRoutePlanTemplateList,
            onClick = TemplateSelectedHandler(
                fragment,
                myRoutePlanTemplateList
            ),
            onCheck = IgnoreBooleanCallback,
            onDismiss = DismissTemplateDialogAction(fragment)
        )
    }
}
