/*
 * Checkbox callback for a template plan row. It stores the new checked value in the MutableState
 * that templatePlanDeleteMap holds under the plan's key, so composables reading that state update.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.runtime.MutableState
import com.sysazo.contents.data.internal.userdata.MyRoutePlan
import java.util.ArrayList

internal class TemplateItemCheckedChangeAction(
    private val templatePlanDeleteMap: Map<String, MutableState<Boolean>>?,
    private val myRoutePlanList: ArrayList<MyRoutePlan>,
    private val index: Int
) : (Boolean) -> Unit {
    override fun invoke(checked : Boolean) {
        // Nothing is written if the map is null or has no entry for the key.
        templatePlanDeleteMap?.get(myRoutePlanList[index].key)?.value = checked
    }
}
