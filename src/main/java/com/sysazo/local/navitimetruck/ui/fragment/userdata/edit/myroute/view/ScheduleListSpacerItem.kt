/*
 * Inserts a gap of caller-given size between entries of the schedule list.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myroute.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**  リスト１ずつのスペース*/
internal class ScheduleListSpacerItem(
    private val spaceM: Dp
) {

    @Composable
    fun invoke(scope: LazyItemScope) {
        // Modifier.size sets both width and height to spaceM.
        Spacer(modifier = Modifier.size(spaceM))
    }
}
