/*
 * Closes the dialog and, when the dialog reports an empty name, shows a short toast.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.widget.toast.TruckToast

/**
 * ダイアログを閉じ、名称が空の場合はトーストを表示するハンドラ
 */
internal class MigrationNameEmptyHandler(
    private val fragment: MyRoutePlanEditFragment,
) : (Boolean) -> Unit {

    override fun invoke(isEmpty: Boolean) {
        fragment.mapActivity?.dialogActionHandler?.dismissComposeDialog()
        // The dialog is closed either way, and the toast appears only when isEmpty is true.
        if (isEmpty) {
            TruckToast.show(fragment.activity, R.string.user_data_my_route_plan_name_empty, TruckToast.Duration.LENGTH_SHORT)
        }
    }
}
