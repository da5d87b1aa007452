/*
 * Passes a tapped sort row's position from the adapter back to the dialog.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

interface MySpotSortSelectListener {
    fun onSelectSortType(selectedIndex: Int)
}
