/*
 * Click callback for a template plan row. It passes the plan at the captured index to the view
 * model's onItemSelect, and does nothing if the view model is null.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.viewmodel.MyRoutePlanListViewModel
import java.util.ArrayList

internal class TemplateItemSelectAction(
    private val viewModel: MyRoutePlanListViewModel?,
    private val myRoutePlanList: ArrayList<MyRoutePlan>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel?.onItemSelect(myRoutePlanList[index])
    }
}
