/*
 * Callback a section row uses to report its position and the chosen start and goal points.
 */
package com.sysazo.local.navitimetruck.ui.fragment.route.sidesearch.dialog

import com.sysazo.map.helper.type.RoutePointDetailData

interface RouteSideSearchSelectListener {

    fun onSelectSection(position: Int, start: RoutePointDetailData, goal: RoutePointDetailData)

}
