/*
 * Applies the template at the tapped index to the fragment. It records the template, sets the plan
 * name, loads the template's edit data and updates the header and UI. Then it closes the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute

import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import com.sysazo.local.navitimetruck.R

/**
 * テンプレート選択ダイアログの選択処理ハンドラ
 */
internal class TemplateSelectedHandler(
    private val fragment: MyRoutePlanEditFragment,
    private val myRoutePlanTemplateList: ArrayList<MyRoutePlan>,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        fragment.run {
            // The index must come from the same list, because it is used without a range check.
            selectedMyRoutePlanTemplate?.value = myRoutePlanTemplateList[index]
            // The plan name takes the current schedule date value.
            myRoutePlanName.value = myRoutePlanScheduleDate.value
            updateMyRouteEditData(myRoutePlanTemplateList[index])
            // The no-template text shows only if selectedMyRoutePlanTemplate is null, since then
            // the assignment above was skipped.
            scheduleHeaderViewBinding.myRoutePlanScheduleUseTemplateText.text =
                selectedMyRoutePlanTemplate?.value?.name
                    ?: getString(R.string.user_data_my_route_plan_schedule_no_select_template)
            updateUi()
            mapActivity?.dialogActionHandler?.dismissComposeDialog()
        }
    }
}
