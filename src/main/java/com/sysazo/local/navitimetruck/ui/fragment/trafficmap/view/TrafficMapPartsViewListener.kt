/*
 * Callbacks the parts view model calls for time changes, dialogs, the area list and hiding
 * messages.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trafficmap.view

interface TrafficMapPartsViewListener {
    fun changeTargetTime(targetTime: Int)
    fun showChangeBaseDateDialog()
    fun showAreaList()
    fun showLegendDialog()
    fun hideGuideMessage()
    fun hideTrafficTextInfo()
}
