/*
 * Callbacks from truck log views to their host: calendar and retry per log type, stay point taps
 * by index, background taps and log saving.
 */
package com.sysazo.local.navitimetruck.ui.fragment.trucklog.viewholder

import com.sysazo.local.navitimetruck.ui.fragment.trucklog.TruckLogType

interface TruckLogFooterViewListener {
    fun onClickCalendar(type: TruckLogType)
    fun onClickRetryRequest(type: TruckLogType)
    fun onClickStayPointItem(index: Int)
    fun onClickDetailBackgroundView()
    fun onClickLogSave()
}
