/*
 * Callback the adapter gives its schedule-button row to open the construction schedule.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.result

interface RouteResultRoadLinkedAdScheduleListener {
    fun onSelectConstructionSchedule()
}
