/*
 * Shows a section heading in the schedule list by passing the stored sectionTitle value to
 * SchedulePlanSectionTitle.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** セクションタイトル */
internal class ScheduleSectionTitleItem(
    private val sectionTitle: Int,
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        SchedulePlanSectionTitle(sectionTitle)
    }
}
