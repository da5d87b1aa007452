/*
 * Handles the don't-show-today checkbox. It writes the new value into the shared Compose state,
 * then either stores today's date in the "state" preferences under the no-more-show key when
 * checked, or removes that key when unchecked.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.top

import androidx.compose.runtime.MutableState

import com.sysazo.util.DateUtils
import com.sysazo.util.SharedPrefsUtils

internal class TodayRoutePlanCheckedChange(
    private val isChecked: MutableState<Boolean>,
    private val routeFragment: RouteSearchTopFragment,
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        isChecked.value = checked
        // The state is set first, and the dismiss and load handlers read it for their ON/OFF
        // analytics value when they share this instance.
        if (isChecked.value) {
            // The value saved is the start of today, formatted as a slash-separated date.
            SharedPrefsUtils.putString(
                routeFragment.context,
                "state",
                "PREF_KEY_SHOW_NO_MORE_SHOW_TODAY_SCHEDULE_PLAN_DATE",
                DateUtils.formatDate(
                    DateUtils.startOfToday().time,
                    DateUtils.DateFormat.DATE_SPLIT_SLASH
                )
            )
        } else {
            SharedPrefsUtils.removeKey(
                routeFragment.context,
                "state",
                "PREF_KEY_SHOW_NO_MORE_SHOW_TODAY_SCHEDULE_PLAN_DATE"
            )
        }
    }
}
