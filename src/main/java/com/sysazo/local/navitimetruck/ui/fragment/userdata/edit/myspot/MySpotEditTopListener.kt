/*
 * Callbacks through which a fragment reports its checked icon count and an updated spot count.
 */
package com.sysazo.local.navitimetruck.ui.fragment.userdata.edit.myspot

import androidx.fragment.app.Fragment

interface MySpotEditTopListener {
    fun notifyCheckedIconChangeEvent(fragment: Fragment, size: Int)
    fun onUpdateMySpotCount(count: Long, fragment: Fragment)
}
